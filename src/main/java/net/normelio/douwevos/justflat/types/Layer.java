/*
 * Contract for a layer that copies itself and reports bounds and emptiness.
 */
package net.normelio.douwevos.justflat.types;

import net.normelio.douwevos.justflat.values.Bounds2D;

public interface Layer {

	public <T extends Layer> T duplicate();
	
	public Bounds2D bounds();
	
	public boolean isEmpty();
	
}
