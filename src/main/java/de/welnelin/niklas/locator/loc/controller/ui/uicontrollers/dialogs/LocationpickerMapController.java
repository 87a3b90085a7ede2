/*
 * Hosts a MapController subclass inside a dialog so the user can pick a location on a map. The
 * dialog builds the view, with a caption above the layout and a SupportMapFragment in the map
 * frame, and forwards the initialize, request-data and refresh calls to the inner controller. The
 * inner controller replaces the map listeners. A long press on the map moves the displayed
 * locateable's location there and looks up its address. A long press on the address text geocodes
 * the typed text instead. The flag dontGoWithCameraToOnMapLocateable, shared with the inner class,
 * keeps the camera still during the update that follows a map long press.
 */
package de.welnelin.niklas.locator.loc.controller.ui.uicontrollers.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.location.Address;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import de.nr.android.app.locator.premium.R;
import de.welnelin.niklas.locator.loc.controller.ui.uicontrollers.AbstractDialogController;
import de.welnelin.niklas.locator.loc.controller.ui.uicontrollers.mapcontroller.MapController;
import de.welnelin.niklas.locator.loc.shared.LocalizedStrings;
import de.welnelin.niklas.locator.loc.util.AndroidUtils;

import java.util.List;

/**
 * This dialog shows the locationpicker map for the user to pick a
 * location from map.
 */
public class LocationpickerMapController extends AbstractDialogController {

    /**
     * Created once with the dialog. As a non-static inner class it reads this dialog's view and
     * its camera flag.
     */
    private final LocationpickerExtendsMapController locationpickerExtendsMapController = new LocationpickerExtendsMapController();

    public LocationpickerExtendsMapController getLocationpickerExtendsMapController() {
        return locationpickerExtendsMapController;
    }

    public LocationpickerMapController() {
        super(R.layout.map_view, LocalizedStrings.getLocalizedString(R.string.LocationpickerMapController_0));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The locator controller is handed over here because onAttach runs before onCreateView and
        // before any forwarded lifecycle call reaches the inner controller.
        locationpickerExtendsMapController.setLocatorController(getLocatorController());
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the root view returned by the superclass to be a LinearLayout; any
        // other root type throws ClassCastException.
        LinearLayout view = (LinearLayout) super.onCreateView(inflater, container, savedInstanceState);

        // Put "caption" text view before linear layout which contains the map
        TextView caption = createCaptionTextView();
        // Index 0 places the caption above the layout that holds the map.
        view.addView(caption, 0);

        // Create SupportMapFragment
        SupportMapFragment mapFragment = SupportMapFragment.newInstance();
        addFragmentToContainerFrame(R.id.map_mapFrame, mapFragment);
        // Gives the inner controller the fragment that the map is placed in.
        locationpickerExtendsMapController.setMapFragment(mapFragment);

        return view;
    }

    private TextView createCaptionTextView() {
        TextView caption = new TextView(getLocatorController());
        caption.setText(LocalizedStrings.getLocalizedString(R.string.LocationpickerMapController_1));
        caption.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return caption;
    }

    @Override
    public void performInitializeViews() {
        locationpickerExtendsMapController.performInitializeViews();
    }

    @Override
    public void performRequestDataFromModel() {
        locationpickerExtendsMapController.performRequestDataFromModel();
    }

    @Override
    public void performRefreshModelWithRemainingDataChanges() {
        locationpickerExtendsMapController.performRefreshModelWithRemainingDataChanges();
    }

    /**
     * Set to true only for the duration of updateData in the map long-click handler.
     * goWithCameraToOnMapLocateableIfSet checks it.
     */
    private boolean dontGoWithCameraToOnMapLocateable;

    /**
     * MapController that runs inside this dialog.
     */
    public final class LocationpickerExtendsMapController extends MapController {

        @Override
        public View getView() {
            // The map lives in the view of the enclosing dialog
            return LocationpickerMapController.this.getView();
        }

        @Override
        protected void performInitializeViewsOnGoogleMapReady() {
            // After the base setup, the dialog is made full-screen and cancelable, and the
            // share/contacts views are hidden.
            super.performInitializeViewsOnGoogleMapReady();
            // Init things
            LocationpickerMapController.this.setDialogFullscreen();

            LocationpickerMapController.this.setCancelable(true);

            setShareLocationContactsViewsGone();

            addViewOnGlobalLayoutListener();
        }

        @Override
        protected void setMapOnInfoWindowClickListener() {
            getGoogleMap().setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    // Not needed for locationpicker - we set location on long click
                }
            });
        }

        @Override
        protected void setMapOnMapLongClickListener() {
            // Long click on the map picks the location
            getGoogleMap().setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
                @Override
                public void onMapLongClick(final LatLng latLng) {
                    // Example of the flow: a long press at a point stores that LatLng with the
                    // address resolved for it. updateData then redraws without moving the camera,
                    // the flag is reset, and the address field shows the new location's address.
                    dontGoWithCameraToOnMapLocateable = true; // Keep the camera where the user clicked while updating
                    getDisplayOnMapLocateable().getLocation().setLatLng(latLng, AndroidUtils.getAdressOfLatLng(latLng, getLocatorController(), getGeocoder()));
                    updateData();
                    dontGoWithCameraToOnMapLocateable = false;

                    setAdressOfCustomLocation(getDisplayOnMapLocateable().getLocation());
                }
            });
        }

        @Override
        protected void setAdressLongClickListener() {
            // If user clicks long on adress from custom position
            getAdress().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The text currently in the address field is geocoded.
                    List<Address> addresses = AndroidUtils.determineAdressesForAdressString(getLocatorController(), getGeocoder(), getAdress().getText().toString(), 1);

                    Address address = AndroidUtils.getAddressFromAddresses(addresses, true, getLocatorController()); // Only set location if an adress was found
                    if (address != null) {
                        // The typed text is stored as the address, not a string derived from the
                        // geocoding result.
                        getDisplayOnMapLocateable().getLocation().setLatLng(new LatLng(address.getLatitude(), address.getLongitude()), getAdress().getText().toString());
                        updateData();
                    }

                    // Returning true consumes the long click, so no other long-click handling
                    // runs.
                    return true;
                }

            });
        }

        @Override
        protected void goWithCameraToOnMapLocateableIfSet() {
            // Don't do this when long clicked on map to determine marker in onMapLongClick()
            if (!dontGoWithCameraToOnMapLocateable) {
                super.goWithCameraToOnMapLocateableIfSet();
            }
        }

        @Override
        public void performRequestDataFromModel() {
            super.performRequestDataFromModel();

            // The map is null until it is ready. In that case the share/contacts views are hidden
            // in performInitializeViewsOnGoogleMapReady instead.
            if (getGoogleMap() != null) {
                // Hide contacts/share this part of this map - we don't need it
                setShareLocationContactsViewsGone();
            }
        }
    }
}
