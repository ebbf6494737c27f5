/*
 * Marker type with no members, passed along with each path callback.
 */
package net.normelio.douwevos.justflat.values.shape;

public interface ShapePathReaderContext {

}
