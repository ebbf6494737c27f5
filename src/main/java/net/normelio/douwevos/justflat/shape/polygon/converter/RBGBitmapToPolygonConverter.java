/*
 * Simplifies a closed ring of points into a shorter ring of lines that follows it closely. The
 * constructor stores the dots and at once runs dotsToLines. That method tries ever smaller counts
 * of evenly spaced vertex indexes, lets tweakDots slide each vertex along the ring to cut
 * deviation, scores each try and keeps the lowest score, which getLines then returns. Vertices are
 * held as indexes into the dot list, and deviation is the summed squared distance of the dots a
 * line skips. segmentate and the reducePointListEdged helpers form a second path that replaces
 * runs of the ring with chords that cross no other line, and share the static stepping field
 * across calls.
 */
package net.normelio.douwevos.justflat.shape.polygon.converter;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import net.normelio.douwevos.justflat.logging.Log;
import net.normelio.douwevos.justflat.values.Line2D;
import net.normelio.douwevos.justflat.values.LineRelation;
import net.normelio.douwevos.justflat.values.Point2D;
import net.normelio.douwevos.justflat.values.shape.Polygon;

public class RBGBitmapToPolygonConverter {

	private static final Log log = Log.instance(true);
	/**
	 * Floor for the vertex count tried by dotsToLines, and the size at or below which
	 * reducePointListEdged returns its input unchanged.
	 */
	private static final int MIN_POINTS_TO_REDUCE = 3;
	
	/**
	 * Threshold in squared-distance units for calcDistortion; findNextOffset extends a chord until
	 * the side imbalance reaches it.
	 */
	private static final double distortionLevel = 300;
	/**
	 * Coarse step for findNextOffset; reducePointListEdged clamps it in place, so a clamp made for
	 * a short list carries over to later calls.
	 */
	private static int stepping = 4;
	
	List<Point2D> dots;
	/**
	 * Result ring; stays an empty list when the dot count is too small for any reduction to be
	 * tried.
	 */
	List<Line2D> lines = new ArrayList<Line2D>();

	public RBGBitmapToPolygonConverter(List<Point2D> dots) {
		this.dots = dots;
		dotsToLines();
	}

	public List<Line2D> getLines() {
		return lines;
	}
	
	private void dotsToLines() {
		Polygon.PolygonBuilder dotList = new Polygon().builder();
		dotList.addAll(dots);
		// Starts at half the dots, so fewer than 8 dots never enter the loop and lines stays
		// empty.
		int newDotCount = dots.size()/2;
		DotIndexListMutable bestIndexList = null;
		double bestScore = 0;
		int badCount = 0;
		while(newDotCount>MIN_POINTS_TO_REDUCE) {

			DotIndexListMutable lineDotIndexes = new DotIndexListMutable(newDotCount);
			for(int dot=0; dot<newDotCount; dot++) {
				// Multiplying before dividing spreads indexes evenly, rounding down; 10 dots and 4
				// vertices give 0, 2, 5, 7.
				lineDotIndexes.add(dot*dots.size()/newDotCount);
			}
			double score = tweakDots(dotList, lineDotIndexes);
			
			// A lower score is better. On each improvement the count shrinks fast while large and
			// slowly when small, e.g. 200, 120, 96, 76, 60, 48, 44, 40.
			if(bestIndexList==null || score<bestScore) {
				bestIndexList = lineDotIndexes;
				bestScore = score;
				if(newDotCount>150) {
					newDotCount = 3*newDotCount/5;
				} else if(newDotCount>50) {
					newDotCount = 4*newDotCount/5;
				} else if(newDotCount>20) {
					newDotCount = newDotCount-4;
				} else {
					newDotCount = newDotCount-1;
				}
				badCount = 0;
				continue;
			}
			// A worse score stops the shrinking; a third miss in a row, or a midpoint equal to
			// either end, ends the search. With a best of 60 and a miss at 48 the next try is 54.
			badCount ++;
			if(badCount<3) {
				// retry halfway between the best count so far and the current one
				int next = (bestIndexList.count()+newDotCount)/2;
				if(next!=newDotCount && next!=bestIndexList.count()) {
					newDotCount = next;
					continue;
				}
			}
			break;
		}
		
		
		// Null only when the loop never ran.
		if(bestIndexList!=null) {
			lines = asLines(dotList, bestIndexList);
		}
	}

	
	/**
	 * Alternates forward and backward sweeps, each moving every vertex to its best spot; since the
	 * direction flips each sweep, stopping after two idle sweeps in a row means neither direction
	 * could improve anything.
	 */
	private double tweakDots(Polygon.PolygonBuilder dotList, DotIndexListMutable lineDotIndexes) {
		boolean forward = true;
		int mis = 0;
		while(true) {
			boolean didModify = false;
			for(int idx = 0; idx < lineDotIndexes.count(); idx++) {
				if(tweakSingleDot(dotList, lineDotIndexes, idx, forward)) {
					didModify = true;
				}
			}
			if(!didModify) {
				mis++;
				if(mis==2) {
					break;
				}
			} else {
				mis = 0;
			}

			forward = !forward;
		}
		
		
		// score: summed squared deviation, penalised by the square of the line count
		int dotB = lineDotIndexes.get(lineDotIndexes.count()-1);
		double result = 0;
		for(int idx = 0; idx < lineDotIndexes.count(); idx++) {
			int dotA = dotB;
			dotB = lineDotIndexes.get(idx);
			result += dotsLineDistSq(dotList, dotA, dotB);
		}
		int lineCount = lineDotIndexes.count();
		// The 0.8 power damps growth of the deviation while the squared line count penalises extra
		// vertices; deviation 100 over 10 lines scores about 39.8 × 100 = 3981.
		result = Math.pow(result, 0.8)*(lineCount*lineCount);
		return result;
	}
	
