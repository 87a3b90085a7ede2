/*
 * Models an emergency call: a type, a user comment, a flag against an extra SMS and the contacts
 * it is sent to. Deactivation state, map location, send status and creator data are kept in holder
 * objects that the accessors forward to. Receivers and send status take part in the replace cycle
 * through removeToReplaceData and loadNewReplacingData, and the receivers also feed the RECEIVERS
 * grouping for list display. toString joins the receiver text and the location's address for
 * display.
 */
package de.welnelin.niklas.locator.loc.model.core;

import de.welnelin.niklas.locator.loc.controller.ui.util.adapters.GroupableWithSectionAdapter;
import de.welnelin.niklas.locator.loc.model.ConnectionData;
import de.welnelin.niklas.locator.loc.model.CustomLocation;
import de.welnelin.niklas.locator.loc.model.LinkedContacts;
import de.welnelin.niklas.locator.loc.model.Model;
import de.welnelin.niklas.locator.loc.model.enums.EmergencyCallTypes;
import de.welnelin.niklas.locator.loc.model.enums.interfaces.Grouping;
import de.welnelin.niklas.locator.loc.model.holder.DeactivationStateHolder;
import de.welnelin.niklas.locator.loc.model.holder.OnMapLocationHolder;
import de.welnelin.niklas.locator.loc.model.holder.RemoteInformationHolder;
import de.welnelin.niklas.locator.loc.model.holder.SendInformationHolder;
import de.welnelin.niklas.locator.loc.model.interfaces.CustomReplaceable;
import de.welnelin.niklas.locator.loc.model.interfaces.Deactivateable;
import de.welnelin.niklas.locator.loc.model.interfaces.Groupingable;
import de.welnelin.niklas.locator.loc.model.interfaces.Listable;
import de.welnelin.niklas.locator.loc.model.interfaces.OnMapLocateable;
import de.welnelin.niklas.locator.loc.model.interfaces.RemoteInformationable;
import de.welnelin.niklas.locator.loc.model.interfaces.SendInformationable;
import de.welnelin.niklas.locator.loc.model.interfaces.StateCodeType;
import de.welnelin.niklas.locator.loc.model.remotedtos.RemoteSendPackage;
import de.welnelin.niklas.locator.loc.util.ReplacingListOrderedSet;
import de.welnelin.niklas.locator.loc.util.StringUtils;

import java.util.Date;
import java.util.Map;

public final class EmergencyCall extends AbstractCore<EmergencyCall> implements CustomReplaceable, Deactivateable, Groupingable<EmergencyCall>, OnMapLocateable, SendInformationable, RemoteInformationable {

	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize.
	 */
	private static final long										serialVersionUID						= 12L;

	/**
	 * Holder für Information darüber, ob diese Entität deaktiviert ist.
	 */
	private final DeactivationStateHolder							deactivationStateHolder					= new DeactivationStateHolder();

	/**
	 * Typ des Notrufs.
	 */
	private EmergencyCallTypes										type									= EmergencyCallTypes.EMPTY;

	/**
	 * Kommentar, den der Nutzer zu dem Hilferuf angeben kann.
	 */
	private String													comment									= "";

	/**
	 * Gibt an, ob nicht zusätzlich eine SMS geschickt werden soll.
	 */
	private boolean													notAdditionallySendaSMS;

	/**
	 * Empfänger der Meldung: Kontakte an die diese Meldung weiter geschickt
	 * wird.
	 */
	private final LinkedContacts									receivers								= new LinkedContacts();

	/**
	 * Holder für Information darüber, ob der Standort dieser Entität auf einer
	 * Karte angezeigt werden kann, mit MarkerID.
	 */
	private final OnMapLocationHolder								onMapLocationHolder						= new OnMapLocationHolder();
	
	/**
	 * Informationen zum Senden von Informationen an einzelne Benutzer.
	 */
	private final SendInformationHolder								sendInformationHolder					= new SendInformationHolder();

	/**
	 * Informationen zum Senden von Informationen von einzelnen Benutzern.
	 */
	private final RemoteInformationHolder							remoteInformationHolder					= new RemoteInformationHolder();
	
	
	//
	// Getter / Setter:
	//
	
	@Override
	public boolean isDeactivated() {
		return deactivationStateHolder.isDeactivated();
	}
	
	/**
	 * Writes go to deactivationStateHolder, the same holder isDeactivated reads from.
	 */
	public synchronized void setDeactivated(boolean deactivated) {
		deactivationStateHolder.setDeactivated(deactivated);
	}
	
