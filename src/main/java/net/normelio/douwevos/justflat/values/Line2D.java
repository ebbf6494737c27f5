/*
 * Holds a segment between long-valued points and answers distance, side and crossing questions
 * about it.
 */
package net.normelio.douwevos.justflat.values;

/**
 * A segment between two whole-numbered points. The maths is handed on to java.awt.geom.Line2D.
 */
public class Line2D {

	private final Point2D pointA;
	private final Point2D pointB;

	public Line2D(Point2D pointA, Point2D pointB) {
		this.pointA = pointA;
		this.pointB = pointB;
	}

	public Point2D pointA() {
		return pointA;
	}

	public Point2D pointB() {
		return pointB;
	}

	/**
	 * Squared distance from point to the nearest point of the segment.
	 */
	public double pointDistanceSq(Point2D point) {
		// The long coordinates widen to double, which is exact up to 2^53 in magnitude.
		return java.awt.geom.Line2D.ptSegDistSq(pointA.x, pointA.y, pointB.x, pointB.y, point.x, point.y);
	}

	/**
	 * 1 or -1 for the side of the line that point lies on, 0 when it lies on the segment.
	 */
	public int relativeCCW(Point2D point) {
		// A point on the extended line past either end gets a nonzero result, the same as a point
		// off the line.
		return java.awt.geom.Line2D.relativeCCW(pointA.x, pointA.y, pointB.x, pointB.y, point.x, point.y);
	}

	/**
	 * True when the two segments meet, end points included.
	 */
	public boolean hasCrossPointWith(Line2D other) {
		// Touching at an end point and overlapping collinear segments both count as meeting.
		return java.awt.geom.Line2D.linesIntersect(pointA.x, pointA.y, pointB.x, pointB.y,
				other.pointA.x, other.pointA.y, other.pointB.x, other.pointB.y);
	}

	@Override
	public String toString() {
		return "Line2D[" + pointA + ", " + pointB + "]";
	}

}
