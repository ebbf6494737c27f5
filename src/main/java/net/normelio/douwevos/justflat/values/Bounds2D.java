/*
 * Holds an axis-aligned box in long coordinates and grows it point by point or box by box.
 */
package net.normelio.douwevos.justflat.values;

/**
 * An immutable box from (x1, y1) to (x2, y2), both corners included. extend and union return a
 * new box.
 */
public class Bounds2D {

	private final long x1;
	private final long y1;
	private final long x2;
	private final long y2;

	public Bounds2D(long x1, long y1, long x2, long y2) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
	}

	public Bounds2D extend(long x, long y) {
		// Takes the smaller minimum and the larger maximum per axis: (0,0,10,10).extend(15,-3)
		// gives (0,-3,15,10).
		return new Bounds2D(Math.min(x1, x), Math.min(y1, y), Math.max(x2, x), Math.max(y2, y));
	}

	public Bounds2D union(Bounds2D other) {
		// Extending by both corners of other covers every point of it, since that box spans
		// between its two corners.
		return extend(other.x1, other.y1).extend(other.x2, other.y2);
	}

	/**
	 * A point on the border counts as inside.
	 */
	public boolean encloses(FracPoint2D point) {
		return point.x >= x1 && point.x <= x2 && point.y >= y1 && point.y <= y2;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Bounds2D) {
			Bounds2D other = (Bounds2D) obj;
			return other.x1 == x1 && other.y1 == y1 && other.x2 == x2 && other.y2 == y2;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// The long products may overflow and wrap, which only changes the hash value.
		return Long.hashCode(((x1 * 31 + y1) * 31 + x2) * 31 + y2);
	}

	@Override
	public String toString() {
		return "Bounds2D[" + x1 + ", " + y1 + ", " + x2 + ", " + y2 + "]";
	}

}
