package de.welnelin.niklas.locator.loc.model.holder;

import java.io.Serializable;
import java.util.UUID;

/**
 * Holds a random UUID, fixed when the holder is created.
 */
public final class IDHolder implements Serializable {

	private static final long serialVersionUID = 1L;

	private final UUID id = UUID.randomUUID();

	public UUID getID() {
		return id;
	}

}
