/*
 * Models a named group of contacts with an optional description. Its map presence is borrowed from
 * the first member: location and marker ID are read from and written to that contact, so a group
 * keeps no map state of its own. The members take part in the replace cycle through
 * removeToReplaceData and loadNewReplacingData, and groups sort by name.
 */
package de.welnelin.niklas.locator.loc.model.core;

import de.welnelin.niklas.locator.loc.controller.ui.util.adapters.GroupableWithSectionAdapter;
import de.welnelin.niklas.locator.loc.model.CustomLocation;
import de.welnelin.niklas.locator.loc.model.LinkedContacts;
import de.welnelin.niklas.locator.loc.model.enums.interfaces.Grouping;
import de.welnelin.niklas.locator.loc.model.interfaces.CustomReplaceable;
import de.welnelin.niklas.locator.loc.model.interfaces.Listable;
import de.welnelin.niklas.locator.loc.model.interfaces.OnMapLocateable;
import de.welnelin.niklas.locator.loc.util.ReplacingListOrderedSet;
import de.welnelin.niklas.locator.loc.util.StringUtils;

public final class Group extends AbstractCore<Group> implements Comparable<Group>, CustomReplaceable, OnMapLocateable {

	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize.
	 */
	private static final long			serialVersionUID	= 3L;

	/**
	 * Name der Gruppe.
	 */
	private String						name				= "";

	/**
	 * Optionale Beschreibung der Gruppe durch den Nutzer.
	 */
	private String						description			= "";

	/**
	 * Mitglieder der Gruppe: Kontakte, die zu dieser Gruppe gehören.
	 */
	private final LinkedContacts		members				= new LinkedContacts();

	public String getName() {
		return name;
	}

	/**
	 * compareTo, getSectionCaption and toString read name directly, so the value goes through
	 * StringUtils.convertNullableToEmpty instead of being stored raw.
	 */
	public void setName(String name) {
		this.name = StringUtils.convertNullableToEmpty(name);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = StringUtils.convertNullableToEmpty(description);
	}

	public LinkedContacts getMembers() {
		return this.members;
	}
	
	/**
	 * All three map methods use the contact at index 0 of members, so reordering or replacing
	 * members changes where the group appears.
	 */
	@Override
	public CustomLocation getLocation() {
		return this.members.getContacts().get(0).getLocation();
	}

	@Override
	public String getMarkerID() {
		return this.members.getContacts().get(0).getMarkerID();
	}

	@Override
	public void setMarkerID(String markerID) {
		// Writes to the first member, so the group and that contact end up with one and the same
		// marker ID.
		this.members.getContacts().get(0).setMarkerID(markerID);
	}

	@Override
	public String getSectionCaption() {
		return GroupableWithSectionAdapter.getSectionCaptionForString(this.name);
	}

	@Override
	public ReplacingListOrderedSet<? extends Listable<?>> getListItemsForGrouping(Grouping grouping) {
		// Only EMPTY is accepted, and it yields a new empty set; any other value, null included,
		// throws IllegalStateException.
		if (grouping == AvailableGroupings.EMPTY) {
			return new ReplacingListOrderedSet<Listable<?>>();
		} else {
			throw new IllegalStateException();
		}
	}

	/**
	 * Members are the only replaceable part; loadNewReplacingData must keep covering the same
	 * object.
	 */
	@Override
	public void removeToReplaceData(ReplaceReason replaceReason) {
		this.members.removeToReplaceData(replaceReason);
	}

	@Override
	public void loadNewReplacingData(ReplaceReason replaceReason, ReplacingData replacingData) {
		this.members.loadNewReplacingData(replaceReason, replacingData);
	}

	/**
	 * A null argument ranks below this group (result 1). Otherwise names compare by UTF-16 code
	 * units, so "Zoo" sorts before "alpha".
	 */
	@Override
	public int compareTo(Group another) {
		return another == null ? 1 : this.name.compareTo(another.getName());
	}

	@Override
	public String toString() {
		return this.name;
	}

	public static enum AvailableGroupings implements Grouping {

		EMPTY("Keine Gruppierung", null);

		private final String displayText;
		private final Class<? extends Listable<?>> typeOfListItems;

		private AvailableGroupings(String pDisplayText, Class<? extends Listable<?>> pTypeOfListItems) {
			this.displayText = pDisplayText;
			this.typeOfListItems = pTypeOfListItems;
		}

		@Override
		public String toString() {
			return this.displayText;
		}
		
		@Override
		public Class<? extends Listable<?>> getTypeOfListItems() {
			return this.typeOfListItems;
		}

	}

}
