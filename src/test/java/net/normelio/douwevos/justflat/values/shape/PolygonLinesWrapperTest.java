/*
 * Checks PolygonLinesWrapper's point-in-polygon test on a square, an L, a diamond and a stair
 * shape, covering border points, a notch, sloped edges and a scan line that runs along a
 * horizontal edge. It also checks its closest-line lookup and the winding that PolygonFeatures
 * reports. A helper builds polygons from flat x,y pairs.
 */
package net.normelio.douwevos.justflat.values.shape;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.normelio.douwevos.justflat.values.FracPoint2D;
import net.normelio.douwevos.justflat.values.Point2D;

class PolygonLinesWrapperTest {

	private static Polygon polygon(long... xy) {
		Polygon.PolygonBuilder builder = new Polygon().builder();
		// The numbers are read two at a time as x and y, so the array needs an even length.
		for (int idx = 0; idx < xy.length; idx += 2) {
			builder.add(new Point2D(xy[idx], xy[idx + 1]));
		}
		return builder.build();
	}

	private static final Polygon SQUARE = polygon(0, 0, 10, 0, 10, 10, 0, 10);

	/** An L with its notch from (10,10) to (20,20). */
	private static final Polygon L_SHAPE = polygon(0, 0, 20, 0, 20, 10, 10, 10, 10, 20, 0, 20);

	@Test
	void answersAboutPointsAndWinding() {
		PolygonLinesWrapper square = new PolygonLinesWrapper(SQUARE);
		assertTrue(square.contains(FracPoint2D.of(5, 5)));
		assertFalse(square.contains(FracPoint2D.of(15, 5)));
		assertEquals(0, square.findClosestLineIndex(FracPoint2D.of(5, -3)));
		assertEquals(1, square.findClosestLineIndex(FracPoint2D.of(12, 5)));
		assertEquals(3, square.findClosestLineIndex(FracPoint2D.of(-1, 6)));

		// With y growing upward, (0,0) (10,0) (10,10) (0,10) runs counter-clockwise.
		assertFalse(new PolygonFeatures(SQUARE).isClockwise());
		// The same square with its corners reversed counts as clockwise.
		assertTrue(new PolygonFeatures(polygon(0, 0, 0, 10, 10, 10, 10, 0)).isClockwise());
	}

	@Test
	void pointsOnTheBorderCountAsInside() {
		PolygonLinesWrapper square = new PolygonLinesWrapper(SQUARE);
		// Corners and points along the edges all count as inside.
		assertTrue(square.contains(FracPoint2D.of(0, 0)));
		assertTrue(square.contains(FracPoint2D.of(10, 10)));
		assertTrue(square.contains(FracPoint2D.of(10, 4)));
		assertTrue(square.contains(FracPoint2D.of(3, 10)));
	}

	@Test
	void aConcavePolygonLeavesItsNotchOut() {
		PolygonLinesWrapper lShape = new PolygonLinesWrapper(L_SHAPE);
		// (15,15) lies in the notch between x 10 and 20 and y 10 and 20.
		assertFalse(lShape.contains(FracPoint2D.of(15, 15)));
		assertTrue(lShape.contains(FracPoint2D.of(15, 5)));
		assertTrue(lShape.contains(FracPoint2D.of(5, 15)));
		// The scan line through the inner corner meets it right of the point.
		assertTrue(lShape.contains(FracPoint2D.of(5, 10)));
		// (15,10.5) lies just above the notch's lower edge at y 10, so it is outside.
		assertFalse(lShape.contains(FracPoint2D.of(15, 10.5)));
	}

	@Test
	void aDiamondCrossesOnSlopedEdges() {
		PolygonLinesWrapper diamond = new PolygonLinesWrapper(polygon(10, 0, 20, 10, 10, 20, 0, 10));
		// (5,5) lies on the edge x + y = 10 and counts as inside. (2,2) lies beyond that edge,
		// outside.
		assertTrue(diamond.contains(FracPoint2D.of(10, 10)));
		assertTrue(diamond.contains(FracPoint2D.of(5, 5)));
		assertFalse(diamond.contains(FracPoint2D.of(2, 2)));
		assertTrue(diamond.contains(FracPoint2D.of(18, 10)));
		assertEquals(0, diamond.findClosestLineIndex(FracPoint2D.of(16, 4)));
		assertEquals(3, diamond.findClosestLineIndex(FracPoint2D.of(4, 4)));
	}

	@Test
	void aStairStepCountsOnceOnTheScanLine() {
		PolygonLinesWrapper stairs = new PolygonLinesWrapper(polygon(0, 0, 3, 0, 3, 1, 2, 1, 2, 2, 1, 2, 1, 3, 0, 3));
		// At y 2 the scan line runs along the step's edge from (2,2) to (1,2). The shape there
		// spans x 0 to 2, so 2.5 is outside and 0.5 is inside.
		assertFalse(stairs.contains(FracPoint2D.of(2.5, 2)));
		assertTrue(stairs.contains(FracPoint2D.of(0.5, 2)));
	}

	@Test
	void aSingleTopDotDecidesTheWinding() {
		// The top dot first, whose arriving edge is the last line, then last, in both windings.
		assertTrue(new PolygonFeatures(polygon(5, 10, 10, 0, 0, 0)).isClockwise());
		assertFalse(new PolygonFeatures(polygon(5, 10, 0, 0, 10, 0)).isClockwise());
		// Here the top dot comes last, and the answers match those with it first.
		assertTrue(new PolygonFeatures(polygon(10, 0, 0, 0, 5, 10)).isClockwise());
		assertFalse(new PolygonFeatures(polygon(0, 0, 10, 0, 5, 10)).isClockwise());
	}

}
