package de.welnelin.niklas.locator.loc.model.core;

import de.welnelin.niklas.locator.loc.controller.ui.util.adapters.GroupableWithSectionAdapter;
import de.welnelin.niklas.locator.loc.model.CustomLocation;
import de.welnelin.niklas.locator.loc.model.LinkedContacts;
import de.welnelin.niklas.locator.loc.model.enums.interfaces.Grouping;
import de.welnelin.niklas.locator.loc.model.holder.DeactivationStateHolder;
import de.welnelin.niklas.locator.loc.model.holder.OnMapLocationHolder;
import de.welnelin.niklas.locator.loc.model.interfaces.Deactivateable;
import de.welnelin.niklas.locator.loc.model.interfaces.Groupingable;
import de.welnelin.niklas.locator.loc.model.interfaces.Listable;
import de.welnelin.niklas.locator.loc.model.interfaces.OnMapLocateable;
import de.welnelin.niklas.locator.loc.util.ReplacingListOrderedSet;

import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * A zone of the given radius around a map location. The static checks decide whether a contact's
 * position triggers an enter or a leave notification. The zone can be deactivated and grouped by
 * its monitored contacts.
 */
public final class NotificationZone extends AbstractCore<NotificationZone> implements Deactivateable,Groupingable<NotificationZone>,OnMapLocateable{
	
	/** <p>Enthält die Versionsnummer der Klasse für Serialisierung</p> */
	private static final long serialVersionUID = 13L;
	
	/** <p>Enthält Informationen über den Deaktivierungsstatus</p> */
	private final DeactivationStateHolder deactivationStateHolder = new DeactivationStateHolder();
	
	/** <p>Enthält, ob akkustisch gewarnt werden soll</p> */
	private boolean accousticNotification;
	
	/** <p>Enthält einen Namen für die Benachrichtigungszone</p> */
	private String title = "";
	
	/** <p>Enthält den Radius der Benachrichtigungszone</p> */
	private int radius = 2000;
	
	/** <p>Enthält Informationen einer Position auf der Map</p> */
	private final OnMapLocationHolder onMapLocationHolder = new OnMapLocationHolder();
	
	/** <p>Enthält, ob auf eintretende Kontakte geachtet werden soll</p> */
	private boolean notifyOnEntering = true;
	
	/** <p>Enthält, ob auf verlassende Kontakte geachtet werden soll</p> */
	private boolean notifyOnLeaving;
	
	/** <p>Ist die Gruppierungsart, nach der herausgefunden werden kann, welche Gruppierungen für diesen Typ vorliegen</p> */
	public enum AvailableGroupings implements Grouping{
		/**
		 * EMPTY has no list item type, so getTypeOfListItems returns null for it, and
		 * getListItemsForGrouping hands out a new empty set.
		 */
		EMPTY("Keine Gruppierung",null),
		MONITORED_CONTACTS("Benachrichtungszonen mit beobachteten Kontakten",Contact.class);
		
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
	
	/** <p>Enthält alle überwachten Kontakte</p> */
	private final LinkedContacts monitoredContacts = new LinkedContacts();
	
	/**
	 * <p>Diese Methode überprüft, ob die Position des Kontakts in <tt>pNotificationZone</tt> eine Benachrichtung wegen Eintretens auslöst</p>
	 */
	public static boolean checkNotifyForContactEnteringNotificationZone(final NotificationZone pNotificationZone,final Contact pSendingContact){
		// The radius is the accepted deviation, so with the default of 2000 a contact within that
		// deviation counts as inside. The result is a Boolean that may be null.
		final Boolean samePositionWithAcceptedDeviationNullable = pNotificationZone.getLocation().checkIfHasSamePositionWithAcceptedDeviationNullableAs(pSendingContact.getLocation(),pNotificationZone.getRadius());
		// The null test must come first: the last operand unboxes the Boolean and would throw
		// NullPointerException on null. A null result never triggers a notification.
		return samePositionWithAcceptedDeviationNullable!=null && pNotificationZone.isNotifyOnEntering() && samePositionWithAcceptedDeviationNullable;
	}
	
