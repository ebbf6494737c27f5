/*
 * Directed segment from a to b; lineCrossing returns where it meets another segment, rounded to
 * whole coordinates, or null.
 */
package net.normelio.douwevos.justflat.triangle;

import net.normelio.douwevos.justflat.values.Point2D;

public class TriangleLine {
	public final Point2D a;
	public final Point2D b;
	@Override
	public String toString() {
		return "TriangleLine [a=" + a + ", b=" + b + "]";
	}

	public TriangleLine(Point2D a, Point2D b) {
		this.a = a;
		this.b = b;
	}
	
	/**
	 * Finds the parameters sPart/denominator on other and tPart/denominator on this segment,
	 * keeping only values in 0..1 (end points count), and returns null for parallel pairs:
	 * (0,0)-(4,0) against (2,-2)-(2,2) gives 8/16 for both and (2,0).
	 */
	public Point2D lineCrossing(TriangleLine other) {
		long pa0x = a.x; 
		long pa0y = a.y; 
		long pa1x = b.x; 
		long pa1y = b.y;
		long pb0x = other.a.x; 
		long pb0y = other.a.y; 
		long pb1x = other.b.x; 
		long pb1y = other.b.y;

		long dax = pa1x - pa0x;
		long day = pa1y - pa0y;
		
		long dbx = pb1x - pb0x;
		long dby = pb1y - pb0y;
		
		long denominator = dax*dby - dbx*day;
		
		if (denominator == 0) {
			return null;
		}
		
		boolean denominatorIsPositive = denominator>0;
		
		long s02_x = pa0x - pb0x;
		long s02_y = pa0y - pb0y;
		long sPart = dax*s02_y - day*s02_x; 
		// A part whose sign is opposite to the denominator means a negative parameter, so it is
		// rejected without dividing.
		if (sPart != 0 && (sPart<0) == denominatorIsPositive) {
			return null;
		}
		long tPart = dbx*s02_y - dby*s02_x;
		if (tPart != 0 && (tPart<0) == denominatorIsPositive) {
			return null;
		}
		
		if (Math.abs(sPart) <= Math.abs(denominator) && Math.abs(tPart) <= Math.abs(denominator)) {
			double t = (double) tPart/denominator;
			return new Point2D(Math.round(pa0x+t*dax), Math.round(pa0y+t*day));
		}
		return null;
	}
}
