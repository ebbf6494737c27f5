/*
 * Four grid directions; rotate180 turns each into its opposite, with RIGHT handled by the default
 * branch.
 */
package net.normelio.douwevos.justflat.shape.polygon.converter;

public enum Direction {

	UP,
	DOWN,
	LEFT,
	RIGHT;

	public Direction rotate180() {
		switch(this) {
		case UP: return DOWN;
		case DOWN: return UP;
		case LEFT: return RIGHT;
		default: return LEFT;
		}
	}

}
