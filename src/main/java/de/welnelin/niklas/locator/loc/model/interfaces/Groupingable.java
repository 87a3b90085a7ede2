package de.welnelin.niklas.locator.loc.model.interfaces;

/**
 * A listable type that offers groupings of its own besides EMPTY.
 */
public interface Groupingable<T> extends Listable<T> {

}
