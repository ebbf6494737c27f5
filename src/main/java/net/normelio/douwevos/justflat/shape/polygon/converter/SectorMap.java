/*
 * Splits an image into a grid of square cells SECTOR_SIZE pixels wide and groups neighbouring
 * cells of similar color into sectors. The constructor does all the work in a fixed order. It
 * reduces the image to its dominant colors and builds per-cell info from that reduced image. It
 * then flood-fills cells into initial sectors, gives each sector averaged color bands, and lets
 * sectors absorb similar neighbouring cells from smaller or equal sectors. The result is a list of
 * sectors sorted largest first, which the public getters expose.
 */
package net.normelio.douwevos.justflat.shape.polygon.converter;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.normelio.douwevos.justflat.image.ColorBands;
import net.normelio.douwevos.justflat.image.DominantColors;
import net.normelio.douwevos.justflat.logging.Log;
import net.normelio.douwevos.justflat.util.RgbUtil;

public class SectorMap {

	/** Maximum color band difference for a location to move to a neighbouring sector. */
	private static final long LEVELOF = 6000_00000L;
	private static final Log log = Log.instance(true);
	
	/**
	 * Edge length in pixels of one grid cell; a SectorLocation (x, y) covers pixels x*5 to x*5+4
	 * and y*5 to y*5+4.
	 */
	public final static int SECTOR_SIZE = 5;
	
	/** Maximum color difference between neighbouring locations to group them into one sector. */
	public final static double LEVEL = 8000;
	
	private final BufferedImage image;
	
	private final DominantColors dominantColors;
	private final BufferedImage indexedImage;
	
	private final int imageWidth;
	private final int imageHeight;
	private final int horizontalMarkerCount;
	private final int verticalMarkerCount;
	
	/**
	 * Holds one entry for every grid cell, keyed by cell coordinates; a location absent from this
	 * map lies outside the grid.
	 */
	Map<SectorLocation, SectorLocationInfo> sectorLocationInfoMap;
	
	/**
	 * Sectors sorted by location count, largest first; after construction each grid cell belongs
	 * to exactly one of them unless testAllSectorLocations has logged a duplicate.
	 */
	private final List<Sector> sectors;
	

	public SectorMap(BufferedImage image) {
		this.image = image;
		
		imageWidth = image.getWidth();
		imageHeight = image.getHeight();

		// Ceiling division so that partial cells at the right and bottom edges still count; a
		// width of 12 gives (12+4)/5 = 3 columns, the last one 2 pixels wide.
		horizontalMarkerCount = (imageWidth + SECTOR_SIZE - 1) / SECTOR_SIZE;
		verticalMarkerCount = (imageHeight + SECTOR_SIZE - 1) / SECTOR_SIZE;
		
		dominantColors = DominantColors.create(image);
		// Every later color lookup reads this reduced image, not the original one.
		indexedImage = dominantColors.createDominantColorsImage(false);

		sectorLocationInfoMap = produceInfoMap();
		
		log.debug("createInitialSectorList");
		List<Sector> sectors = createInitialSectorList(sectorLocationInfoMap);
		log.debug("sectors.size="+sectors.size());
		
		log.debug("calculateColorBands");
		// Initial sectors always hold at least their seed location, so calculateColorBands never
		// divides by a zero count here.
		for(int idx=0; idx<sectors.size(); idx++) {
			Sector sector = sectors.get(idx);
			calculateColorBands(sector, sectorLocationInfoMap);
		}

		log.debug("growAndCombine");
		growAndCombine(sectors,sectorLocationInfoMap);
		
		
		// Re-sorted because growing changes sizes, so getSector(0) is the largest sector.
		sectors.sort((ga,gb) -> Integer.compare(gb.count(), ga.count()));
		
		log.debug("testAllSectorLocations");
		testAllSectorLocations(sectors);
		this.sectors = sectors;

	}

	/** Logs every location that belongs to more than one sector. */
	private void testAllSectorLocations(List<Sector> sectors) {
		Set<SectorLocation> had = new HashSet<>();
		for(Sector sector : sectors) {
			for(SectorLocation location : sector.getGroup()) {
				if (!had.add(location)) {
					log.error("location double:"+location);
				}
			}
		}
		
	}