	/**
	 * <p>Diese Methode überprüft, ob die Position des Kontakts außerhalb von <tt>pNotificationZone</tt> eine Benachrichtung wegen Verlassens auslöst</p>
	 */
	public static boolean checkNotifyForContactLeavesNotificationZone(final NotificationZone pNotificationZone,final Contact pSendingContact){
		final Boolean samePositionWithAcceptedDeviationNullable = pNotificationZone.getLocation().checkIfHasSamePositionWithAcceptedDeviationNullableAs(pSendingContact.getLocation(),pNotificationZone.getRadius());
		// Same null guard as the entering check. Only a definite false, meaning outside the
		// radius, triggers, and only when notifyOnLeaving is set. The two flags are independent
		// and may both be on.
		return samePositionWithAcceptedDeviationNullable!=null && pNotificationZone.isNotifyOnLeaving() && !samePositionWithAcceptedDeviationNullable;
	}
	
	@Override
	public boolean isDeactivated(){
		return this.deactivationStateHolder.isDeactivated();
	}
	
	public synchronized void setDeactivated(final boolean pDeactivated){
		this.deactivationStateHolder.setDeactivated(pDeactivated);
	}
	
	public String getTitle(){
		return this.title;
	}
	
	public void setTitle(final String pTitle){
		this.title = pTitle;
	}
	
	public int getRadius(){
		return this.radius;
	}
	
	public void setRadius(final int pRadius){
		this.radius = pRadius;
	}
	
	public boolean isNotifyOnEntering(){
		return this.notifyOnEntering;
	}
	
	public void setNotifyOnEntering(final boolean pNotifyOnEntering){
		this.notifyOnEntering = pNotifyOnEntering;
	}
	
	public boolean isNotifyOnLeaving(){
		return this.notifyOnLeaving;
	}
	
	public void setNotifyOnLeaving(final boolean pNotifyOnLeaving){
		this.notifyOnLeaving = pNotifyOnLeaving;
	}
	
	public boolean isAccousticNotification(){
		return this.accousticNotification;
	}
	
	public void setAccousticNotification(final boolean pAccousticNotification){
		this.accousticNotification = pAccousticNotification;
	}
	
	public LinkedContacts getMonitoredContacts(){
		return this.monitoredContacts;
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
		// Sections are keyed by the radius as text, so a radius of 2000 is captioned from the
		// string "2000".
		return GroupableWithSectionAdapter.getSectionCaptionForString(String.valueOf(this.radius));
	}
	
	@Override
	public ReplacingListOrderedSet<? extends Listable<?>> getListItemsForGrouping(final Grouping pGrouping){
		final ReplacingListOrderedSet<Contact> holder;
		// Groupings are compared by identity. Null, or any constant other than this class's two,
		// including those of Place.AvailableGroupings, throws IllegalStateException.
		if(pGrouping==AvailableGroupings.EMPTY){
			holder = new ReplacingListOrderedSet<>();
		}else if(pGrouping==AvailableGroupings.MONITORED_CONTACTS){
			holder = this.monitoredContacts.getContacts();
		}else{
			throw new IllegalStateException();
		}
		return holder;
	}
	
	@Override
	public String toString(){
		// Joins title and address with " - " only when both are non-empty. "Home" with "Main St 1"
		// gives "Home - Main St 1", a title alone gives just the title, and both empty give "".
		// Both are read with length(), so neither may be null.
		final StringBuilder toString = new StringBuilder();
		if(this.title.length()>0){
			toString.append(this.title);
		}
		final String adress = this.getLocation().getAdress();
		if(this.title.length()>0 && adress.length()>0){
			toString.append(" - ");
		}
		if(adress.length()>0){
			toString.append(adress);
		}
		return toString.toString();
	}
	
	private void readObject(final ObjectInputStream pInputStream) throws IOException,ClassNotFoundException{
		pInputStream.defaultReadObject();
		// Fields are restored from the stream without running initializers, so a title missing
		// from the stream comes back null. It is reset to "" because toString calls
		// title.length().
		if(this.title==null){
			this.title = "";
		}
	}
	
}
