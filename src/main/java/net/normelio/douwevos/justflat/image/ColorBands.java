/*
 * Keeps a set of weighted colors, one band per distinct color, sorted strongest first after every
 * change. Bands are added or replaced through addOrSetBand, which also drops the cached blend that
 * getMiddleColor computes lazily. calculateDifference compares two sets by first rescaling the
 * other set's strengths to this set's total. It then greedily pairs each band with the nearest
 * remaining rescaled colors and sums strength times color difference. Band is an immutable color
 * and strength pair ordered by descending strength.
 */
package net.normelio.douwevos.justflat.image;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;

import net.normelio.douwevos.justflat.util.RgbUtil;

public class ColorBands implements Iterable<ColorBands.Band> {

	/**
	 * Kept sorted by descending strength; a new color grows it by copying into an array one
	 * longer, while an existing color is replaced in place.
	 */
	private Band[] bands = new Band[0];
	
	/**
	 * Cache for getMiddleColor; null means not computed since the last change.
	 */
	private Integer middleColor;

	public int count() {
		return bands.length;
	}
	
	public void addOrSetBand(int color,long strength) {
		middleColor = null;
		for(int idx = 0; idx<bands.length; idx++) {
			if (bands[idx].color==color) {
				bands[idx] = new Band(color, strength);
				sort();
				return;
			}
		}

		Band [] n = new Band[bands.length+1];
		System.arraycopy(bands, 0, n, 0, bands.length);
		n[bands.length] = new Band(color, strength);
		bands = n;
		sort();
	}
	
	public void applyStandarDeviation() {
	}
	
	private void sort() {
		Arrays.sort(bands);
	}
	
	public Band [] getBands() {
		return bands;
	}
	
	@Override
	public Iterator<Band> iterator() {
		return Arrays.asList(bands).iterator();
	}
	
	static public class Band implements Comparable<Band> {
		private final int color;
		private final long strength;
		
		public Band(int color, long strength) {
			this.color = color;
			this.strength = strength;
		}
		
		public int getColor() {
			return color;
		}
		
		public long getStrength() {
			return strength;
		}

		@Override
		public int compareTo(Band o) {
			// Reversed arguments give descending order, so the strongest band sorts first.
			return Long.compare(o.strength, strength);
		}

		@Override
		public boolean equals(Object obj) {
			if (obj==this) {
				return true;
			}
			if (obj instanceof Band) {
				Band other = (Band) obj;
				return other.color == color && other.strength == strength;
			}
			return false;
		}
		
	}
	public long getTotalStrength() {
		long result = 0;
		for(Band band : bands) {
			result += band.strength;
		}
		return result;
	}
	
	/**
	 * Strength-weighted root mean square per channel, kept from the first call until a band changes.
	 * Example: red 0 and red 200 at equal strength give sqrt(40000/2) = 141. No bands or a zero
	 * total gives black.
	 */
	public int getMiddleColor() {
		if (middleColor==null) {
			long accRed = 0;
			long accGreen = 0;
			long accBlue = 0;
			long totalStrength = 0;
			for(Band band : bands) {
				int red = 0xff & (band.color>>16);
				int green = 0xff & (band.color>>8);
				int blue = 0xff & (band.color);
				long strength = band.getStrength();
				totalStrength += strength;
				accRed += strength*red*red;
				accGreen += strength*green*green;
				accBlue += strength*blue*blue;
			}
			if (totalStrength==0) {
				middleColor = 0x0;
			} else {
				int red = (int) Math.round(Math.sqrt(accRed/totalStrength));
				int green = (int) Math.round(Math.sqrt(accGreen/totalStrength));
				int blue = (int) Math.round(Math.sqrt(accBlue/totalStrength));
				int rgb = (limitRGBPart(red)<<16) + (limitRGBPart(green)<<8) + (limitRGBPart(blue));
				middleColor = rgb;
			}
		}
		return middleColor;
	}

	private int limitRGBPart(int value) {
		if (value<0x00) {
			return 0x00;
		}
		if (value>0xff) {
			return 0xff;
		}
		return value;
	}
	
	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		for(Band band : bands) {
			if (buf.length()!=0) {
				buf.append(',');
			}
			// Example: color 0xff0000 with strength 5 prints as ff0000:5; leading zeros of the
			// color are not printed, so pure blue shows as ff.
			buf.append(""+Integer.toHexString(band.color)+":"+band.strength);
		}
		return "band["+buf+"]";
	}

	
	public long calculateDifference(ColorBands other) {
		long totalStrength = getTotalStrength();
		long totalStrengthOther = other.getTotalStrength();
		HashSet<Band> bended = new HashSet<ColorBands.Band>();
		for(Band band : other.bands) {
			// Integer division rescales to this set's total, e.g. strength 20 in an other total of
			// 50 against this total of 100 becomes 40; an other set with bands but zero total
			// strength makes this throw ArithmeticException.
			long bendedStrength = band.strength*totalStrength/totalStrengthOther;
			bended.add(new Band(band.color, bendedStrength));
		}
		
		long totalDiff = 0;
		// The bended set is shared across iterations, so strength used up by one band is no longer
		// there for the next.
		for(Band band : bands) {
			long diff = findMatchingBand(band, bended);
			totalDiff += diff;
		}
		return totalDiff;
	}
	
	
	private long findMatchingBand(Band band, HashSet<Band> bended) {
		RgbUtil rgbUtil = new RgbUtil();
		
		long result = 0;
		
		long restStrength = band.strength;
		// Each round takes the remaining band with the smallest rgbUtil difference, the first
		// found on ties, and uses as much of its strength as needed; e.g. rest 30 against a
		// nearest band of 20 at difference 5 adds 100 and leaves 10 for the next nearest.
		while(restStrength>0) {
			Band bestMatching = null;
			int bestDiff = 0;
			for(Band other : bended) {
				int diff = rgbUtil.colorDiff(other.color, band.color);
				if (bestMatching==null || bestDiff>diff) {
					bestMatching = other;
					bestDiff = diff;
				}
			}
			
			if (bestMatching!=null) {
				bended.remove(bestMatching);
				if (bestMatching.strength>restStrength) {
					// Puts back the unused remainder so later bands can still match it.
					bended.add(new Band(bestMatching.color, bestMatching.strength-restStrength));
					result += restStrength*bestDiff;
					restStrength = 0;
				} else {
					restStrength -= bestMatching.strength;
					result += bestMatching.strength*bestDiff;
				}
			} else {
				// No rescaled strength left, so the rest of this band adds nothing to the result.
				break;
			}
		}
		return result;
	}

	
	@Override
	public boolean equals(Object obj) {
		if (obj==this) {
			return true;
		}
		if (obj instanceof ColorBands) {
			ColorBands other = (ColorBands) obj;
			// Order-sensitive: the stable sort keeps equal-strength bands in insertion order, so
			// the same bands added in another order can compare unequal.
			return Arrays.equals(bands, other.bands);
		}
		return super.equals(obj);
	}
}
