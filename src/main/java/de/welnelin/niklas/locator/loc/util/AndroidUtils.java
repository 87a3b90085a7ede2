/*
 * Wraps Android calls the app needs in several places: showing toasts, converting
 * density-independent sizes to pixels, and geocoding in both directions. Geocoder failures never
 * reach callers; they are logged and turned into an empty result. The reverse lookup joins the
 * found address's lines into one text.
 */
package de.welnelin.niklas.locator.loc.util;

import android.content.Context;
import android.content.res.Resources;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import de.nr.android.app.locator.premium.R;
import de.welnelin.niklas.locator.loc.shared.LocalizedStrings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Helpers for Android: toasts, sizes and geocoding.
 */
public final class AndroidUtils {

	private static final int GEOCODING_TIMEOUT_SECONDS = 10;

	private AndroidUtils() {
	}

	public static void showLocatorToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	public static int convertDPsToPixels(Resources resources, int dps) {
		// applyDimension multiplies by the screen density and the cast truncates the result: 10 dp
		// at density 1.5 gives 15 px, and 3 dp at 1.5 gives 4 (from 4.5).
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, resources.getDisplayMetrics());
	}

	/**
	 * @return the address of the position, "" when none is found
	 */
	public static String getAdressOfLatLng(LatLng latLng, Context context, Geocoder geocoder) {
		List<Address> addresses;
		try {
			addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
		} catch (IOException ex) {
			Log.e(AndroidUtils.class.getName(), "Adresse nicht ermittelbar", ex);
			return "";
		}
		// Only the first of at most one result is used. No toast is shown here, so a missing
		// address just yields an empty text.
		Address address = getAddressFromAddresses(addresses, false, context);
		if (address == null) {
			return "";
		}
		List<String> adressLines = new ArrayList<String>();
		// getMaxAddressLineIndex is -1 when the address has no lines, which skips the loop and
		// returns ""; lines "A" and "B" become "A, B".
		for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
			adressLines.add(address.getAddressLine(i));
		}
		return StringUtils.buildToStringFromItemsForIterable(adressLines);
	}

	/**
	 * @return the addresses found for the text, none when the geocoder fails
	 */
	public static List<Address> determineAdressesForAdressString(Context context, Geocoder geocoder, String adress, int maxResults) {
		try {
			// Below API 33 the blocking call is used; from API 33 on, the listener variant answers
			// asynchronously.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
				return geocoder.getFromLocationName(adress, maxResults);
			}
			// Ab API 33 über den Listener, auf dessen Antwort hier gewartet wird.
			final List<Address> addresses = new ArrayList<Address>();
			final CountDownLatch answered = new CountDownLatch(1);
			geocoder.getFromLocationName(adress, maxResults, new Geocoder.GeocodeListener() {
				@Override
				public void onGeocode(List<Address> foundAddresses) {
					addresses.addAll(foundAddresses);
					answered.countDown();
				}

				@Override
				public void onError(String errorMessage) {
					answered.countDown();
				}
			});
			// Blocks the calling thread for at most ten seconds. On an error, or when no answer
			// comes in time, the list is returned empty.
			answered.await(GEOCODING_TIMEOUT_SECONDS, TimeUnit.SECONDS);
			return addresses;
		} catch (IOException | InterruptedException ex) {
			Log.e(AndroidUtils.class.getName(), "Adresse nicht ermittelbar", ex);
			return new ArrayList<Address>();
		}
	}

	/**
	 * @return the first address, or null (with a toast if wanted) when there is none
	 */
	public static Address getAddressFromAddresses(List<Address> addresses, boolean toastIfNone, Context context) {
		if (addresses == null || addresses.isEmpty()) {
			if (toastIfNone) {
				showLocatorToast(context, LocalizedStrings.getLocalizedString(R.string.AndroidUtils_0), Toast.LENGTH_LONG);
			}
			return null;
		}
		return addresses.get(0);
	}

}
