package de.welnelin.niklas.locator.loc.model.remotedtos;

import java.io.Serializable;

/**
 * A package that is sent over the network, identified by its id.
 */
public abstract class AbstractRemotePackage implements Serializable {

	private static final long serialVersionUID = 1L;

	public abstract long getId();

	public abstract void setId(long id);

}
