/*
 * Models one contact of the user: identity data, display name, last-online time, a
 * location-sharing flag and an Android contact ID. Map marker, picture and send status are kept in
 * separate holder objects, and the accessors for them only forward to those holders, so that state
 * lives there and not in this class. Switching location sharing on or off with shareLocations and
 * noMoreShareLocations also replaces or clears the location the map holder keeps. Contacts sort by
 * name through compareTo, and only the EMPTY grouping is supported for list display.
 */
package de.welnelin.niklas.locator.loc.model.core;

import de.nr.android.app.locator.premium.R;
import de.welnelin.niklas.locator.loc.controller.ui.util.adapters.GroupableWithSectionAdapter;
import de.welnelin.niklas.locator.loc.model.ConnectionData;
import de.welnelin.niklas.locator.loc.model.CustomLocation;
import de.welnelin.niklas.locator.loc.model.enums.interfaces.Grouping;
import de.welnelin.niklas.locator.loc.model.holder.ImageHolder;
import de.welnelin.niklas.locator.loc.model.holder.OnMapLocationHolder;
import de.welnelin.niklas.locator.loc.model.holder.SendInformationHolder;
import de.welnelin.niklas.locator.loc.model.interfaces.Imageable;
import de.welnelin.niklas.locator.loc.model.interfaces.Listable;
import de.welnelin.niklas.locator.loc.model.interfaces.OnMapLocateable;
import de.welnelin.niklas.locator.loc.model.interfaces.SendInformationable;
import de.welnelin.niklas.locator.loc.model.interfaces.StateCodeType;
import de.welnelin.niklas.locator.loc.model.remotedtos.RemoteSendPackage;
import de.welnelin.niklas.locator.loc.shared.LocalizedStrings;
import de.welnelin.niklas.locator.loc.util.DateUtils;
import de.welnelin.niklas.locator.loc.util.ReplacingListOrderedSet;
import de.welnelin.niklas.locator.loc.util.StringUtils;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.Date;
import java.util.Map;

