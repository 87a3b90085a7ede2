/*
 * Keeps this app instance's check-ins in an insertion-ordered set. The getter hands out that set
 * itself, so callers add and remove places on the held set; the model is stored once, at
 * construction.
 */
package de.welnelin.niklas.locator.loc.model;

import de.welnelin.niklas.locator.loc.model.core.Place;
import de.welnelin.niklas.locator.loc.util.ReplacingListOrderedSet;

import java.io.Serializable;

/**
 * State of this instance of the app, such as its check-ins.
 */
public final class InstanceState implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Model model;

	private final ReplacingListOrderedSet<Place> checkIns = new ReplacingListOrderedSet<Place>();

	public InstanceState(Model model) {
		this.model = model;
	}

	public ReplacingListOrderedSet<Place> getCheckIns() {
		return checkIns;
	}

}