	/**
	 * Repeats passes in which every non-empty sector tries to take each neighbouring cell from
	 * another sector. It stops after a pass with no change or after 100 passes. Sector color bands
	 * are recomputed only at the end of each pass, so all comparisons within a pass use the bands
	 * from the pass start.
	 */
	private void growAndCombine(List<Sector> sectors, Map<SectorLocation, SectorLocationInfo> sectorLocationInfoMap) {
		
		int k=100;
		boolean didChange = true;
		// k is decremented only while didChange is true, which caps the loop at 100 passes.
		while(didChange && (k-->0)) {
			didChange = false;
			for(int idx=0; idx<sectors.size(); idx++) {
				Sector sector = sectors.get(idx);
				// Removing at idx and then decrementing idx keeps the following sector from being
				// skipped.
				if (sector.count()==0) {
					sectors.remove(idx);
					idx--;
					didChange = true;
				} else {
					// A sector's count grows as it absorbs cells in this loop, so it can overtake
					// neighbours of equal or smaller size within a single pass.
					Set<SectorLocation> outerLocations = getOuterLocations(sector);
					for(SectorLocation outerLocation : outerLocations) {
						if (tryAddOuterLocationToSector(sectors, sector, outerLocation)) {
							didChange = true;
						}
					}
				}
			}

			for(int idx=0; idx<sectors.size(); idx++) {
				Sector sector = sectors.get(idx);
				if (sector.count()==0) {
					sectors.remove(idx);
					idx--;
					didChange = true;
				} else {
					// Empty sectors are dropped before this call because calculateColorBands
					// divides by the location count.
					calculateColorBands(sector, sectorLocationInfoMap);
				}
			}
		}
		
	}

	
	/**
	 * Moves outerLocation from its current sector into sector when the owner is not larger and the
	 * two sectors' color bands differ by at most LEVELOF; returns whether the move happened.
	 */
	private boolean tryAddOuterLocationToSector(List<Sector> sectors, Sector sector, SectorLocation outerLocation) {
		
		ColorBands colorBands = sector.getColorBands();
		Sector foreignSector = sectors.stream().filter(s -> s.contains(outerLocation)).findAny().orElse(null);
		// A null owner means the location lies outside the grid, because cells move between
		// sectors but are never dropped; equal-sized owners may still lose cells.
		if (foreignSector==null || (foreignSector.count() > sector.count())) {
			return false;
		}
		
		ColorBands colorBands2 = foreignSector.getColorBands();
		if (colorBandsDiff(colorBands, colorBands2) > LEVELOF) {
			return false;
		}
		
		// Removing before adding keeps every cell in a single sector.
		foreignSector.removeLocation(outerLocation);
		
		
		// Checks that the cell now belongs to no sector and logs an error if it does.
		foreignSector = sectors.stream().filter(s -> s.contains(outerLocation)).findAny().orElse(null);
		if (foreignSector!=null) {
			log.error("nein");
		}

		sector.addLocation(outerLocation);
		return true;
	}
	
	/**
	 * Maps both band sets through dominantColors.materializeColorBands and returns their
	 * calculateDifference, which tryAddOuterLocationToSector compares against LEVELOF.
	 */
	private long colorBandsDiff(ColorBands colorBandsA, ColorBands colorBandsB) {
		
		converToRgbBands(colorBandsA.getBands());
		converToRgbBands(colorBandsB.getBands());
		
		ColorBands materializeColorBandsA = dominantColors.materializeColorBands(colorBandsA);
		ColorBands materializeColorBandsB = dominantColors.materializeColorBands(colorBandsB);
		
		long result = materializeColorBandsA.calculateDifference(materializeColorBandsB);
		
		return result;
	}
	
	/**
	 * Builds a new array in which each band's color index is replaced by the RGB of that dominant
	 * color, keeping its strength; the input array is not modified.
	 */
	private ColorBands.Band[] converToRgbBands(ColorBands.Band[] bands) {

		ColorBands.Band[] result = new ColorBands.Band[bands.length];
		for(int idx=0; idx<result.length;idx++) {
			int rgb = dominantColors.get (bands[idx].getColor()).createRGB();
			ColorBands.Band cb = new ColorBands.Band(rgb, bands[idx].getStrength());
			result[idx] = cb;
		}
		
		return result;
	}