public final class Contact extends AbstractCore<Contact> implements Comparable<Contact>, OnMapLocateable,
		SendInformationable, Imageable {

	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize.
	 */
	private static final long						serialVersionUID					= 12L;

	/**
	 * Identifikations-Daten dieses Kontaktes.
	 */
	private ConnectionData							connectionData						= new ConnectionData();

	/**
	 * Name des Kontaktes.
	 */
	private String									name								= "";

	
	/**
	 * Datum, an dem der Kontakt zuletzt online war.
	 */
	private Date									timeContactWasLastOnline;

	/**
	 * Information darüber, ob der Nutzer diesem Kontakt seinen aktuellen
	 * Standort weitergeben will und dementsprechend der Kontakt den Standort
	 * des Nutzers sehen kann.
	 */
	private boolean									shareLocations;

	/**
	 * Holder für Standort, der auf einer Karte angezeigt werden kann, mit
	 * MarkerID.
	 */
	private final OnMapLocationHolder				onMapLocationHolder					= new OnMapLocationHolder();
	
	/**
	 * Android ContactID.
	 */
	private long									androidContactID;
	
	/**
	 * Informationen zum Senden von Informationen an einzelne Benutzer.
	 */
	private final SendInformationHolder				sendInformationHolder				= new SendInformationHolder();

	/**
	 * Eigenes Bild des Kontaktes.
	 */
	private final ImageHolder						imageHolder							= new ImageHolder();

	
	
	//
	// Getter / Setter:
	//

	public ConnectionData getConnectionData() {
		return this.connectionData;
	}

	/**
	 * Never stores null: a null argument is replaced by a fresh ConnectionData, so
	 * getConnectionData always returns an object.
	 */
	public void setConnectionData(ConnectionData connectionData) {
		if (connectionData != null) {
			this.connectionData = connectionData;
		} else {
			this.connectionData = new ConnectionData();
		}
	}
	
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
	
	public long getAndroidContactID() {
		return this.androidContactID;
	}

	public void setAndroidContactID(long androidContactID) {
		this.androidContactID = androidContactID;
	}

	public boolean isShareLocations() {
		return shareLocations;
	}

	/**
	 * Flag and location change inside one method synchronized on this contact, the same lock as
	 * noMoreShareLocations and setTimeContactWasLastOnline, so another synchronized caller never
	 * sees the flag switched without the location update.
	 */
	public synchronized void shareLocations(CustomLocation customLocation) {
		shareLocations = true;
		// Wenn man jetzt Standorte gibt, wird in jedem Fall zuerst der bisherige Standort ersetzt.
		getLocation().setCustomLocation(customLocation);
	}

	/**
	 * Counterpart of shareLocations: turns the flag off and clears the location object that
	 * getLocation hands out.
	 */
	public synchronized void noMoreShareLocations() {
		shareLocations = false;
		// Wenn man keine Standorte mehr weitergeben soll, wird der bisherige Standort gelöscht.
		getLocation().clear();
	}
	
	public Date getTimeContactWasLastOnline() {
		return timeContactWasLastOnline;
	}

	public synchronized void setTimeContactWasLastOnline(Date timeContactWasLastOnline) {
		this.timeContactWasLastOnline = timeContactWasLastOnline;
	}

	
	//
	// Methoden:
	//

	/**
	 * Methode, die den Online-Status als Text abhängig vom Datum, an dem der
	 * Kontakt das letzte mal online war, aufbaut.
	 * 
	 * @return Online-Status oder ein leerer String, wenn das Datum unbekannt ist
	 */
	public String buildOnlineStatus() {
		// Null means the last-online time is unknown. Otherwise the text is a localized prefix
		// followed by the elapsed-time text DateUtils builds from that date.
		if (timeContactWasLastOnline != null) {
			return LocalizedStrings.getLocalizedString(R.string.Contact_4) + DateUtils.buildBeforeTimeDurationText(timeContactWasLastOnline);
		} else {
			return "";
		}
	}	

	@Override
	public String getMarkerID() {
		return this.onMapLocationHolder.getMarkerID();
	}

	@Override
	public void setMarkerID(String markerID) {
		this.onMapLocationHolder.setMarkerID(markerID);
	}

	/**
	 * shareLocations and noMoreShareLocations change the location through this getter, calling
	 * setCustomLocation and clear on whatever it returns.
	 */
	@Override
	public CustomLocation getLocation() {
		return this.onMapLocationHolder.getLocation();
	}

	/**
	 * The caption is computed from the current name on every call, so a rename is reflected the
	 * next time lists are grouped into sections.
	 */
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
	 * Send packages and state codes both come from sendInformationHolder, so these accessors
	 * always read and write the same holder.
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
	
	public Bitmap getImage() {
		return this.imageHolder.getImage();
	}

	@Override
	public void setImage(Bitmap image) {
		this.imageHolder.setImage(image);
	}

	@Override
	public Uri getImageHighResolutionUri() {
		return this.imageHolder.getImageHighResolutionUri();
	}

	@Override
	public void setImageHighResolutionUri(Uri imageHighResolutionUri) {
		this.imageHolder.setImageHighResolutionUri(imageHighResolutionUri);
	}

	/**
	 * A null argument ranks below this contact (result 1). Otherwise String.compareTo orders by
	 * UTF-16 code units, so case matters: "Zoe" sorts before "anna" because 'Z' (90) is less than
	 * 'a' (97).
	 */
	@Override
	public int compareTo(Contact another) {
		return another == null ? 1 : this.name.compareTo(another.getName());
	}

	@Override
	public String toString() {
		return this.name;
	}
	
	/**
	 * Groupings offered for contacts. EMPTY carries a null list-item type because it produces no
	 * sub-items.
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
