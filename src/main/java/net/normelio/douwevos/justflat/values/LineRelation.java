/*
 * Compares two whole-numbered segments once, at construction, and keeps the results as public
 * final fields.
 */
package net.normelio.douwevos.justflat.values;

/**
 * How two segments lie to each other: whether they share an end point, and where they cross.
 */
public class LineRelation {

	public final boolean sharePoints;

	/**
	 * The rounded point where the segments cross; null when they do not cross or are parallel.
	 */
	public final Point2D intersectionPoint;

	public LineRelation(Line2D lineA, Line2D lineB) {
		Point2D a1 = lineA.pointA();
		Point2D a2 = lineA.pointB();
		Point2D b1 = lineB.pointA();
		Point2D b2 = lineB.pointB();
		sharePoints = a1.equals(b1) || a1.equals(b2) || a2.equals(b1) || a2.equals(b2);

		double dax = a2.x - a1.x;
		double day = a2.y - a1.y;
		// This is the cross product of the two direction vectors; it is zero when they are
		// parallel or collinear, or when either segment has zero length.
		double denominator = dax * (b2.y - b1.y) - day * (b2.x - b1.x);
		if (denominator == 0 || !lineA.hasCrossPointWith(lineB)) {
			intersectionPoint = null;
		} else {
			// t is the fraction along lineA: A (0,0)-(4,4) and B (0,4)-(4,0) give denominator -32,
			// t = 0.5 and the point (2,2).
			double t = ((b1.x - a1.x) * (b2.y - b1.y) - (b1.y - a1.y) * (b2.x - b1.x)) / denominator;
			intersectionPoint = new Point2D(Math.round(a1.x + t * dax), Math.round(a1.y + t * day));
		}
	}

}
