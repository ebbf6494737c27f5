/*
 * Holds a set of grid locations forming one region, together with its ColorBands. resolve answers
 * 1 for a member and 0 otherwise, so BorderPath can read the region as a binary map; bounds gives
 * the smallest rectangle covering all members, and dump prints that rectangle as rows of 1 and 0.
 */
package net.normelio.douwevos.justflat.shape.polygon.converter;

import java.awt.Rectangle;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import net.normelio.douwevos.justflat.image.ColorBands;

public class Sector implements BorderPath.DotValueResolver, Iterable<SectorLocation> {

	
	/**
	 * Lookups rely on SectorLocation equality by coordinates, so a fresh instance finds a stored
	 * one.
	 */
	private Set<SectorLocation> group = new HashSet<SectorLocation>();
	private ColorBands colorBands;
	
	public void removeLocation(SectorLocation location) {
		group.remove(location);
	}
	
	public boolean addLocation(SectorLocation location) {
		return group.add(location);
	}
	
	@Override
	public int resolve(long x, long y) {
		// Coordinates are narrowed to int before lookup.
		return group.contains(new SectorLocation((int) x,(int) y)) ? 1: 0;
	}

	public boolean contains(SectorLocation markerLocation) {
		return group.contains(markerLocation);
	}

	
	public int count() {
		return group.size();
	}
	
	@Override
	public Iterator<SectorLocation> iterator() {
		return group.iterator();
	}
	
	/**
	 * Returns the backing set itself, so changes through it alter the sector.
	 */
	public Set<SectorLocation> getGroup() {
		return group;
	}

	public void setColorBands(ColorBands colorBands) {
		this.colorBands = colorBands;
	}
	
	public ColorBands getColorBands() {
		return colorBands;
	}
	
	public Rectangle bounds() {
		int x1 = Integer.MAX_VALUE;
		int y1 = Integer.MAX_VALUE;
		int x2 = Integer.MIN_VALUE;
		int y2 =Integer.MIN_VALUE;

		for(SectorLocation location : group) {
			if(location.x<x1) {
				x1 = location.x;
			}
			if(location.y<y1) {
				y1 = location.y;
			}
			if(location.x>x2) {
				x2 = location.x;
			}
			if(location.y>y2) {
				y2 = location.y;
			}
		}
		Rectangle rectangle = new Rectangle();
		rectangle.x = x1;
		rectangle.y = y1;
		// Bounds are inclusive, hence the +1: members at x 3 and 7 give width 5.
		rectangle.width = 1+x2-x1;
		rectangle.height = 1+y2-y1;
		return rectangle;
	}

	public void dump() {
		// super.toString skips the override below and prints the class name with hash code.
		System.out.println(super.toString());
		Rectangle bounds = bounds();
		StringBuilder buf = new StringBuilder();
		for(int y = 0; y<bounds.height; y++) {
			buf.setLength(0);
			for(int x = 0; x<bounds.width; x++) {
				if(group.contains(new SectorLocation(bounds.x+x, bounds.y+y))) {
					buf.append("1");
				} else {
					buf.append("0");
				}
			}
			System.out.println(buf);
		}
	}
	
	
	@Override
	public String toString() {
		return "Sector[count="+group.size()+", bounds="+bounds()+"]"; 
	}
	
}
