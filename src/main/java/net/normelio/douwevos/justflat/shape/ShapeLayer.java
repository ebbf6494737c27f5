/*
 * Like the polygon layer, but its own ArrayList holds shapes of any kind.
 */
package net.normelio.douwevos.justflat.shape;

import java.util.ArrayList;
import java.util.List;

import net.normelio.douwevos.justflat.values.shape.Shape;

public class ShapeLayer extends AbstractShapeLayer<Shape> {


	private final List<Shape> shapes = new ArrayList<>();

	@Override
	protected List<Shape> internalList() {
		return shapes;
	}


	@Override
	public ShapeLayer duplicate() {
		ShapeLayer result = new ShapeLayer();
		result.shapes.addAll(shapes);
		result.bounds = bounds;
		return result;
	}

}
