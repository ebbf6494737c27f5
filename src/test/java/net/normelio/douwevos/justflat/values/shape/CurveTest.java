/*
 * Exercises Curve and Polygon. The tests flatten straight and control dots into segments with
 * produce, write paths to a ShapePathReader, and convert a curve to a rounded contour. They also
 * check that the edit methods return new objects and leave the original unchanged. Recorder turns
 * every reader call into a string, so the whole sequence of calls can be compared at once.
 */
package net.normelio.douwevos.justflat.values.shape;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.normelio.douwevos.justflat.shape.CurveToPolygonConverter;
import net.normelio.douwevos.justflat.values.Bounds2D;
import net.normelio.douwevos.justflat.values.FracPoint2D;
import net.normelio.douwevos.justflat.values.Point2D;

class CurveTest {

	private static final List<CurveDot> SQUARE = List.of(new CurveDot(0, 0, false), new CurveDot(10, 0, false),
			new CurveDot(10, 10, false), new CurveDot(0, 10, false));

	/** Straight, control, straight: a quadratic arch from (0,0) to (20,0) peaking at y 5. */
	private static final List<CurveDot> ARCH = List.of(new CurveDot(0, 0, false), new CurveDot(10, 10, true),
			new CurveDot(20, 0, false));

	/** Records what a ShapePathReader receives, one entry per call. */
	static class Recorder implements ShapePathReader {
		/**
		 * Each call adds one entry in the order received, so a repeated point or a missing closing
		 * line shows up in the comparison.
		 */
		final List<String> calls = new ArrayList<>();

		@Override
		public void pathStart(ShapePathReaderContext context, FracPoint2D point) {
			calls.add("start " + point.x + "," + point.y);
		}

		@Override
		public void pathLineTo(ShapePathReaderContext context, FracPoint2D point) {
			calls.add("line " + point.x + "," + point.y);
		}

		@Override
		public void pathEnd(ShapePathReaderContext context, boolean closed) {
			calls.add("end " + closed);
		}
	}

	@Test
	void flattensACurveOfStraightAndQuadraticDots() {
		Curve square = new Curve(SQUARE, true);
		List<String> lines = new ArrayList<>();
		// The arguments are scale 2.0 and offset 5,5, so (10,0) becomes (10*2+5, 0*2+5) = (25,5).
		// Indexes run 0 to 4 for the four dots plus the closing segment.
		square.produce((Curve.PolyOutput) (index, a, b) -> lines.add(index + ":" + a.x + "," + a.y + "-" + b.x + "," + b.y), 2.0, 5, 5);
		// A closed curve runs back to dot 0; the first segment has zero length.
		assertEquals(List.of("0:5,5-5,5", "1:5,5-25,5", "2:25,5-25,25", "3:25,25-5,25", "4:5,25-5,5"), lines);

		List<FracPoint2D> ends = new ArrayList<>();
		// The arch is flattened at scale 1 with no offset, and only each segment's end is kept.
		new Curve(ARCH, false).produce((Curve.FracPolyOutput) (index, a, b) -> ends.add(b), 1.0, 0, 0);
		assertEquals(FracPoint2D.of(20, 0), ends.get(ends.size() - 1));
		// At the midpoint of the quadratic, y is 0.25*0 + 0.5*10 + 0.25*0 = 5. The tolerance of
		// 1e-6 requires a flattened point at or very near that midpoint.
		assertEquals(5.0, ends.stream().mapToDouble(p -> p.y).max().getAsDouble(), 1e-6);

		Recorder recorder = new Recorder();
		// A closed curve's path opens with a line to its own start point and closes with a line
		// back to (0,0) before end true.
		square.write(recorder, 1.0, 0, 0);
		assertEquals(List.of("start 0.0,0.0", "line 0.0,0.0", "line 10.0,0.0", "line 10.0,10.0", "line 0.0,10.0", "line 0.0,0.0", "end true"),
				recorder.calls);

		// The converted contour must keep both ends, and its top must reach the arch's peak at y
		// 5, not the control dot at y 10.
		Polygon contour = new CurveToPolygonConverter().asContour(new Curve(ARCH, false));
		List<Point2D> dots = contour.streamDots().toList();
		assertEquals(new Point2D(0, 0), dots.get(0));
		assertEquals(new Point2D(20, 0), dots.get(dots.size() - 1));
		assertEquals(new Bounds2D(0, 0, 20, 5), contour.bounds());
		// No two neighbouring dots may be equal.
		for (int idx = 1; idx < dots.size(); idx++) {
			assertTrue(!dots.get(idx).equals(dots.get(idx - 1)), "repeated dot " + dots.get(idx));
		}
	}

