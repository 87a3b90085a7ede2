/*
 * Models a chat message: its text plus send status and creator data, each kept in a holder object
 * that the accessors forward to. Only the send information takes part in the replace cycle through
 * removeToReplaceData and loadNewReplacingData. The content is the display text in toString and
 * the source of the list section caption, and only the EMPTY grouping is supported.
 */
package de.welnelin.niklas.locator.loc.model.core;

import de.welnelin.niklas.locator.loc.controller.ui.util.adapters.GroupableWithSectionAdapter;
import de.welnelin.niklas.locator.loc.model.ConnectionData;
import de.welnelin.niklas.locator.loc.model.Model;
import de.welnelin.niklas.locator.loc.model.enums.interfaces.Grouping;
import de.welnelin.niklas.locator.loc.model.holder.RemoteInformationHolder;
import de.welnelin.niklas.locator.loc.model.holder.SendInformationHolder;
import de.welnelin.niklas.locator.loc.model.interfaces.CustomReplaceable;
import de.welnelin.niklas.locator.loc.model.interfaces.Listable;
import de.welnelin.niklas.locator.loc.model.interfaces.RemoteInformationable;
import de.welnelin.niklas.locator.loc.model.interfaces.SendInformationable;
import de.welnelin.niklas.locator.loc.model.interfaces.StateCodeType;
import de.welnelin.niklas.locator.loc.model.remotedtos.RemoteSendPackage;
import de.welnelin.niklas.locator.loc.util.ReplacingListOrderedSet;
import de.welnelin.niklas.locator.loc.util.StringUtils;

import java.util.Date;
import java.util.Map;

public final class Message extends AbstractCore<Message> implements CustomReplaceable, RemoteInformationable, SendInformationable {

	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize.
	 */
	private static final long									serialVersionUID						= 7L;

	/**
	 * (Chat-)Nachricht, die übertragen wurde.
	 */
	private String												content									= "";
	
	/**
	 * Informationen zum Senden von Informationen an einzelne Benutzer.
	 */
	private final SendInformationHolder							sendInformationHolder					= new SendInformationHolder();

	/**
	 * Informationen zum Senden von Informationen von einzelnen Benutzern.
	 */
	private final RemoteInformationHolder						remoteInformationHolder					= new RemoteInformationHolder();
	
	
	//
	// Getter / Setter:
	//
	
	public String getContent() {
		return content;
	}

	/**
	 * toString and getSectionCaption return or use content directly, so the value goes through
	 * StringUtils.convertNullableToEmpty instead of being stored raw.
	 */
	public void setContent(String content) {
		this.content = StringUtils.convertNullableToEmpty(content);
	}

	
	//
	// Methoden:
	//
	
	@Override
	public String getSectionCaption() {
		// The caption is computed from the message text on every call, so editing the content is
		// reflected at the next grouping.
		return GroupableWithSectionAdapter.getSectionCaptionForString(this.content);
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
	 * sendInformationHolder is the only replaceable part of a message, and loadNewReplacingData
	 * must keep covering that same holder.
	 */
	@Override
	public void removeToReplaceData(ReplaceReason replaceReason) {
		this.sendInformationHolder.removeToReplaceData(replaceReason);
	}

	@Override
	public void loadNewReplacingData(ReplaceReason replaceReason, ReplacingData replacingData) {
		this.sendInformationHolder.loadNewReplacingData(replaceReason, replacingData);
	}
	
	/**
	 * Creator data, creation time and isRemote are all answered by remoteInformationHolder.
	 */
	@Override
	public ConnectionData getCreatorConnectionData() {
		return remoteInformationHolder.getCreatorConnectionData();
	}

	@Override
	public void setCreatorConnectionData(ConnectionData creatorConnectionData) {
		this.remoteInformationHolder.setCreatorConnectionData(creatorConnectionData);
	}


	/**
	 * The creator is not stored in this class; the holder is asked for it with the Model passed
	 * in.
	 */
	@Override
	public Contact getCreatorContact(Model model) {
	    return this.remoteInformationHolder.getCreatorContact(model);
	}

	@Override
	public boolean isRemote(ConnectionData ownConnectionData) {
		// The caller's own connection data is the reference the holder uses to decide whether this
		// message is remote.
		return this.remoteInformationHolder.isRemote(ownConnectionData);
	}

	@Override
	public Date getCreationTime() {
		return this.remoteInformationHolder.getCreationTime();
	}

	@Override
	public void setCreationTime(Date creationTime) {
		this.remoteInformationHolder.setCreationTime(creationTime);
	}
	
	/**
	 * Send packages and state codes come from sendInformationHolder, the same object the replace
	 * methods refresh.
	 */
	@Override
	public ReplacingListOrderedSet<RemoteSendPackage> getLastRemoteSendPackages() {
		return this.sendInformationHolder.getLastRemoteSendPackages();
	}

	@Override
	public void setLastRemoteSendPackages(ReplacingListOrderedSet<RemoteSendPackage> lastRemoteSendPackages) {
		this.sendInformationHolder.setLastRemoteSendPackages(lastRemoteSendPackages);
	}

	@Override
	public Map<StateCodeType, Integer> getLastStateCodesByStateCodeType() {
		return this.sendInformationHolder.getLastStateCodesByStateCodeType();
	}
	

	@Override
	public String toString() {
		// Returns the content itself, so list display shows the message text.
		return this.content;
	}
	
	/**
	 * EMPTY is the only grouping and carries a null item type, because it produces no sub-items.
	 */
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
