/*
 * A growable int array implementing the index list. Only the first size entries are live, and when
 * the array is full it grows by 100 slots.
 */
package net.normelio.douwevos.justflat.shape.polygon.converter;

import java.util.stream.IntStream;

import net.normelio.douwevos.justflat.values.Point2D;
import net.normelio.douwevos.justflat.values.shape.Polygon;

public class DotIndexListMutable implements DotIndexList {
	
	private int[] dotIndexes;
	private int size;


	public DotIndexListMutable() {
		this(new int[10], 0);
	}
	
	
	public DotIndexListMutable(int capacity) {
		this(new int[capacity], 0);
	}
	
	
	private DotIndexListMutable(int[] dotIndexes, int size) {
		this.dotIndexes = dotIndexes;
		this.size = size;
	}
	
	
	/**
	 * Copies source rotated forward by shift, so the entry at position i lands at (i+shift) mod
	 * count. Example: [a,b,c] with shift 1 gives [c,a,b]. An empty source makes the modulo divide
	 * by zero, and a negative shift yields a negative index. The one-element array lets the lambda
	 * advance the write position.
	 */
	public DotIndexListMutable(DotIndexList source, int shift) {
		int count = source.count();
		dotIndexes = new int[count];
		size = count;
		int[] position = new int[1];
		position[0] = shift % count;
		source.stream()
			.forEach(s -> {
				dotIndexes[position[0]++] = s;
				position[0] %= count;
			});
	}

	
	/**
	 * Copies positions first through last inclusive. Example: first 2 and last 4 give three
	 * entries.
	 */
	public static DotIndexListMutable createSubList(DotIndexList source, int first, int last) {
		int[] result = new int[1+last-first];
		int o = 0;
		for(int idx=first; idx<=last; idx++) {
			result[o++] = source.get(idx);
		}
		return new DotIndexListMutable(result, result.length);
	}

	
	public void add(int dotIndex) {
		if (size>=dotIndexes.length) {
			int[] copy = new int[dotIndexes.length+100];
			System.arraycopy(dotIndexes, 0, copy, 0, dotIndexes.length);
			copy[size++] = dotIndex;
			dotIndexes = copy;
		} else {
			dotIndexes[size++] = dotIndex;
		}
	}

	/**
	 * Writes only inside the backing array and leaves size unchanged.
	 */
	public void set(int index, int dotIndex) {
		dotIndexes[index] = dotIndex;
	}

	@Override
	public int get(int index) {
		return dotIndexes[index];
	}
	
	@Override
	public Point2D getDot(Polygon polygon, int idx) {
		return polygon.dotAt(dotIndexes[idx]);
	}
	
	@Override
	public int count() {
		return size;
	}
	
	
	@Override
	public IntStream stream() {
		return IntStream.range(0, size)
			.map(s -> dotIndexes[s]);
	}




}
