/*
 * Holds a raw 16-bit short as given, without conversion.
 */
package net.normelio.douwevos.justflat.ttf.format.types;

public class UFWord {

	final short value;
	
	public UFWord(short value) {
		this.value = value;
	}
	
}
