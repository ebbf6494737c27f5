/*
 * Receives a shape's outline in order: one start point, then successive line-to points, then an
 * end call with a closed flag.
 */
package net.normelio.douwevos.justflat.values.shape;

import net.normelio.douwevos.justflat.values.FracPoint2D;

public interface ShapePathReader {

    public void pathStart(ShapePathReaderContext context, FracPoint2D point);

    public void pathLineTo(ShapePathReaderContext context, FracPoint2D point);

    public void pathEnd(ShapePathReaderContext context, boolean closed);
    
}
