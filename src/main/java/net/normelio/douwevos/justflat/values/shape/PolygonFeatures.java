package net.normelio.douwevos.justflat.values.shape;

import java.util.List;

import net.normelio.douwevos.justflat.values.FracLine2D;
import net.normelio.douwevos.justflat.values.Line2D;

public class PolygonFeatures {

    private Polygon polygon;

    private List<FracLine2D> lines;

    public PolygonFeatures(Polygon polygon) {
        this.polygon = polygon;
        updateFeatures();
    }

    public void updateFeatures() {
        polygon.createLines(true);
    }

    public boolean isClockwise() {
        // topY is the largest dot y, and 0 when the polygon has no dots.
        long topY = polygon.streamDots().mapToLong(s -> s.y).max().orElse(0);
        lines = polygon.createLines(true);
        Line2D topLine = null;
        // An edge lying wholly on topY decides: clockwise when it runs toward larger x. Else the
        // top dot decides: clockwise when the edge leaving it runs more toward larger x than the
        // edge arriving at it, reversed. A polygon without dots ends in false.
        for(FracLine2D line : lines) {
            if (line.pointA().y != topY && line.pointB().y != topY) {
                continue;
            }
            if (line.pointA().y == topY && line.pointB().y==topY) {
                return line.pointA().x < line.pointB().x;
            }
            double cosAlpha = line.getCosAlpha();
            if (line.pointA().y == topY) {
                FracLine2D arriving = lines.get((lines.indexOf(line) + lines.size() - 1) % lines.size());
                return cosAlpha > -arriving.getCosAlpha();
            }
        }
        return false;
    }

}
