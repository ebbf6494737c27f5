/*
 * Contract for shapes: report bounds, feed their scaled and translated outline to a path reader,
 * and yield a shape with one dot moved.
 */
package net.normelio.douwevos.justflat.values.shape;

import net.normelio.douwevos.justflat.values.Bounds2D;
import net.normelio.douwevos.justflat.values.Point2D;

public interface Shape {

	public abstract void write(ShapePathReader reader, double scalar, long translateX, long translateY);
	public Bounds2D bounds();

    public <T extends Shape> T moveDot(Point2D from, Point2D to);

}
