/*
 * Checks RgbUtil's colour distances and HSV conversion, and how ColorBands keeps, sorts, compares
 * and mixes weighted colours.
 */
package net.normelio.douwevos.justflat.image;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.normelio.douwevos.justflat.util.RgbUtil;

class ColorBandsTest {

	private final RgbUtil rgbUtil = new RgbUtil();

	private static ColorBands bands(int... colorAndStrength) {
		ColorBands result = new ColorBands();
		for (int idx = 0; idx < colorAndStrength.length; idx += 2) {
			result.addOrSetBand(colorAndStrength[idx], colorAndStrength[idx + 1]);
		}
		return result;
	}

	@Test
	void comparesColoursAndColourMixes() {
		// Black and white differ by 255 in each of the three channels: 3 × 255² = 195075.
		assertEquals(195075, rgbUtil.colorDiff(0x000000, 0xffffff));
		// red has hue 0 and magenta hue -43: 255*255 + 2*43*43
		assertEquals(68723, rgbUtil.colorDiffWithHue(0xff0000, 0xff00ff));
		int[] hsv = new int[3];
		rgbUtil.RgbToHsv(0x00ff00, hsv);
		// Hue runs 0..255, so green, at a third of the way round the circle, gets 85.
		assertArrayEquals(new int[] { 85, 255, 255 }, hsv);

		ColorBands mix = bands(0xff0000, 10, 0x0000ff, 30);
		// The strongest band comes first.
		assertEquals(0x0000ff, mix.getBands()[0].getColor());
		assertEquals(0x7f00dd, mix.getMiddleColor());
		// Only proportions count: 10 red to 30 blue matches 1 red to 3 blue, while the reverse mix
		// does not.
		assertEquals(0, mix.calculateDifference(bands(0x0000ff, 3, 0xff0000, 1)));
		assertTrue(mix.calculateDifference(bands(0x0000ff, 1, 0xff0000, 3)) > 0);
		// Equality ignores the order in which bands were added, but not their strengths.
		assertEquals(mix, bands(0x0000ff, 30, 0xff0000, 10));
		assertNotEquals(mix, bands(0x0000ff, 30, 0xff0000, 11));
	}

	@Test
	void setAnExistingColourReplacesItsStrengthAndResorts() {
		ColorBands mix = bands(0xff0000, 10, 0x0000ff, 30);
		assertEquals(0x7f00dd, mix.getMiddleColor());
		mix.addOrSetBand(0xff0000, 50);
		assertEquals(0xca009c, mix.getMiddleColor());
		assertEquals(2, mix.count());
		assertEquals(0xff0000, mix.getBands()[0].getColor());
		// Setting red to 50 replaced its 10 rather than adding to it: 50 + 30 = 80.
		assertEquals(80, mix.getTotalStrength());
	}

	@Test
	void differenceChargesStrengthTimesColourDistance() {
		// Black against white, the other set scaled from 2 to this set's 4.
		assertEquals(4L * 195075, bands(0x000000, 4).calculateDifference(bands(0xffffff, 2)));
		// Half of the strength can stay on its own colour.
		assertEquals(2L * 195075, bands(0x000000, 4).calculateDifference(bands(0xffffff, 1, 0x000000, 1)));
	}

	@Test
	void greyAndBlackHaveNoHue() {
		// The array is prefilled with 9s, so each element must be overwritten for the test to
		// pass.
		int[] hsv = { 9, 9, 9 };
		rgbUtil.RgbToHsv(0x808080, hsv);
		assertArrayEquals(new int[] { 0, 0, 128 }, hsv);
		rgbUtil.RgbToHsv(0x000000, hsv);
		assertArrayEquals(new int[] { 0, 0, 0 }, hsv);
		// An empty ColorBands yields 0 as its middle colour.
		assertEquals(0, new ColorBands().getMiddleColor());
	}

}
