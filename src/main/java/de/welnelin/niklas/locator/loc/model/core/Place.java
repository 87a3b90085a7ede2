/*
 * Models a known place on the map: a title, a description, a type, the contacts assigned to it,
 * plus its map position, creator and send state. The title, description and type setters replace
 * null before storing it. Marker and location go to the OnMapLocationHolder, creator data and
 * creation time to the RemoteInformationHolder, and the last send packages and state codes to the
 * SendInformationHolder. The replace cycle runs first removeToReplaceData, then
 * loadNewReplacingData. Each call touches only the assigned contacts and the send holder. Grouping
 * hands the UI either an empty set or the assigned contacts, and toString joins the title and the
 * address.
 */
package de.welnelin.niklas.locator.loc.model.core;

import de.welnelin.niklas.locator.loc.controller.ui.util.adapters.GroupableWithSectionAdapter;
import de.welnelin.niklas.locator.loc.model.ConnectionData;
import de.welnelin.niklas.locator.loc.model.CustomLocation;
import de.welnelin.niklas.locator.loc.model.LinkedContacts;
import de.welnelin.niklas.locator.loc.model.Model;
import de.welnelin.niklas.locator.loc.model.enums.PlaceTypes;
import de.welnelin.niklas.locator.loc.model.enums.interfaces.Grouping;
import de.welnelin.niklas.locator.loc.model.holder.OnMapLocationHolder;
import de.welnelin.niklas.locator.loc.model.holder.RemoteInformationHolder;
import de.welnelin.niklas.locator.loc.model.holder.SendInformationHolder;
import de.welnelin.niklas.locator.loc.model.interfaces.CustomReplaceable;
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

/**
 * <p>Ist eine bekannte Position auf der Karte</p>
 */
public final class Place extends AbstractCore<Place> implements CustomReplaceable,Groupingable<Place>,OnMapLocateable,SendInformationable,RemoteInformationable{
	
	/** <p>Enthält die Versionsnummer der Klasse für Serialisierung</p> */
	private static final long serialVersionUID = 15L;
	
	/** <p>Enthält einen Namen für den Ort</p> */
	private String title = "";
	
	/** <p>Enthält zusätzliche Beschreibungsdaten</p> */
	private String description = "";
	
	/** <p>Enthält Typ-Informationen</p> */
	private PlaceTypes type = PlaceTypes.EMPTY;
	
	/** <p>Enthält alle Kontakte, die diesem Ort zugewiesen wurden</p> */
	private final LinkedContacts assignedContacts = new LinkedContacts();
	
	/** <p>Enthält Informationen einer Position auf der Map</p> */
	private final OnMapLocationHolder onMapLocationHolder = new OnMapLocationHolder();
	
	/** <p>Enthält Informationen über den Ersteller</p> */
	private final RemoteInformationHolder remoteInformationHolder = new RemoteInformationHolder();
	
	/** <p>Enthält Informationen für Senden-Aktionen</p> */
	private final SendInformationHolder sendInformationHolder = new SendInformationHolder();
	
	/** <p>Ist die Gruppierungsart, nach der herausgefunden werden kann, welche Gruppierungen für diesen Typ vorliegen</p> */
	public enum AvailableGroupings implements Grouping{
		/**
		 * EMPTY has no list item type (null), and getListItemsForGrouping answers it with a new
		 * empty set.
		 */
		EMPTY("Keine Gruppierung",null),
		/**
		 * Its item type is Contact, which matches the set returned from
		 * assignedContacts.getContacts().
		 */
		ASSIGNED_CONTACTS("Orte mit zugewiesenen Kontakten",Contact.class);
		
		/** <p>Enthält den Anzeigetext in der UI</p> */
		private final String displayText;
		
		/** <p>Enthält den Typ der Listenelemente, die diese Gruppierung verwendet</p> */
		private final Class<? extends Listable<?>> typeOfListItems;
		
		private AvailableGroupings(final String pDisplayText,final Class<? extends Listable<?>> pTypeOfListItems){
			this.displayText = pDisplayText;
			this.typeOfListItems = pTypeOfListItems;
		}
		
		@Override
		public String toString(){
			return this.displayText;
		}
		
		@Override
		public Class<? extends Listable<?>> getTypeOfListItems(){
			return this.typeOfListItems;
		}
		
	}
	
	public String getTitle(){
		return this.title;
	}
	
	public void setTitle(final String pTitle){
		// The value goes through convertNullableToEmpty because toString and getSectionCaption
		// read the title, and toString calls length() on it.
		this.title = StringUtils.convertNullableToEmpty(pTitle);
	}
	
	public String getDescription(){
		return this.description;
	}
	
	public void setDescription(final String pDescription){
		this.description = StringUtils.convertNullableToEmpty(pDescription);
	}
	
	public PlaceTypes getType(){
		return this.type;
	}
	
