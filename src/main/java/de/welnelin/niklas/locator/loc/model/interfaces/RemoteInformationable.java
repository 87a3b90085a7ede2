/*
 * Lets callers ask who created an entity and when, and whether it came from another user.
 * RemoteInformationHolder has the same methods, so entities can delegate to it.
 */
package de.welnelin.niklas.locator.loc.model.interfaces;

import de.welnelin.niklas.locator.loc.model.ConnectionData;
import de.welnelin.niklas.locator.loc.model.Model;
import de.welnelin.niklas.locator.loc.model.core.Contact;

import java.util.Date;

/**
 * An object that may have been created by another user.
 */
public interface RemoteInformationable {

	ConnectionData getCreatorConnectionData();

	void setCreatorConnectionData(ConnectionData creatorConnectionData);

	Contact getCreatorContact(Model model);

	boolean isRemote(ConnectionData ownConnectionData);

	Date getCreationTime();

	void setCreationTime(Date creationTime);

}
