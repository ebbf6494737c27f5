/*
 * Holds a segment between double-valued points and measures against it through
 * java.awt.geom.Line2D.
 */
package net.normelio.douwevos.justflat.values;

/**
 * A segment between two fractional points.
 */
public class FracLine2D {

	private final FracPoint2D pointA;
	/**
	 * The order of pointA and pointB sets the direction that getCosAlpha measures.
	 */
	private final FracPoint2D pointB;

	public FracLine2D(FracPoint2D pointA, FracPoint2D pointB) {
		this.pointA = pointA;
		this.pointB = pointB;
	}

	public FracPoint2D pointA() {
		return pointA;
	}

	public FracPoint2D pointB() {
		return pointB;
	}

	/**
	 * Squared distance from point to the nearest point of the segment.
	 */
	public double pointDistanceSq(FracPoint2D point) {
		return java.awt.geom.Line2D.ptSegDistSq(pointA.x, pointA.y, pointB.x, pointB.y, point.x, point.y);
	}

	/**
	 * The x step divided by the length: 1 for a line running toward larger x, -1 toward smaller x.
	 */
	public double getCosAlpha() {
		// A line from (0,0) to (3,4) gives 3/5 = 0.6; a zero-length line gives 0/0, which is NaN.
		double dx = pointB.x - pointA.x;
		double dy = pointB.y - pointA.y;
		return dx / Math.sqrt(dx * dx + dy * dy);
	}

	@Override
	public String toString() {
		return "FracLine2D[" + pointA + ", " + pointB + "]";
	}

}
