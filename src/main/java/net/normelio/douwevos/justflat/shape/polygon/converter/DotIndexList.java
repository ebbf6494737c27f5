/*
 * Ordered int indexes into a polygon's dots; getDot maps a position in this list to the polygon
 * dot it refers to.
 */
package net.normelio.douwevos.justflat.shape.polygon.converter;

import java.util.stream.IntStream;

import net.normelio.douwevos.justflat.values.Point2D;
import net.normelio.douwevos.justflat.values.shape.Polygon;

public interface DotIndexList {
	public int get(int index);
	public int count();
	public IntStream stream();

	public Point2D getDot(Polygon polygon, int idx);
	
}
