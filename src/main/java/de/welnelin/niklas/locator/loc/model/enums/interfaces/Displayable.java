package de.welnelin.niklas.locator.loc.model.enums.interfaces;

/**
 * An enum whose toString is its display text.
 */
public interface Displayable {

}
