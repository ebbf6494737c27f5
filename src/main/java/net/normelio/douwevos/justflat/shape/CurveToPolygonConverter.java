/*
 * Turns a curve into a polygon by letting the curve emit line segments into a polygon builder.
 * Each fractional end point is converted to a whole point, and a point equal to the one just added
 * is dropped. produce is called once with 1.0 and two zero offsets, and the builder is built when
 * it returns.
 */
package net.normelio.douwevos.justflat.shape;

import java.util.Objects;

import net.normelio.douwevos.justflat.values.FracPoint2D;
import net.normelio.douwevos.justflat.values.Point2D;
import net.normelio.douwevos.justflat.values.shape.Curve;
import net.normelio.douwevos.justflat.values.shape.Polygon;

public class CurveToPolygonConverter {

	public CurveToPolygonConverter() {
	}
	
	
	public Polygon asContour(Curve polyForm) {
		CurvePolyOutput contourPolyOutput = new CurvePolyOutput();
		polyForm.produce(contourPolyOutput, 1.0, 0L, 0L);
		return contourPolyOutput.contour.build();
	}

	private static class CurvePolyOutput implements Curve.FracPolyOutput {

		Polygon.PolygonBuilder contour = new Polygon().builder();

		
		public CurvePolyOutput() {
		}
		
		@Override
		public void line(int dotIdxA, FracPoint2D pointA, FracPoint2D pointB) {
			Point2D nonFractionalA = pointA.toNonFractional();
			// Consecutive segments share end points, so segments A-B then B-C add A, B, C rather
			// than A, B, B, C. Points that convert to the same whole point also collapse into one.
			if (!Objects.equals(nonFractionalA, contour.getLast())) {
				contour.add(nonFractionalA);
			}
			
			Point2D nonFractionalB = pointB.toNonFractional();
			if (!Objects.equals(nonFractionalB, contour.getLast())) {
				contour.add(nonFractionalB);
			}
		}
		
	}
	
}
