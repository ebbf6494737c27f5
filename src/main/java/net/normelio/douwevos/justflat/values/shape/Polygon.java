/*
 * Keeps a ring of long-valued dots behind an unmodifiable copy and answers shape questions from
 * it. These cover closed or open line lists, bounds, dot moves and output to a ShapePathReader.
 * Edits go through PolygonBuilder, which starts from an existing polygon's dots and copies them
 * again on build. Alternatively moveDot returns a new polygon.
 */
package net.normelio.douwevos.justflat.values.shape;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import net.normelio.douwevos.justflat.values.Bounds2D;
import net.normelio.douwevos.justflat.values.FracLine2D;
import net.normelio.douwevos.justflat.values.FracPoint2D;
import net.normelio.douwevos.justflat.values.Point2D;

/**
 * An immutable ring of dots; the last dot joins the first. Changes go through a PolygonBuilder or
 * return a new Polygon.
 */
public class Polygon implements Shape {

	private final List<Point2D> dots;

	public Polygon() {
		this(Collections.emptyList());
	}

	private Polygon(List<Point2D> dots) {
		// Copying first means later changes to the passed list, such as a builder's, do not reach
		// this polygon.
		this.dots = Collections.unmodifiableList(new ArrayList<>(dots));
	}

	/**
	 * A builder that starts with this polygon's dots.
	 */
	public PolygonBuilder builder() {
		PolygonBuilder result = new PolygonBuilder();
		result.addAll(dots);
		return result;
	}

	public Point2D dotAt(int index) {
		return dots.get(index);
	}

	public Stream<Point2D> streamDots() {
		return dots.stream();
	}

	/**
	 * One line per neighbouring pair of dots, plus the line from the last dot back to the first
	 * when closed.
	 */
	public List<FracLine2D> createLines(boolean closed) {
		List<FracLine2D> result = new ArrayList<>();
		// An open ring leaves out the closing line; with no dots the open count is -1 and the loop
		// does not run.
		int count = closed ? dots.size() : dots.size() - 1;
		for(int idx=0; idx<count; idx++) {
			Point2D a = dots.get(idx);
			Point2D b = dots.get((idx+1) % dots.size());
			result.add(new FracLine2D(FracPoint2D.of(a.x, a.y), FracPoint2D.of(b.x, b.y)));
		}
		return result;
	}

	/**
	 * Null for a polygon with no dots.
	 */
	@Override
	public Bounds2D bounds() {
		Bounds2D result = null;
		for(Point2D dot : dots) {
			result = result==null ? new Bounds2D(dot.x, dot.y, dot.x, dot.y) : result.extend(dot.x, dot.y);
		}
		return result;
	}

	/**
	 * A copy with the first dot at from moved to to; null when no dot matches.
	 */
	@Override
	public Polygon moveDot(Point2D from, Point2D to) {
		// indexOf uses Point2D.equals, so a subclass point at the same place also matches.
		int index = dots.indexOf(from);
		if (index < 0) {
			return null;
		}
		List<Point2D> moved = new ArrayList<>(dots);
		moved.set(index, to);
		return new Polygon(moved);
	}

	/**
	 * Starts at the first dot, draws a line to each next dot and ends the path as closed. Readers
	 * receive a null context.
	 */
	@Override
	public void write(ShapePathReader reader, double scalar, long translateX, long translateY) {
		ShapePathReaderContext context = null;
		for(int idx=0; idx<dots.size(); idx++) {
			Point2D dot = dots.get(idx);
			// Scales before translating: dot (2,3) with scalar 1.5 and translation (10,0) goes to
			// (13, 4.5).
			FracPoint2D point = FracPoint2D.of(translateX + dot.x * scalar, translateY + dot.y * scalar);
			if (idx==0) {
				reader.pathStart(context, point);
			} else {
				reader.pathLineTo(context, point);
			}
		}
		// pathEnd is called even with no dots, when pathStart never ran.
		reader.pathEnd(context, true);
	}

	public static class PolygonBuilder {

		private final List<Point2D> dots = new ArrayList<>();

		public void add(Point2D dot) {
			dots.add(dot);
		}

		public void addAll(List<Point2D> dots) {
			this.dots.addAll(dots);
		}

		/**
		 * Null when no dot was added yet.
		 */
		public Point2D getLast() {
			return dots.isEmpty() ? null : dots.get(dots.size()-1);
		}

		public int dotCount() {
			return dots.size();
		}

		public Point2D dotAt(int index) {
			return dots.get(index);
		}

		public List<Point2D> getDots() {
			// Returns the live list, so changes made through it land in the builder.
			return dots;
		}

		public Polygon build() {
			return new Polygon(dots);
		}

	}

}
