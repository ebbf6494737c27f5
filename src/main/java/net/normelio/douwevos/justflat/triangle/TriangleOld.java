/*
 * Gives the same winding, centroid and y-extent results as Triangle, but over TriangleLine edges
 * whose a and b points are read directly; corners are each edge's a.
 */
package net.normelio.douwevos.justflat.triangle;

import net.normelio.douwevos.justflat.values.Point2D;

public class TriangleOld {

	public final TriangleLine lineA;
	public final TriangleLine lineB;
	public final TriangleLine lineC;
	
	public TriangleOld(TriangleLine a, TriangleLine b, TriangleLine c) {
		lineA = a;
		lineB = b;
		lineC = c;
		if (a==null || b==null || c==null) {
			throw new RuntimeException();
		}
	}
	
	
	
	/**
	 * Collinear case: lineA from (0,0) to (2,0) with lineB's end at (3,0) gives cross 0, then dots
	 * 6 and 2, so true; at (1,0) the second dot is -2, clamped to 0, so false.
	 */
	public boolean isCounterClockWise() {
		long x1 = lineA.a.x; 
		long y1 = lineA.a.y; 
		long x2 = lineA.b.x; 
		long y2 = lineA.b.y; 
		long px = lineB.b.x; 
		long py = lineB.b.y;
		x2 -= x1; 
		y2 -= y1; 
		px -= x1; 
		py -= y1;
		long ccw = px * y2 - py * x2;
		if (ccw == 0) {
			ccw = px * x2 + py * y2;
			if (ccw > 0) {
				px -= x2;
				py -= y2;
				ccw = px * x2 + py * y2;
				if (ccw < 0) {
					ccw = 0;
				}
			}
		}
		return ccw> 0;
	}


	public Point2D calculateCenter() {
		Point2D a = lineA.a;
		Point2D b = lineB.a;
		Point2D c = lineC.a;
		// Midpoints use integer division, so odd sums truncate before the float intersection.
		Point2D a1 = new Point2D((b.x+c.x)/2,(b.y+c.y)/2);
		Point2D b1 = new Point2D((a.x+c.x)/2,(a.y+c.y)/2);
	    float dxAC = a.x - b.x;
	    float dyAC = a.y- b.y;
	    float dxBA = a1.x - a.x;
	    float dyBA = a1.y - a.y;
	    float dxDC = b1.x - b.x;
	    float dyDC = b1.y - b.y;
	    float udd = dyDC * dxBA - dxDC * dyBA;
	    float ua = Float.NaN;
	    if (udd == 0) {
	        return null;
	    } 
	    ua = (dxDC * dyAC - dyDC * dxAC) / udd;

	    dxAC = a.x+ (ua * dxBA);
	    dyAC = a.y+ (ua * dyBA);
	    return new Point2D(Math.round(dxAC), Math.round(dyAC));
	}


	/**
	 * Largest y of the three corners; calculateTop takes the smallest.
	 */
	public long calculateBottom() {
		long result = lineA.a.y > lineB.a.y ? lineA.a.y : lineB.a.y;
		result = result >  lineC.a.y ? result : lineC.a.y;
		return result;
	}

	public long calculateTop() {
		long result = lineA.a.y < lineB.a.y ? lineA.a.y : lineB.a.y;
		result = result <  lineC.a.y ? result : lineC.a.y;
		return result;
	}
	
}