	public EmergencyCallTypes getType() {
		return type;
	}
	
	/**
	 * Null falls back to EmergencyCallTypes.EMPTY, which is also the initial value, so getType
	 * never returns null.
	 */
	public void setType(EmergencyCallTypes type) {
		if (type == null) {
			this.type = EmergencyCallTypes.EMPTY;
		} else {
			this.type = type;
		}
	}

	public String getComment() {
		return comment;
	}

	/**
	 * getSectionCaption builds the list section from this text, so the value goes through
	 * StringUtils.convertNullableToEmpty instead of being stored raw.
	 */
	public void setComment(String comment) {
		this.comment = StringUtils.convertNullableToEmpty(comment);
	}

	public boolean isNotAdditionallySendaSMS() {
		return notAdditionallySendaSMS;
	}

	public void setNotAdditionallySendaSMS(boolean notAdditionallySendaSMS) {
		this.notAdditionallySendaSMS = notAdditionallySendaSMS;
	}

	/**
	 * The field is final and has no setter, so callers change receivers through this returned
	 * object. The replace methods, the RECEIVERS grouping and toString all work on that same
	 * instance.
	 */
	public LinkedContacts getReceivers() {
		return this.receivers;
	}

	
	//
	// Methoden:
	//

	@Override
	public String getMarkerID() {
		return onMapLocationHolder.getMarkerID();
	}

	@Override
	public void setMarkerID(String markerID) {
		onMapLocationHolder.setMarkerID(markerID);
	}

	@Override
	public CustomLocation getLocation() {
		return onMapLocationHolder.getLocation();
	}
	
	@Override
	public String getSectionCaption() {
		// The initializer and setComment keep comment non-null, so String.valueOf returns it
		// unchanged; the section therefore follows the comment text, not the receivers or the
		// type.
		return GroupableWithSectionAdapter.getSectionCaptionForString(String.valueOf(this.comment));
	}
	
	@Override
	public ReplacingListOrderedSet<? extends Listable<?>> getListItemsForGrouping(Grouping grouping) {
		// EMPTY yields a new empty set, and RECEIVERS returns the receivers' own contact set, so
		// the list shows the contacts a call is sent to. Any other value, including null, throws
		// IllegalStateException.
		if (grouping == AvailableGroupings.EMPTY) {
			return new ReplacingListOrderedSet<Listable<?>>();
		} else if (grouping == AvailableGroupings.RECEIVERS) {
			return this.receivers.getContacts();
		} else {
			throw new IllegalStateException();
		}
	}

	/**
	 * Forwards first to receivers and then to send information. loadNewReplacingData visits the
	 * same two parts in the same order, so a part added to one method must be added to the other,
	 * or the two steps would cover different data.
	 */
	@Override
	public void removeToReplaceData(ReplaceReason replaceReason) {
		this.receivers.removeToReplaceData(replaceReason);
		this.sendInformationHolder.removeToReplaceData(replaceReason);
	}

	@Override
	public void loadNewReplacingData(ReplaceReason replaceReason, ReplacingData replacingData) {
		this.receivers.loadNewReplacingData(replaceReason, replacingData);
		this.sendInformationHolder.loadNewReplacingData(replaceReason, replacingData);
	}

	/**
	 * Creator data, creation time and isRemote are all answered by remoteInformationHolder, which
	 * is not shared with any other field here.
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

	/**
	 * The caller's own connection data is the reference the holder uses to decide whether this
	 * call is remote.
	 */
	@Override
	public boolean isRemote(ConnectionData ownConnectionData) {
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
		// Builds "receivers - address", and the separator appears only when both parts are
		// non-empty. For receiver text "X" and address "Main St 1" the result is "X - Main St 1";
		// with an empty address it is just "X", and with both empty it is an empty string.
		StringBuilder toString = new StringBuilder();
		String receiversText = StringUtils.buildToStringFromItemsForIterable(this.receivers.getContacts());
		if (receiversText.length() > 0) {
			toString.append(receiversText);
		}
		String adress = getLocation().getAdress();
		if (receiversText.length() > 0 && adress.length() > 0) {
			toString.append(" - ");
		}
		if (adress.length() > 0) {
			toString.append(adress);
		}
		return toString.toString();
	}
	
	/**
	 * RECEIVERS declares Contact as its item type, matching getListItemsForGrouping, which returns
	 * the receivers' contacts for it.
	 */
	public static enum AvailableGroupings implements Grouping {

		EMPTY("Keine Gruppierung", null),
		RECEIVERS("Hilferufe mit Empfängern", Contact.class);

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
