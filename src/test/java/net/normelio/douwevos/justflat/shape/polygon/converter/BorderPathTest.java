/*
 * Traces the border of small sectors into rings of corner dots with BorderPath, and reduces rings
 * to lines with RBGBitmapToPolygonConverter. The tests check ring length, unit steps, corners
 * shared by two locations, and how the lines join.
 */
package net.normelio.douwevos.justflat.shape.polygon.converter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.normelio.douwevos.justflat.values.Line2D;
import net.normelio.douwevos.justflat.values.Point2D;

class BorderPathTest {

	/** An L of 6x6 locations at (2,1) with the top right 3x3 cut away. */
	private static Sector lShape() {
		Sector sector = new Sector();
		for (int x = 0; x < 6; x++) {
			for (int y = 0; y < 6; y++) {
				// Keeping x < 3 or y >= 3 leaves 36 - 9 = 27 locations.
				if (x < 3 || y >= 3) {
					// The offset places the L over x 2..7 and y 1..6, so its corner dots run over
					// x 2..8 and y 1..7.
					sector.addLocation(new SectorLocation(x + 2, y + 1));
				}
			}
		}
		return sector;
	}

	@Test
	void tracesASectorsBorderAsAClosedRing() {
		List<Point2D> dots = new BorderPath().collectDots(lShape(), new Point2D(2, 1));

		// Down the left side first, one dot per location edge, round to the start.
		assertEquals(24, dots.size());
		assertEquals(List.of(new Point2D(2, 1), new Point2D(2, 2)), dots.subList(0, 2));
		assertEquals(new Point2D(3, 1), dots.get(23));
		assertTrue(dots.containsAll(List.of(new Point2D(8, 7), new Point2D(8, 4), new Point2D(5, 4), new Point2D(5, 1))));
		for (int idx = 0; idx < dots.size(); idx++) {
			Point2D a = dots.get(idx);
			Point2D b = dots.get((idx + 1) % dots.size());
			// Neighbouring dots, including the last with the first, differ by one step along one
			// axis.
			assertEquals(1, Math.abs(a.x - b.x) + Math.abs(a.y - b.y));
		}
	}

	@Test
	void locationsTouchingAtACornerPassThroughAnEdgeDotTwice() {
		Sector sector = new Sector();
		sector.addLocation(new SectorLocation(1, 1));
		sector.addLocation(new SectorLocation(2, 2));
		List<Point2D> dots = new BorderPath().collectDots(sector, new Point2D(1, 1));

		// Two unit squares of 4 corners each give 8 dots, and the shared corner (2,2) appears
		// twice.
		assertEquals(8, dots.size());
		// Both visits of the shared corner are EdgePoint2D dots.
		assertEquals(2, dots.stream().filter(dot -> dot instanceof EdgePoint2D).count());
		// An edge dot stands for the same place as a plain dot.
		assertEquals(new Point2D(2, 2), new EdgePoint2D(2, 2));
		assertEquals(new EdgePoint2D(2, 2), new Point2D(2, 2));
		assertEquals(new Point2D(2, 2).hashCode(), new EdgePoint2D(2, 2).hashCode());
		assertEquals(new DotWithDirection(new Point2D(2, 2), Direction.UP), new DotWithDirection(new EdgePoint2D(2, 2), Direction.UP));
	}

	@Test
	void reducesARingToConnectedLinesOnTheRing() {
		List<Point2D> dots = new BorderPath().collectDots(lShape(), new Point2D(2, 1));
		List<Line2D> lines = new RBGBitmapToPolygonConverter(dots).getLines();

		// One line a corner, at most the dots/2 corners the reduction starts from.
		assertTrue(lines.size() > 3 && lines.size() <= dots.size() / 2, "lines: " + lines.size());
		for (int idx = 0; idx < lines.size(); idx++) {
			Line2D line = lines.get(idx);
			assertTrue(dots.contains(line.pointA()) && dots.contains(line.pointB()));
			// The last line closes the ring back to the first.
			assertEquals(lines.get((idx + lines.size() - 1) % lines.size()).pointB(), line.pointA());
		}
		// The outer corners of the L stay corners.
		List<Point2D> corners = lines.stream().map(Line2D::pointA).toList();
		// The inner corners (5,4) and (5,1) are not required to survive.
		assertTrue(corners.containsAll(List.of(new Point2D(2, 1), new Point2D(2, 7), new Point2D(8, 7), new Point2D(8, 4))));
	}

	@Test
	void aRingOfFewerThanEightDotsGivesNoLines() {
		// Seven dots, one short of the eight the converter needs.
		List<Point2D> ring = List.of(new Point2D(0, 0), new Point2D(0, 1), new Point2D(0, 2), new Point2D(1, 2),
				new Point2D(2, 2), new Point2D(2, 1), new Point2D(1, 0));
		assertTrue(new RBGBitmapToPolygonConverter(ring).getLines().isEmpty());
	}

}
