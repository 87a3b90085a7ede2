package de.welnelin.niklas.locator.loc.model.core;

import de.welnelin.niklas.locator.loc.model.holder.IDHolder;
import de.welnelin.niklas.locator.loc.model.interfaces.Identifiable;
import de.welnelin.niklas.locator.loc.model.interfaces.Listable;

import java.io.Serializable;
import java.util.UUID;

/**
 * Base of the core classes: serializable, listable and identified by a UUID.
 */
public abstract class AbstractCore<T> implements Serializable, Identifiable, Listable<T> {

	private static final long serialVersionUID = 1L;

	private final IDHolder idHolder = new IDHolder();

	@Override
	public UUID getID() {
		return idHolder.getID();
	}

}
