/*
 * Traces the outline of a region in a grid read through a DotValueResolver, starting at a given
 * dot and heading down. At each step the four cells around the destination dot are reduced to a
 * quadrant code. A table for the current direction then picks the next direction and whether the
 * next dot is wrapped as an EdgePoint2D. The walk ends on reaching the start dot, on a repeated
 * dot and direction pair, or after 100000 steps. An unknown code ends the whole process.
 */
package net.normelio.douwevos.justflat.shape.polygon.converter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.normelio.douwevos.justflat.logging.Log;
import net.normelio.douwevos.justflat.values.Point2D;

/**
 * BorderPath collects points on the border of a Tile.
 * <p>
 * Starting at a dot it walks along the border; each step is chosen from
 * the quadrant code of the four cells around the current destination,
 * until the walk returns to the start dot.
 */
public class BorderPath {

	static private final Log log = Log.instance(true); 
	

	public List<Point2D> collectDots(DotValueResolver dotResolver, Point2D startDot) {
		log.debug("starting with:"+startDot);

		// Because the walk always begins heading down, its first destination is the dot just below
		// the start.
		DotWithDirection dotWithDirection = new DotWithDirection(startDot, Direction.DOWN);

		QuadrantDescriptor descriptor = new QuadrantDescriptor();

		List<Point2D> dots = new ArrayList<>();
		// A repeated dot and direction pair means the walk is cycling without reaching the start;
		// the walk then stops and the dots gathered so far are returned.
		Set<DotWithDirection> repeatDetection = new HashSet<>();

		boolean done = false;
		DotWithDirection last = null;
		int qcode = 0;
		// The 100000 cap ends the loop even if the walk never reaches the start or repeats.
		for(int idx=0; !done && idx<100000; idx++) {
			if (!repeatDetection.add(dotWithDirection)) {
				log.error("last="+last+", current="+dotWithDirection+", qcode="+Integer.toBinaryString(qcode));
				break;
			}
			last = dotWithDirection;
			dots.add(dotWithDirection.dot);
			qcode = 0;
			
			try {
				qcode = readDescriptor(dotResolver, descriptor, dotWithDirection.destination);
				log.debug("dotWithDirection="+dotWithDirection+" qcode="+Integer.toBinaryString(qcode));
			} catch(RuntimeException e) {
				throw e;
			}

			// Each case maps a code to a move from the destination, and the boolean wraps the new
			// dot as an edge point. Example: heading DOWN with 0b10100 gives labels 0,1,1,0. The
			// cells (x-1,y-1) and (x-1,y) match each other, and so do the other two, so the walk
			// continues down with a plain dot.
			switch (dotWithDirection.direction) {
				case DOWN: {
					if (qcode == 0b10100) {
						dotWithDirection = dotWithDirection.moveDown(false);
					} else if (qcode == 0b10101) {
						dotWithDirection = dotWithDirection.moveLeft(false);
					} else if (qcode == 0b10000) {
						dotWithDirection = dotWithDirection.moveRight(false);
					} else if (qcode == 0b11010) {
						dotWithDirection = dotWithDirection.moveLeft(true);
					} else if (qcode == 0b10110) {
						dotWithDirection = dotWithDirection.moveLeft(true);
					} else if (qcode == 0b11000) {
						dotWithDirection = dotWithDirection.moveDown(true);
					} else if (qcode == 0b11011 || qcode == 0b10001 || qcode == 0b11001 || qcode == 0b10010) {
						dotWithDirection = dotWithDirection.moveLeft(true);
					} else {
						log.debug("dotWithDirection="+dotWithDirection+" qcode="+Integer.toBinaryString(qcode));
						System.err.println("unimplemented qcode");
						System.exit(-1);
					}
					break;
				}
				case LEFT: {
					if (qcode == 0b00101) {
						dotWithDirection = dotWithDirection.moveLeft(false);
					} else if (qcode == 0b10000) {
						dotWithDirection = dotWithDirection.moveUp(false);
					} else if (qcode == 0b00100) {
						dotWithDirection = dotWithDirection.moveDown(false);
					} else if (qcode == 0b11010) {
						dotWithDirection = dotWithDirection.moveUp(true);
					} else if (qcode == 0b00110) {
						dotWithDirection = dotWithDirection.moveLeft(true);
					} else if (qcode == 0b11000) {
						dotWithDirection = dotWithDirection.moveUp(true);
					} else if (qcode == 0b11011 || qcode == 0b10001 || qcode == 0b11001 || qcode == 0b10010) {
						dotWithDirection = dotWithDirection.moveUp(true);
					} else {
						log.debug("dotWithDirection="+dotWithDirection+" qcode="+Integer.toBinaryString(qcode));
						System.err.println("unimplemented qcode");
						System.exit(-1);
					}
					break;
				}
				case RIGHT: {
					if (qcode == 0b00101) {
						dotWithDirection = dotWithDirection.moveRight(false);
					} else if (qcode == 0b10101) {
						dotWithDirection = dotWithDirection.moveUp(false);
					} else if (qcode == 0b00001) {
						dotWithDirection = dotWithDirection.moveDown(false);
					} else if (qcode == 0b00110) {
						dotWithDirection = dotWithDirection.moveDown(true);
					} else if (qcode == 0b11010) {
						dotWithDirection = dotWithDirection.moveRight(true);
					} else if (qcode == 0b10110) {
						dotWithDirection = dotWithDirection.moveDown(true);
					} else if (qcode == 0b11011 || qcode == 0b10001 || qcode == 0b11001 || qcode == 0b10010) {
						dotWithDirection = dotWithDirection.moveDown(true);
					} else {
						log.debug("dotWithDirection="+dotWithDirection+" qcode="+Integer.toBinaryString(qcode));
						System.err.println("unimplemented qcode");
						System.exit(-1);
					}
					break;
				}
				case UP: {
					if (qcode == 0b00001) {
						dotWithDirection = dotWithDirection.moveLeft(false);
					} else if (qcode == 0b00100) {
						dotWithDirection = dotWithDirection.moveRight(false);
					} else if (qcode == 0b10100) {
						dotWithDirection = dotWithDirection.moveUp(false);
					} else if (qcode == 0b11000) {
						dotWithDirection = dotWithDirection.moveRight(true);
					} else if (qcode == 0b10110) {
						dotWithDirection = dotWithDirection.moveUp(true);
					} else if (qcode == 0b00110) {
						dotWithDirection = dotWithDirection.moveRight(true);
					} else if (qcode == 0b11011 || qcode == 0b10001 || qcode == 0b11001 || qcode == 0b10010) {
						dotWithDirection = dotWithDirection.moveRight(true);
					} else {
						log.debug("dotWithDirection="+dotWithDirection+" qcode="+Integer.toBinaryString(qcode));
						System.err.println("unimplemented qcode");
						System.exit(-1);
					}
					break;
				}
			}
			if (last==dotWithDirection && !done) {
				System.err.println("no movement");
				break;
			}

			// Reaching the start ends the walk without appending the closing dot again. The first
			// entry is replaced by the arriving dot, so it carries any edge wrapping given on
			// return.
			if (dotWithDirection.dot.equals(startDot)) {
				dots.set(0, dotWithDirection.dot);
				done = true;
			}
		}
		return dots;
	}

