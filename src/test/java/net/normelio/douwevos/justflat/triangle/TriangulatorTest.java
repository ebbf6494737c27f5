/*
 * Checks two triangulators against a square and an L shape, counting the triangles, summing their
 * areas and checking their winding. Triangulator takes the corners in one order and
 * TriangulatorOld takes them reversed, and each returns no triangles for the other order. The
 * remaining tests pin down TriangleLine.lineCrossing, including touches at end points, and
 * Triangle.isCounterClockWise, including collinear corners.
 */
package net.normelio.douwevos.justflat.triangle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.normelio.douwevos.justflat.values.Line2D;
import net.normelio.douwevos.justflat.values.Point2D;

class TriangulatorTest {

	private static final List<Point2D> SQUARE = List.of(new Point2D(0, 0), new Point2D(0, 10), new Point2D(10, 10), new Point2D(10, 0));

	/** An L of area 300: its notch is the square from (10,0) to (20,10). */
	private static final List<Point2D> L_SHAPE = List.of(new Point2D(0, 0), new Point2D(0, 20), new Point2D(20, 20),
			new Point2D(20, 10), new Point2D(10, 10), new Point2D(10, 0));

	private static double area(Point2D a, Point2D b, Point2D c) {
		// Half the absolute cross product of b-a and c-a: for (0,0), (6,0), (0,6) this is |6*6 -
		// 0*0| / 2 = 18.
		return Math.abs((b.x - a.x) * (c.y - a.y) - (b.y - a.y) * (c.x - a.x)) / 2.0;
	}

	private static double area(List<Triangle> triangles) {
		// Each corner is read from the start point of a line, which holds when the lines chain a
		// to b, b to c, c to a, as triangle() builds them.
		return triangles.stream().mapToDouble(t -> area(t.lineA.pointA(), t.lineB.pointA(), t.lineC.pointA())).sum();
	}

	private static double areaOld(List<TriangleOld> triangles) {
		// Same sum for TriangleOld, which takes each corner from the field a of its line.
		return triangles.stream().mapToDouble(t -> area(t.lineA.a, t.lineB.a, t.lineC.a)).sum();
	}

	private static List<Point2D> reversed(List<Point2D> dots) {
		// List.of gives an unmodifiable list, so the dots are copied before Collections.reverse
		// changes their order.
		List<Point2D> result = new ArrayList<>(dots);
		Collections.reverse(result);
		return result;
	}

	@Test
	void triangulatesAPolygon() {
		List<Triangle> triangles = new Triangulator(SQUARE).getTriangles();
		assertEquals(2, triangles.size());
		// The areas add up to the square's 10 by 10.
		assertEquals(100.0, area(triangles));
		triangles.forEach(t -> assertTrue(t.isCounterClockWise()));

		List<TriangleOld> oldTriangles = new TriangulatorOld(reversed(SQUARE)).getTriangles();
		assertEquals(2, oldTriangles.size());
		assertEquals(100.0, areaOld(oldTriangles));
		// Fed the reversed corners, the old triangulator gives triangles that isCounterClockWise
		// reports false for.
		oldTriangles.forEach(t -> assertFalse(t.isCounterClockWise()));
	}

	@Test
	void aConcavePolygonGetsNoTriangleAcrossItsNotch() {
		List<Triangle> triangles = new Triangulator(L_SHAPE).getTriangles();
		// Six corners give 4 triangles. Their area is the 20 by 20 square's 400 less the 100 of
		// the notch, so a triangle spanning the notch would push the sum past 300.
		assertEquals(4, triangles.size());
		assertEquals(300.0, area(triangles));

		List<TriangleOld> oldTriangles = new TriangulatorOld(reversed(L_SHAPE)).getTriangles();
		assertEquals(4, oldTriangles.size());
		assertEquals(300.0, areaOld(oldTriangles));
	}

	@Test
	void eachTriangulatorTakesOneWindingOnly() {
		// The wrong winding gives an empty list, not an exception.
		assertTrue(new Triangulator(reversed(SQUARE)).getTriangles().isEmpty());
		assertTrue(new TriangulatorOld(SQUARE).getTriangles().isEmpty());
	}

	@Test
	void lineCrossingIncludesEndPointsAndSkipsParallelLines() {
		TriangleLine diagonal = new TriangleLine(new Point2D(0, 0), new Point2D(10, 10));
		// The two diagonals cross at (5,5).
		assertEquals(new Point2D(5, 5), diagonal.lineCrossing(new TriangleLine(new Point2D(0, 10), new Point2D(10, 0))));
		// The second segment ends at (10,10), on the diagonal, so a touch at an end point counts.
		assertEquals(new Point2D(10, 10), diagonal.lineCrossing(new TriangleLine(new Point2D(20, 0), new Point2D(10, 10))));
		// This segment runs parallel to the diagonal, so there is no crossing.
		assertNull(diagonal.lineCrossing(new TriangleLine(new Point2D(1, 0), new Point2D(11, 10))));
		// Extended, this segment lies on x + y = 20 and would meet the diagonal at (10,10), but it
		// stops at (11,9), so the answer is null.
		assertNull(diagonal.lineCrossing(new TriangleLine(new Point2D(20, 0), new Point2D(11, 9))));
		// A touch is found whichever way the segments run, so for a negative denominator too.
		TriangleLine base = new TriangleLine(new Point2D(0, 0), new Point2D(10, 0));
		assertEquals(new Point2D(5, 0), base.lineCrossing(new TriangleLine(new Point2D(5, 0), new Point2D(5, 5))));
		assertEquals(new Point2D(5, 0), base.lineCrossing(new TriangleLine(new Point2D(5, 5), new Point2D(5, 0))));
		assertEquals(new Point2D(5, 0), base.lineCrossing(new TriangleLine(new Point2D(5, 0), new Point2D(5, -5))));
		// This segment's line would meet the base at (5,0), but the segment ends at y 1.
		assertNull(base.lineCrossing(new TriangleLine(new Point2D(5, 5), new Point2D(5, 1))));
	}

	@Test
	void windingDecidesWhichTrianglesAreKept() {
		Point2D a = new Point2D(0, 0);
		Point2D b = new Point2D(6, 0);
		Point2D c = new Point2D(0, 6);
		// Taken in the order (0,0), (6,0), (0,6) the corners are reported false, and reversed they
		// are reported true.
		assertFalse(triangle(a, b, c).isCounterClockWise());
		assertTrue(triangle(a, c, b).isCounterClockWise());
		// Collinear corners count only when the third lies beyond the second.
		assertTrue(triangle(a, b, new Point2D(9, 0)).isCounterClockWise());
		assertFalse(triangle(a, b, new Point2D(3, 0)).isCounterClockWise());
		assertFalse(triangle(a, b, new Point2D(-3, 0)).isCounterClockWise());
	}

	private static Triangle triangle(Point2D a, Point2D b, Point2D c) {
		// The lines chain head to tail, so each line starts at one corner.
		return new Triangle(new Line2D(a, b), new Line2D(b, c), new Line2D(c, a));
	}

}
