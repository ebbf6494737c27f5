/*
 * Splits a closed outline of dots into triangles, doing all the work in the constructor. Each edge
 * is a Vertex with a forward side (a to b) and a backward side (b to a), each flagged once a
 * triangle uses it; outline edges start with the backward side flagged. A stack of edges is
 * drained, and for each free side a third dot is chosen, with the two closing edges reused or
 * created. A new edge is rejected if it crosses a registered one, and a triangle is rejected if
 * isCounterClockWise is true. New edges join both the registered list and the stack.
 */
package net.normelio.douwevos.justflat.triangle;

import java.util.ArrayList;
import java.util.List;

import net.normelio.douwevos.justflat.values.Point2D;

public class TriangulatorOld {

	private final List<Point2D> dots;
	private final List<TriangleOld> triangles = new ArrayList<>();

	/**
	 * Every edge created so far, searched by findVertex and lineIsCuttingOthers and grown when a
	 * triangle is accepted.
	 */
	private List<Vertex> vertexes = new ArrayList<>();

	public TriangulatorOld(List<Point2D> dots) {
		super();
		this.dots = dots;
		triangulate();

	}

	public List<TriangleOld> getTriangles() {
		return triangles;
	}

	private void triangulate() {
		createInitialVertexes();
		List<Vertex> work = new ArrayList<>();
		work.addAll(vertexes);
		int idx = 0;
		// Pops from the end, so the newest edges go first; a popped edge is never pushed back, so
		// a side with no triangle stays open, and the loop stops after 60 passes even with edges
		// left.
		while(idx<60 && !work.isEmpty()) {
			Vertex workVertex = work.remove(work.size()-1);
			if (!workVertex.forwardInUse) {
				TriangleOld triangle = tryProduceTriangle(workVertex, workVertex.createForward(), work);
				if (triangle != null) {
					workVertex.forwardInUse = true;
					triangles.add(triangle);
				} else {
					System.err.println("no triangle for vertex:"+workVertex);
				}

			} else if (!workVertex.backwardInUse) {

				TriangleOld triangle = tryProduceTriangle(workVertex, workVertex.createBackward(), work);
				if (triangle != null) {
					workVertex.backwardInUse = true;
					triangles.add(triangle);
				} else {
					System.err.println("no triangle for vertex:"+workVertex);
				}

			}
			idx++;
		}
	}

	private void createInitialVertexes() {
		// Needs at least one dot; n dots give n edges, the last running from the final dot back to
		// the first.
		for(int idx=0; idx<dots.size()-1; idx++) {
			Point2D dotA = dots.get(idx);
			Point2D dotB = dots.get(idx + 1);
			Vertex vertex = new Vertex(dotA, dotB);
			vertex.backwardInUse = true;
			vertexes.add(vertex);
		}
		Vertex vertex = new Vertex(dots.get(dots.size()-1), dots.get(0));
		vertex.backwardInUse = true;
		vertexes.add(vertex);
	}

	private TriangleOld tryProduceTriangle(Vertex workVertex, TriangleLine workLine, List<Vertex> work) {
		List<DotDistance> distanceList = createDotDistanceList(workLine);

		// Candidates are tried nearest first; null is returned when all are skipped.
		for(int idx=0; idx<distanceList.size(); idx++) {
			DotDistance dotDistance = distanceList.get(idx);
			Point2D dotC = dotDistance.dot;
			if (dotC.equals(workVertex.a) || dotC.equals(workVertex.b)) {
				continue;
			}

			Vertex vertexB = findVertex(work, workVertex, workLine.b, dotC);
			Vertex vertexC = findVertex(work, workVertex, dotC, workLine.a );

			// A flagged side on an existing edge already belongs to another triangle, so this dot
			// cannot close this one.
			if (vertexB != null && vertexB.isInUse(workLine.b)) {
				continue;
			}

			if (vertexC != null && vertexC.isInUse(dotC)) {
				continue;
			}

			// Only new edges get the crossing test, against every registered edge.
			boolean vertexBIsNew = vertexB == null;
			if (vertexBIsNew) {
				vertexB = new Vertex(workLine.b, dotC);
				TriangleLine line = vertexB.createForward();
				if (lineIsCuttingOthers(line)) {
					continue;
				}
			}

			boolean vertexCIsNew = vertexC == null;
			if (vertexCIsNew) {
				vertexC = new Vertex(dotC, workLine.a);
				TriangleLine line = vertexC.createForward();
				if (lineIsCuttingOthers(line)) {
					continue;
				}
			}

			// Claims the side from the work line's end b to C and the side from C to the work
			// line's start, so the three lines run head to tail.
			TriangleLine lineB = vertexB.markInUse(workLine.b);
			if (lineB == null) {
				if (vertexBIsNew) {
					System.err.println("fout");
					System.exit(1);
				}
				continue;
			}

			TriangleLine lineC = vertexC.markInUse(dotC);
			if (lineC == null) {
				if (vertexCIsNew) {
					System.err.println("fout");
					System.exit(1);
				}
				continue;
			}

			TriangleOld t2 = new TriangleOld(workLine, lineB, lineC);
			// Only here are new edges registered and pushed, so their free sides are worked later.
			if (!t2.isCounterClockWise()) {
				if (vertexBIsNew) {
					vertexes.add(vertexB);
					work.add(vertexB);
				}

				if (vertexCIsNew) {
					vertexes.add(vertexC);
					work.add(vertexC);
				}
				return t2;
			}

			// rejected: release the sides that were claimed on existing vertexes
			if (!vertexBIsNew) {
				vertexB.unmarkInUse(workLine.b);
			}

			if (!vertexCIsNew) {
				vertexC.unmarkInUse(dotC);
			}
		}


		return null;
	}