	public SectorLocationInfo getInfo(SectorLocation location) {
		return sectorLocationInfoMap.get(location);
	}
	
	
	/** Returns the neighbouring locations (up, down, left, right) that are not part of the sector. */
	private Set<SectorLocation> getOuterLocations(Sector sector) {
		// Locations off the grid can be returned here; tryAddOuterLocationToSector rejects them
		// because no sector contains them.
		Set<SectorLocation> result = new HashSet<>();
		
		for(SectorLocation location : sector) {
			
			SectorLocation locationUp = location.createUp();
			if (!sector.contains(locationUp)) {
				result.add(locationUp);
			}
			
			SectorLocation locationDown = location.createDown();
			if (!sector.contains(locationDown)) {
				result.add(locationDown);
			}

			SectorLocation locationLeft = location.createLeft();
			if (!sector.contains(locationLeft)) {
				result.add(locationLeft);
			}

			SectorLocation locationRight = location.createRight();
			if (!sector.contains(locationRight)) {
				result.add(locationRight);
			}
		}
		
		return result;
	}
	
	
	/**
	 * Each unvisited cell seeds a flood fill, and all cells it reaches are marked visited, so
	 * every cell lands in exactly one initial sector.
	 */
	private List<Sector> createInitialSectorList(Map<SectorLocation, SectorLocationInfo> sectorLocationInfoMap) {
		
		List<Sector> sectors = new ArrayList<>();

		Set<SectorLocation> locationsGrouped = new HashSet<>();
		// The HashMap order decides which cell seeds a region, but the region found is the same
		// whichever cell seeds it, because createSector joins two cells by one shared value.
		for(SectorLocation location : sectorLocationInfoMap.keySet()) {
			if (locationsGrouped.add(location)) {
				Sector markerGroup = createSector(sectorLocationInfoMap,location);
				locationsGrouped.addAll(markerGroup.getGroup());
				sectors.add(markerGroup);
			}
		}
		
		sectors.sort((ga,gb) -> Integer.compare(gb.count(), ga.count()));
		return sectors;
	}

	
	/**
	 * Visits the grid row by row and stores one SectorLocationInfo per cell.
	 */
	private Map<SectorLocation, SectorLocationInfo> produceInfoMap() {
		Map<SectorLocation, SectorLocationInfo> sectorLocationInfoMap = new HashMap<>();
		for(int my=0; my<verticalMarkerCount; my++) {
			for(int mx=0; mx<horizontalMarkerCount; mx++) {
				SectorLocationInfo quadrant = produceMarkerQuadrant(mx, my);
				SectorLocation sectorLocation = new SectorLocation(mx, my);
				sectorLocationInfoMap.put(sectorLocation, quadrant);
				
				log.debug(""+quadrant.right);
			}
		}
		return sectorLocationInfoMap;
	}
	
	/** Averages the color bands of all locations in the sector. */
	private void calculateColorBands(Sector sector,  Map<SectorLocation, SectorLocationInfo> sectorLocationInfoMap) {
		
		long[] strengths = new long[dominantColors.count()];
		int count = 0;
		
		for(SectorLocation location : sector) {
			SectorLocationInfo locationInfo = sectorLocationInfoMap.get(location);
			ColorBands.Band[] bands = locationInfo.colorBands.getBands();
			for(ColorBands.Band band : bands) {
				strengths[band.getColor()] += band.getStrength();
			}
			count++;
		}
		
		ColorBands colorBands = new ColorBands();
		for(int idx=0; idx<strengths.length; idx++) {
			// Integer division by the number of locations yields the average strength per color;
			// colors that average to zero are left out.
			long s = strengths[idx]/count;
			if (s>0) {
				colorBands.addOrSetBand(idx, s);
			}
		}
		colorBands.applyStandarDeviation();
		sector.setColorBands(colorBands);
	}

	
	public Sector getSector(int index) {
		return sectors.get(index);
	}

	public int count() {
		return sectors.size();
	}

	/**
	 * Returns the sectors that share more than 5 locations with input, copying input's group once
	 * per sector that is tested.
	 */
	public List<Sector> findMatching(Sector input) {
		List<Sector> collect = sectors.stream()
								.filter(g -> {
									Set<SectorLocation> s = new HashSet<>(input.getGroup());
									s.retainAll(g.getGroup());
									return s.size()>5;
								})
								.collect(Collectors.toList());
		return collect;
	}

	
	/**
	 * Returns the internal list itself, so changes made by callers alter this map's sectors.
	 */
	public List<Sector> getMarkerGroups() {
		return sectors;
	}
	
	/**
	 * Linear search; returns null for a location that no sector holds.
	 */
	public Sector getSectorAtLocation(SectorLocation markerLocation) {
		return sectors.stream().filter(g -> g.contains(markerLocation)).findAny().orElse(null);
	}
	
