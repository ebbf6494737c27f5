/*
 * Supplies a Stream.filter predicate that drops consecutive duplicates.
 */
package net.normelio.douwevos.justflat.util;

import java.util.function.Predicate;

public class NoRepeats {

	/**
	 * A new stateful predicate that drops an element equal to the element just before it.
	 */
	public static <T> Predicate<T> filter() {
		return new Predicate<T>() {
			private T last;

			@Override
			public boolean test(T element) {
				boolean repeat = last != null && last.equals(element);
				// The last element is kept per predicate, so each stream needs a fresh call of
				// filter.
				last = element;
				return !repeat;
			}
		};
	}

}
