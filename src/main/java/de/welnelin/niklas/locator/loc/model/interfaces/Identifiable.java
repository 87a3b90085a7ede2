package de.welnelin.niklas.locator.loc.model.interfaces;

import java.util.UUID;

/**
 * An object that the model finds by its UUID.
 */
public interface Identifiable {

	UUID getID();

}
