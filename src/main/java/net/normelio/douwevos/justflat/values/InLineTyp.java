/*
 * Enumerates five plain relation constants with no fields or behaviour.
 */
package net.normelio.douwevos.justflat.values;

public enum InLineTyp {

	NONE_PARALLEL,
	PARALLEL,
	IN_LINE,
	IN_LINE_SHARED_POINT,
	IN_LINE_OVERLAP;
	
}