	/**
	 * Computes the average color difference to the neighbouring sector locations to the right,
	 * right-down and down, and the dominant color bands of the location.
	 */
	private SectorLocationInfo produceMarkerQuadrant(int mx, int my) {
		
		// Top-left pixel of the cell; cells in the last row or column may be cut off by the image
		// border, which the vx and vy checks handle.
		int baseX = mx * SECTOR_SIZE;
		int baseY = my * SECTOR_SIZE;
		
		
		long rightVal = 0;
		int rightCount = 0;

		long rightDownVal = 0;
		int rightDownCount = 0;

		long downVal = 0;
		int downCount = 0;
		
		RgbUtil rgbUtil = new RgbUtil();
		
		
		int[] strengths = new int[dominantColors.count()];
		int strenghtsCounted = 0;		

		for(int dy=0; dy<SECTOR_SIZE; dy++) {
			int vy = baseY+dy;
			if (vy<imageHeight) {
				for(int dx=0; dx<SECTOR_SIZE; dx++) {
					int vx = baseX+dx;
					if (vx<imageWidth) {
						int baseRGB = indexedImage.getRGB(vx, vy);
						int cidx = dominantColors.findClusterIndex(baseRGB);
						strengths[cidx]++;
						strenghtsCounted++;
						
						// Each pixel is compared with the pixel at the same offset in the next
						// cell to the right, below, and diagonally.
						int rx = vx+SECTOR_SIZE;
						int ry = vy+SECTOR_SIZE;
						
						if (rx<imageWidth) {
							int rightRGB = indexedImage.getRGB(rx, vy);
							rightVal += rgbUtil.colorDiffWithHue(baseRGB, rightRGB);
							rightCount++;
							
							if (ry<imageHeight) {
								int rightDownRGB = indexedImage.getRGB(rx, ry);
								rightDownVal += rgbUtil.colorDiffWithHue(baseRGB, rightDownRGB);
								rightDownCount++;
							}
						}
						
						if (ry<imageHeight) {
							int downRGB = indexedImage.getRGB(vx, ry);
							downVal += rgbUtil.colorDiffWithHue(baseRGB, downRGB);
							downCount++;
						}
					}
				}
			}
		}
		
		
		ColorBands band = new ColorBands();
		for(int idx=0; idx<strengths.length; idx++) {
			// scale the pixel count to a fixed point fraction (65536 == all pixels), rounded
			strengths[idx] = (strenghtsCounted/2+strengths[idx]*65536)/strenghtsCounted;
			// A color is kept only when it covers more than 6500/65536 of the counted pixels. In a
			// full 25-pixel cell, 3 pixels give (12+196608)/25 = 7864 and are kept, while 2 pixels
			// give 5243 and are dropped. In a 10-pixel edge cell, a single pixel gives
			// (5+65536)/10 = 6554 and is kept.
			if (strengths[idx]>6500) {
				band.addOrSetBand(idx, strengths[idx]);
			}
		}
		band.applyStandarDeviation();

		
		// NaN marks a missing neighbour in the last column or row; since NaN < LEVEL is false,
		// such cells never join across the border.
		double right = rightCount==0 ? Double.NaN : ((double) rightVal)/rightCount;
		double rightDown = rightDownCount==0 ? Double.NaN : ((double) rightDownVal)/rightDownCount;
		double down = downCount==0 ? Double.NaN : ((double) downVal)/downCount;
		
		SectorLocationInfo result = new SectorLocationInfo(right, rightDown, down, band);
		return result;
	}
	
	
	
	/** Flood fills from the given location over neighbours whose color difference is below LEVEL. */
	private Sector createSector(Map<SectorLocation, SectorLocationInfo> quadrantMap, SectorLocation location) {
		
		// Depth-first flood fill that takes work items from the end of the list and pushes a
		// location only when addLocation returns true, so each cell is expanded at most once.
		Sector result = new Sector();
		result.addLocation(location);
		List<SectorLocation> work = new ArrayList<>();
		work.add(location);
		
		while(!work.isEmpty()) {
			SectorLocation workLocation = work.remove(work.size()-1);
			
			SectorLocationInfo quadrant = quadrantMap.get(workLocation);
			// A cell and its right neighbour are joined only by the left cell's right value, the
			// same test used from the other side at the testLocation step, so joining is
			// symmetric.
			if (quadrant.right<LEVEL) {
				addToMarkerGroup(quadrantMap, result, work, new SectorLocation(workLocation.x+1, workLocation.y));				
			}
			
			if (quadrant.down<LEVEL) {
				addToMarkerGroup(quadrantMap, result, work, new SectorLocation(workLocation.x, workLocation.y+1));				
			}

			// The left and upper neighbours are checked through their own right and down values,
			// because the current cell stores differences only toward the right and downward.
			SectorLocation testLocation = new SectorLocation(workLocation.x-1, workLocation.y);
			SectorLocationInfo testQuadrant = quadrantMap.get(testLocation);
			if (testQuadrant!=null && testQuadrant.right<LEVEL) {
				addToMarkerGroup(quadrantMap, result, work, testLocation);				
			}

			testLocation = new SectorLocation(workLocation.x, workLocation.y-1);
			testQuadrant = quadrantMap.get(testLocation);
			if (testQuadrant!=null && testQuadrant.down<LEVEL) {
				addToMarkerGroup(quadrantMap, result, work, testLocation);				
			}

		}
		
		return result;
	}

