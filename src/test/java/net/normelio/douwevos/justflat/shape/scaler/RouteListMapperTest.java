/*
 * Checks that RouteListMapper turns fractional line segments into a contour of whole-number dots.
 * Segments that meet end to end give their shared end once, and repeats are compared before
 * rounding. The helpers build routes from a flat list of coordinates and read the contour's dots
 * back in order.
 */
package net.normelio.douwevos.justflat.shape.scaler;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import net.normelio.douwevos.justflat.values.FracLine2D;
import net.normelio.douwevos.justflat.values.FracPoint2D;
import net.normelio.douwevos.justflat.values.Point2D;

class RouteListMapperTest {

	private static RouteList routes(double... xy) {
		RouteList routeList = new RouteList();
		// Each pair of neighbouring points becomes one segment, so n points give n-1 segments:
		// eight numbers are four points and three lines. The test idx + 3 < length stops once no
		// full next point remains, so a trailing odd number is ignored.
		for (int idx = 0; idx + 3 < xy.length; idx += 2) {
			routeList.add(new FracLine2D(FracPoint2D.of(xy[idx], xy[idx + 1]), FracPoint2D.of(xy[idx + 2], xy[idx + 3])));
		}
		return routeList;
	}

	private static List<Point2D> contour(RouteList routeList) {
		return new RouteListMapper().routeListToScaledContour(routeList).streamDots().collect(Collectors.toList());
	}

	@Test
	void turnsRoutesIntoAContour() {
		// Routes joined end to end give each shared end once, rounded.
		assertEquals(List.of(new Point2D(0, 0), new Point2D(10, 0), new Point2D(10, 10), new Point2D(0, 10)),
				contour(routes(0, 0, 10, 0, 10.4, 10.2, 0, 9.6)));
	}

	@Test
	void repeatsAreDroppedBeforeRounding() {
		// (10, 0.2) and (10, 0.4) differ, so both stay although both round to (10, 0).
		RouteList routeList = new RouteList();
		routeList.add(new FracLine2D(FracPoint2D.of(0, 0), FracPoint2D.of(10, 0.2)));
		routeList.add(new FracLine2D(FracPoint2D.of(10, 0.4), FracPoint2D.of(10, 10)));
		// The two near ends are compared as fractions, so (10,0) appears twice in the rounded
		// contour.
		assertEquals(List.of(new Point2D(0, 0), new Point2D(10, 0), new Point2D(10, 0), new Point2D(10, 10)), contour(routeList));
	}

}