	/**
	 * Moves one vertex within the span from its current dot up to, not including, its neighbour in
	 * the sweep direction, choosing the dot that minimises the summed deviation of its two
	 * adjacent lines; returns whether it moved.
	 */
	private boolean tweakSingleDot(Polygon.PolygonBuilder dotList, DotIndexListMutable lineDotIndexes, int idx, boolean forward) {
		int indexCount = lineDotIndexes.count();
		
		int dotCount = dotList.dotCount();
		
		int dotIndex = lineDotIndexes.get(idx);
		int forwardDotIndex = lineDotIndexes.get((idx+1)%indexCount);
		int backwardDotIndex = lineDotIndexes.get((idx+indexCount-1)%indexCount);
		int limit = forward ? forwardDotIndex : backwardDotIndex;
		int delta = forward ? +1 : -1;
		// A neighbour on the very next dot leaves no room to move.
		if((forward && forwardDotIndex==(dotIndex+1)%dotCount) || (!forward && backwardDotIndex==(dotIndex-1+dotCount)%dotCount)) {
			return false;
		}
		
		
		int bestIndex = -1;
		double bestDist = -1;
		// Steps with wrap-around, so spans crossing the end of the ring are walked in order; the
		// current position is tried first and strict less-than keeps the earliest on ties, so an
		// unchanged vertex is not counted as a move.
		for(; dotIndex!=limit; dotIndex = (dotIndex+dotCount+delta)%dotCount) {
			double left = dotsLineDistSq(dotList, backwardDotIndex, dotIndex);
			double right = dotsLineDistSq(dotList, dotIndex, forwardDotIndex);
			double dist = left+right;
			if(dist<bestDist || bestIndex==-1) {
				bestIndex = dotIndex;
				bestDist = dist;
			}
		}
		// Happens when the vertex already sits on its limit, as in a ring of one vertex, so the
		// loop never runs.
		if(bestIndex==-1) {
			return false;
		}
		// The loop advanced dotIndex, so reload the current position to compare.
		dotIndex = lineDotIndexes.get(idx);
		if(bestIndex==dotIndex) {
			return false;
		}
		lineDotIndexes.set(idx, bestIndex);
		
		return true;	
	}	
	
	/**
	 * Sums squared distances from the line between two dots to every dot strictly between them,
	 * walking forward with wrap-around; adjacent dots give 0, and equal start and end walk the
	 * whole rest of the ring.
	 */
	private double dotsLineDistSq(Polygon.PolygonBuilder dotList, int lineStart, int lineEnd) {
		int dotCount = dotList.dotCount();
		if(log.isDebugEnabled()) {
			log.debug("pointList="+dotCount+",lineEnd-lineStart="+(lineEnd-lineStart)+",lineStart="+lineStart);
		}
		// Wrap so callers may pass indexes past the end.
		lineStart %= dotCount;
		lineEnd %= dotCount;
		Point2D pa = dotList.dotAt(lineStart);
		Point2D pb = dotList.dotAt(lineEnd);

		Line2D line2d = new Line2D(pa, pb);
		
		double dist = 0;
		for(int idx= (lineStart+1) % dotCount; idx!=lineEnd; idx = (idx+1) % dotCount) {
			Point2D pc = dotList.dotAt(idx);
			double localDist = line2d.pointDistanceSq(pc);
			dist += localDist;
		}
		return dist;
	}
	
	
	
