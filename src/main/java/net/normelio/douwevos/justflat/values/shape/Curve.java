/*
 * Holds an ordered list of dots plus a closed flag, and turns them into straight line segments.
 * The edit methods (set, add, remove, moveDot) leave this curve unchanged and return a copy built
 * through the list-copying constructor. produce and write walk the dots the same way. A straight
 * dot adds one segment, while a curve dot acts as a quadratic control point that is raised to a
 * cubic Bezier and sampled into many short segments. produce passes segments to a callback as
 * point pairs; write passes points to a ShapePathReader between pathStart and pathEnd.
 */
package net.normelio.douwevos.justflat.values.shape;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.normelio.douwevos.justflat.values.Bounds2D;
import net.normelio.douwevos.justflat.values.FracPoint2D;
import net.normelio.douwevos.justflat.values.Point2D;

public class Curve implements Iterable<CurveDot>, Shape {

    private final List<CurveDot> dotList;
    private final boolean closed;

    public Curve(List<CurveDot> dotList, boolean closed) {
        // Copying keeps the caller's list and this curve apart, so the edit methods can change the
        // duplicate's list without touching the original.
        this.dotList = new ArrayList<>(dotList);
        this.closed = closed;
    }
    
    /**
     * Only the first dot whose coordinates equal from is moved; the copy keeps every other dot and
     * the closed flag.
     */
    @Override
    public Curve moveDot(Point2D from, Point2D to) {
        for(int idx=0; idx<dotList.size(); idx++) {
            CurveDot dot = dotList.get(idx);
            if (from.equals(dot.x, dot.y)) {
                Curve duplicate = new Curve(dotList, closed);
                CurveDot curveDot = duplicate.dotList.get(idx);
                CurveDot movedDot = curveDot.withLocation(to.x, to.y);
                duplicate.dotList.set(idx, movedDot);
                return duplicate;
            }
        }
        // Null, not this curve, when no dot sits at from.
        return null;
    }
    
    public boolean isClosed() {
        return closed;
    }
    
    public int dotCount() {
        return dotList.size();
    }

    public boolean isEmpty() {
        return dotList.isEmpty();
    }
    
    public CurveDot get(int index) {
        return dotList.get(index);
    }
    
    @Override
    public Bounds2D bounds() {
        // Null for a curve with no dots; otherwise the box starts at the first dot's point and
        // grows to take in each dot.
        Bounds2D result = null;
        if (!dotList.isEmpty()) {
            CurveDot dot = dotList.get(0);
            result = new Bounds2D(dot.x, dot.y, dot.x, dot.y);
            for(CurveDot pdot : dotList) {
                result = result.extend(pdot.x, pdot.y);
            }
        }
        return result;
    }
    
    public Curve set(int pidx, CurveDot dot) {
        Curve result = new Curve(dotList, closed);
        result.dotList.set(pidx, dot);
        return result;
    }

    public Curve remove(int index) {
        Curve result = new Curve(dotList, closed);
        result.dotList.remove(index);
        return result;
    }

    public Curve add(CurveDot dot) {
        Curve result = new Curve(dotList, closed);
        result.dotList.add(dot);
        return result;
    }

    public Curve add(CurveDot dot, int index) {
        Curve result = new Curve(dotList, closed);
        result.dotList.add(index, dot);
        return result;
    }

    @Override
    public Iterator<CurveDot> iterator() {
        return dotList.iterator();
    }

    public int indexOf(CurveDot dot) {
        return dotList.indexOf(dot);
    }

    public static interface PolyOutput {

        void line(int dotIndex, Point2D a, Point2D b);

    }
    
    public static interface FracPolyOutput {

        void line(int dotIndex, FracPoint2D a, FracPoint2D b);

    }

    /**
     * Adapts the integer callback by converting each fractional point with toNonFractional before
     * passing it on.
     */
    public void produce(PolyOutput output, double scalar, long xpos, long ypos) {
        
        FracPolyOutput fracBridge = new FracPolyOutput() {
            
            @Override
            public void line(int dotIndexA, FracPoint2D pointA, FracPoint2D pointB) {
                output.line(dotIndexA, pointA.toNonFractional(), pointB.toNonFractional());
                
            }
        };
        produce(fracBridge, scalar, xpos, ypos);
    }

    /**
     * Throws on an empty curve, since it reads dot 0 first. The loop runs to end inclusive: a
     * closed curve of three dots visits dots 0, 1, 2 and then 0 again, so the last segment returns
     * to the start, while an open one stops at dot 2. Each segment is reported with the index of
     * the dot that produced it.
     */
    public void produce(FracPolyOutput output, double scalar, long xpos, long ypos) {
        int dotCount = dotCount();
        CurveDot dot = get(0);
        double x0 = dot.x;
        double y0 = dot.y;
        int end = dotCount;
        if (!isClosed()) {
            end--;
        }
        // pointA is the scaled start of the next segment; x0 and y0 keep the unscaled start for
        // the control-point arithmetic.
        FracPoint2D pointA = FracPoint2D.of(xpos + x0 * scalar, ypos + y0 * scalar);
        for(int dotIdx=0; dotIdx<=end; dotIdx++) {
            dot = get(dotIdx % dotCount);
            // Wraps to dot 0 after the last dot, so a curve dot at the end of the list bends
            // toward the first dot.
            CurveDot nextDot = get((dotIdx+1) % dotCount);
            
            double x1 = dot.x;
            double y1 = dot.y;
            if (dot.isCurve) {
                double x2 = nextDot.x;
                double y2 = nextDot.y;
                // Two curve dots in a row imply an on-curve point halfway between them, which ends
                // this segment and starts the next.
                if (nextDot.isCurve) {
                    x2 = (x1 + x2) / 2.0;
                    y2 = (y1 + y2) / 2.0;
                }
                // Raises the quadratic (x0, x1, x2) to a cubic: each control lies two thirds of
                // the way from its end toward x1. With x0=0, x1=3, x2=6 this gives xa=2 and xb=4.
                double xa = (x0 + 2*x1)/3;
                double ya = (y0 + 2*y1)/3;
                double xb = (2*x1 + x2)/3;
                double yb = (2*y1 + y2)/3;
                // Returns the last sampled point so the following segment joins it.
                pointA = curveTo(output, dotIdx, pointA, xpos + x0*scalar, ypos + y0*scalar, xpos + xa*scalar, ypos + ya*scalar, xpos + xb*scalar, ypos + yb*scalar, xpos + x2*scalar, ypos + y2*scalar);
                x0 = x2;
                y0 = y2;
            } else {
                FracPoint2D pointB = FracPoint2D.of(xpos + x1 * scalar, ypos + y1 * scalar);
                output.line(dotIdx, pointA, pointB);
                x0 = x1;
                y0 = y1;
                pointA = pointB;
            }
        }
    }

