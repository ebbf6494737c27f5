/*
 * Triangulates a closed ring of points by growing triangles outward from its edges. Each Vertex is
 * an undirected edge with two directed sides, and each side can belong to one triangle; outline
 * edges start with only the forward side free. triangulate pops edges off a work stack, and
 * tryProduceTriangle picks the nearest acceptable third dot, then registers and pushes any new
 * edges. Results collect in the list that getTriangles returns.
 */
package net.normelio.douwevos.justflat.triangle;

import java.util.ArrayList;
import java.util.List;

import net.normelio.douwevos.justflat.logging.Log;
import net.normelio.douwevos.justflat.values.Line2D;
import net.normelio.douwevos.justflat.values.Point2D;

public class Triangulator {

	Log log = Log.instance(false);
	
	/**
	 * Index order defines the outline, with the last dot joined back to the first.
	 */
	private final List<Point2D> dots;
	private final List<Triangle> triangles = new ArrayList<>();
	/**
	 * Registered edges, searched by findVertex and lineIsCuttingOthers; grown only when a triangle
	 * is accepted.
	 */
	private List<Vertex> vertexes = new ArrayList<>();
	
	/**
	 * All work runs here, so getTriangles is complete once construction returns.
	 */
	public Triangulator(List<Point2D> dots) {
		this.dots = dots;
		triangulate();
	}

	public List<Triangle> getTriangles() {
		return triangles;
	}

	private void triangulate() {
		createInitialVertexes();
		List<Vertex> work = new ArrayList<>();
		work.addAll(vertexes);
		
		
		// Stops after 360 pops even if work is not empty; popping from the end handles newest
		// edges first.
		for(int idx=0; idx<360; idx++) {
			if (work.isEmpty()) {
				break;
			}
			Vertex workVertex = work.remove(work.size()-1);
			// One side is tried per pop and the edge is not pushed back, so a failed side is not
			// retried.
			if (!workVertex.forwardInUse) {
				Triangle triangle = tryProduceTriangle(workVertex, workVertex.createForward(), work);
				if (triangle!=null) {
					workVertex.forwardInUse = true;
					triangles.add(triangle);
				} else {
					log.debug("no triangle for vertex:{}", workVertex);
				}
				continue;
			}
			if (!workVertex.backwardInUse) {
				Triangle triangle = tryProduceTriangle(workVertex, workVertex.createBackward(), work);
				if (triangle!=null) {
					workVertex.backwardInUse = true;
					triangles.add(triangle);
				} else {
					log.debug("no triangle for vertex:{}", workVertex);
				}
				continue;
			}

			
		}
	}

	/**
	 * Builds edges dots[i] to dots[i+1] plus last to first, with backward marked used so triangles
	 * form only on the forward side. An empty list fails at dots.get(-1).
	 */
	private void createInitialVertexes() {
		for(int idx=0; idx<dots.size()-1; idx++) {
			Point2D dotA = dots.get(idx);
			Point2D dotB = dots.get(idx+1);
			Vertex vertex = new Vertex(dotA, dotB);
			vertex.backwardInUse = true;
			vertexes.add(vertex);
		}
		Vertex vertex = new Vertex(dots.get(dots.size()-1), dots.get(0));
		vertex.backwardInUse = true;
		vertexes.add(vertex);
	}

