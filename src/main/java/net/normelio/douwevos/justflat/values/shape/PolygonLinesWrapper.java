/*
 * Answers point queries against one polygon, using the edge list taken from it once at
 * construction. contains casts a horizontal line through the point and collects the x positions to
 * the left of the point where edges reach that line. It decides "inside" by an odd count, and
 * returns true at once when the point lies on an edge vertex or crossing. findClosestLineIndex
 * picks the edge nearest a point.
 */
package net.normelio.douwevos.justflat.values.shape;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.normelio.douwevos.justflat.logging.Log;
import net.normelio.douwevos.justflat.values.Bounds2D;
import net.normelio.douwevos.justflat.values.FracLine2D;
import net.normelio.douwevos.justflat.values.FracPoint2D;

public class PolygonLinesWrapper {

    Log log = Log.instance(false);

    private final Polygon polygon;
    private final List<FracLine2D> lines;

    public PolygonLinesWrapper(Polygon polygon) {
        this.polygon = polygon;
        this.lines = polygon.createLines(true);
    }

    public boolean contains(FracPoint2D point) {
        Bounds2D bounds = polygon.bounds();
        // Nothing outside the bounding box can be inside, so the edge scan is skipped.
        if (!bounds.encloses(point)) {
            return false;
        }

        double baseY = point.y;
        double baseX = point.x;
        log.debug("point=" + point);
        LeftSet leftSet = new LeftSet();

        for(FracLine2D line : lines) {
            FracPoint2D pointA = line.pointA();
            FracPoint2D pointB = line.pointB();

            double ay = pointA.y;
            double by = pointB.y;

            // Edges wholly above or below the scan line cannot meet it.
            if ((ay<baseY && by<baseY) || (ay>baseY && by>baseY)) {
                continue;
            }
            log.debug("      line=" + line);

            double ax = pointA.x;
            double bx = pointB.x;
            // A horizontal edge on the scan line flips up once at each endpoint left of the point,
            // so with the edges that meet it a step counts once and a bump twice or not at all.
            if (ay==by) {
                if (ax==baseX || bx==baseX) {
                    return true;
                }
                if (ax<baseX) {
                    log.debug("  A: baseX=" + baseX + ", pa=" + pointA + ", pb=" + pointB);
                    leftSet.add(ax, true);
                }
                if (bx<baseX) {
                    log.debug("  B: baseX=" + baseX + ", pa=" + pointA + ", pb=" + pointB);
                    leftSet.add(bx, true);
                }
                continue;
            }
            // A vertex on the scan line flips up when the edge's other end has larger y, else
            // down. Two edges that both leave the vertex toward larger y (or both toward smaller)
            // cancel, so a touch counts zero; one of each leaves both flags set and counts once.
            if (ay==baseY) {
                if (ax==baseX) {
                     return true;
                }
                if (ax<baseX) {
                    log.debug("  ay=baseY: baseX=" + baseX + ", pa=" + pointA + ", pb=" + pointB);
                    leftSet.add(ax, ay<by);
                }
                continue;
            }
            if (by==baseY) {
                if (bx==baseX) {
                    return true;
                }
                if (bx<baseX) {
                    log.debug("  by=baseY: baseX=" + baseX + ", pa=" + pointA + ", pb=" + pointB);
                    leftSet.add(bx, by<ay);
                }
                continue;
            }
            double dabx = bx - ax;
            double daby = by - ay;
            double dapy = baseY - ay;
            // The x where the edge crosses the scan line; for a=(0,0), b=(4,4) and baseY=1 it is
            // 1.
            double ix = ax + dabx*dapy / daby;
            if (ix == baseX) {
                return true;
            }
            if (ix<baseX) {
                log.debug("  ix=" + ix + ": baseX=" + baseX + ", pa=" + pointA + ", pb=" + pointB);
                // Setting both flags makes a plain crossing count once on its own.
                leftSet.add(ix, true);
                leftSet.add(ix, false);
            }

        }
        // Even-odd rule: inside when an odd number of positions resolve.
        return leftSet.isActive();
    }

    private static class LeftSet {
        /**
         * Keyed by x, so every edge that meets the scan line at the same position updates the same
         * entry.
         */
        Map<Double, Left> leftSet = new HashMap<>();


        public void add(Double s, boolean up) {
            Left left = leftSet.computeIfAbsent(s, p -> new Left(p));
            left.flip(up);
        }

        public boolean isActive() {
            long count = leftSet.values().stream().filter(p -> p.resolve()).count();
            return (count%2)==1;
        }
    }

    private static class Left {
        public final double pos;

        public boolean up;
        public boolean down;

        public Left(double pos) {
            this.pos = pos;
        }

        public void flip(boolean up) {
            if (up) {
                this.up = !this.up;
            } else {
                this.down = !this.down;
            }
        }

        /**
         * A position counts when either flag is still set after all flips.
         */
        public boolean resolve() {
            return this.up || this.down;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof Left) {
                return ((Left)obj).pos == pos;
            }
            return false;
        }

        @Override
        public int hashCode() {
            return Double.hashCode(pos);
        }
    }

    /**
     * Returns -1 when there are no edges; on a tie the earlier edge wins, because only a strictly
     * smaller distance replaces it.
     */
    public int findClosestLineIndex(FracPoint2D dot) {
        double bestPointDistanceSq = 0.0;
        int bestIndex = -1;
        for(int index = 0; index < lines.size(); index++) {
            FracLine2D line = lines.get(index);
            double pointDistanceSq = line.pointDistanceSq(dot);
            if (bestIndex < 0 || pointDistanceSq < bestPointDistanceSq) {
                bestIndex = index;
                bestPointDistanceSq = pointDistanceSq;
            }
        }
        return bestIndex;
    }

}
