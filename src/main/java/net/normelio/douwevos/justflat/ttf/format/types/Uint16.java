/*
 * Keeps the low 16 bits of an int unsigned, so -1 becomes 65535.
 */
package net.normelio.douwevos.justflat.ttf.format.types;

public class Uint16 {

	final int value;
	
	
	public Uint16(int value) {
		this.value = value & 0xffff;
	}

	public int getValue() {
		return value;
	}

	@Override
	public String toString() {
		return "UInt16::" + value;
	}

}
