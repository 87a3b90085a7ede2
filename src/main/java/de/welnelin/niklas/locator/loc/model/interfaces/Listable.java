package de.welnelin.niklas.locator.loc.model.interfaces;

import de.welnelin.niklas.locator.loc.model.enums.interfaces.Grouping;
import de.welnelin.niklas.locator.loc.util.ReplacingListOrderedSet;

/**
 * An object that is shown in sectioned lists, with the items it groups.
 */
public interface Listable<T> {

	String getSectionCaption();

	/**
	 * @throws IllegalStateException for a grouping that is not one of this type's
	 */
	ReplacingListOrderedSet<? extends Listable<?>> getListItemsForGrouping(Grouping grouping);

}