    /**
     * Emits one line per sample, each from the previous point and all tagged with the same dot
     * index, then returns the final point.
     */
    private FracPoint2D curveTo(FracPolyOutput output, int dotIdxA, FracPoint2D pointA, double x0, double y0, double x1, double y1, double x2, double y2, double x3, double y3) {
        double[] xp = { x0, x1, x2, x3 };
        double[] yp = { y0, y1, y2, y3 };
        List<XY> bezierCurve = bezierCurve(xp, yp);
        for (XY xy : bezierCurve) {
            FracPoint2D pointB = FracPoint2D.of(xy.x,xy.y);
            output.line(dotIdxA, pointA, pointB);
            pointA = pointB;
        }
        return pointA;
    }

    /**
     * Same walk as produce, but the points go to the reader: one pathStart at the scaled first
     * dot, a pathLineTo for each sample or straight dot, and pathEnd with the closed flag.
     */
    @Override
    public void write(ShapePathReader reader, double scalar, long translateX, long translateY) {
        int dotCount = dotCount();
        CurveDot dot = get(0);
        double x0 = dot.x;
        double y0 = dot.y;
        int end = dotCount;
        if (!isClosed()) {
            end--;
        }
        // Every reader call here receives a null context.
        ShapePathReaderContext context = null;
        FracPoint2D pointA = FracPoint2D.of(translateX + x0 * scalar, translateY + y0 * scalar);
        reader.pathStart(context, pointA);
        for(int dotIdx=0; dotIdx<=end; dotIdx++) {
            dot = get(dotIdx % dotCount);
            CurveDot nextDot = get((dotIdx+1) % dotCount);
            
            double x1 = dot.x;
            double y1 = dot.y;
            if (dot.isCurve) {
                double x2 = nextDot.x;
                double y2 = nextDot.y;
                if (nextDot.isCurve) {
                    x2 = (x1 + x2) / 2.0;
                    y2 = (y1 + y2) / 2.0;
                }
                double xa = (x0 + 2*x1)/3;
                double ya = (y0 + 2*y1)/3;
                double xb = (2*x1 + x2)/3;
                double yb = (2*y1 + y2)/3;
                double[] xp = { translateX + x0 * scalar, translateX +xa*scalar, translateX +xb*scalar, translateX +x2*scalar };
                double[] yp = { translateY +y0 * scalar, translateY +ya*scalar, translateY +yb*scalar, translateY +y2*scalar };
                List<XY> bezierCurve = bezierCurve(xp, yp);
                for (XY xy : bezierCurve) {
                    FracPoint2D pointB = FracPoint2D.of(xy.x,xy.y);
                    reader.pathLineTo(context, pointB);
                    pointA = pointB;
                }
                x0 = x2;
                y0 = y2;
            } else {
                FracPoint2D pointB = FracPoint2D.of(translateX + x1 * scalar, translateY + y1 * scalar);
                reader.pathLineTo(context, pointB);
                x0 = x1;
                y0 = y1;
                pointA = pointB;
            }
        }
        reader.pathEnd(context, closed);
    }


    /**
     * Evaluates the cubic Bernstein form at u from 0 in steps of 0.0001, giving about 10001 points
     * per segment. The 1.00001 bound keeps the sample near u=1 even after the repeated additions
     * drift slightly.
     */
    List<XY> bezierCurve(double x[], double y[]) {
        double xu = 0.0;
        double yu = 0.0;
        double u = 0.0;
        List<XY> result = new ArrayList<>();
        for (u = 0.0; u <= 1.00001; u += 0.0001) {
            double v = 1.0 - u;
            
            double powMU2 = v * v;
            double powMU3 = powMU2 * v;
            double powU2 = u*u;
            double powU3 = powU2 * u;
            
            xu = powMU3 * x[0] 
                    + 3.0 * u * powMU2 * x[1] 
                            + 3.0 * powU2 * v * x[2]
                                    + powU3 * x[3];
            yu = powMU3 * y[0] 
                    + 3.0 * u * powMU2 * y[1] 
                            + 3.0 * powU2 * v * y[2] 
                                    + powU3 * y[3];
            result.add(new XY(xu, yu));
        }
        return result;
    }



    /**
     * Plain x,y pair for one sampled Bezier point.
     */
    static class XY {
        public final double x;
        public final double y;

        public XY(double xu, double yu) {
            this.x = xu;
            this.y = yu;
        }
    }

}