	@Test
	void anOpenCurveEndsItsPathOpen() {
		Recorder recorder = new Recorder();
		new Curve(SQUARE, false).write(recorder, 1.0, 0, 0);
		// An open curve's path stops at its last dot (0,10) with no line back to the start, and
		// ends with false.
		assertEquals("line 0.0,10.0", recorder.calls.get(recorder.calls.size() - 2));
		assertEquals("end false", recorder.calls.get(recorder.calls.size() - 1));
	}

	@Test
	void twoControlDotsInARowMeetHalfwayBetweenThem() {
		List<CurveDot> dots = List.of(new CurveDot(0, 0, false), new CurveDot(3, 6, true), new CurveDot(9, 6, true),
				new CurveDot(12, 0, false));
		List<FracPoint2D> points = new ArrayList<>();
		new Curve(dots, false).produce((Curve.FracPolyOutput) (index, a, b) -> points.add(b), 1.0, 0, 0);
		// Between two control dots the curve passes through their midpoint, ((3+9)/2, (6+6)/2) =
		// (6,6).
		assertTrue(points.stream().anyMatch(p -> Math.abs(p.x - 6) < 1e-3 && Math.abs(p.y - 6) < 1e-3));
	}

	@Test
	void editsACurve() {
		Curve arch = new Curve(ARCH, false);
		// moveDot finds the dot by its position and keeps its control flag in the returned curve.
		// The original still holds (10,10), and a position with no dot gives null.
		Curve moved = arch.moveDot(new Point2D(10, 10), new Point2D(10, 20));
		assertEquals(new CurveDot(10, 20, true), moved.get(1));
		assertEquals(new CurveDot(10, 10, true), arch.get(1));
		assertNull(arch.moveDot(new Point2D(1, 1), new Point2D(2, 2)));

		// set replaces dot 0 with (-5,0), add appends (30,8), and remove(1) drops the control dot
		// (10,10), which leaves three straight dots.
		Curve edited = arch.set(0, new CurveDot(-5, 0, false)).add(new CurveDot(30, 8, false)).remove(1);
		assertEquals(List.of(new CurveDot(-5, 0, false), new CurveDot(20, 0, false), new CurveDot(30, 8, false)), listOf(edited));
		assertEquals(1, edited.indexOf(new CurveDot(20, 0, false)));
		// The bounds span the dots' smallest and largest x and y: -5 to 30 and 0 to 8.
		assertEquals(new Bounds2D(-5, 0, 30, 8), edited.bounds());
		// The chain of edits left arch with its three dots.
		assertEquals(3, arch.dotCount());
		assertNull(new Curve(List.of(), true).bounds());
		// add with an index inserts the dot there, so index 0 puts it first.
		assertEquals(new CurveDot(1, 1, false), arch.add(new CurveDot(1, 1, false), 0).get(0));
	}

	@Test
	void editsAPolygon() {
		Polygon.PolygonBuilder builder = new Polygon().builder();
		builder.addAll(List.of(new Point2D(0, 0), new Point2D(10, 0), new Point2D(10, 10)));
		Polygon triangle = builder.build();

		// Moving (10,10) to (4,12) raises the moved polygon's top to 12, while the original's
		// bounds stay 10 by 10.
		Polygon moved = triangle.moveDot(new Point2D(10, 10), new Point2D(4, 12));
		assertEquals(new Point2D(4, 12), moved.dotAt(2));
		assertEquals(new Bounds2D(0, 0, 10, 12), moved.bounds());
		assertEquals(new Bounds2D(0, 0, 10, 10), triangle.bounds());
		assertNull(triangle.moveDot(new Point2D(5, 5), new Point2D(6, 6)));
		assertNull(new Polygon().bounds());

		Recorder recorder = new Recorder();
		// Scale 0.5 and offset 1,2 map (10,0) to (6,2) and (10,10) to (6,7). Unlike Curve.write,
		// there is no line to the start dot and none back to it.
		triangle.write(recorder, 0.5, 1, 2);
		assertEquals(List.of("start 1.0,2.0", "line 6.0,2.0", "line 6.0,7.0", "end true"), recorder.calls);
	}

	private static List<CurveDot> listOf(Curve curve) {
		List<CurveDot> result = new ArrayList<>();
		// Collects the dots in the order forEach visits them.
		curve.forEach(result::add);
		return result;
	}

}
