/*
 * Builds a SectorMap from a red block on white and checks the sector split and lookups by
 * location. It also checks per-location colour info, index resolution and the output of
 * Sector.dump.
 */
package net.normelio.douwevos.justflat.shape.polygon.converter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.jupiter.api.Test;

class SectorMapTest {

	/** A 40x40 red block at (20,30) on a white 100x100 image: 8x8 of the 5 pixel locations. */
	static BufferedImage redBlock() {
		BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 100, 100);
		g.setColor(Color.RED);
		g.fillRect(20, 30, 40, 40);
		g.dispose();
		return image;
	}

	@Test
	void splitsAnImageIntoSectorsOfLikeColour() {
		SectorMap sectorMap = new SectorMap(redBlock());

		assertEquals(2, sectorMap.getDominantColors().count());
		assertEquals(0xffff0000, sectorMap.getIndexedImage().getRGB(25, 35));
		assertEquals(2, sectorMap.count());
		// The 100×100 image is 20×20 locations of 5 pixels each; the white sector is everything
		// left after the 8×8 red block.
		assertEquals(20 * 20 - 64, sectorMap.getSector(0).count());
		Sector block = sectorMap.getSector(1);
		assertEquals(64, block.count());
		// The pixel corner (20,30) divided by 5 gives location (4,6).
		assertEquals(new Rectangle(4, 6, 8, 8), block.bounds());
		assertSame(block, sectorMap.getSectorAtLocation(new SectorLocation(11, 13)));
		assertSame(sectorMap.getSector(0), sectorMap.getSectorAtLocation(new SectorLocation(3, 6)));
		// x 20 lies past the last location column, 19, so no sector is found.
		assertNull(sectorMap.getSectorAtLocation(new SectorLocation(20, 0)));
		assertEquals(List.of(block), sectorMap.findMatching(block));

		// right is 0 at a flat white location, above SectorMap.LEVEL at (3,6) beside the block's
		// left edge, and NaN at x 19 in the last column.
		assertEquals(0.0, sectorMap.getInfo(new SectorLocation(0, 0)).right);
		assertTrue(sectorMap.getInfo(new SectorLocation(3, 6)).right > SectorMap.LEVEL);
		assertTrue(Double.isNaN(sectorMap.getInfo(new SectorLocation(19, 0)).right));
		// resolve answers 1 at the block's first location and 0 just left of it.
		assertEquals(1, block.resolve(4, 6));
		assertEquals(0, block.resolve(3, 6));
	}

	@Test
	void aNarrowEdgeLocationGetsBandsOnlyForItsOwnColours() {
		// One extra column makes the width 101, so location column 20 holds a single pixel column.
		BufferedImage image = new BufferedImage(101, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.drawImage(redBlock(), 0, 0, null);
		g.setColor(Color.WHITE);
		g.fillRect(100, 0, 1, 100);
		g.dispose();
		SectorMap sectorMap = new SectorMap(image);

		// The last column is one pixel wide: its five white pixels leave red without a band.
		assertEquals(1, sectorMap.getInfo(new SectorLocation(20, 0)).colorBands.count());
	}

	@Test
	void dumpPrintsOneRowOfMembersPerLine() {
		Sector sector = new Sector();
		sector.addLocation(new SectorLocation(2, 5));
		sector.addLocation(new SectorLocation(4, 6));
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Output goes to a buffer, and System.out is restored in finally even if dump fails.
		System.setOut(new PrintStream(buffer, true));
		try {
			sector.dump();
		} finally {
			System.setOut(out);
		}
		String[] lines = buffer.toString().split("\\R");
		// Members (2,5) and (4,6) fill two rows over x 2..4, giving 1 at the start of the first
		// row and 1 at the end of the second; lines[0] is not checked.
		assertEquals(List.of("100", "001"), List.of(lines[1], lines[2]));
	}

}
