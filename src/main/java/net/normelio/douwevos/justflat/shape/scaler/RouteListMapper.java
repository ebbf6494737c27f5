/*
 * Turns a route list into a polygon: each route's base gives its two end points in order, which
 * pass through NoRepeats.filter() and toNonFractional before being added to the contour.
 */
package net.normelio.douwevos.justflat.shape.scaler;

import java.util.stream.Stream;

import net.normelio.douwevos.justflat.util.NoRepeats;
import net.normelio.douwevos.justflat.values.FracPoint2D;
import net.normelio.douwevos.justflat.values.shape.Polygon;

public class RouteListMapper {

	public Polygon routeListToScaledContour(RouteList routeList) {
		Polygon.PolygonBuilder contour = new Polygon().builder();
		routeList.stream()
			.flatMap(r -> Stream.of(r.base.pointA(), r.base.pointB()))
			.filter(NoRepeats.filter())
			.map(FracPoint2D::toNonFractional)
			.forEach(contour::add);

		return contour.build();
	}
	
}
