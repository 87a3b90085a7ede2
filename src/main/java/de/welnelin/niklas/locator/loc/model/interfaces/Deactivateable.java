package de.welnelin.niklas.locator.loc.model.interfaces;

/**
 * An object that can be switched off without being deleted.
 */
public interface Deactivateable {

	boolean isDeactivated();

}
