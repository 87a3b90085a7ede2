package de.welnelin.niklas.locator.loc.model;

import de.nr.android.app.locator.premium.R;
import de.welnelin.niklas.locator.loc.model.core.Contact;
import de.welnelin.niklas.locator.loc.model.core.Conversation;
import de.welnelin.niklas.locator.loc.model.core.EmergencyCall;
import de.welnelin.niklas.locator.loc.model.core.Group;
import de.welnelin.niklas.locator.loc.model.core.NotificationZone;
import de.welnelin.niklas.locator.loc.model.core.Place;
import de.welnelin.niklas.locator.loc.model.interfaces.CustomReplaceable;
import de.welnelin.niklas.locator.loc.model.interfaces.Identifiable;
import de.welnelin.niklas.locator.loc.model.interfaces.OnMapLocateable;
import de.welnelin.niklas.locator.loc.model.interfaces.SendInformationable;
import de.welnelin.niklas.locator.loc.model.remotedtos.RemoteSendPackage;
import de.welnelin.niklas.locator.loc.shared.LocalizedStrings;
import de.welnelin.niklas.locator.loc.util.ReplacingListOrderedSet;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Model class, contains all objects
 *
 */
public final class Model implements CustomReplaceable, CustomReplaceable.ReplacingData, Serializable {

	/** Serial Version UID */
	private static final long serialVersionUID = 107l;
	
	/** Connection data for this device */
	private final ConnectionData ownConnectionData;
	
	/** Contact data for this device */
	private final Contact ownContact;
	
	/** State for Premium Version or not */
	private PremiumState premiumState;
	
	/** Local contacts */
	private final ReplacingListOrderedSet<Contact> localContacts;

	/** Local contact groups */
	private final ReplacingListOrderedSet<Group> groups;
	
	/** Local notification zones */
	private final ReplacingListOrderedSet<NotificationZone> notificationZones;
	
	/** Local conversations */
	private final ReplacingListOrderedSet<Conversation> conversations;
	

	/** Local places */
	private final ReplacingListOrderedSet<Place> places;
	
	/** Local emergency calls */
	private final ReplacingListOrderedSet<EmergencyCall> emergencyCalls;

	/** Local preferences */
	private final Preferences preferences;
	
	/** State of this instance (for example checkins) */
	private final InstanceState instanceState;
	
	/**
	 * Creates model object
	 */
	public Model() {
		ownConnectionData = new ConnectionData();
		ownContact = new Contact();
		// Must run after both ownConnectionData and ownContact exist, since it links the two.
		initializeOwnContact();
		premiumState = new PremiumState();
		localContacts = new ReplacingListOrderedSet<Contact>();
		groups = new ReplacingListOrderedSet<Group>();
		notificationZones = new ReplacingListOrderedSet<NotificationZone>();
		conversations = new ReplacingListOrderedSet<Conversation>();
		places = new ReplacingListOrderedSet<Place>();
		emergencyCalls = new ReplacingListOrderedSet<EmergencyCall>();
		preferences = new Preferences();
		// InstanceState receives this model before the constructor returns; creating it last means
		// every other field is already assigned by then.
		instanceState = new InstanceState(this);
	}
	
	/**
	 * Fills the own contact with the connection data
	 */
	private void initializeOwnContact() {
		ownContact.setConnectionData(ownConnectionData);
		ownContact.setName(LocalizedStrings.getLocalizedString(R.string.Model_0));
	}
	
	/**
	 * @return the ownConnectionData
	 */
	public ConnectionData getOwnConnectionData() {
		return ownConnectionData;
	}

	/**
	 * @return the ownContact
	 */
	public Contact getOwnContact() {
		return ownContact;
	}

	/**
	 * @return state for premium state
	 */
	public PremiumState getPremiumState() {
		return premiumState;
	}
	
	/**
	 * @return the localContacts
	 */
	public ReplacingListOrderedSet<Contact> getLocalContacts() {
		return localContacts;
	}
	
	/**
	 * @return the groups
	 */
	public ReplacingListOrderedSet<Group> getGroups() {
		return groups;
	}
	
