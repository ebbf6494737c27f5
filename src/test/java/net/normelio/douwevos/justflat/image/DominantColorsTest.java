/*
 * Builds small flat-coloured images, lets DominantColors cluster their pixels, and checks the
 * palette found. It also checks colour lookups, the conversion of index bands to colour bands, and
 * the redrawn image with and without dithering. Helpers draw bars of given colours and read the
 * palette back as a set of RGB values.
 */
package net.normelio.douwevos.justflat.image;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import net.normelio.douwevos.justflat.util.RgbUtil;

class DominantColorsTest {

	/** Vertical bars of 30x40 pixels, one per colour. */
	static BufferedImage bars(Color... colors) {
		// Each bar is 30×40 = 1200 pixels, the frequency every cluster is expected to report.
		BufferedImage image = new BufferedImage(30 * colors.length, 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		for (int idx = 0; idx < colors.length; idx++) {
			g.setColor(colors[idx]);
			g.fillRect(idx * 30, 0, 30, 40);
		}
		g.dispose();
		return image;
	}

	static Set<Integer> rgbs(DominantColors dominantColors) {
		return dominantColors.getClusters().stream().map(DominantColors.Cluster::createRGB).collect(Collectors.toSet());
	}

	@Test
	void findsTheColoursAndRedrawsTheImageWithThem() {
		BufferedImage image = bars(Color.RED, Color.WHITE, Color.BLUE);
		DominantColors dominantColors = DominantColors.create(image);

		assertEquals(3, dominantColors.count());
		assertEquals(Set.of(0xff0000, 0xffffff, 0x0000ff), rgbs(dominantColors));
		dominantColors.getClusters().forEach(cluster -> assertEquals(1200, cluster.getFrequency()));

		int redIndex = dominantColors.findClusterIndex(0xff0000);
		assertEquals(0xff0000, dominantColors.get(redIndex).createRGB());
		// A colour off the palette maps to the cluster nearest it.
		assertEquals(0xff0000, dominantColors.findCluster(0xf01010).createRGB());
		int[] nearest = dominantColors.nearestCluster(0xf01010);
		assertEquals(redIndex, nearest[0]);
		// nearestCluster returns the nearest index first and the runner-up second; for 0xf01010,
		// white is closer than blue.
		assertEquals(0xffffff, dominantColors.get(nearest[1]).createRGB());

		ColorBands indexBands = new ColorBands();
		indexBands.addOrSetBand(redIndex, 7);
		// Bands keyed by cluster index come back keyed by that cluster's colour, with the strength
		// kept.
		ColorBands materialized = dominantColors.materializeColorBands(indexBands);
		assertEquals(0xff0000, materialized.getBands()[0].getColor());
		assertEquals(7, materialized.getBands()[0].getStrength());

		for (boolean dither : new boolean[] { false, true }) {
			BufferedImage redrawn = dominantColors.createDominantColorsImage(dither);
			// Every seventh column on the middle row must keep its original colour, since the flat
			// bars lie exactly on palette colours.
			for (int x = 0; x < image.getWidth(); x += 7) {
				assertEquals(image.getRGB(x, 20), redrawn.getRGB(x, 20));
			}
		}
	}

	@Test
	void twoFlatColoursGiveTwoClusters() {
		// The last pass splits off a seed that gets no pixel; it must not end in a division by zero.
		assertEquals(Set.of(0xff0000, 0xffffff), rgbs(DominantColors.create(bars(Color.RED, Color.WHITE))));
	}

	@Test
	void maxColorsCapsThePaletteAndDitheringMixesAGreyRow() {
		BufferedImage image = bars(Color.BLACK, Color.WHITE);
		for (int x = 0; x < image.getWidth(); x++) {
			// The bottom row turns grey, between the two palette colours.
			image.setRGB(x, 39, 0x808080);
		}
		// The second argument caps the palette at two colours, so grey gets no cluster of its own.
		DominantColors dominantColors = DominantColors.create(image, 2);
		assertEquals(2, dominantColors.count());

		Set<Integer> plainRow = rowColors(dominantColors.createDominantColorsImage(false), 39);
		Set<Integer> ditheredRow = rowColors(dominantColors.createDominantColorsImage(true), 39);
		// Without dithering the grey row maps to one colour; with dithering, the row mixes both.
		assertEquals(1, plainRow.size());
		assertEquals(2, ditheredRow.size());
	}

	private static Set<Integer> rowColors(BufferedImage image, int y) {
		Set<Integer> result = new HashSet<>();
		for (int x = 0; x < image.getWidth(); x++) {
			result.add(image.getRGB(x, y));
		}
		return result;
	}

	@Test
	void tiesGoToTheFirstClusterButToTheHighestIndex() {
		DominantColors dominantColors = DominantColors.create(bars(Color.BLACK, new Color(0xfefefe)));
		// 0x7f7f7f lies 127 from black and 127 from 0xfefefe on every channel, an exact tie.
		int midway = 0x7f7f7f;
		assertEquals(dominantColors.get(0), dominantColors.findCluster(midway));
		assertEquals(1, dominantColors.findClusterIndex(midway));
		assertEquals(0, dominantColors.findClusterIndex(midway, 1));
		// nearestCluster breaks the tie with 0 first and 1 second.
		assertArrayEquals(new int[] { 0, 1 }, dominantColors.nearestCluster(midway));
	}

	@Test
	void shapesOnAWhiteBackgroundKeepTheirOwnColours() {
		// Splitting only the builder with the most pixels kept splitting the white background and
		// merged the three shapes into one blend.
		int[] shapeColors = { 0xdc1e1e, 0x1e28c8, 0x14a028 };
		BufferedImage image = new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 200, 150);
		g.setColor(new Color(shapeColors[0]));
		g.fillRect(10, 10, 50, 40);
		g.setColor(new Color(shapeColors[1]));
		g.fillOval(100, 20, 60, 60);
		g.setColor(new Color(shapeColors[2]));
		g.fillPolygon(new int[] { 30, 90, 60 }, new int[] { 140, 140, 90 }, 3);
		g.dispose();

		DominantColors dominantColors = DominantColors.create(image);
		RgbUtil rgbUtil = new RgbUtil();
		for (int shapeColor : shapeColors) {
			// A colorDiff under 100 means some cluster lies close to the shape's colour.
			assertTrue(dominantColors.getClusters().stream()
					.anyMatch(cluster -> rgbUtil.colorDiff(cluster.createRGB(), shapeColor) < 100), Integer.toHexString(shapeColor));
		}
		BufferedImage redrawn = dominantColors.createDominantColorsImage(false);
		// The sample points sit inside each shape: the rectangle's middle, the circle's centre,
		// and a point inside the triangle just above its base.
		int red = redrawn.getRGB(35, 30), blue = redrawn.getRGB(130, 50), green = redrawn.getRGB(60, 130);
		assertNotEquals(red, blue);
		assertNotEquals(red, green);
		assertNotEquals(blue, green);
	}

}
