/*
 * Reads the picture named first on the command line and lets SectorMap quantize it and split it
 * into sectors. It then traces each sector's border into a ring of dots and reduces the ring to
 * lines. The start of each line becomes a polygon dot, and every polygon goes into one
 * PolygonLayer. Each polygon's winding and triangle count are printed beside the sector's sizes.
 * An optional second argument receives the quantized image as a PNG.
 */
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import net.normelio.douwevos.justflat.image.DominantColors;
import net.normelio.douwevos.justflat.shape.PolygonLayer;
import net.normelio.douwevos.justflat.shape.polygon.converter.BorderPath;
import net.normelio.douwevos.justflat.shape.polygon.converter.RBGBitmapToPolygonConverter;
import net.normelio.douwevos.justflat.shape.polygon.converter.Sector;
import net.normelio.douwevos.justflat.shape.polygon.converter.SectorLocation;
import net.normelio.douwevos.justflat.shape.polygon.converter.SectorMap;
import net.normelio.douwevos.justflat.triangle.Triangulator;
import net.normelio.douwevos.justflat.values.Line2D;
import net.normelio.douwevos.justflat.values.Point2D;
import net.normelio.douwevos.justflat.values.shape.Polygon;
import net.normelio.douwevos.justflat.values.shape.PolygonFeatures;

/**
 * Turns a picture into polygons, one per sector of like colour, and prints what it finds.
 * Usage: java -cp target/classes examples/ImageToPolygons.java picture.png [quantized.png]
 */
public class ImageToPolygons {

	public static void main(String[] args) throws IOException {
		if (args.length < 1) {
			System.out.println("usage: ImageToPolygons picture.png [quantized.png]");
			// Exit code 2 marks wrong usage; exit code 1 marks a picture that cannot be read.
			System.exit(2);
		}
		BufferedImage image = null;
		try {
			// ImageIO.read returns null when no installed reader accepts the file, so both that
			// case and a failed read end at the null check below.
			image = ImageIO.read(new File(args[0]));
		} catch (IOException e) {
			// reported below, like a file that is not an image
		}
		if (image == null) {
			System.out.println("error: cannot read an image from " + args[0]);
			System.exit(1);
		}

		SectorMap sectorMap = new SectorMap(image);
		DominantColors dominantColors = sectorMap.getDominantColors();
		System.out.println("dominant colours:");
		for (DominantColors.Cluster cluster : dominantColors.getClusters()) {
			System.out.printf("  #%06x  %d pixels%n", cluster.createRGB(), cluster.getFrequency());
		}
		System.out.println("sectors: " + sectorMap.count());

		PolygonLayer layer = new PolygonLayer();
		for (int idx = 0; idx < sectorMap.count(); idx++) {
			Sector sector = sectorMap.getSector(idx);
			SectorLocation top = null;
			// Picks the location with the smallest y, and among those the smallest x; its corner
			// starts the border trace.
			for (SectorLocation location : sector) {
				if (top == null || location.y < top.y || (location.y == top.y && location.x < top.x)) {
					top = location;
				}
			}
			List<Point2D> dots = new BorderPath().collectDots(sector, new Point2D(top.x, top.y));
			List<Line2D> lines = new RBGBitmapToPolygonConverter(dots).getLines();
			if (lines.isEmpty()) {
				System.out.printf("sector %d: %d locations, ring of %d dots, too short to reduce%n", idx, sector.count(), dots.size());
				continue;
			}
			Polygon.PolygonBuilder builder = new Polygon().builder();
			// Each line starts where the previous one ends, so taking only pointA lists every
			// corner once, and the polygon's own closing joins the last dot back to the first.
			lines.forEach(line -> builder.add(line.pointA()));
			Polygon polygon = builder.build();
			layer.add(polygon);
			List<Point2D> polygonDots = polygon.streamDots().collect(Collectors.toList());
			System.out.printf("sector %d: %d locations, ring of %d dots, %d lines, clockwise=%b, %d triangles%n",
					idx, sector.count(), dots.size(), lines.size(), new PolygonFeatures(polygon).isClockwise(),
					new Triangulator(polygonDots).getTriangles().size());
		}
		System.out.println("layer bounds: " + layer.bounds());

		if (args.length > 1) {
			// The true argument asks for the dithered rendering.
			ImageIO.write(dominantColors.createDominantColorsImage(true), "png", new File(args[1]));
			System.out.println("quantized image written to " + args[1]);
		}
	}

}
