/*
 * Exercises PolygonLayer and ShapeLayer: adding, removing and replacing shapes, moving dots, and
 * the bounds cached over all shapes. It also checks that duplicates stay independent of the
 * original layer.
 */
package net.normelio.douwevos.justflat.shape;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import net.normelio.douwevos.justflat.startstop.LayerCollisionInfo;
import net.normelio.douwevos.justflat.values.Bounds2D;
import net.normelio.douwevos.justflat.values.Point2D;
import net.normelio.douwevos.justflat.values.shape.Curve;
import net.normelio.douwevos.justflat.values.shape.CurveDot;
import net.normelio.douwevos.justflat.values.shape.Polygon;

class LayerTest {

	private static Polygon polygon(long... xy) {
		Polygon.PolygonBuilder builder = new Polygon().builder();
		for (int idx = 0; idx < xy.length; idx += 2) {
			builder.add(new Point2D(xy[idx], xy[idx + 1]));
		}
		return builder.build();
	}

	@Test
	void keepsShapesInLayers() {
		PolygonLayer layer = new PolygonLayer();
		// An empty layer reports a zero box rather than null.
		assertEquals(new Bounds2D(0, 0, 0, 0), layer.bounds());
		Polygon first = polygon(0, 0, 10, 0, 10, 10);
		Polygon second = polygon(20, 20, 30, 20, 30, 25);
		layer.add(first);
		layer.add(second);
		assertEquals(new Bounds2D(0, 0, 30, 25), layer.bounds());

		PolygonLayer copy = layer.duplicate();
		assertTrue(layer.remove(second));
		assertEquals(new Bounds2D(0, 0, 10, 10), layer.bounds());
		// The duplicate kept both polygons after the original lost one.
		assertEquals(List.of(first, second), copy.streamPolygons().collect(Collectors.toList()));
		assertEquals(new Bounds2D(0, 0, 30, 25), copy.bounds());

		// (30,25) is a dot of the second polygon only.
		copy.moveDot(new Point2D(30, 25), new Point2D(40, 5));
		assertEquals(new Point2D(40, 5), copy.at(1).dotAt(2));
		// The moved second polygon spans (20,5) to (40,20); together with the first, (0,0) to
		// (10,10), the box is (0,0,40,20).
		assertEquals(new Bounds2D(0, 0, 40, 20), copy.bounds());
		copy.set(0, polygon(-5, 0, 1, 1, 1, 0));
		assertEquals(new Bounds2D(-5, 0, 40, 20), copy.bounds());
		copy.remove(0);
		// Only the moved polygon remains, so the box is its own.
		assertEquals(new Bounds2D(20, 5, 40, 20), copy.bounds());

		ShapeLayer shapes = new ShapeLayer();
		shapes.add(first);
		shapes.add(new Curve(List.of(new CurveDot(5, -5, false), new CurveDot(8, 20, true)), true));
		// The curve's control dot (8,20) counts toward bounds just like an on-curve dot.
		assertEquals(new Bounds2D(0, -5, 10, 20), shapes.bounds());
		assertEquals(new Bounds2D(0, -5, 10, 20), shapes.duplicate().bounds());

		LayerCollisionInfo info = new LayerCollisionInfo();
		info.hitCount = 3;
		// Fields print in the order hitCount then misCount, and an unset field prints as 0.
		assertEquals("LayerCollisionInfo [hitCount=3, misCount=0]", info.toString());
	}

	@Test
	void cachedBoundsAreClearedByEveryChange() {
		PolygonLayer layer = new PolygonLayer();
		layer.add(polygon(0, 0, 1, 1));
		assertEquals(new Bounds2D(0, 0, 1, 1), layer.bounds());
		layer.add(polygon(5, 5, 6, 6));
		assertEquals(new Bounds2D(0, 0, 6, 6), layer.bounds());
		// moveDot swaps in a moved copy, so the cached box must go too.
		layer.moveDot(new Point2D(6, 6), new Point2D(9, 9));
		assertEquals(new Bounds2D(0, 0, 9, 9), layer.bounds());
		// A freshly built polygon with the same dots is a different object, so nothing is removed.
		assertFalse(layer.remove(polygon(0, 0, 1, 1)));
	}

	@Test
	void moveDotChangesOnlyTheFirstShapeHoldingTheDot() {
		PolygonLayer layer = new PolygonLayer();
		Polygon a = polygon(0, 0, 3, 3);
		Polygon b = polygon(3, 3, 4, 0);
		layer.add(a);
		layer.add(b);
		// Both polygons hold (3,3); only the first in layer order is replaced.
		layer.moveDot(new Point2D(3, 3), new Point2D(2, 2));
		assertEquals(new Point2D(2, 2), layer.at(0).dotAt(1));
		// The second polygon is still the very instance that was added.
		assertSame(b, layer.at(1));
		assertEquals(1, layer.indexOf(b));
		assertEquals(2, layer.count());
	}

}
