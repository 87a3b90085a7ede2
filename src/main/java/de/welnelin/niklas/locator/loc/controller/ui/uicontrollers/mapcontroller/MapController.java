package de.welnelin.niklas.locator.loc.controller.ui.uicontrollers.mapcontroller;

import android.location.Geocoder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import de.nr.android.app.locator.premium.R;
import de.welnelin.niklas.locator.loc.controller.ui.uicontrollers.AbstractFlatFragmentController;
import de.welnelin.niklas.locator.loc.model.CustomLocation;
import de.welnelin.niklas.locator.loc.model.Model;
import de.welnelin.niklas.locator.loc.model.core.Contact;
import de.welnelin.niklas.locator.loc.model.core.Group;
import de.welnelin.niklas.locator.loc.model.interfaces.OnMapLocateable;
import de.welnelin.niklas.locator.loc.shared.LocalizedStrings;
import de.welnelin.niklas.locator.loc.util.ReplacingListOrderedSet;
import de.welnelin.niklas.locator.loc.util.StringUtils;

/**
 * Die Karte: zeigt alle Objekte des Modells mit Standort als Marker an, dazu die Kontakte, die ihren
 * Standort teilen.
 */
public class MapController extends AbstractFlatFragmentController {

    private SupportMapFragment mapFragment;

    private GoogleMap googleMap;

    private Geocoder geocoder;

    private TextView shareLocationContacts;

    private EditText adress;

    /** Wird zusätzlich angezeigt; die Kamera geht zu seinem Standort. */
    private OnMapLocateable displayOnMapLocateable;

    public MapController() {
        super(R.layout.map_view, LocalizedStrings.getLocalizedString(R.string.MapController_0));
    }

    public void setMapFragment(SupportMapFragment mapFragment) {
        this.mapFragment = mapFragment;
    }

    public GoogleMap getGoogleMap() {
        return googleMap;
    }

    public Geocoder getGeocoder() {
        return geocoder;
    }

    protected EditText getAdress() {
        return adress;
    }

    public OnMapLocateable getDisplayOnMapLocateable() {
        return displayOnMapLocateable;
    }

    public void setDisplayOnMapLocateable(OnMapLocateable displayOnMapLocateable) {
        this.displayOnMapLocateable = displayOnMapLocateable;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        SupportMapFragment supportMapFragment = SupportMapFragment.newInstance();
        addFragmentToContainerFrame(R.id.map_mapFrame, supportMapFragment);
        setMapFragment(supportMapFragment);
        return view;
    }

    @Override
    public void performInitializeViews() {
        shareLocationContacts = (TextView) getView().findViewById(R.id.map_shareLocationContacts);
        adress = (EditText) getView().findViewById(R.id.map_adress);
        geocoder = new Geocoder(getLocatorController());
        setAdressLongClickListener();

        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                googleMap = map;
                performInitializeViewsOnGoogleMapReady();
                performRequestDataFromModel();
            }
        });
    }

    /**
     * Wird aufgerufen, sobald die Karte bereit ist.
     */
    protected void performInitializeViewsOnGoogleMapReady() {
        googleMap.setMapType(getLocatorController().getModel().getPreferences().getMapType().getGoogleMapTypeValue());
        setMapOnInfoWindowClickListener();
        setMapOnMapLongClickListener();
    }

    /**
     * Ein Klick auf das Infofenster eines Markers öffnet die Ortsauswahl für dessen Objekt.
     */
    protected void setMapOnInfoWindowClickListener() {
        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                getLocatorController().showLocationpicker(getLocatorController().getModel().getOnMapLocateableForMarkerID(marker.getId()));
            }
        });
    }

    protected void setMapOnMapLongClickListener() {
        // Not needed on the main map
    }

    protected void setAdressLongClickListener() {
        // Not needed on the main map
    }

    @Override
    public void performRequestDataFromModel() {
        // Before the map is ready there is nothing to show; onMapReady requests the data then.
        if (googleMap == null) {
            return;
        }
        Model model = getLocatorController().getModel();
        googleMap.clear();
        model.removeMarkerIDsFromOnMapLocateables();

        ReplacingListOrderedSet<OnMapLocateable> onMapLocateables = model.getOnMapLocateables();
        ReplacingListOrderedSet<Contact> shareLocationLocalContacts = model.getShareLocationLocalContacts();
        Group activeGroup = getLocatorController().getActiveGroup();
        for (Contact contact : shareLocationLocalContacts) {
            if (activeGroup != null && !activeGroup.getMembers().getContacts().contains(contact)) {
                onMapLocateables.remove(contact);
            }
        }
        if (displayOnMapLocateable != null) {
            onMapLocateables.add(displayOnMapLocateable);
        }
        for (OnMapLocateable onMapLocateable : onMapLocateables) {
            LatLng latLng = onMapLocateable.getLocation().getLatLng();
            if (latLng != null) {
                Marker marker = googleMap.addMarker(new MarkerOptions().position(latLng).title(onMapLocateable.toString()));
                onMapLocateable.setMarkerID(marker.getId());
            }
        }

        shareLocationContacts.setText(StringUtils.buildToStringFromItemsForIterable(shareLocationLocalContacts));
        goWithCameraToOnMapLocateableIfSet();
        if (displayOnMapLocateable != null) {
            setAdressOfCustomLocation(displayOnMapLocateable.getLocation());
        }
    }

    protected void goWithCameraToOnMapLocateableIfSet() {
        LatLng latLng = displayOnMapLocateable == null ? null : displayOnMapLocateable.getLocation().getLatLng();
        if (latLng != null) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        }
    }

    protected void setShareLocationContactsViewsGone() {
        shareLocationContacts.setVisibility(View.GONE);
    }

    protected void setAdressOfCustomLocation(CustomLocation customLocation) {
        adress.setText(customLocation.getAdress());
    }
}
