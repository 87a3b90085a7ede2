/*
 * Tests the domain logic of Model and its core classes under Robolectric, mostly in German locale
 * texts. Each test gets a fresh Model from setUp and fills it through small helpers: contact()
 * builds a Contact and also registers it in the model's local contacts, and zone() builds a
 * NotificationZone and registers it too. The assertions then cover lookups by phone number, UUID,
 * marker ID and package ID, zone notifications, relinking after a replacement load, and the
 * serialization round trip. They also cover the texts that contacts, zones, places, emergency
 * calls, packages and enums produce.
 */
package de.welnelin.niklas.locator.loc.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.android.gms.maps.model.LatLng;

import de.welnelin.niklas.locator.loc.model.core.Contact;
import de.welnelin.niklas.locator.loc.model.core.Conversation;
import de.welnelin.niklas.locator.loc.model.core.EmergencyCall;
import de.welnelin.niklas.locator.loc.model.core.Group;
import de.welnelin.niklas.locator.loc.model.core.Message;
import de.welnelin.niklas.locator.loc.model.core.NotificationZone;
import de.welnelin.niklas.locator.loc.model.core.Place;
import de.welnelin.niklas.locator.loc.model.enums.MapTypes;
import de.welnelin.niklas.locator.loc.model.enums.NotificationLevel;
import de.welnelin.niklas.locator.loc.model.enums.PlaceTypes;
import de.welnelin.niklas.locator.loc.model.interfaces.CustomReplaceable.ReplaceReason;
import de.welnelin.niklas.locator.loc.model.remotedtos.RemoteSendPackage;
import de.welnelin.niklas.locator.loc.shared.LocalizedStrings;
import de.welnelin.niklas.locator.loc.util.ConversionUtils;
import de.welnelin.niklas.locator.loc.util.ReplacingListOrderedSet;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The domain jobs of Model and the core classes.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelTest {

    /**
     * NEAR_BERLIN differs from BERLIN by 0.005 degrees in both axes and is expected to count as
     * inside a zone centred on BERLIN; HAMBURG is expected to count as outside.
     */
    private static final LatLng BERLIN = new LatLng(52.5200, 13.4050);
    private static final LatLng NEAR_BERLIN = new LatLng(52.5250, 13.4100);
    private static final LatLng HAMBURG = new LatLng(53.5511, 9.9937);

    /**
     * Replaced before every test, so contacts and zones added by one test never leak into another.
     */
    private Model model;

    @Before
    public void setUp() {
        // Set before the Model is built because later assertions compare localized texts such as
        // "Ich", "Satellit" and "Zuletzt online vor 5 Minuten".
        LocalizedStrings.setContext(RuntimeEnvironment.getApplication());
        model = new Model();
    }

    private static ConnectionData connectionData(String phoneNumber) {
        ConnectionData connectionData = new ConnectionData();
        connectionData.setPhoneNumber(phoneNumber);
        return connectionData;
    }

    private static CustomLocation location(LatLng latLng) {
        CustomLocation location = new CustomLocation();
        // Every helper location gets the address text "Adresse", which the toString assertions of
        // zones and places expect back.
        location.setLatLng(latLng, "Adresse");
        return location;
    }

    private Contact contact(String name, String phoneNumber) {
        Contact contact = new Contact();
        contact.setName(name);
        contact.setConnectionData(connectionData(phoneNumber));
        // Registering here makes every helper contact visible to the model's lookups, in the order
        // the helper was called; that order is what the list assertions compare against.
        model.getLocalContacts().add(contact);
        return contact;
    }

    private static RemoteSendPackage remoteSendPackage(String remoteActionName) {
        RemoteSendPackage remoteSendPackage = new RemoteSendPackage();
        remoteSendPackage.setRemoteActionName(remoteActionName);
        return remoteSendPackage;
    }

    @Test
    public void ownContactIsFoundFirstForTheOwnConnectionData() {
        model.getOwnConnectionData().setPhoneNumber("+491511111111");
        // Shares the own phone number, so the next lookups show that the own contact takes
        // precedence, while UUID lookup still reaches this contact.
        Contact sameNumber = contact("Anna", "+491511111111");
        Contact bert = contact("Bert", "+491512222222");

        assertEquals("Ich", model.getOwnContact().getName());
        assertSame(model.getOwnContact(), model.getLocalContactForConnectionData(connectionData("+491511111111")));
        assertSame(bert, model.getLocalContactForConnectionData(connectionData("+491512222222")));
        // An unknown number gives null rather than throwing.
        assertNull(model.getLocalContactForConnectionData(connectionData("+491519999999")));
        assertSame(model.getOwnContact(), model.getIdentifiableForUUID(model.getOwnContact().getID()));
        assertSame(sameNumber, model.getIdentifiableForUUID(sameNumber.getID()));
        // The own contact is not part of the local contacts' connection data; only the two
        // registered contacts appear, in insertion order.
        assertEquals(Arrays.asList(sameNumber.getConnectionData(), bert.getConnectionData()),
            model.getLocalContactsConnectionDatas().asList());
    }

    @Test
    public void markerIDsAreFoundAndClearedOnLocateablesOnly() {
        Contact sharing = contact("Anna", "+491511111111");
        sharing.shareLocations(location(BERLIN));
        Contact notSharing = contact("Bert", "+491512222222");
        NotificationZone zone = new NotificationZone();
        model.getNotificationZones().add(zone);
        Place checkIn = new Place();
        model.getInstanceState().getCheckIns().add(checkIn);
        // Each kind of locateable gets its own marker ID, so each lookup below can show which
        // kinds the model searches.
        sharing.setMarkerID("m0");
        notSharing.setMarkerID("m1");
        zone.setMarkerID("m2");
        checkIn.setMarkerID("m3");

        assertEquals(Arrays.asList(sharing), model.getShareLocationLocalContacts().asList());
        assertEquals(Arrays.asList(sharing.getConnectionData()), model.getShareLocationLocalConnectionDatas().asList());
        assertSame(sharing, model.getOnMapLocateableForMarkerID("m0"));
        // A contact that does not share its location is not treated as on the map, so its marker
        // ID is not found.
        assertNull(model.getOnMapLocateableForMarkerID("m1"));
        assertSame(zone, model.getOnMapLocateableForMarkerID("m2"));
        assertSame(checkIn, model.getOnMapLocateableForMarkerID("m3"));

        // Only locateables on the map are cleared to the empty string; the non-sharing contact
        // keeps "m1".
        model.removeMarkerIDsFromOnMapLocateables();
        assertEquals("", sharing.getMarkerID());
        assertEquals("", checkIn.getMarkerID());
        assertEquals("m1", notSharing.getMarkerID());
    }

    @Test
    public void zonesNotifyOnEnteringOrLeavingButNotWithoutPositionOrWhenDeactivated() {
        Contact inside = contact("Anna", "+491511111111");
        inside.shareLocations(location(NEAR_BERLIN));
        Contact outside = contact("Bert", "+491512222222");
        outside.shareLocations(location(HAMBURG));
        Contact withoutPosition = contact("Cora", "+491513333333");
        NotificationZone entering = zone(true, false, inside, outside, withoutPosition);
        NotificationZone leaving = zone(false, true, inside, outside, withoutPosition);
        // Notifies both ways but is deactivated, so it must be absent from the result whatever its
        // contacts do.
        NotificationZone deactivated = zone(true, true, inside, outside);
        deactivated.setDeactivated(true);

        Map<NotificationZone, ReplacingListOrderedSet<Contact>> notifying = model.getNotifyingNotificationZonesWithContacts();

        // Two entries: "entering" lists only the contact inside, "leaving" only the contact
        // outside; the contact without a position is in neither list.
        assertEquals(2, notifying.size());
        assertEquals(Arrays.asList(inside), notifying.get(entering).asList());
        assertEquals(Arrays.asList(outside), notifying.get(leaving).asList());
        assertFalse(notifying.containsKey(deactivated));
        // Comparing against a contact with no position gives null instead of true or false, which
        // is why that contact triggers no zone.
        assertNull(location(BERLIN).checkIfHasSamePositionWithAcceptedDeviationNullableAs(withoutPosition.getLocation(), 2000));
    }

    private NotificationZone zone(boolean notifyOnEntering, boolean notifyOnLeaving, Contact... monitored) {
        NotificationZone zone = new NotificationZone();
        // Every zone made here is centred on BERLIN, which the inside and outside expectations
        // depend on.
        zone.getLocation().setCustomLocation(location(BERLIN));
        zone.setNotifyOnEntering(notifyOnEntering);
        zone.setNotifyOnLeaving(notifyOnLeaving);
        zone.getMonitoredContacts().getContacts().addAll(Arrays.asList(monitored));
        model.getNotificationZones().add(zone);
        return zone;
    }

    @Test
    public void lastSentPackageIsFoundInContactsMessagesAndPlaces() {
        RemoteSendPackage ofContact = remoteSendPackage("contact");
        contact("Anna", "+491511111111").getLastRemoteSendPackages().add(ofContact);
        RemoteSendPackage ofMessage = remoteSendPackage("message");
        Conversation conversation = new Conversation();
        Message message = new Message();
        message.getLastRemoteSendPackages().add(ofMessage);
        conversation.getMessages().add(message);
        model.getConversations().add(conversation);
        RemoteSendPackage ofPlace = remoteSendPackage("place");
        Place place = new Place();
        place.getLastRemoteSendPackages().add(ofPlace);
        model.getPlaces().add(place);

        // The lookup searches the package lists of contacts, of messages inside conversations, and
        // of places.
        assertSame(ofContact, model.getLastSendedRemotePackageForID(ofContact.getId()));
        assertSame(ofMessage, model.getLastSendedRemotePackageForID(ofMessage.getId()));
        assertSame(ofPlace, model.getLastSendedRemotePackageForID(ofPlace.getId()));
        // A fresh package with another action name has an ID that matches none of the stored ones,
        // so null comes back.
        assertNull(model.getLastSendedRemotePackageForID(remoteSendPackage("other").getId()));
    }

    @Test
    public void replacingRelinksContactsAndPackagesOfTheOtherModel() {
        Contact anna = contact("Anna", "+491511111111");
        Contact bert = contact("Bert", "+491512222222");
        Group group = new Group();
        group.getMembers().getContacts().addAll(Arrays.asList(anna, bert));
        model.getGroups().add(group);
        RemoteSendPackage sent = remoteSendPackage("place");
        Place place = new Place();
        place.getAssignedContacts().getContacts().add(anna);
        place.getLastRemoteSendPackages().add(sent);
        model.getPlaces().add(place);
        RemoteSendPackage notInOther = remoteSendPackage("call");
        EmergencyCall emergencyCall = new EmergencyCall();
        emergencyCall.getLastRemoteSendPackages().add(notInOther);
        model.getEmergencyCalls().add(emergencyCall);

        // The other model knows only Anna's number, and Anna's newer package is built like the
        // place's package, so both get the same content-derived ID.
        Model other = new Model();
        Contact newAnna = new Contact();
        newAnna.setConnectionData(connectionData("+491511111111"));
        other.getLocalContacts().add(newAnna);
        RemoteSendPackage newerSent = remoteSendPackage("place");
        newAnna.getLastRemoteSendPackages().add(newerSent);

        // Existing data is released first and the other model is loaded second, both with the same
        // replace reason.
        model.removeToReplaceData(ReplaceReason.NEW_DATA_LOADED);
        model.loadNewReplacingData(ReplaceReason.NEW_DATA_LOADED, other);

        // Members are relinked by phone number to the other model's contact; Bert has no
        // counterpart and drops out of the contact list.
        assertEquals(Arrays.asList(newAnna), group.getMembers().getContacts().asList());
        // The connection data of both members survive, so Bert is still known by number after the
        // relink.
        assertEquals(Arrays.asList(connectionData("+491511111111"), connectionData("+491512222222")),
            group.getMembers().getConnectionDatas().asList());
        assertEquals(Arrays.asList(newAnna), place.getAssignedContacts().getContacts().asList());
        // The place's package is replaced by the other model's package with the same ID.
        assertEquals(Arrays.asList(newerSent), place.getLastRemoteSendPackages().asList());
        // A package with no counterpart in the other model stays in place.
        assertEquals(Arrays.asList(notInOther), emergencyCall.getLastRemoteSendPackages().asList());
    }

    @Test
    public void savedModelReadsBackAndOldStreamsGetANewPremiumState() throws Exception {
        contact("Anna", "+491511111111").shareLocations(location(BERLIN));
        model.getPremiumState().setPremiumVersion(true);

        // A full round trip through the byte conversion; the checks below show that contacts,
        // their locations and the premium flag survive.
        Model readBack = (Model) ConversionUtils.convertByteArrayToObject(ConversionUtils.convertObjectToByteArray(model));
        assertEquals("Anna", readBack.getShareLocationLocalContacts().get(0).getName());
        assertEquals(BERLIN, readBack.getLocalContacts().get(0).getLocation().getLatLng());
        assertTrue(readBack.getPremiumState().isPremiumVersion());

        // Nulling the field through reflection builds a serialized Model that lacks a premium
        // state; reading it back is expected to give a fresh, non-premium state rather than null.
        Field premiumState = Model.class.getDeclaredField("premiumState");
        premiumState.setAccessible(true);
        premiumState.set(model, null);
        Model old = (Model) ConversionUtils.convertByteArrayToObject(ConversionUtils.convertObjectToByteArray(model));
        assertFalse(old.getPremiumState().isPremiumVersion());
    }

    @Test
    public void contactSharesLocationShowsOnlineStatusAndSortsByName() {
        Contact anna = contact("Anna", "+491511111111");
        anna.shareLocations(location(BERLIN));
        assertEquals(BERLIN, anna.getLocation().getLatLng());
        anna.noMoreShareLocations();
        // Stopping sharing also clears the position, not only the flag.
        assertNull(anna.getLocation().getLatLng());
        assertFalse(anna.isShareLocations());

        // No last-online time set yet, so the status text is empty.
        assertEquals("", anna.buildOnlineStatus());
        // 5 * 60000 + 1000 = 301000 ms ago; it is expected to read as 5 minutes, so the extra
        // second does not round up to 6.
        anna.setTimeContactWasLastOnline(new Date(System.currentTimeMillis() - 5 * 60000 - 1000));
        assertEquals("Zuletzt online vor 5 Minuten", anna.buildOnlineStatus());
        // Contacts compare by name, so "Anna" sorts before "Bert"; the section caption is the
        // first letter of the name.
        assertTrue(anna.compareTo(contact("Bert", "+491512222222")) < 0);
        assertEquals("A", anna.getSectionCaption());
    }

    @Test
    public void groupIsLocatedAtItsFirstMember() {
        Contact anna = contact("Anna", "+491511111111");
        anna.shareLocations(location(BERLIN));
        Group group = new Group();
        group.getMembers().getContacts().add(anna);

        // The group's marker ID is expected to reach its first member, just as the group's
        // position comes from that member.
        group.setMarkerID("m7");

        assertEquals(BERLIN, group.getLocation().getLatLng());
        assertEquals("m7", anna.getMarkerID());
    }

    @Test
    public void textsOfZonesPlacesEmergencyCallsAndPackages() throws Exception {
        // A zone with no monitored contacts, needed only for its text.
        NotificationZone zone = zone(true, false);
        zone.setTitle("Schule");
        assertEquals("Schule - Adresse", zone.toString());
        // With the title nulled and the zone read back through serialization, toString is expected
        // to fall back to the address alone instead of "title - address".
        Field title = NotificationZone.class.getDeclaredField("title");
        title.setAccessible(true);
        title.set(zone, null);
        NotificationZone old = (NotificationZone) ConversionUtils.convertByteArrayToObject(ConversionUtils.convertObjectToByteArray(zone));
        assertEquals("Adresse", old.toString());

        Place place = new Place();
        // A place with a null title also shows only its address.
        place.setTitle(null);
        place.getLocation().setCustomLocation(location(BERLIN));
        assertEquals("Adresse", place.toString());

        EmergencyCall emergencyCall = new EmergencyCall();
        emergencyCall.getReceivers().getContacts().add(contact("Anna", "+491511111111"));
        emergencyCall.getReceivers().getContacts().add(contact("Bert", "+491512222222"));
        // Receiver names are joined with ", " in the order they were added.
        assertEquals("Anna, Bert", emergencyCall.toString());

        RemoteSendPackage remoteSendPackage = new RemoteSendPackage();
        remoteSendPackage.setSender(connectionData("+491511111111"));
        remoteSendPackage.addReceiver(connectionData("+491512222222"));
        // The package text names the sender's number, then the receivers as a bracketed list.
        assertEquals("Absender: +491511111111, Empfänger: [+491512222222]", remoteSendPackage.toString());
    }

    @Test
    public void groupingsGiveTheirItemsAndRejectForeignOnes() {
        Contact anna = contact("Anna", "+491511111111");
        Place place = new Place();
        place.getAssignedContacts().getContacts().add(anna);
        EmergencyCall emergencyCall = new EmergencyCall();
        emergencyCall.getReceivers().getContacts().add(anna);

        assertEquals(Arrays.asList(anna), place.getListItemsForGrouping(Place.AvailableGroupings.ASSIGNED_CONTACTS).asList());
        assertEquals(Arrays.asList(anna), emergencyCall.getListItemsForGrouping(EmergencyCall.AvailableGroupings.RECEIVERS).asList());
        // The EMPTY grouping yields an empty list, not null.
        assertTrue(place.getListItemsForGrouping(Place.AvailableGroupings.EMPTY).isEmpty());
        try {
            // A grouping constant of another class is rejected with IllegalStateException instead
            // of yielding an empty list.
            place.getListItemsForGrouping(NotificationZone.AvailableGroupings.EMPTY);
            fail();
        } catch (IllegalStateException expected) {
            // a grouping of another type
        }
    }

    @Test
    public void enumsShowTheirTextsAndValues() {
        assertEquals("Satellit", MapTypes.SATELLIT.toString());
        assertEquals(2, MapTypes.SATELLIT.getGoogleMapTypeValue());
        // The default preferences use the map type of KARTE.
        assertEquals(model.getPreferences().getMapType().getGoogleMapTypeValue(), MapTypes.KARTE.getGoogleMapTypeValue());
        assertEquals("Niedrig", NotificationLevel.LOW.toString());
        assertEquals(-2, NotificationLevel.LOW.getNotificationLevel());
        assertEquals("Zuhause", PlaceTypes.ZUHAUSE.toString());
        // PlaceTypes.EMPTY shows an empty text.
        assertEquals("", PlaceTypes.EMPTY.toString());
    }
}