	/**
	 * Starts with every dot as a vertex and repeatedly tries to replace a span of jumper vertices
	 * by the corners reducePointListEdged finds in it, keeping a replacement only when it has
	 * fewer points and its lines cross none of the remaining lines; cnt caps the attempts at 5000.
	 */
	private void segmentate() {
		Polygon.PolygonBuilder dotList = new Polygon().builder();
		dotList.addAll(dots);
		
		DotIndexListMutable lineDotIndexes = new DotIndexListMutable(dots.size());
		IntStream.range(0, dots.size()).forEach(lineDotIndexes::add);

		int jumper = 10;
		int forwarder = 3;

		int cnt = 5000;
		int lineStartIndex = 0;
		
		boolean didChange = false;
		
		while(cnt-->0) {
			// A pass ended: if it changed nothing the span narrows to 3 with single-vertex steps,
			// and an idle pass at that width ends the loop.
			if(lineStartIndex>=lineDotIndexes.count()) {
				if(!didChange) {
					if(jumper<=3) {
						break;
					}
					jumper = 3;
					forwarder = 1;
					
				}
				didChange = false;
			}
			lineStartIndex %= lineDotIndexes.count();
			int lineEndIndex = (lineStartIndex + jumper) % lineDotIndexes.count();
			
			int firstDotIndex = lineDotIndexes.get(lineStartIndex);
			int lastDotIndex = lineDotIndexes.get(lineEndIndex);
			
			// Dots of the span, end excluded; when the span wraps past the ring end the range is
			// empty and the span is skipped below.
			List<Point2D> partDotList = IntStream.range(firstDotIndex, lastDotIndex)
				.mapToObj(i -> dotList.dotAt(i))
				.collect(Collectors.toList());
			
			List<Point2D> reducedPointList = reducePointListEdged(partDotList);
			if(reducedPointList==null || reducedPointList.isEmpty()) {
				lineStartIndex = lineStartIndex+forwarder;
				continue;
			}
			
			// Vertex gaps in the span, counted with wrap-around; 12 vertices, start 5 and end 3
			// give 10.
			int sourceLineCount = (lineEndIndex+lineDotIndexes.count()-lineStartIndex) % lineDotIndexes.count();
			// A reduction that leaves at least as many points as the span has vertices brings no
			// gain.
			if(sourceLineCount+1<=reducedPointList.size()) {
				lineStartIndex = lineStartIndex+forwarder;
				continue;
			}
			
			Point2D dotA = reducedPointList.get(0);
			List<Line2D> reducedLines = new ArrayList<>();
			for(int idx=1;idx<reducedPointList.size(); idx++) {
				Point2D dotB = reducedPointList.get(idx);
				reducedLines.add(new Line2D(dotA, dotB));
				dotA = dotB;
			}
			
			DotIndexListMutable replacementIndexList = replaceWithReducedLines(dotList, lineDotIndexes, lineStartIndex, lineEndIndex, reducedPointList);
			List<Line2D> presexistingLines = asLines(dotList, replacementIndexList);
			
			// Accept, then continue just past the inserted lines.
			if(reducedLinesDotNotColide(dotList, reducedLines, presexistingLines)) {
				lineDotIndexes = replacementIndexList;
				lineStartIndex = lineStartIndex + reducedLines.size();
				didChange = true;
				
			} else {
				lineStartIndex = lineStartIndex+forwarder;
			}				
		}
		lines = asLines(dotList, lineDotIndexes);
	}
	
	
	/**
	 * Joins consecutive indexes and the last index back to the first, so n indexes give n lines
	 * that close the ring.
	 */
	private List<Line2D> asLines(Polygon.PolygonBuilder polygon, DotIndexList lineDotIndexes) {
		List<Line2D> result = new ArrayList<Line2D>(lineDotIndexes.count());
		for(int idx=1; idx<=lineDotIndexes.count(); idx++) {
			int idxA = lineDotIndexes.get(idx-1);
			int idxB = lineDotIndexes.get(idx%lineDotIndexes.count());
			result.add(new Line2D(polygon.dotAt(idxA), polygon.dotAt(idxB)));
		}
		return result;
	}	
	
	
	/**
	 * Picks corner points along a list of dots: from each corner findNextOffset extends a chord
	 * until the distortion threshold is met, calcDistortionMax takes the dot farthest from that
	 * chord as the next corner, and the walk stops once it passes a full lap beyond the first
	 * corner. The last dot is appended so the reduced run ends where the input did.
	 */
	private List<Point2D> reducePointListEdged(List<Point2D> dotList) {
		int pointListSize = dotList.size();
		if(log.isDebugEnabled()) {
			log.debug("pointList.size="+pointListSize);
		}
		if(pointListSize<=MIN_POINTS_TO_REDUCE) {
			return dotList;
		}
		if(log.isDebugEnabled()) {
			log.debug("pntCnt="+pointListSize);
		}
		
		
		// Keeps the coarse step below the list size; 4 dots with a step of 4 give a step of 2.
		if(stepping>=pointListSize) {
			stepping = pointListSize/2;
		}
		
		if(stepping<1) {
			stepping = 1;
		}

		List<Point2D> newList = new ArrayList<>();

		int lastOffset = 0;
		int firstOffset = -1;
		
		boolean cont = true;
		while(cont) {
			int nextAbsOffset = findNextOffset(dotList, lastOffset, distortionLevel, stepping);
			int nextOffset = calcDistortionMax(dotList, lastOffset, nextAbsOffset);
			if(log.isDebugEnabled()) {
				log.debug("lastOffset="+lastOffset+", nextAbsOffset="+nextAbsOffset+", nextOffset="+nextOffset+", firstOffset="+firstOffset);
			}
			// The first corner found becomes the reference for the full-lap test.
			if(firstOffset==-1) {
				firstOffset = nextOffset;
				newList.add(dotList.get(nextOffset % pointListSize));
			} else if(firstOffset+pointListSize<=nextAbsOffset) {
				cont = false;
			} else {
				newList.add(dotList.get((nextOffset) % pointListSize));
			}
			lastOffset = nextOffset;
		}


		Point2D lastDot = dotList.get(dotList.size()-1);
		if(!newList.get(newList.size()-1).equals(lastDot)) {
			newList.add(lastDot);
		}
		return newList;
	}
	