	/**
	 * Candidates come in createDotDistanceList order. C is accepted only if sides B→C and C→A are
	 * free, new edges cross no registered edge, and the winding test of C against A→B passes;
	 * otherwise null.
	 */
	private Triangle tryProduceTriangle(Vertex workVertex, Line2D workLine, List<Vertex> work) {
		
		boolean debug = workLine.pointA().equals(31715L, 36118L) || workLine.pointA().equals(31715L, 36118L);
		List<DotDistance> distanceList = createDotDistanceList(workLine);

		for(int idx=0; idx<distanceList.size(); idx++) {
			DotDistance dotDistance = distanceList.get(idx);
			Point2D dotC = dotDistance.dot;
			if (debug) { 
				System.out.println("["+idx+"] dotC="+dotC);
			}
			if (dotC.equals(workVertex.a) || dotC.equals(workVertex.b)) {
				if (debug) { 
					System.out.println("["+idx+"] is a or is b");
				}
				continue;
			}
			
			// Matches the stored edge in either direction; workVertex itself is skipped.
			Vertex vertexB = findVertex(work, workVertex, workLine.pointB(), dotC);
			Vertex vertexC = findVertex(work, workVertex, dotC, workLine.pointA());

			if (vertexB!=null && vertexB.isInUse(workLine.pointB()) || vertexC!=null && vertexC.isInUse(dotC)) {
				if (debug) { 
					System.out.println("["+idx+"] vertexAorB isIn use");
				}
				continue;
			}
			
			// New edges stay unregistered until acceptance, so a rejected candidate leaves no
			// trace of them.
			boolean vertexBIsNew = vertexB==null;
			if (vertexBIsNew) {
				vertexB = new Vertex(workLine.pointB(), dotC);
				Line2D line = vertexB.createForward();
				if (lineIsCuttingOthers(line)) {
					if (debug) { 
						System.out.println("["+idx+"] new vertexB is cutting others");
					}
					continue;
				}
			}
			
			boolean vertexCIsNew = vertexC==null;
			if (vertexCIsNew) {
				vertexC = new Vertex(dotC, workLine.pointA());
				Line2D line = vertexC.createForward();
				if (lineIsCuttingOthers(line)) {
					if (debug) { 
						System.out.println("["+idx+"] new vertexC is cutting others");
					}
					continue;
				}
			}
			
			// Sides are marked before the winding test; the else branch clears them on
			// pre-existing edges if the test fails.
			Line2D lineB = vertexB.markInUse(workLine.pointB());
			if (lineB==null) {
				if (vertexBIsNew) {
					System.err.println("fout");
					System.exit(1);
				}
				if (debug) { 
					System.out.println("["+idx+"] lineB in use");
				}
				continue;
			}
			
			Line2D lineC = vertexC.markInUse(dotC);
			if (lineC==null) {
				if (vertexCIsNew) {
					System.err.println("fout");
					System.exit(1);
				}
				if (debug) { 
					System.out.println("["+idx+"] lineC in use");
				}
				continue;
			}
			
			Triangle t2 = new Triangle(workLine, lineB, lineC);
			if (t2.isCounterClockWise()) {
				if (vertexBIsNew) {
					vertexes.add(vertexB);
					work.add(vertexB);
				}
				
				if (vertexCIsNew) {
					vertexes.add(vertexC);
					work.add(vertexC);
				}
				
				if (debug) { 
					System.out.println("["+idx+"] result = "+t2);
				}
				return t2;
			} else {
				
				if (debug) { 
					System.out.println("["+idx+"] is CCW");
				}
				
				if (!vertexBIsNew) {
					vertexB.unmarkInUse(workLine.pointB());
				}
				if (!vertexCIsNew) {
					vertexC.unmarkInUse(dotC);
				}
			}
		}
		return null;
	}

	/**
	 * Edges sharing an end point with line are skipped because they meet there by design; any
	 * other crossing rejects it.
	 */
	private boolean lineIsCuttingOthers(Line2D line) {
		
		for(Vertex vertex : vertexes) {
			Line2D triangleLine = vertex.createForward();
			if (line.pointA().equals(triangleLine.pointA()) || line.pointA().equals(triangleLine.pointB())
				|| line.pointB().equals(triangleLine.pointA()) || line.pointB().equals(triangleLine.pointB())) {
				continue;
			}
			if (line.hasCrossPointWith(triangleLine)) {
				return true;
			}
		}
		
		return false;
	}

	private Vertex findVertex(List<Vertex> work, Vertex exclude, Point2D from, Point2D to) {
		for(Vertex vertex : vertexes) {
			if (vertex == exclude) {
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
	 * Scores each dot by squared distance to a plus squared distance to b, ascending: for a=(0,0),
	 * b=(2,0), dot (1,1) scores 4 and (1,3) scores 20. The sort is stable, so ties keep list
	 * order.
	 */
	private List<DotDistance> createDotDistanceList(Line2D triangleLine) {
		
		List<DotDistance> result = new ArrayList<>();
		Point2D a = triangleLine.pointA();
		Point2D b = triangleLine.pointB();
		for(int idx=0; idx<dots.size(); idx++) {
			Point2D dot = dots.get(idx);
			if (dot.equals(a) || dot.equals(b)) {
				continue;
			}
			long dxa = a.x-dot.x;
			long dya = a.y-dot.y;
			long dxb = b.x-dot.x;
			long dyb = b.y-dot.y;
			long s = dxa*dxa+dya*dya+dxb*dxb+dyb*dyb;
			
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
			this.dot = dot;
			this.distSq = distSq;
		}
	}
	
	/**
	 * Edge a–b; forwardInUse covers side a→b and backwardInUse side b→a.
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
			this.a = a;
			this.b = b;
		}

		/**
		 * These helpers take the forward side when from equals a and the backward side for any
		 * other point.
		 */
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
		 * Returns the side starting at from, so the triangle's edges chain A→B→C→A.
		 */
		public Line2D markInUse(Point2D from) {
			if (from.equals(a)) {
				forwardInUse = true;
				return new Line2D(a, b);
			} else {
				backwardInUse = true;
				return new Line2D(b, a);
			}
		}
		
		public Line2D createForward() {
			return new Line2D(a, b);
		}

		public Line2D createBackward() {
			return new Line2D(b, a);
		}
		
		
	}
	
	
}