	/**
	 * @return the notificationZones
	 */
	public ReplacingListOrderedSet<NotificationZone> getNotificationZones() {
		return notificationZones;
	}
	
	/**
	 * @return the conversations
	 */
	public ReplacingListOrderedSet<Conversation> getConversations() {
		return conversations;
	}

	/**
	 * @return the places
	 */
	public ReplacingListOrderedSet<Place> getPlaces() {
		return places;
	}
	
	/**
	 * @return the emergencyCalls
	 */
	public ReplacingListOrderedSet<EmergencyCall> getEmergencyCalls() {
		return emergencyCalls;
	}
	
	/**
	 * @return the instance state
	 */
	public InstanceState getInstanceState() {
		return instanceState;
	}
	
	/**
	 * @return the preferences
	 */
	public Preferences getPreferences() {
		return preferences;
	}
	
	/**
	 * Returns a new collection with local contacts connection datas
	 * @return
	 */
	public ReplacingListOrderedSet<ConnectionData> getLocalContactsConnectionDatas() {
		// Each call builds a new set; changing it does not change the model, but it holds the same
		// ConnectionData objects.
		ReplacingListOrderedSet<ConnectionData> localContactsConnectionData = 
				new ReplacingListOrderedSet<ConnectionData>();
		for(Contact contact : localContacts) {
			localContactsConnectionData.add(contact.getConnectionData());	
		}	
		return localContactsConnectionData;
	}

	/**
	 * @return collection for local contacts which want to share the own location with contacts
	 */
	public ReplacingListOrderedSet<Contact> getShareLocationLocalContacts() {
		// A new set on each call, holding the same Contact objects as localContacts.
		ReplacingListOrderedSet<Contact> shareLocationLocalContacts = 
				new ReplacingListOrderedSet<Contact>();
		for(Contact contact : localContacts) {
			if (contact.isShareLocations()) {
				shareLocationLocalContacts.add(contact);
			}
		}		
		return shareLocationLocalContacts;
	}
	
	/**
	 * @return collection for connection data data of local contacts which want to share the own location with contacts
	 */
	public ReplacingListOrderedSet<ConnectionData> getShareLocationLocalConnectionDatas() {
		ReplacingListOrderedSet<ConnectionData> shareLocationLocalConnectionData = 
				new ReplacingListOrderedSet<ConnectionData>();
		for(Contact contact : localContacts) {
			if (contact.isShareLocations()) {
				shareLocationLocalConnectionData.add(contact.getConnectionData());
			}
		}		
		return shareLocationLocalConnectionData;
	}
	
	/**
	 * Searches for a OnMapLocateable with given marker ID
	 * @param markerID
	 * @return null, if not existing
	 */
	public OnMapLocateable getOnMapLocateableForMarkerID(final String markerID) {
		OnMapLocateable onMapLocateable = null;
		ReplacingListOrderedSet<OnMapLocateable> onMapLocateables = getOnMapLocateables();
		for(OnMapLocateable onMapLocateableFromIndex : onMapLocateables) {
			// markerID must not be null; the stored marker IDs may be, because equals is called on
			// the argument.
			if (markerID.equals(onMapLocateableFromIndex.getMarkerID())) {
				onMapLocateable = onMapLocateableFromIndex;
				break;
			}
		}
		return onMapLocateable;
	}
	
	/**
	 * Removes all marker IDs from all on map locatable objects
	 */
	public void removeMarkerIDsFromOnMapLocateables() {
		ReplacingListOrderedSet<OnMapLocateable> onMapLocateables = getOnMapLocateables();
		for(OnMapLocateable onMapLocateableFromIndex : onMapLocateables) {
			onMapLocateableFromIndex.setMarkerID("");
		}
	}
	
