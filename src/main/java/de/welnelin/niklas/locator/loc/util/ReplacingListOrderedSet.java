package de.welnelin.niklas.locator.loc.util;

import org.apache.commons.collections4.set.ListOrderedSet;

import java.util.Set;

/**
 * A set that keeps the order in which its elements were added.
 */
public class ReplacingListOrderedSet<E> extends ListOrderedSet<E> {

	private static final long serialVersionUID = 1L;

	public ReplacingListOrderedSet() {
		super();
	}

	/**
	 * @return a new set with the elements of the given one, in its iteration order
	 */
	public static <E> ReplacingListOrderedSet<E> replacingListOrderedSet(Set<E> set) {
		ReplacingListOrderedSet<E> replacingListOrderedSet = new ReplacingListOrderedSet<E>();
		replacingListOrderedSet.addAll(set);
		return replacingListOrderedSet;
	}

}
