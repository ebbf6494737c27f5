/*
 * Immutable integer grid coordinate used as a hash key, equal by x and y, with helpers returning
 * its four neighbouring locations.
 */
package net.normelio.douwevos.justflat.shape.polygon.converter;

public class SectorLocation {
	
	
	public final int x;
	public final int y;
	public SectorLocation(int x, int y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public int hashCode() {
		// Weights y by a large multiplier so swapped coordinates differ: (2,1) gives 1000015 while
		// (1,2) gives 2000027.
		return x+y*1000013;
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj==this) {
			return true;
		}
		if(obj instanceof SectorLocation) {
			SectorLocation that = (SectorLocation) obj;
			return that.x==this.x && that.y==this.y;
		}
		return false;
	}
	
	public SectorLocation createUp() {
		return new SectorLocation(x, y-1);
	}

	public SectorLocation createDown() {
		return new SectorLocation(x, y+1);
	}
	
	public SectorLocation createLeft() {
		return new SectorLocation(x-1, y);
	}

	public SectorLocation createRight() {
		return new SectorLocation(x+1, y);
	}

	@Override
	public String toString() {
		return "SectorLocation[x="+x+", y="+y+"]"; 
	}
	
}
