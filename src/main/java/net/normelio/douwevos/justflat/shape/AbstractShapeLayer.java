/*
 * Keeps an ordered list of shapes, supplied by a subclass through internalList, and caches the
 * union of their bounds. Every method that changes the list clears the cache, so the next bounds()
 * call rebuilds it from the list. Reads go straight to the list, so all methods expect
 * internalList to return the same mutable list on each call.
 */
package net.normelio.douwevos.justflat.shape;

import java.util.Iterator;
import java.util.List;

import net.normelio.douwevos.justflat.types.Layer;
import net.normelio.douwevos.justflat.values.Bounds2D;
import net.normelio.douwevos.justflat.values.Point2D;
import net.normelio.douwevos.justflat.values.shape.Shape;

public abstract class AbstractShapeLayer<T extends Shape> implements Layer, Iterable<T> {

	/**
	 * Cached union of all shape bounds; null marks it stale, and bounds() then recomputes it.
	 */
	protected Bounds2D bounds;
	
	
	abstract protected List<T> internalList();
	
	
	public void add(T shape) {
		internalList().add(shape);
		bounds = null;
	}


	public boolean remove(T shape) {
		boolean result = internalList().remove(shape);
		if (result) {
			bounds = null;
		}
		return result;
	}
	
	
	public void remove(int index) {
		internalList().remove(index);
		bounds = null;
	}
	
	/**
	 * Each shape in turn is asked to move the dot. The first one that returns a non-null
	 * replacement takes its place and the search stops, so at most one shape changes per call.
	 */
	public void moveDot(Point2D from, Point2D to) {
		List<T> shapes = internalList();
		for(int idx=0; idx<shapes.size(); idx++) {
			T shape = shapes.get(idx);
			T replacement = shape.moveDot(from, to);
			if (replacement!=null) {
				shapes.set(idx, replacement);
				bounds = null;
				return;
			}
		}
	}


	public int indexOf(T t) {
		return internalList().indexOf(t);
	}


	@Override
	public boolean isEmpty() {
		return internalList().isEmpty();
	}


	public int count() {
		return internalList().size();
	}


	public T at(int index) {
		return internalList().get(index);
	}

	
	public void set(int index, T t) {
		internalList().set(index, t);
		bounds = null;
	}

	@Override
	public Iterator<T> iterator() {
		return internalList().iterator();
	}


	@SuppressWarnings("unchecked")
	@Override
	public Bounds2D bounds() {
		if (bounds==null) {
			Bounds2D result = null;
			for(Shape shape : internalList()) {
				Bounds2D bounds = shape.bounds();
				if (result==null) {
					result = bounds;
				} else {
					result = result.union(bounds);
				}
			}
			// An empty layer yields zero bounds at the origin rather than null, and that value is
			// cached as well.
			bounds = result==null ? new Bounds2D(0, 0, 0, 0) : result;
		}
		return bounds;
	}



}