	/**
	 * Reads the cells (x-1,y-1), (x,y-1), (x,y) and (x-1,y), going round the corner at dot. The
	 * codes in the direction tables depend on this order.
	 */
	private int readDescriptor(DotValueResolver dotResolver, QuadrantDescriptor descriptor, Point2D dot) {
		long x = dot.x;
		long y = dot.y;
		descriptor.reset();
		descriptor.add(dotResolver.resolve(x-1, y-1));
		descriptor.add(dotResolver.resolve(x, y-1));
		descriptor.add(dotResolver.resolve(x, y));
		descriptor.add(dotResolver.resolve(x-1, y));
		return descriptor.getCode();
	}



	/**
	 * Values are compared only for equality. -1 is reserved by QuadrantDescriptor as its unset
	 * marker.
	 */
	public interface DotValueResolver {
		public int resolve(long x, long y);
	}

	
	/**
	 * Labels each added value by the order in which it first appears: the first distinct value is
	 * 0, the second 1, and so on. Each add appends two bits. Example: adding 7,7,3,3 gives labels
	 * 0,0,1,1, so the code is 0b0101.
	 */
	static class QuadrantDescriptor {
		
		int code;
		int a = -1;
		int b = -1;
		int c = -1;
		int d = -1;
		
		
		public void add(int active) {
			if (active!=a && a!=-1) {
				if (active!=b && b!=-1) {
					if (active!=c && c!=-1) {
						if (active!=d && d!=-1) {
							// Only reached with a fifth distinct value, which four adds after a
							// reset never produce; the code is then left unchanged.
							return;
						}
						// D state
						code = (code<<2) +3;
						d = active;
						return;
					}
					// C state
					code = (code<<2) +2;
					c = active;
					return;
				}
				// B state
				code = (code<<2) +1;
				b = active;
				return;
			}
			// A state
			code = (code<<2) +0;
			a = active;
		}
		
		
		/**
		 * Must run before each group of four adds, as readDescriptor does, or labels and code
		 * carry over from the previous corner.
		 */
		public void reset() {
			code = 0;
			a=-1;
			b=-1;
			c=-1;
			d=-1;
		}
		
		public int getCode() {
			return code;
		}
		
		
	}
}