	/**
	 * Returns all objects in model that are locatable
	 * @return
	 */
	public ReplacingListOrderedSet<OnMapLocateable> getOnMapLocateables() {
		ReplacingListOrderedSet<OnMapLocateable> onMapLocateables = new ReplacingListOrderedSet<OnMapLocateable>();
		// Only contacts that share locations are included, so other contacts are neither found by
		// marker ID nor have their markers cleared.
		onMapLocateables.addAll(getShareLocationLocalContacts());
		onMapLocateables.addAll(notificationZones);
		onMapLocateables.addAll(places);
		onMapLocateables.addAll(emergencyCalls);
		onMapLocateables.addAll(instanceState.getCheckIns());
		return onMapLocateables;
	}	

	/**
	 * Searches for a local contact with given connection data, null if not existing, or own contact with own connection data
	 * @param connectionData
	 * @return searched local contact, null if not found
	 */
	public Contact getLocalContactForConnectionData(ConnectionData connectionData) {
		Contact contactForConnectionData = null;
		// The own connection data is checked first, so the own contact wins over any local contact
		// with equal connection data.
		if (ownConnectionData.equals(connectionData)) {
			contactForConnectionData = ownContact;
		} else {
			for(Contact contact : localContacts) {
				if (contact.getConnectionData().equals(connectionData)) {
					contactForConnectionData = contact;
					break;
				}
			}
		}
		return contactForConnectionData;
	}
	
	/**
	 * Returns this notificating notification zones with notifying monitored contacts
	 * @return map with contacts for notification zone
	 */
	public Map<NotificationZone, ReplacingListOrderedSet<Contact>> getNotifyingNotificationZonesWithContacts() {
		// Results are in a HashMap, so iteration order does not follow the order of
		// notificationZones and keys depend on NotificationZone equality.
		Map<NotificationZone, ReplacingListOrderedSet<Contact>> notifyingNotificationZonesWithContacts = 
				new HashMap<NotificationZone, ReplacingListOrderedSet<Contact>>();
		for(NotificationZone notificationZone : notificationZones) {
			// Deactivated zones are skipped entirely, even if their contacts would trigger.
			if (!notificationZone.isDeactivated()) {
				ReplacingListOrderedSet<Contact> contactsForNotificationZone = new ReplacingListOrderedSet<Contact>();
				for(Contact contact : notificationZone.getMonitoredContacts().getContacts()) {
					// A contact is included if either check holds; when the entering check is true
					// the leaving check is not evaluated.
					if ((NotificationZone.checkNotifyForContactEnteringNotificationZone(notificationZone, contact)) ||
						(NotificationZone.checkNotifyForContactLeavesNotificationZone(notificationZone, contact))) {
						contactsForNotificationZone.add(contact);
					}
				}
				// only when contacts wants to be get notified
				if (!contactsForNotificationZone.isEmpty()) {
					notifyingNotificationZonesWithContacts.put(notificationZone, contactsForNotificationZone);
				}
			}
		}
		return notifyingNotificationZonesWithContacts;
	}

	/**
	 * Searches in all model elements for identifiable with given UUID
	 * @param uuid
	 * @return
	 */
	public synchronized Identifiable getIdentifiableForUUID(UUID uuid) {
		Identifiable identifiable = null;
		ReplacingListOrderedSet<Identifiable> identifiables = getIdentifiables();
		for(Identifiable identifiableForIndex : identifiables) {
			// uuid must not be null. Only this method synchronizes on the model, so the
			// collections can still change while it iterates.
			if (uuid.equals(identifiableForIndex.getID())) {
				identifiable = identifiableForIndex;
				break;
			}
		}
		return identifiable;	
	}

	/**
	 * Returns a list with all identifiables in the model
	 * @return
	 */
	private ReplacingListOrderedSet<Identifiable> getIdentifiables() {
		ReplacingListOrderedSet<Identifiable> identifiables = new ReplacingListOrderedSet<Identifiable>();
		// The own contact is added first, so it is returned before any other element with the same
		// ID.
		identifiables.add(ownContact);
		identifiables.addAll(localContacts);
		identifiables.addAll(groups);
		identifiables.addAll(notificationZones);
		identifiables.addAll(conversations);
		identifiables.addAll(places);
		identifiables.addAll(emergencyCalls);
		identifiables.addAll(instanceState.getCheckIns());
		return identifiables;
	}	
	
