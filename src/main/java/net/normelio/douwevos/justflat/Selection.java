/*
 * Supplies one value of type T on demand through a single getter.
 */
package net.normelio.douwevos.justflat;

public interface Selection<T> {

	public T get();
	
}
