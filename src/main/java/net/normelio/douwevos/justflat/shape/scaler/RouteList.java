/*
 * Collects Route objects, each holding one FracLine2D base, in an ArrayList; add wraps the line,
 * and stream walks the routes in the order they were added.
 */
package net.normelio.douwevos.justflat.shape.scaler;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.normelio.douwevos.justflat.values.FracLine2D;

/**
 * Routes in the order they were added.
 */
public class RouteList {

	private final List<Route> routes = new ArrayList<>();

	public void add(FracLine2D base) {
		routes.add(new Route(base));
	}

	public Stream<Route> stream() {
		return routes.stream();
	}

	public static class Route {

		public final FracLine2D base;

		public Route(FracLine2D base) {
			this.base = base;
		}

	}

}