	/* (non-Javadoc)
	 * @see de.welnelin.niklas.locator.loc.model.interfaces.CustomReplaceable#removeToReplaceData(de.welnelin.niklas.locator.loc.model.interfaces.CustomReplaceable.ReplaceReason)
	 */
	@Override
	public void removeToReplaceData(final ReplaceReason replaceReason) {
		// The element list is rebuilt on each call, so elements added since the last call take
		// part too.
		ReplacingListOrderedSet<CustomReplaceable> customReplaceables = getCustomReplaceables();
		for(CustomReplaceable customReplaceable : customReplaceables) {
			customReplaceable.removeToReplaceData(replaceReason);
		}
	}

	/* (non-Javadoc)
	 * @see de.welnelin.niklas.locator.loc.model.interfaces.CustomReplaceable#loadNewReplacingData(de.welnelin.niklas.locator.loc.model.interfaces.CustomReplaceable.ReplaceReason, de.welnelin.niklas.locator.loc.model.interfaces.CustomReplaceable.ReplacingData)
	 */
	@Override
	public void loadNewReplacingData(final ReplaceReason replaceReason, final ReplacingData replacingData) {
		ReplacingListOrderedSet<CustomReplaceable> customReplaceables = getCustomReplaceables();
		for(CustomReplaceable customReplaceable : customReplaceables) {
			customReplaceable.loadNewReplacingData(replaceReason, replacingData);
		}		
	}

	/**
	 * Return this replaceable elements
	 * @return
	 */
	private ReplacingListOrderedSet<CustomReplaceable> getCustomReplaceables() {
		// The own contact, local contacts, notification zones and check-ins are not part of
		// replacing; preferences are handled last.
		ReplacingListOrderedSet<CustomReplaceable> customReplaceables = new ReplacingListOrderedSet<CustomReplaceable>();
		customReplaceables.addAll(groups);
		customReplaceables.addAll(conversations);
		customReplaceables.addAll(places);
		customReplaceables.addAll(emergencyCalls);
		customReplaceables.add(preferences);
		return customReplaceables;
	}

	/**
	 * Searches for a last version of a send package with given id
	 * @param id
	 * @return null, if not existing
	 */
	public RemoteSendPackage getLastSendedRemotePackageForID(long id) {
		RemoteSendPackage remoteSendPackage = null;
		ReplacingListOrderedSet<SendInformationable> sendInformationables = getSendInformationables();
		search:
		for(SendInformationable sendInformationable : sendInformationables) {
			for(RemoteSendPackage lastRemoteSendPackageFromIndex : sendInformationable.getLastRemoteSendPackages()) {
				// The first matching package wins, searched in the order contacts, conversations,
				// messages, places, emergency calls.
				if (id == lastRemoteSendPackageFromIndex.getId()) {
					remoteSendPackage = lastRemoteSendPackageFromIndex;
					break search;
				}
			}
		}
		return remoteSendPackage;
	}
	
	/**
	 * Returns all sendinformationable objects
	 * @return
	 */
	private ReplacingListOrderedSet<SendInformationable> getSendInformationables() {
		ReplacingListOrderedSet<SendInformationable> sendInformationables = new ReplacingListOrderedSet<SendInformationable>();
		sendInformationables.addAll(localContacts);
		sendInformationables.addAll(conversations);
		// Messages are searched as well as their conversations, so packages sent for a single
		// message are found too.
		for(Conversation c : conversations) {
			sendInformationables.addAll(c.getMessages());	
		}
		sendInformationables.addAll(places);
		sendInformationables.addAll(emergencyCalls);
		return sendInformationables;
	}

	/**
	 * For compatibility to previous versions
	 * @param stream
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
		// Streams written before premiumState existed leave it null after the default read, so it
		// is rebuilt here; that is why the field is not final.
		stream.defaultReadObject();
		if (premiumState == null) {
			// for older version, newly assign new object
			premiumState = new PremiumState();
		}
	}	
	
}
