/*
 * Robolectric tests for dialogs opened over the map: choosing a contact image from the gallery or
 * camera, showing the high-resolution photo, listing send status, and rendering DisplayableAdapter
 * rows. setUp builds a model with one contact, Anna in Berlin, starts on the map through MapTest's
 * helpers and registers three bytes of content under PHOTO. pick() clicks a chooser button, takes
 * the activity started for result and answers it with PHOTO as data, so each image test varies
 * only the result code.
 */
package de.welnelin.niklas.locator.loc.controller.ui.uicontrollers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.nr.android.app.locator.premium.R;
import de.welnelin.niklas.locator.loc.controller.ui.LocatorController;
import de.welnelin.niklas.locator.loc.controller.ui.uicontrollers.dialogs.ImageActionChooserController;
import de.welnelin.niklas.locator.loc.controller.ui.util.adapters.DisplayableAdapter;
import de.welnelin.niklas.locator.loc.model.Model;
import de.welnelin.niklas.locator.loc.model.core.Contact;
import de.welnelin.niklas.locator.loc.model.enums.MapTypes;
import de.welnelin.niklas.locator.loc.model.remotedtos.RemoteSendPackage;
import de.welnelin.niklas.locator.loc.shared.LocalizedStrings;

import java.io.ByteArrayInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The image chooser, the high resolution photo, the send status and the Displayable adapter.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * Content is registered for this URI in setUp, so reading it yields bytes instead of failing.
     */
    private static final Uri PHOTO = Uri.parse("content://media/external/images/1");

    private LocatorController locatorController;
    private Contact anna;

    @Before
    public void setUp() {
        LocalizedStrings.setContext(RuntimeEnvironment.getApplication());
        Model model = new Model();
        MapTest.contact(model, "Anna", MapTest.BERLIN);
        locatorController = MapTest.startOnMap(model);
        // Anna is taken from the controller's model so assertions see the object the UI changes.
        anna = locatorController.getModel().getLocalContacts().get(0);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
            .registerInputStream(PHOTO, new ByteArrayInputStream(new byte[] {1, 2, 3}));
    }

    private ImageActionChooserController showImageActionChooser() {
        locatorController.showImageActionChooser(anna);
        MapTest.idle();
        return (ImageActionChooserController) locatorController.getNavigationManager().getActualShownDialog();
    }

    private void pick(ImageActionChooserController chooser, int buttonID, int resultCode) {
        chooser.getView().findViewById(buttonID).performClick();
        ShadowActivity shadowActivity = shadowOf(locatorController);
        // Takes the intent the button started for result; receiveResult hands it back with the
        // chosen code to the activity's result handling.
        ShadowActivity.IntentForResult request = shadowActivity.getNextStartedActivityForResult();
        // The data is PHOTO even for a cancel, so the cancel test shows that the result code alone
        // decides.
        shadowActivity.receiveResult(request.intent, resultCode, new Intent().setData(PHOTO));
        MapTest.idle();
    }

    @Test
    public void pickedImageSetsThumbnailAndUriAndClosesTheChooser() {
        ImageActionChooserController chooser = showImageActionChooser();

        pick(chooser, R.id.imageactionchooser_loadFromGallery, Activity.RESULT_OK);

        assertNotNull(anna.getImage());
        assertEquals(PHOTO, anna.getImageHighResolutionUri());
        assertFalse(chooser.isAdded());
    }

    @Test
    public void cancelledPhotoChangesNothingTakenPhotoIsStoredAndDeleteClearsTheImage() {
        shadowOf(locatorController.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ImageActionChooserController chooser = showImageActionChooser();
        // Cancelled even though PHOTO comes as data: nothing is set and the chooser stays open.
        pick(chooser, R.id.imageactionchooser_loadFromCamera, Activity.RESULT_CANCELED);
        assertNull(anna.getImageHighResolutionUri());
        assertTrue(chooser.isAdded());

        // The cancelled capture leaves exactly one deleted URI in the content resolver.
        assertEquals(1, shadowOf(locatorController.getContentResolver()).getDeletedUris().size());

        chooser.getView().findViewById(R.id.imageactionchooser_loadFromCamera).performClick();
        ShadowActivity.IntentForResult request = shadowOf(locatorController).getNextStartedActivityForResult();
        // A camera result carries no data, so the photo URI is read from the output extra of the
        // capture intent, and content is registered there before answering.
        Uri photo = (Uri) request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(locatorController.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[] {1, 2, 3}));
        shadowOf(locatorController).receiveResult(request.intent, Activity.RESULT_OK, null);
        MapTest.idle();
        assertNotNull(anna.getImage());
        assertEquals(photo, anna.getImageHighResolutionUri());
        assertFalse(chooser.isAdded());

        // Deleting needs no result round trip: the click alone clears both the thumbnail and the
        // URI.
        chooser = showImageActionChooser();
        chooser.getView().findViewById(R.id.imageactionchooser_deleteOwnImage).performClick();
        assertNull(anna.getImage());
        assertNull(anna.getImageHighResolutionUri());
    }

    @Test
    public void cameraButtonIsDisabledWithoutACamera() {
        shadowOf(locatorController.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);

        ImageActionChooserController chooser = showImageActionChooser();

        // Without the camera feature the camera button is disabled while the gallery button stays
        // enabled.
        assertFalse(chooser.getView().findViewById(R.id.imageactionchooser_loadFromCamera).isEnabled());
        assertTrue(chooser.getView().findViewById(R.id.imageactionchooser_loadFromGallery).isEnabled());
    }

    @Test
    public void highResolutionPhotoOpensInTheImageViewerOrIsMissing() {
        AbstractFragmentController map = locatorController.getNavigationManager().getActualShownFlatFragment();

        map.showHighResolutionPhoto(anna);
        // Without a high-resolution URI the map answers with this toast.
        assertEquals("Zu diesem Eintrag gibt es kein Foto.", ShadowToast.getTextOfLatestToast());

        anna.setImageHighResolutionUri(PHOTO);
        map.showHighResolutionPhoto(anna);
        MapTest.idle();
        Intent shown = shadowOf(locatorController).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shown.getAction());
        assertEquals(PHOTO, shown.getData());
        assertEquals("image/*", shown.getType());
    }

    @Test
    public void sendStatusListsEachPackage() {
        RemoteSendPackage remoteSendPackage = new RemoteSendPackage();
        // The sender is the own data with +4915123456789 from startOnMap. The receiver is Anna,
        // who got +491510 because MapTest.contact appends the count of contacts already present,
        // zero here.
        remoteSendPackage.setSender(locatorController.getModel().getOwnConnectionData());
        remoteSendPackage.addReceiver(anna.getConnectionData());
        anna.getLastRemoteSendPackages().add(remoteSendPackage);

        locatorController.showSendStatus(anna.getLastRemoteSendPackages());
        MapTest.idle();

        ListView list = (ListView) locatorController.getNavigationManager().getActualShownDialog().getView().findViewById(R.id.sendstatus_list);
        assertEquals(1, list.getAdapter().getCount());
        // One row per package; the receivers appear in brackets as a list.
        assertEquals("Absender: +4915123456789, Empfänger: [+491510]",
            ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
    }

    @Test
    public void displayableAdapterShowsTextsBoldOrColoured() {
        FrameLayout parent = new FrameLayout(locatorController);
        // The boolean constructor gives bold black text, the colour constructor coloured text;
        // positions 2 and 0 pick entries of MapTypes.values() in declaration order.
        TextView bold = (TextView) new DisplayableAdapter(locatorController, MapTypes.values(), true).getView(2, null, parent);
        TextView coloured = (TextView) new DisplayableAdapter(locatorController, MapTypes.values(), Color.RED).getView(0, null, parent);

        assertEquals("Gelände", bold.getText().toString());
        assertEquals(Typeface.BOLD, bold.getTypeface().getStyle());
        assertEquals(Color.BLACK, bold.getCurrentTextColor());
        assertEquals("Automatisch", coloured.getText().toString());
        assertEquals(Color.RED, coloured.getCurrentTextColor());
    }
}
