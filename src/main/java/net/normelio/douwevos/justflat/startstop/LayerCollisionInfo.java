/*
 * Mutable pair of public long counters, hitCount and misCount, which toString prints together.
 */
package net.normelio.douwevos.justflat.startstop;

public class LayerCollisionInfo {

	public long hitCount;
	public long misCount;

	@Override
	public String toString() {
		return "LayerCollisionInfo [hitCount=" + hitCount + ", misCount=" + misCount + "]";
	}
	
	
	
}