	/**
	 * Grows the chord from base in coarse steps while its distortion stays below the threshold,
	 * then backs up one coarse step and continues one dot at a time; a breach at single steps
	 * backs off one dot and stops. It also stops once the offset passes the dot count, and returns
	 * the absolute end base+offset, which may exceed the list size.
	 */
	private int findNextOffset(List<Point2D> dotList, int base, double distortionLevel, int stepping) {
		int pntCnt = dotList.size();
		stepping = stepping<pntCnt ? stepping : pntCnt;
		int offset = stepping;
		boolean cont = true;
		while(cont) {
			double distortion = calcDistortion(dotList, base, base+offset);
			if(distortion<distortionLevel) {
				offset+=stepping;
			} else {
				if(stepping==1) {
					offset--;
					break;
				}
				
				offset-=stepping;
				stepping = 1;
			}
			if(offset>pntCnt) {
				cont = false;
				continue;
			}
			offset+=stepping;
		}
		return base+offset;
	}
	/**
	 * Sums squared distances from the line through both ends for dots from lineStart up to but
	 * excluding lineEnd, per side, and returns the absolute difference, so deviations balanced on
	 * both sides cancel; left 250 and right 100 give 150.
	 */
	private double calcDistortion(List<Point2D> dotList, int lineStart, int lineEnd) {
		int dotCount = dotList.size();
		if(log.isDebugEnabled()) {
			log.debug("pointList="+dotCount+",lineEnd-lineStart="+(lineEnd-lineStart)+",lineStart="+lineStart);
		}
		Point2D pa = dotList.get(lineStart % dotCount);
		Point2D pb = dotList.get(lineEnd % dotCount);
		Line2D line = new Line2D(pa, pb);
		
		double totalRight = 0;
		double totalLeft = 0;
		for(int idx=lineStart; idx<lineEnd; idx++) {
			Point2D pc = dotList.get(idx % dotCount);
			double dist = line.pointDistanceSq(pc);
			
			// Only a relativeCCW of 1 counts as right; every other result goes to the left total.
			if(line.relativeCCW(pc)==1) {
				totalRight += dist;
			} else {
				totalLeft += dist;
			}	
		}
		double total = Math.abs(totalLeft-totalRight);
		if(log.isDebugEnabled()) {
			log.debug("Total="+total+",Left="+totalLeft+",Right="+totalRight+",lineEnd-lineStart="+(lineEnd-lineStart)+",lineStart="+lineStart);
		}
		return total;
	}
	

