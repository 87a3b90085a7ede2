/*
 * Records an entity's creator by connection data, plus its creation time, and tells whether the
 * entity came from another user.
 */
package de.welnelin.niklas.locator.loc.model.holder;

import de.welnelin.niklas.locator.loc.model.ConnectionData;
import de.welnelin.niklas.locator.loc.model.Model;
import de.welnelin.niklas.locator.loc.model.core.Contact;

import java.io.Serializable;
import java.util.Date;

/**
 * Holds who created an entity and when; an entity without creator is a local one.
 */
public final class RemoteInformationHolder implements Serializable {

	private static final long serialVersionUID = 1L;

	private ConnectionData creatorConnectionData;

	private Date creationTime;

	public ConnectionData getCreatorConnectionData() {
		return creatorConnectionData;
	}

	public void setCreatorConnectionData(ConnectionData creatorConnectionData) {
		this.creatorConnectionData = creatorConnectionData;
	}

	public Contact getCreatorContact(Model model) {
		return model.getLocalContactForConnectionData(creatorConnectionData);
	}

	public boolean isRemote(ConnectionData ownConnectionData) {
		// A null creator means a local entity, so the result is false. Otherwise the entity is
		// remote only when the phone numbers differ: creator "+491" against own "+491" gives
		// false, and against own "+492" gives true.
		return creatorConnectionData != null && !creatorConnectionData.equals(ownConnectionData);
	}

	public Date getCreationTime() {
		return creationTime;
	}

	public void setCreationTime(Date creationTime) {
		this.creationTime = creationTime;
	}

}
