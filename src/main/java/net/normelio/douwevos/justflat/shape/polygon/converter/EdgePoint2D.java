/*
 * A Point2D subtype with the same coordinates, used to tag dots reached by edge moves.
 */
package net.normelio.douwevos.justflat.shape.polygon.converter;

import net.normelio.douwevos.justflat.values.Point2D;

public class EdgePoint2D extends Point2D {

	public EdgePoint2D(Point2D point) {
		super(point.x, point.y);
	}
	
	public EdgePoint2D(long x, long y) {
		super(x, y);
	}
	
}
