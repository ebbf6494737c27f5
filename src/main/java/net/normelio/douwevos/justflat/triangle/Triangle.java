/*
 * Holds three Line2D edges and derives their winding, an approximate centroid and vertical extent;
 * corners are each line's start point, except that the winding test reads lineA's two ends and
 * lineB's end.
 */
package net.normelio.douwevos.justflat.triangle;

import net.normelio.douwevos.justflat.values.Line2D;
import net.normelio.douwevos.justflat.values.Point2D;

public class Triangle {

	public final Line2D lineA;
	public final Line2D lineB;
	public final Line2D lineC;
	
	/**
	 * Fields are assigned before the null check, so a null edge throws a RuntimeException with no
	 * message.
	 */
	public Triangle(Line2D a, Line2D b, Line2D c) {
		lineA = a;
		lineB = b;
		lineC = c;
		if (a==null || b==null || c==null) {
			throw new RuntimeException();
		}
	}
	
	
	
	/**
	 * Moves lineA's start to the origin and tests lineB's end P against it: A=(0,0), B=(1,0),
	 * P=(0,-1) gives 1, true; P=(0,1) gives -1, false. A collinear P counts only if it lies
	 * strictly beyond B.
	 */
	public boolean isCounterClockWise() {
		long x1 = lineA.pointA().x; 
		long y1 = lineA.pointA().y; 
		long x2 = lineA.pointB().x; 
		long y2 = lineA.pointB().y; 
		long px = lineB.pointB().x; 
		long py = lineB.pointB().y;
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


	/**
	 * Intersects the median from a with the median from b: a=(0,0), b=(6,0), c=(0,6) give ua 2/3
	 * and (2,2). Collinear corners make udd 0 and return null.
	 */
	public Point2D calculateCenter() {
		Point2D a = lineA.pointA();
		Point2D b = lineB.pointA();
		Point2D c = lineC.pointA();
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
	 * Bottom is the largest y of the three corners, and top below is the smallest.
	 */
	public long calculateBottom() {
		long result = lineA.pointA().y > lineB.pointA().y ? lineA.pointA().y : lineB.pointA().y;
		result = result >  lineC.pointA().y ? result : lineC.pointA().y;
		return result;
	}

	public long calculateTop() {
		long result = lineA.pointA().y < lineB.pointA().y ? lineA.pointA().y : lineB.pointA().y;
		result = result <  lineC.pointA().y ? result : lineC.pointA().y;
		return result;
	}
	
}
