/*
 * Reduces an image to a small palette of representative colors and maps pixels onto it. A factory
 * seeds candidate colors from a coarse 512-bin histogram, then refines them in repeated passes.
 * Each pass assigns every pixel to its nearest center by squared RGB distance, moves centers to
 * the mean of their pixels, drops small groups and splits a large or spread-out one. The resulting
 * list is set once at creation. It drives the nearest-color and nearest-index lookups, the
 * rendering of a palette image with optional dithering, and the turning of index-keyed ColorBands
 * into RGB-keyed ones.
 */
package net.normelio.douwevos.justflat.image;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DominantColors {

	private final BufferedImage image;
	private final int width;
	private final int height;

	/**
	 * Upper bound on the number of clusters; -1 means no cap in convertToClusterList.
	 */
	private final int maxColors;
	
	/**
	 * Assigned once by a create factory and only read afterwards; the palette every lookup scans.
	 */
	private List<Cluster> clusters;
	
	
	private DominantColors(BufferedImage image, int maxColors) {
		this.image = image;
		this.width = image.getWidth();
		this.height = image.getHeight();
		this.maxColors = maxColors;
	}
	
	public static DominantColors create(BufferedImage image) {
		// With maxColors -1 the seeding loop's test clusters.size()<-1 fails at once, so no
		// histogram seeds are made and refinement starts from the single black seed added by
		// spreadAcrossClusters.
		DominantColors dominantColors = new DominantColors(image, -1);
		dominantColors.clusters = new CopyOnWriteArrayList<>(dominantColors.createClusters());
		return dominantColors;
	}
	
	public static DominantColors create(BufferedImage image, int maxColors) {
		DominantColors dominantColors = new DominantColors(image, maxColors);
		dominantColors.clusters = new CopyOnWriteArrayList<>(dominantColors.createClusters());
		return dominantColors;
	}
	
	/**
	 * The incoming band colors are cluster indices, not RGB values; each is replaced by its
	 * cluster's color, and an index outside 0..count()-1 throws from the list lookup. Two indices
	 * whose clusters share an RGB value keep only the later strength, since addOrSetBand replaces
	 * rather than adds.
	 */
	public ColorBands materializeColorBands(ColorBands colorBands) {
		ColorBands result = new ColorBands();
		for(ColorBands.Band band : colorBands) {
			int rgb = clusters.get(band.getColor()).createRGB();
			result.addOrSetBand(rgb, band.getStrength());
		}
		return result;
	}
	
	public BufferedImage createDominantColorsImage(boolean dither) {
		if (!dither) {
			return createDominantColorsImageNoDither();
		}
		int imageHeight = image.getHeight();
		int imageWidth = image.getWidth();
		ColorModel colorModel = image.getColorModel();
		WritableRaster raster = image.getRaster();
		Object dataElements = null;
		BufferedImage result = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_RGB);
		
		for(int y=0; y<imageHeight; y++) {
			// quantization error carried along the row
			int restRed = 0;
			int restGreen = 0;
			int restBlue = 0;
			for(int x=0; x<imageWidth; x++) {
				// Passing the previous dataElements back lets the raster fill the same buffer
				// instead of allocating one per pixel.
				dataElements = raster.getDataElements(x, y, dataElements);
				int sourceRgb = colorModel.getRGB(dataElements);
				int sred = 0xff & (sourceRgb>>16);
				int sgreen = 0xff & (sourceRgb>>8);
				int sblue = 0xff & (sourceRgb);
				// The target is the source plus the carried error and may fall outside 0..255; the
				// distance search works on plain ints, so no clamping is needed.
				Cluster cluster = findCluster(sred+restRed, sgreen+restGreen, sblue+restBlue);
				result.setRGB(x, y, cluster.createRGB());
				// The carried error decays by two thirds and adds this pixel's error against the
				// source, not against the shifted target. Example: rest 10, source 100, chosen 120
				// gives 6 - 120 + 100 = -14.
				restRed = (restRed*2/3) - cluster.red + sred;
				restGreen = (restGreen*2/3) - cluster.green + sgreen;
				restBlue = (restBlue*2/3) - cluster.blue + sblue;
			}
		}
		return result;
	}

	public BufferedImage createDominantColorsImageNoDither() {
		int imageHeight = image.getHeight();
		int imageWidth = image.getWidth();
		ColorModel colorModel = image.getColorModel();
		WritableRaster raster = image.getRaster();
		Object dataElements = null;
		BufferedImage result = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_RGB);
		
		for(int y=0; y<imageHeight; y++) {
			for(int x=0; x<imageWidth; x++) {
				dataElements = raster.getDataElements(x, y, dataElements);
				int sourceRgb = colorModel.getRGB(dataElements);
				Cluster cluster = findCluster(sourceRgb);
				result.setRGB(x, y, cluster.createRGB());
			}
		}
		return result;
	}

	public List<Cluster> getClusters() {
		// Returns a copy, so callers cannot change the palette through it.
		return new CopyOnWriteArrayList<>(clusters);
	}	
	
	public int count() {
		return clusters.size();
	}
	
	public Cluster get(int index) {
		return clusters.get(index);
	}
	
	/**
	 * Runs up to 10 passes that assign every pixel and move each center to its mean. A pass that
	 * drops builders under 500 pixels does not split. Otherwise, in the first 5 passes the builder
	 * with the most pixels, and after them the one with the widest spread, is split by adding its
	 * farthest pixel as a new seed.
	 */
	private List<Cluster> createClusters() {
		// May be empty, in which case spreadAcrossClusters supplies a black seed.
		List<Cluster> clusters = produceClustersViaHistogram();
		List<ClusterBuilder> clusterBuilders = null;
		// Counts consecutive passes that dropped a builder; three in a row end the loop.
		int doneCount = 0;
		for(int reps=0; reps<10; reps++) {
			clusterBuilders = spreadAcrossClusters(clusters);
			boolean done = false;
			ClusterBuilder mostDominant = null;
			for(int idx=0; idx<clusterBuilders.size(); idx++) {
				ClusterBuilder clusterBuilder = clusterBuilders.get(idx);
				if (clusterBuilder.getGroupCount()<500) {
					// Removing shifts the next builder into idx, so idx is stepped back to visit
					// it.
					clusterBuilders.remove(idx);
					idx--;
					done = true;
				} else if (mostDominant==null) {
					mostDominant = clusterBuilder;
				} else {
					if (reps<5) {
						if (mostDominant.getGroupCount()<clusterBuilder.getGroupCount()) {
							mostDominant = clusterBuilder;
						}
					} else if (mostDominant.maxDist<clusterBuilder.maxDist) {
						mostDominant = clusterBuilder;
					}
				}
			}
			if (done) {
				doneCount++;
				// A pass that dropped a builder makes no split, even if a candidate was picked
				// earlier in the list.
				mostDominant = null;
			} else {
				doneCount = 0;
			}

			List<Cluster> newClusters = convertToClusterList(clusterBuilders, mostDominant);
			// Sizes match when nothing was dropped or split, for example when the maxColors cap
			// blocked the split. Each center is then compared with the one at the same position,
			// and a squared move above 6 counts as a change, so (2,1,1) = 6 is still the same but
			// (2,2,0) = 8 is not.
			if (clusters.size() == newClusters.size()) {
				boolean notSame = false;
				for(int idx=0; idx<clusters.size(); idx++) {
					Cluster clusterN = clusters.get(idx);
					Cluster clusterO = newClusters.get(idx);
					if (clusterN.createRGB() != clusterO.createRGB()) {
						int dred = clusterN.getRed()-clusterO.getRed();
						int dgreen = clusterN.getGreen()-clusterO.getGreen();
						int dblue = clusterN.getBlue()-clusterO.getBlue();
						if (dred*dred + dgreen*dgreen + dblue*dblue>6) {
							notSame = true;
						}
					}
				}
				if (!notSame) {
					System.out.println("list not changed: reps="+reps);
					break;
				}
			}
			// If every builder was dropped this list is empty, and the next spreadAcrossClusters
			// call, in the loop or after it, starts again from one black seed.
			clusters = newClusters;
			if (doneCount==3) {
				break;
			}
		}
		List<ClusterBuilder> lastBuilders = spreadAcrossClusters(clusters);
		// A seed split off in the last pass may be left without pixels; it has no center.
		lastBuilders.removeIf(builder -> builder.getGroupCount()==0);
		return convertToClusterList(lastBuilders, null);
	}
	
	
	
	
	private List<Cluster> produceClustersViaHistogram() {
		// 512 bins, one per combination of the top 3 bits of red, green and blue; filled lazily
		// and also listed in histogramItems for sorting.
		HistogramItem[] items = new HistogramItem[512];
		List<HistogramItem> histogramItems = new ArrayList<>();
		
		for(int y=0; y<height; y++) {
			for(int x=0; x<width; x++) {
				int rgb = image.getRGB(x, y);
				
				// index built from the top 3 bits of red, green and blue
				int s = (0x1c0 & (rgb>>15));
				s += (0x38 & (rgb>>10));
				s += (0x7  & (rgb>>5));

				if (items[s]==null) {
					// A new item starts at count 1 for this pixel, so increment runs only for
					// later pixels in the bin.
					items[s] = new HistogramItem(s);
					histogramItems.add(items[s]);
				} else {
					items[s].increment();
				}
			}
		}
		

		// Descending by pixel count, so position 0 holds the most frequent bin.
		Collections.sort(histogramItems);
		
		List<Cluster> clusters = new ArrayList<>();
		int prep = maxColors*2/3;
		if (prep<1) {
			prep = 1;
		}
		prep = maxColors;
		
		int topFreq = 0;
		// Each round seeds one cluster from the most frequent unused bin, then re-sorts and
		// restarts at the top, because seeding lowers the counts of neighboring bins.
		for(int idx=0; clusters.size()<prep && idx<histogramItems.size(); idx++) {
			HistogramItem histogramItem = histogramItems.get(idx);
			if (histogramItem.used) {
				continue;
			}
			
			if (idx==0) {
				// topFreq is reset only when the item at position 0 is unused; any later unused
				// bin below it ends seeding. Example: a top count of 50000 gives 50, so a bin of
				// 49 pixels stops the loop.
				topFreq = histogramItem.count / 1000;
			} else if (histogramItem.count < topFreq) {
				return clusters;
			}
			
			GramCombi gramCombi = new GramCombi(items, histogramItem);
			// Offsets span a 5x5x5 cube of bins; GramCombi.add keeps only those within squared
			// distance 6.
			for(int dr=-2; dr<=2; dr++) {
				for(int dg=-2; dg<=2; dg++) {
					for(int db=-2; db<=2; db++) {
						gramCombi.add(dr, dg, db);
					}
				}
			}
			long accCnt = gramCombi.accCnt;
			// Maps the count-weighted mean bin coordinate, 0..7, onto 0..255: all weight in bin 7
			// gives 255, in bin 3 gives 109.
			int r = (int) (gramCombi.accRed*255/(accCnt*7));
			int g = (int) (gramCombi.accGreen*255/(accCnt*7));
			int b = (int) (gramCombi.accBlue*255/(accCnt*7));
			int color = ((r & 0xff) << 16) + ((g & 0xff) << 8) + (b & 0xff);
			clusters.add(new Cluster(color, 0));
			
			Collections.sort(histogramItems);
			idx = -1;
		}
		
		
		
		
		return clusters;
	}
	
	/**
	 * Gathers one seed color from the bins around a center bin, summing bin coordinates weighted
	 * by pixel count and lowering those counts in the shared items array as a side effect.
	 */
	static class GramCombi {
		HistogramItem[] items;
		
		int mainHistIndex;
		int histRed; 
		int histGreen;
		int histBlue;
		
		long accRed;
		long accGreen;
		long accBlue;
		long accCnt;
		
		public GramCombi(HistogramItem[] items, HistogramItem histogramItem) {
			this.items = items;
			int histIndex = histogramItem.index;
			this.mainHistIndex = histIndex;
			// Splits the 9-bit bin index back into its 3-bit red, green and blue coordinates.
			histRed = (histIndex & 0x1c0) >> 6;
			histGreen = (histIndex & 0x38) >> 3;
			histBlue = histIndex & 0x7;
		}
		
		private void add(int dr, int dg, int db) {
			int sqd = dr*dr + dg*dg + db*db;
			// Keeps a rough sphere of squared offsets 0..6, so (2,1,1) is used but (2,2,0) is
			// skipped.
			if (sqd>6) {
				return;
			}
			
			int r = histRed + dr;
			if (r<0 || r>7) {
				return;
			}
			
			int g = histGreen + dg;
			if (g<0 || g>7) {
				return;
			}
			
			int b = histBlue + db;
			if (b<0 || b>7) {
				return;
			}
			
			
			int dhist = (r<<6) + (g<<3) + b;
			HistogramItem histogramItem = items[dhist];
			if (histogramItem==null) {
				return;
			}
			
			// Bins at squared distance 0 to 3, the center included, are marked used and cannot
			// seed later clusters.
			if (sqd<4) {
				histogramItem.used = true;
			}
			long count = histogramItem.count;
			accRed += r*count;
			accGreen += g*count;
			accBlue += b*count;
			accCnt += count;
			
			
			if (sqd>0) {
				// Neighbors are damped, nearer ones more: count 100 drops to 50 at squared
				// distance 1, to 66 at 2 and to 83 at 5; the center keeps its count.
				histogramItem.count = histogramItem.count*sqd/(sqd+1);
			}
		}
	}
	

	
	
	private List<Cluster> produceClustersViaHistogramOld() {
		
		List<HistogramItem> histogramItems = create333Histogram();
		Collections.sort(histogramItems);
		
		List<Cluster> clusters = new ArrayList<>();
		
		int topFreq = 0;
		
		for(int idx=0; idx<maxColors && idx<histogramItems.size(); idx++) {
			HistogramItem histogramItem = histogramItems.get(idx);
			
			if (idx==0) {
				topFreq = histogramItem.count / 150;
			} else if (histogramItem.count < topFreq) {
				return clusters;
			}
			
			
			int histIndex = histogramItem.index;
			
			int color = ((histIndex & 0x1c0) << 15) + ((histIndex & 0x38) << 10) + ((histIndex & 0x7) << 5);
			clusters.add(new Cluster(color, 0));
		}
		return clusters;
	}
	
	/**
	 * Once the cap is reached no split is made. A split keeps the builder's mean and inserts its
	 * farthest pixel right after it as a new seed with frequency 1.
	 */
	private List<Cluster> convertToClusterList(List<ClusterBuilder> clusterBuilders, ClusterBuilder mostDominant) {
		if (clusterBuilders.size()>=maxColors && maxColors!=-1) {
			mostDominant = null;
		}
		List<Cluster> newClusters = new ArrayList<Cluster>();
		for(int idx=0; idx<clusterBuilders.size(); idx++) {
			ClusterBuilder clusterBuilder = clusterBuilders.get(idx);
			if (clusterBuilder==mostDominant) {
				newClusters.add(clusterBuilder.centerCluster());
				newClusters.add(new Cluster(clusterBuilder.getMaxColor(), 1));
			} else {
				newClusters.add(clusterBuilder.centerCluster());
			}
		}
		return newClusters;
	}
	
	private List<ClusterBuilder> spreadAcrossClusters(List<Cluster> clusters) {
		ArrayList<ClusterBuilder> builders = new ArrayList<DominantColors.ClusterBuilder>(clusters.size());
		for(int idx=0; idx<clusters.size();idx++) {
			builders.add(new ClusterBuilder(clusters.get(idx)));
		}
		// An empty seed list still yields one black builder, so every pixel has somewhere to go.
		if (builders.isEmpty()) {
			builders.add(new ClusterBuilder(new Cluster(0,1)));
		}
		return spreadAcrossClusterBuilders(builders);
	}
	
	
	

	
	private List<ClusterBuilder> spreadAcrossClusterBuilders(List<ClusterBuilder> clusterBuilders) {
		ColorModel colorModel = image.getColorModel();
		WritableRaster raster = image.getRaster();
		Object dataElements = null;
		// Caches the last pixel's result so runs of identical neighboring pixels skip the
		// nearest-center search.
		int lastRgb = -1;
		ClusterBuilder lastCluster = null;
		int lastSqDist = 0;
		
		for(int y=0; y<height; y++) {
			for(int x=0; x<width; x++) {
				dataElements = raster.getDataElements(x, y, dataElements);
				int rgb = colorModel.getRGB(dataElements);

				int red = 0xff & (rgb>>16);
				int green = 0xff & (rgb>>8);
				int blue = 0xff & (rgb);
				
				
				// The null test is needed because the initial -1 equals an opaque white ARGB
				// value; without it the first white pixel would reuse a cluster that does not
				// exist yet.
				if (lastCluster==null || rgb!=lastRgb) {
					lastRgb = rgb;
					ClusterBuilder bestCluster = null;
					int bestSqDist = -1;

					for(ClusterBuilder cluster : clusterBuilders) {
						int sqDist = cluster.sqDist(red, green, blue);
						// Strict comparison: on equal distance the earlier builder in the list
						// wins.
						if (bestCluster==null || sqDist<bestSqDist) {
							bestCluster = cluster;
							bestSqDist = sqDist;
						}
					}
					bestCluster.add(bestSqDist, red, green, blue);
					// Kept so that cached pixels still feed the right distance into the
					// farthest-pixel tracking.
					lastSqDist = bestSqDist;
					lastCluster = bestCluster;
				} else {
					lastCluster.add(lastSqDist, red, green, blue);
				}
			}
		}
		
		return clusterBuilders;
	}

	
	
	private List<HistogramItem> create333Histogram() {
		HistogramItem[] items = new HistogramItem[512];
		List<HistogramItem> list = new ArrayList<>();
		
		for(int y=0; y<height; y++) {
			for(int x=0; x<width; x++) {
				int rgb = image.getRGB(x, y);
				int s = (0x1c0 & (rgb>>15));
				s += (0x38 & (rgb>>10));
				s += (0x7  & (rgb>>5));
				if (items[s]==null) {
					items[s] = new HistogramItem(s);
					list.add(items[s]);
				} else {
					items[s].increment();
				}
			}
		}
		return list;
	}
	
	
	private static class HistogramItem implements Comparable<HistogramItem> {
		public final int index;
		public int count;
		public boolean used;
		
		public HistogramItem(int index) {
			this.index = index;
			this.count = 1;
		}
		
		public void increment() {
			count++;
		}

		@Override
		public int compareTo(HistogramItem o) {
			return Integer.compare(o.count, count);
		}
	}
	
	
	

	/**
	 * Collects the pixels assigned to one seed: channel sums and a count for the mean, plus the
	 * pixel farthest from the seed.
	 */
	private static class ClusterBuilder {
		private final Cluster cluster;
		
		private int addCount;
		private long addRed;
		private long addGreen;
		private long addBlue;
		/**
		 * Largest squared distance to the seed so far; maxColor is that pixel, the earlier one on
		 * ties.
		 */
		private int maxDist;
		private int maxColor;
		
		
		public ClusterBuilder(Cluster cluster) {
			this.cluster = cluster;
		}

		
		public Cluster centerCluster() {
			return new Cluster(getGroupColor(), addCount);
		}

		/**
		 * Integer mean of each channel; needs at least one added pixel, otherwise the division
		 * throws. Example: sums 300, 30 and 0 over 3 pixels give 100, 10 and 0.
		 */
		public int getGroupColor() {
			int grpRed = (int) (addRed / addCount);
			int grpGreen = (int) (addGreen / addCount);
			int grpBlue = (int) (addBlue / addCount);
			return (grpRed<<16) + (grpGreen<<8) + (grpBlue);
		}
		
		public int getMaxColor() {
			return maxColor;
		}
		
		public int getGroupCount() {
			return addCount;
		}
		
		public void add(int sqDist, int red, int green, int blue) {
			addCount ++;
			addRed += red;
			addGreen += green;
			addBlue += blue;
			if (addCount==1 || sqDist>maxDist) {
				maxDist = sqDist;
				maxColor = (red<<16) + (green<<8) + blue;
			}
		}
		
		public int sqDist(int red, int green, int blue) {
			// Distance is measured to the fixed seed, not to the running mean.
			return cluster.sqDist(red, green, blue);
		}
		
	}
	
	

	/**
	 * An immutable palette color split into channels, with any alpha bits left out. freq holds the
	 * pixel count for a computed center, 1 for a split seed and 0 for a histogram seed.
	 */
	public static class Cluster {
		private final int red;
		private final int green;
		private final int blue;
		private final int rgb;
		private final int freq;
		
		public Cluster(int color, int freq) {
			this.red = 0xff & (color>>16);
			this.green = 0xff & (color>>8);
			this.blue = 0xff & (color);
			this.rgb = (red<<16) + (green<<8) + blue;
			this.freq = freq;
		}
		
		public int sqDist(int red, int green, int blue) {
			int dr = red - this.red;
			int dg = green - this.green;
			int db = blue - this.blue;
			return dr*dr + dg*dg + db*db;
		}
		
		public int getRed() {
			return red;
		}
		
		public int getGreen() {
			return green;
		}
		
		public int getBlue() {
			return blue;
		}
		
		@Override
		public String toString() {
			return "baseColor["+red+", "+green+", "+blue+"]";
		}

		public int createRGB() {
			return rgb;
		}
		
		public int getFrequency() {
			return freq;
		}
	}
	
	
	/**
	 * Nearest palette color by squared RGB distance, the earlier cluster winning ties; null when
	 * the palette is empty.
	 */
	public Cluster findCluster(int color) {

		int red = 0xff & (color>>16);
		int green = 0xff & (color>>8);
		int blue = 0xff & (color);
		
		Cluster bestCluster = null;
		int bestSqDist = -1;

		for(Cluster cluster : clusters) {
			int sqDist = cluster.sqDist(red, green, blue);
			if (bestCluster==null || sqDist<bestSqDist) {
				bestCluster = cluster;
				bestSqDist = sqDist;
			}
		}
		return bestCluster;
	}


	/**
	 * Same search on separate channels, which may lie outside 0..255 as in dithering.
	 */
	public Cluster findCluster(int red, int green, int blue) {
		Cluster bestCluster = null;
		int bestSqDist = -1;
		for(Cluster cluster : clusters) {
			int sqDist = cluster.sqDist(red, green, blue);
			if (bestCluster==null || sqDist<bestSqDist) {
				bestCluster = cluster;
				bestSqDist = sqDist;
			}
		}
		return bestCluster;
	}

	public int findClusterIndex(int color) {

		int red = 0xff & (color>>16);
		int green = 0xff & (color>>8);
		int blue = 0xff & (color);
		
		int bestSqDist = -1;

		int bestIndex = -1;
		
		// Scans from the end with a strict comparison, so on ties the higher index wins; -1 when
		// the palette is empty.
		for(int idx=clusters.size()-1; idx>=0; idx--) {
			Cluster cluster = clusters.get(idx);
			int sqDist = cluster.sqDist(red, green, blue);
			if (bestIndex==-1 || sqDist<bestSqDist) {
				bestSqDist = sqDist;
				bestIndex = idx;
			}
		}
		return bestIndex;
	}

	public int findClusterIndex(int color, int excludeIndex) {

		int red = 0xff & (color>>16);
		int green = 0xff & (color>>8);
		int blue = 0xff & (color);
		int bestSqDist = -1;
		int bestIndex = -1;

		for(int idx=clusters.size()-1; idx>=0; idx--) {
			// Skipping one index gives the second choice; -1 if the excluded one is the only
			// cluster.
			if (idx==excludeIndex) {
				continue;
			}
			Cluster cluster = clusters.get(idx);
			int sqDist = cluster.sqDist(red, green, blue);
			if (bestIndex==-1 || sqDist<bestSqDist) {
				bestSqDist = sqDist;
				bestIndex = idx;
			}
		}
		return bestIndex;
	}
	
	
	
	/**
	 * Returns every cluster index ordered by increasing distance to the color. Example: distances
	 * 9, 1 and 4 give indices 1, 2, 0.
	 */
	public int[] nearestCluster(int color) {
		int red = 0xff & (color>>16);
		int green = 0xff & (color>>8);
		int blue = 0xff & (color);

		int bestSqDist = -1;
		int bestIndex = -1;

		int dist[] = new int[clusters.size()];
		int index[] = new int[clusters.size()];
		
		
		for(int idx=clusters.size()-1; idx>=0; idx--) {
			Cluster cluster = clusters.get(idx);
			int sqDist = cluster.sqDist(red, green, blue);
			dist[idx] = sqDist;
			index[idx] = idx;
		}

		// bubble sort indices by distance
		boolean didChange = true;
		while(didChange) {
			didChange = false;
			for(int idx=1; idx<dist.length; idx++) {
				// Swaps only on a strictly greater distance, so equal distances keep the lower
				// index first.
				if (dist[idx-1]>dist[idx]) {
					int s = dist[idx];
					dist[idx] = dist[idx-1];
					dist[idx-1] = s;
					didChange = true;
					s = index[idx];
					index[idx] = index[idx-1];
					index[idx-1] = s;
				}
			}
		}
		
		return index;
	}
}
