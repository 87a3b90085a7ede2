/*
 * Robolectric tests for the main map, the group filter and the location picker. setUp fills a
 * model with three contacts (Anna in Berlin, Bert in Hamburg, Cora without a position), a
 * notification zone in Berlin, a place and a group Familie holding Anna. It then starts on the map
 * with startOnMap and re-reads the entries from the activity's model. Markers are found by
 * matching the IDs stored in the entries against the map's markers. startOnMap, contact, idle and
 * the city constants are package-visible for reuse by DialogsTest.
 */
package de.welnelin.niklas.locator.loc.controller.ui.uicontrollers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Address;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import de.nr.android.app.locator.premium.R;
import de.welnelin.niklas.locator.loc.controller.persistence.PersistenceController;
import de.welnelin.niklas.locator.loc.controller.ui.LocatorController;
import de.welnelin.niklas.locator.loc.controller.ui.uicontrollers.dialogs.LocationpickerMapController;
import de.welnelin.niklas.locator.loc.controller.ui.uicontrollers.mapcontroller.MapController;
import de.welnelin.niklas.locator.loc.model.CustomLocation;
import de.welnelin.niklas.locator.loc.model.Model;
import de.welnelin.niklas.locator.loc.model.core.Contact;
import de.welnelin.niklas.locator.loc.model.core.Group;
import de.welnelin.niklas.locator.loc.model.core.NotificationZone;
import de.welnelin.niklas.locator.loc.model.core.Place;
import de.welnelin.niklas.locator.loc.shared.LocalizedStrings;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The map, the location picker and the active group.
 */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    /**
     * Package-visible so DialogsTest can place its contact at the same point.
     */
    static final LatLng BERLIN = new LatLng(52.52, 13.405);
    static final LatLng HAMBURG = new LatLng(53.55, 9.99);

    private LocatorController locatorController;
    private Contact anna;
    private Contact bert;
    private Group group;

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app with a verified number and the given model, on the map. */
    static LocatorController startOnMap(Model model) {
        // A saved number lets the start skip the own-number dialog; the model is saved before the
        // activity exists, so it is loaded at creation.
        model.getOwnConnectionData().setPhoneNumber("+4915123456789");
        new PersistenceController(RuntimeEnvironment.getApplication()).saveModel(model);
        LocatorController locatorController = Robolectric.setupActivity(LocatorController.class);
        idle();
        // A start with a saved number shows the info screen on top of the map; it is dismissed so
        // tests begin with no dialog.
        locatorController.getNavigationManager().dismissDialog();
        idle();
        return locatorController;
    }

    static Contact contact(Model model, String name, LatLng latLng) {
        Contact contact = new Contact();
        contact.setName(name);
        // The number appends the current contact count, so the first contact gets +491510 and the
        // second +491511.
        contact.getConnectionData().setPhoneNumber("+49151" + model.getLocalContacts().size());
        CustomLocation location = new CustomLocation();
        // A null latLng, as for Cora, gives a contact with no position and hence no marker ID.
        location.setLatLng(latLng, "");
        contact.shareLocations(location);
        model.getLocalContacts().add(contact);
        return contact;
    }

    @Before
    public void setUp() {
        LocalizedStrings.setContext(RuntimeEnvironment.getApplication());
        Model model = new Model();
        anna = contact(model, "Anna", BERLIN);
        bert = contact(model, "Bert", HAMBURG);
        contact(model, "Cora", null);
        NotificationZone zone = new NotificationZone();
        zone.getLocation().setLatLng(BERLIN, "Alexanderplatz");
        model.getNotificationZones().add(zone);
        model.getPlaces().add(new Place());
        group = new Group();
        group.setName("Familie");
        group.getMembers().getContacts().add(anna);
        model.getGroups().add(group);
        locatorController = startOnMap(model);
        // Re-read from the activity's model, so assertions see the objects the map works with.
        anna = locatorController.getModel().getLocalContacts().get(0);
        bert = locatorController.getModel().getLocalContacts().get(1);
        group = locatorController.getModel().getGroups().get(0);
    }

    private MapController map() {
        return (MapController) locatorController.getNavigationManager().getActualShownFlatFragment();
    }

    private static Marker markerOf(GoogleMap googleMap, String markerID) {
        for (Marker marker : googleMap.getMarkers()) {
            if (marker.getId().equals(markerID)) {
                return marker;
            }
        }
        // Null when no marker on the map has the given ID.
        return null;
    }

    @Test
    public void mapShowsAMarkerForEachLocateableWithPosition() {
        GoogleMap googleMap = map().getGoogleMap();

        // 1 is GoogleMap.MAP_TYPE_NORMAL. There are three markers though Cora has none, so Anna
        // and Bert account for two and a further entry of the model for the third.
        assertEquals(1, googleMap.getMapType());
        assertEquals(3, googleMap.getMarkers().size());
        assertEquals(BERLIN, markerOf(googleMap, anna.getMarkerID()).getPosition());
        assertEquals("Anna", markerOf(googleMap, anna.getMarkerID()).getTitle());
        assertEquals(HAMBURG, markerOf(googleMap, bert.getMarkerID()).getPosition());
        assertEquals("", locatorController.getModel().getLocalContacts().get(2).getMarkerID());
        // The shared-location line names every contact, Cora included, joined by comma and space.
        assertEquals("Anna, Bert, Cora", ((TextView) map().getView().findViewById(R.id.map_shareLocationContacts)).getText().toString());
    }

    @Test
    public void activeGroupShowsOnlyItsMembersContactMarkers() {
        // The group selector is the action bar's custom view; position 0 is the all-contacts entry
        // and position 1 the only group.
        Spinner selectActiveGroup = (Spinner) locatorController.getActionBar().getCustomView();
        assertEquals("Alle Kontakte", selectActiveGroup.getItemAtPosition(0).toString());

        selectActiveGroup.setSelection(1);
        idle();

        assertSame(group, locatorController.getActiveGroup());
        // Two markers remain, Anna's and the one not tied to a contact, while Bert's marker ID is
        // cleared to an empty string.
        assertEquals(2, map().getGoogleMap().getMarkers().size());
        assertEquals("", bert.getMarkerID());
        assertTrue(markerOf(map().getGoogleMap(), anna.getMarkerID()) != null);
    }

    private LocationpickerMapController.LocationpickerExtendsMapController openPickerForAnna() {
        // Clicking Anna's info window opens the picker for her, centred on her current position.
        map().getGoogleMap().performInfoWindowClick(markerOf(map().getGoogleMap(), anna.getMarkerID()));
        idle();
        LocationpickerMapController picker = (LocationpickerMapController) locatorController.getNavigationManager().getActualShownDialog();
        assertEquals("Ort auswählen", picker.getTitle());
        // The hint is the first child of the picker's layout.
        assertEquals("Lange auf die Karte oder auf die eingegebene Adresse drücken, um den Ort festzulegen.",
            ((TextView) ((LinearLayout) picker.getView()).getChildAt(0)).getText().toString());
        assertEquals(BERLIN, picker.getLocationpickerExtendsMapController().getGoogleMap().getCameraPosition().target);
        return picker.getLocationpickerExtendsMapController();
    }

    private static Address address(LatLng latLng, String line) {
        Address address = new Address(Locale.GERMANY);
        address.setLatitude(latLng.latitude);
        address.setLongitude(latLng.longitude);
        address.setAddressLine(0, line);
        return address;
    }

    @Test
    public void longClickOnThePickerMapSetsPositionAndAddressAndKeepsTheCamera() {
        LocationpickerMapController.LocationpickerExtendsMapController picker = openPickerForAnna();
        // The shadow geocoder answers the reverse lookup with this list.
        shadowOf(picker.getGeocoder()).setFromLocation(Arrays.asList(address(HAMBURG, "Jungfernstieg 1, Hamburg")));

        picker.getGoogleMap().performMapLongClick(HAMBURG);
        idle();

        // The long-clicked point becomes Anna's position and the first address line her address,
        // while the camera stays on Berlin.
        assertEquals(HAMBURG, anna.getLocation().getLatLng());
        assertEquals("Jungfernstieg 1, Hamburg", anna.getLocation().getAdress());
        assertEquals(BERLIN, picker.getGoogleMap().getCameraPosition().target);
        assertEquals("Jungfernstieg 1, Hamburg", ((EditText) picker.getView().findViewById(R.id.map_adress)).getText().toString());
    }

    @Test
    public void typedAddressIsGeocodedOnLongClick() {
        LocationpickerMapController.LocationpickerExtendsMapController picker = openPickerForAnna();
        shadowOf(picker.getGeocoder()).setFromLocation(Arrays.asList(address(HAMBURG, "Hamburg")));
        EditText adress = (EditText) picker.getView().findViewById(R.id.map_adress);

        adress.setText("Hafen Hamburg");
        adress.performLongClick();
        idle();

        // The position comes from the geocoder, but the stored address is the typed text, not the
        // geocoder's line Hamburg.
        assertEquals(HAMBURG, anna.getLocation().getLatLng());
        assertEquals("Hafen Hamburg", anna.getLocation().getAdress());
    }

    @Test
    public void addressThatFindsNothingChangesNothing() {
        LocationpickerMapController.LocationpickerExtendsMapController picker = openPickerForAnna();
        shadowOf(picker.getGeocoder()).setFromLocation(Collections.<Address>emptyList());
        EditText adress = (EditText) picker.getView().findViewById(R.id.map_adress);

        adress.setText("Nirgendwo");
        adress.performLongClick();
        idle();

        // An empty result only toasts; the position and the empty address from contact() stay as
        // they were.
        assertEquals("Zu dieser Adresse wurde kein Ort gefunden.", ShadowToast.getTextOfLatestToast());
        assertEquals(BERLIN, anna.getLocation().getLatLng());
        assertEquals("", anna.getLocation().getAdress());
    }
}
