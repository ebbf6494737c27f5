/*
 * Wraps a 16-bit value as a sign-extended int, so 0xFFFF reads as -1.
 */
package net.normelio.douwevos.justflat.ttf.format.types;

public class Int16 {

	final int value;
	
	
	public Int16(short value) {
		// sign-extend the 16 bit value
		if ((value & 0x8000) == 0) {
			this.value = value & 0xffff;
		} else {
			this.value = value | 0xffff0000;
		}
	}

	public int getValue() {
		return value;
	}

	@Override
	public String toString() {
		return "Int16::" + value;
	}

}