	private void addToMarkerGroup(Map<SectorLocation, SectorLocationInfo> quadrantMap, Sector result, List<SectorLocation> work, SectorLocation markerLocation) {
		
		// containsKey keeps locations off the grid out of the sector.
		if (quadrantMap.containsKey(markerLocation)) {
			if (result.addLocation(markerLocation)) {
				work.add(markerLocation);
			}
		}
	}

	
	/**
	 * Moves location into a neighbouring group that is larger than group, choosing among the
	 * candidates by the smallest stored difference value.
	 */
	private void tryToMoveToOtherGroup(SectorLocation location, Sector group, Map<SectorLocation, SectorLocationInfo> quadrantMap, List<Sector> markerGroups) {
		
		double best = 0;
		Sector bestGroup = null;
		{
			SectorLocation markerLocationLeft = new SectorLocation(location.x-1, location.y);
			Sector leftGroup = findGroup(markerGroups, markerLocationLeft);

			
			if (leftGroup!=null && leftGroup!=group) {
				if (leftGroup.count() > group.count()) {
					SectorLocationInfo markersQuadrant = quadrantMap.get(markerLocationLeft);
					best = markersQuadrant.right;
					bestGroup = leftGroup; 
				}
			}
		}
		{
			SectorLocation markerLocationUp = new SectorLocation(location.x, location.y-1);
			Sector upGroup = findGroup(markerGroups, markerLocationUp);

			if (upGroup!=null && upGroup!=group) {
				if (upGroup.count() > group.count()) {
					SectorLocationInfo markersQuadrant = quadrantMap.get(markerLocationUp);
					// A later candidate replaces the earlier one only when its difference is
					// smaller.
					if (bestGroup==null || markersQuadrant.down < best) {
						best = markersQuadrant.down;
						bestGroup = upGroup; 
					}
				}
			}
		}
		
		{
			SectorLocation markerLocationDown = new SectorLocation(location.x, location.y+1);
			Sector downGroup = findGroup(markerGroups, markerLocationDown);

			if (downGroup!=null && downGroup!=group) {
				if (downGroup.count() > group.count()) {
					SectorLocationInfo markersQuadrant = quadrantMap.get(location);
					if (bestGroup==null || markersQuadrant.down < best) {
						best = markersQuadrant.down;
						bestGroup = downGroup; 
					}
				}
			}
		}
		{
			SectorLocation markerLocationRight = new SectorLocation(location.x, location.y+1);
			Sector rightGroup = findGroup(markerGroups, markerLocationRight);

			if (rightGroup!=null && rightGroup!=group) {
				if (rightGroup.count() > group.count()) {
					SectorLocationInfo markersQuadrant = quadrantMap.get(location);
					if (bestGroup==null || markersQuadrant.right < best) {
						best = markersQuadrant.right;
						bestGroup = rightGroup; 
					}
				}
			}
		}

		// Adds to the new group before removing from the old one.
		if (bestGroup!=null) {
			bestGroup.addLocation(location);
			group.removeLocation(location);
		}
	}
	
	/**
	 * Returns the first group that contains the location, or null when none does.
	 */
	private Sector findGroup(List<Sector> markerGroups, SectorLocation markerLocation) {
		for(Sector markerGroup : markerGroups) {
			if (markerGroup.contains(markerLocation)) {
				return markerGroup;
			}
		}
		return null;
	}

	public DominantColors getDominantColors() {
		return dominantColors;
	}
	
	public BufferedImage getIndexedImage() {
		return indexedImage;
	}


	public BufferedImage getImage() {
		return image;
	}

	/**
	 * Per-cell data: the average color differences toward the cell to the right, diagonally
	 * down-right and below, or NaN when that cell is absent, plus the cell's dominant color bands.
	 */
	public static class SectorLocationInfo {
		
		public final double right;
		public final double rightDown;
		public final double down;
		public final ColorBands colorBands;
		
		
		public SectorLocationInfo(double right, double rightDown, double down, ColorBands colorsBand) {
			this.right = right;
			this.rightDown = rightDown;
			this.down = down;
			this.colorBands = colorsBand;
		}

		@Override
		public String toString() {
			return colorBands.toString();
		}

	}


}
