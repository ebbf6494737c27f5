/*
 * Wraps a pair of doubles with value equality and a rounding step down to a whole-numbered
 * Point2D.
 */
package net.normelio.douwevos.justflat.values;

/**
 * An immutable point with fractional coordinates.
 */
public class FracPoint2D {

	public final double x;
	public final double y;

	private FracPoint2D(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public static FracPoint2D of(double x, double y) {
		return new FracPoint2D(x, y);
	}

	/**
	 * Rounds each coordinate to the nearest whole number.
	 */
	public Point2D toNonFractional() {
		// Math.round rounds halves up: 2.5 becomes 3 and -2.5 becomes -2.
		return new Point2D(Math.round(x), Math.round(y));
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof FracPoint2D) {
			FracPoint2D other = (FracPoint2D) obj;
			// Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which
			// matches Double.hashCode.
			return Double.compare(other.x, x) == 0 && Double.compare(other.y, y) == 0;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return Double.hashCode(x) * 31 + Double.hashCode(y);
	}

	@Override
	public String toString() {
		return "FracPoint2D[" + x + ", " + y + "]";
	}

}