	/**
	 * True when the line crosses the forward line of a registered edge that shares no end point
	 * with it; a non-null lineCrossing result counts as a crossing.
	 */
	private boolean lineIsCuttingOthers(TriangleLine line) {

		for (Vertex vertex : vertexes) {
			TriangleLine triangleLine = vertex.createForward();

			// lines sharing an end point do not count as cutting
			if ((line.a.equals(triangleLine.a)) || (line.a.equals(triangleLine.b)) || (line.b.equals(triangleLine.a)) || (line.b.equals(triangleLine.b))) {
				continue;
			}

			if (line.lineCrossing(triangleLine) != null) {
				return true;
				
			}
		}
		return false;
	}

	/**
	 * Matches a registered edge in either orientation, skipping the edge being worked; null when
	 * none.
	 */
	private Vertex findVertex(List<Vertex> work, Vertex exclude, Point2D from,
			Point2D to) {

		for (Vertex vertex : vertexes) {
			if (vertex==exclude) {
				continue;
			}

			if (vertex.a.equals(from) && vertex.b.equals(to)) {
				return vertex;
			}
			if (vertex.b.equals(from) && vertex.a.equals(to)) {
				return vertex;
			}
		}


		return null;
	}

	/**
	 * Scores each dot other than the line's ends, smallest first; for a=(0,0), b=(4,0) the dot
	 * (2,1) scores 4+1+4+1 = 10.
	 */
	private List<DotDistance> createDotDistanceList(TriangleLine triangleLine) {
		List<DotDistance> result = new ArrayList<>();

		Point2D a = triangleLine.a;
		Point2D b = triangleLine.b;

		for(int idx=0; idx<dots.size(); idx++) {
			Point2D dot = dots.get(idx);
			if (dot.equals(a) || dot.equals(b)) {
				continue;
			}
			long dxa = a.x-dot.x;
			long dya = a.y-dot.y;
			long dxb = b.x-dot.x;
			long dyb = b.y-dot.y;

			// sum of the squared distances to both ends of the line
			long s = dxa * dxa+ dya * dya + dxb * dxb+dyb * dyb;
			DotDistance dotDistance = new DotDistance(dot, s);
			result.add(dotDistance);
		}

		result.sort((aa,ab) -> Long.compare(aa.distSq, ab.distSq));

		return result;
	}

	
	static class DotDistance {
		public final Point2D dot;
		public final long distSq;
		public DotDistance(Point2D dot, long distSq) {
			super();
			this.dot = dot;
			this.distSq = distSq;
		}
	}


	/**
	 * Which side a call means is chosen by comparing the given dot with a.
	 */
	private static class Vertex {
		public Point2D a;
		public Point2D b;

		public boolean forwardInUse;
		public boolean backwardInUse;

		@Override
		public String toString() {
			return "Vertex [a=" + a + ", b=" + b + ", forwardInUse=" + forwardInUse + ", backwardInUse="
					+ backwardInUse + "]";
		}

		public Vertex(Point2D a, Point2D b) {
			super();
			this.a = a;
			this.b = b;
		}

		public void unmarkInUse(Point2D from) {
			if (from.equals(a)) {
				forwardInUse = false;
			} else {
				backwardInUse = false;
			}
		}

		public boolean isInUse(Point2D from) {
			return from.equals(a) ? forwardInUse : backwardInUse;
		}

		/**
		 * Flags the side that starts at from and returns it; for edge P-Q, markInUse(Q) flags
		 * backward and returns Q to P.
		 */
		public TriangleLine markInUse(Point2D from) {
			if (from.equals(a)) {
				forwardInUse = true;
				return new TriangleLine(a,b);
			} else {
				backwardInUse = true;
				return new TriangleLine(b,a);
			}
		}

		public TriangleLine createForward() {
			return new TriangleLine(a,b);
		}

		public TriangleLine createBackward() {
			return new TriangleLine(b,a);
		}

	}
}
