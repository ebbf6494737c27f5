/*
 * Holds a long-valued point whose equality and hash depend on its coordinates only.
 */
package net.normelio.douwevos.justflat.values;

/**
 * An immutable whole-numbered point. Equality depends on x and y alone, so a subclass such as
 * EdgePoint2D equals a plain Point2D at the same place.
 */
public class Point2D {

	public final long x;
	public final long y;

	public Point2D(long x, long y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Compares against raw coordinates, so callers need not build a Point2D.
	 */
	public boolean equals(long x, long y) {
		return this.x == x && this.y == y;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Point2D) {
			Point2D other = (Point2D) obj;
			return equals(other.x, other.y);
		}
		return false;
	}

	@Override
	public int hashCode() {
		// The hash uses the same fields as equals, so equal points hash alike.
		return Long.hashCode(x) * 31 + Long.hashCode(y);
	}

	@Override
	public String toString() {
		return "Point2D[" + x + ", " + y + "]";
	}

}