	public void setType(final PlaceTypes pType){
		// A null type falls back to EMPTY. Since the field also starts as EMPTY, getType never
		// returns null through the shown code.
		if(pType==null){
			this.type = PlaceTypes.EMPTY;
		}else{
			this.type = pType;
		}
	}
	
	public LinkedContacts getAssignedContacts(){
		// This returns the field's own object, so changes made by a caller act on this place and
		// show up in the ASSIGNED_CONTACTS grouping.
		return this.assignedContacts;
	}
	
	@Override
	public String getMarkerID(){
		return this.onMapLocationHolder.getMarkerID();
	}
	
	@Override
	public void setMarkerID(final String pMarkerID){
		this.onMapLocationHolder.setMarkerID(pMarkerID);
	}
	
	@Override
	public CustomLocation getLocation(){
		return this.onMapLocationHolder.getLocation();
	}
	
	@Override
	public String getSectionCaption(){
		// List sections are keyed by the title; an empty title is passed through as it is.
		return GroupableWithSectionAdapter.getSectionCaptionForString(this.title);
	}
	
	@Override
	public ReplacingListOrderedSet<? extends Listable<?>> getListItemsForGrouping(final Grouping pGrouping){
		final ReplacingListOrderedSet<Contact> holder;
		// Groupings are compared by identity, so only this class's own constants match; a Grouping
		// from another enum falls through to the exception.
		if(pGrouping==AvailableGroupings.EMPTY){
			holder = new ReplacingListOrderedSet<>();
		}else if(pGrouping==AvailableGroupings.ASSIGNED_CONTACTS){
			holder = this.assignedContacts.getContacts();
		}else{
			// Any other grouping, including null, ends here with an IllegalStateException.
			throw new IllegalStateException();
		}
		return holder;
	}
	
	@Override
	public void removeToReplaceData(final ReplaceReason pReplaceReason){
		// Only the assigned contacts and the send information are cleared for replacement. Map
		// position and creator data are left as they are.
		this.assignedContacts.removeToReplaceData(pReplaceReason);
		this.sendInformationHolder.removeToReplaceData(pReplaceReason);
	}
	
	@Override
	public void loadNewReplacingData(final ReplaceReason pReplaceReason,final ReplacingData pReplacingData){
		// New data goes to the same two parts that removeToReplaceData cleared, in the same order.
		this.assignedContacts.loadNewReplacingData(pReplaceReason,pReplacingData);
		this.sendInformationHolder.loadNewReplacingData(pReplaceReason,pReplacingData);
	}
	
	@Override
	public ConnectionData getCreatorConnectionData(){
		return this.remoteInformationHolder.getCreatorConnectionData();
	}
	
	@Override
	public void setCreatorConnectionData(final ConnectionData pCreatorConnectionData){
		this.remoteInformationHolder.setCreatorConnectionData(pCreatorConnectionData);
	}
	
	@Override
	public Contact getCreatorContact(final Model pModel){
		return this.remoteInformationHolder.getCreatorContact(pModel);
	}
	
	@Override
	public boolean isRemote(final ConnectionData pOwnConnectionData){
		// The decision is made in the remote information holder by comparing the stored creator
		// data with the given own connection data.
		return this.remoteInformationHolder.isRemote(pOwnConnectionData);
	}
	
	@Override
	public Date getCreationTime(){
		return this.remoteInformationHolder.getCreationTime();
	}
	
	@Override
	public void setCreationTime(final Date pCreationTime){
		this.remoteInformationHolder.setCreationTime(pCreationTime);
	}
	
	@Override
	public ReplacingListOrderedSet<RemoteSendPackage> getLastRemoteSendPackages(){
		return this.sendInformationHolder.getLastRemoteSendPackages();
	}
	
	@Override
	public void setLastRemoteSendPackages(final ReplacingListOrderedSet<RemoteSendPackage> pLastRemoteSendPackages){
		this.sendInformationHolder.setLastRemoteSendPackages(pLastRemoteSendPackages);
	}
	
	@Override
	public Map<StateCodeType,Integer> getLastStateCodesByStateCodeType(){
		return this.sendInformationHolder.getLastStateCodesByStateCodeType();
	}
	
	@Override
	public String toString(){
		final StringBuilder toString = new StringBuilder();
		// The title comes first, if it is not empty. For example, the title "Home" with the
		// address "Main St" gives "Home - Main St".
		if(this.title.length()>0){
			toString.append(this.title);
		}
		final String adress = this.getLocation().getAdress();
		// The separator is added only when both parts are present. An empty title with the address
		// "Main St" gives just "Main St", and both empty give "".
		if(this.title.length()>0 && adress.length()>0){
			toString.append(" - ");
		}
		if(adress.length()>0){
			toString.append(adress);
		}
		return toString.toString();
	}
	
}
