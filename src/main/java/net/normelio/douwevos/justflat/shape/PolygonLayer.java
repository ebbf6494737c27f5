/*
 * A layer backed by its own ArrayList of polygons, which adds copying and streaming of those
 * polygons.
 */
package net.normelio.douwevos.justflat.shape;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.normelio.douwevos.justflat.values.shape.Polygon;

public class PolygonLayer extends AbstractShapeLayer<Polygon> {


	private final List<Polygon> polygons = new ArrayList<>();

	@Override
	protected List<Polygon> internalList() {
		return polygons;
	}

	@Override
	public PolygonLayer duplicate() {
		PolygonLayer result = new PolygonLayer();
		result.polygons.addAll(polygons);
		result.bounds = bounds;
		return result;
	}
	
	
	public Stream<Polygon> streamPolygons() {
		return polygons.stream();
	}

}
