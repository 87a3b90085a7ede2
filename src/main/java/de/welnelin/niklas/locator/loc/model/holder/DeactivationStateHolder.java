/*
 * Stores one deactivation flag, false until set, for an entity to delegate to; it is serialized
 * together with its owner.
 */
package de.welnelin.niklas.locator.loc.model.holder;

import java.io.Serializable;

/**
 * Holds whether an entity is deactivated.
 */
public final class DeactivationStateHolder implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean deactivated;

	public boolean isDeactivated() {
		return deactivated;
	}

	public void setDeactivated(boolean deactivated) {
		this.deactivated = deactivated;
	}

}
