package de.welnelin.niklas.locator.loc.model.enums.interfaces;

import de.welnelin.niklas.locator.loc.model.interfaces.Listable;

/**
 * A way of grouping listed items.
 */
public interface Grouping {

	Class<? extends Listable<?>> getTypeOfListItems();

}
