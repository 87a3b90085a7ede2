package de.welnelin.niklas.locator.loc.model;

import de.welnelin.niklas.locator.loc.model.core.Contact;
import de.welnelin.niklas.locator.loc.model.interfaces.CustomReplaceable;
import de.welnelin.niklas.locator.loc.util.ReplacingListOrderedSet;

import java.io.Serializable;

/**
 * Contacts that an entity links. A contact that relinking does not find stays linked by its
 * connection data.
 */
public final class LinkedContacts implements CustomReplaceable, Serializable {

	private static final long serialVersionUID = 1L;

	private final ReplacingListOrderedSet<Contact> contacts = new ReplacingListOrderedSet<Contact>();

	/** Connection data of linked contacts that are not (yet) relinked. */
	private final ReplacingListOrderedSet<ConnectionData> unlinkedConnectionDatas = new ReplacingListOrderedSet<ConnectionData>();

	public ReplacingListOrderedSet<Contact> getContacts() {
		return contacts;
	}

	/**
	 * @return a new set with the connection data of all linked contacts, relinked or not
	 */
	public ReplacingListOrderedSet<ConnectionData> getConnectionDatas() {
		ReplacingListOrderedSet<ConnectionData> connectionDatas = new ReplacingListOrderedSet<ConnectionData>();
		for (Contact contact : contacts) {
			connectionDatas.add(contact.getConnectionData());
		}
		connectionDatas.addAll(unlinkedConnectionDatas);
		return connectionDatas;
	}

	@Override
	public void removeToReplaceData(ReplaceReason replaceReason) {
		unlinkedConnectionDatas.addAll(getConnectionDatas());
		contacts.clear();
	}

	@Override
	public void loadNewReplacingData(ReplaceReason replaceReason, ReplacingData replacingData) {
		for (ConnectionData connectionData : ReplacingListOrderedSet.replacingListOrderedSet(unlinkedConnectionDatas)) {
			Contact contact = replacingData.getLocalContactForConnectionData(connectionData);
			if (contact != null) {
				contacts.add(contact);
				unlinkedConnectionDatas.remove(connectionData);
			}
		}
	}

}
