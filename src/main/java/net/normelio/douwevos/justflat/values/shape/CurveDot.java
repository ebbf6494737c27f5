/*
 * Holds an immutable long-valued dot plus an isCurve flag; moving it makes a copy.
 */
package net.normelio.douwevos.justflat.values.shape;

/**
 * One dot of a Curve: an on-curve dot, or a quadratic control dot when isCurve is set.
 */
public class CurveDot {

	public final long x;
	public final long y;
	public final boolean isCurve;

	public CurveDot(long x, long y, boolean isCurve) {
		this.x = x;
		this.y = y;
		this.isCurve = isCurve;
	}

	/**
	 * A copy at the new place that keeps isCurve.
	 */
	public CurveDot withLocation(long x, long y) {
		return new CurveDot(x, y, isCurve);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof CurveDot) {
			CurveDot other = (CurveDot) obj;
			// isCurve takes part in equality, so an on-curve dot and a control dot at the same
			// place differ.
			return other.x == x && other.y == y && other.isCurve == isCurve;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Doubling the hash and adding the flag gives the two flag values neighbouring hashes, so
		// equal dots still hash alike.
		return (Long.hashCode(x) * 31 + Long.hashCode(y)) * 2 + (isCurve ? 1 : 0);
	}

	@Override
	public String toString() {
		return "CurveDot[" + x + ", " + y + (isCurve ? ", curve]" : "]");
	}

}
