/*
 * One step of a grid walk: a dot, a direction, and the destination one unit along that direction,
 * computed once at construction. Each move method starts a new step from the current destination,
 * so chained moves advance one unit per call. Equality and hash use only dot and direction, since
 * the destination follows from them.
 */
package net.normelio.douwevos.justflat.shape.polygon.converter;

import java.util.Objects;

import net.normelio.douwevos.justflat.values.Point2D;

public class DotWithDirection {
	public final Point2D dot;
	public final Point2D destination;
	public final Direction direction;

	
	public DotWithDirection(Point2D dot, Direction direction) {
		this.dot = dot;
		this.direction = direction;
		long x = dot.x;
		long y = dot.y;
		// DOWN increases y and UP decreases it. A null direction throws here, as switching on a
		// null enum does.
		switch(direction) {
		case DOWN: y += 1; break;
		case LEFT: x -= 1; break;
		case RIGHT: x += 1; break;
		case UP: y -= 1; break;
		}
		this.destination = new Point2D(x, y);
	}
	
	public DotWithDirection rotate180() {
		return new DotWithDirection(destination, direction.rotate180());
	}

	public DotWithDirection moveUp() {
		return new DotWithDirection(destination, Direction.UP);
	}

	public DotWithDirection moveLeft() {
		return new DotWithDirection(destination, Direction.LEFT);
	}

	public DotWithDirection moveDown() {
		return new DotWithDirection(destination, Direction.DOWN);
	}

	public DotWithDirection moveRight() {
		return new DotWithDirection(destination, Direction.RIGHT);
	}


	/**
	 * With isEdge true, the new dot is an EdgePoint2D at the same coordinates; otherwise the
	 * destination itself is used.
	 */
	public DotWithDirection moveUp(boolean isEdge) {
		return new DotWithDirection(isEdge ? new EdgePoint2D(destination) : destination, Direction.UP);
	}

	public DotWithDirection moveLeft(boolean isEdge) {
		return new DotWithDirection(isEdge ? new EdgePoint2D(destination) : destination, Direction.LEFT);
	}

	public DotWithDirection moveDown(boolean isEdge) {
		return new DotWithDirection(isEdge ? new EdgePoint2D(destination) : destination, Direction.DOWN);
	}

	public DotWithDirection moveRight(boolean isEdge) {
		return new DotWithDirection(isEdge ? new EdgePoint2D(destination) : destination, Direction.RIGHT);
	}


	/**
	 * Dots are compared with Objects.equals, so whether BorderPath sees a repeat rests on
	 * Point2D's equals, including for edge points.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		
		if (obj instanceof DotWithDirection) {
			DotWithDirection other = (DotWithDirection) obj;
			return other.direction == direction && Objects.equals(other.dot, this.dot);
		}
		
		return false;
	}
	
	@Override
	public int hashCode() {
		return  Objects.hash(dot, direction);
	}
	
	@Override
	public String toString() {
		return "DotWithDir[dot="+dot+", dest="+destination+", direction="+direction+"]";
	}
}