	/**
	 * Returns the absolute offset in lineStart+1..lineEnd of the dot farthest from the line
	 * through both ends; with >= the later dot wins ties, and lineEnd is returned when the range
	 * is empty.
	 */
	private int calcDistortionMax(List<Point2D> dotList, int lineStart, int lineEnd) {
		int dotCount = dotList.size();
		if(log.isDebugEnabled()) {
			log.debug("pointList="+dotCount+",lineStart="+lineStart+", lineEnd-lineStart="+(lineEnd-lineStart));
		}
		Point2D pa = dotList.get(lineStart % dotCount);
		Point2D pb = dotList.get(lineEnd % dotCount);
		if(log.isDebugEnabled()) {
			log.debug("pnt["+(lineStart)+"]="+pa);
		}
		
		if(log.isDebugEnabled()) {
			log.debug("pnt["+lineEnd+"]="+pb);
		}
		
		Line2D line = new Line2D(pa, pb);

		double maxDist = -1;
		int result = lineEnd;
		for(int idx=lineStart+1; idx<=lineEnd; idx++) {
			Point2D pc = dotList.get(idx % dotCount);
			double dist = line.pointDistanceSq(pc);
			if(log.isDebugEnabled()) {
				log.debug("pnt["+idx+"] = "+pc+",lineStart="+lineStart+", dist="+dist);
			}
			if(dist>=maxDist) {
				maxDist = dist;
				result = idx;
			}			
			
		}
		if(log.isDebugEnabled()) {
			log.debug("result="+result);
		}
		return result;
	}
	
	
	
	
	
	
	/**
	 * Builds a new vertex list with the span replaced by the reduced points, found by their
	 * position in the builder's dots. Without wrap the reduced list's last point is dropped and
	 * the vertex at lineEndIndex follows; with wrap the kept part runs from lineEndIndex to
	 * lineStartIndex and all reduced points come after it.
	 */
	private DotIndexListMutable replaceWithReducedLines(Polygon.PolygonBuilder dotList, DotIndexListMutable lineDotIndexes, int lineStartIndex, int lineEndIndex, List<Point2D> reducedPointList) {
		DotIndexListMutable result = new DotIndexListMutable(lineDotIndexes.count());
		if(lineStartIndex<lineEndIndex) {
			for(int idx=0; idx < lineStartIndex; idx++) {
				result.add(lineDotIndexes.get(idx));
			}
			for(int idx = 0; idx < reducedPointList.size()-1; idx++) {
				// indexOf matches by equality, so a point appearing twice in the ring maps to its
				// first position.
				result.add(dotList.getDots().indexOf(reducedPointList.get(idx)));
			}
			for(int idx = lineEndIndex; idx < lineDotIndexes.count(); idx++) {
				result.add(lineDotIndexes.get(idx));
			}
			
		} else {
			for(int idx = lineEndIndex; idx < lineStartIndex; idx++) {
				result.add(lineDotIndexes.get(idx));
			}
			for(int idx=0; idx < reducedPointList.size(); idx++) {
				result.add(dotList.getDots().indexOf(reducedPointList.get(idx)));
			}
		}
		return result;
	}
	
	
	/**
	 * Returns false at the first pair of reduced and existing lines that intersect without sharing
	 * a point; pairs sharing points are skipped since neighbouring lines meet at their ends.
	 */
	private boolean reducedLinesDotNotColide(Polygon.PolygonBuilder dotList, List<Line2D> reducedLines, List<Line2D> presexistingLines) {
		boolean noColision = true;
		for(Line2D reducedLine : reducedLines) {
			for(Line2D preexistingLine : presexistingLines) {
				LineRelation lr = new LineRelation(reducedLine, preexistingLine);
				if(lr.sharePoints) {
					continue;
				}
				if(lr.intersectionPoint != null) {
					noColision = false;
					return noColision;
				}
			}
		}
		return noColision;
	}	
}
