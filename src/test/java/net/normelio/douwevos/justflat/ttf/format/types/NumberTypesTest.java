/*
 * Checks the sixteen-bit wrappers: Int16 reads its short as signed, Uint16 keeps only the low 16
 * bits as unsigned, and UFWord holds the raw short.
 */
package net.normelio.douwevos.justflat.ttf.format.types;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class NumberTypesTest {

	@Test
	void readsSixteenBitNumbers() {
		assertEquals(-2, new Int16((short) 0xFFFE).getValue());
		assertEquals(32767, new Int16((short) 0x7FFF).getValue());
		assertEquals(-32768, new Int16((short) 0x8000).getValue());
		assertEquals(65535, new Uint16(-1).getValue());
		assertEquals(0, new Uint16(65536).getValue());
		assertEquals((short) 0xFFFE, new UFWord((short) 0xFFFE).value);
	}

}
