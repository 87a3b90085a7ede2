/*
 * Lets the user set or clear the image of the Imageable given to the dialog. A gallery pick or a
 * camera capture is started as an activity for result, and onActivityResult sends the returned Uri
 * to rememberPickedImage, which stores a thumbnail and the Uri on the Imageable and closes the
 * dialog. The camera flow keeps its output Uri in cameraPhotoUri between the capture request and
 * the result, because the photo is read from that stored Uri rather than from the returned intent.
 * setImageable must be called before any button is pressed, since every action writes to that
 * field.
 */
package de.welnelin.niklas.locator.loc.controller.ui.uicontrollers.dialogs;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import de.nr.android.app.locator.premium.R;
import de.welnelin.niklas.locator.loc.controller.ui.uicontrollers.AbstractDialogController;
import de.welnelin.niklas.locator.loc.model.interfaces.Imageable;
import de.welnelin.niklas.locator.loc.shared.LocalizedStrings;

/**
 * This dialog lets the user choose an action for the custom image of an {@link Imageable}.
 */
public class ImageActionChooserController extends AbstractDialogController {

    /**
     * Target of every action. It is null until setImageable runs, and the click handlers and
     * rememberPickedImage dereference it without a check.
     */
    private Imageable imageable;

    public void setImageable(Imageable imageable) {
        this.imageable = imageable;
    }

    private Button loadFromGallery;

    private Button loadFromCamera;

    private Button deleteOwnImage;

    /**
     * Where the camera stores the photo it takes.
     */
    private Uri cameraPhotoUri;

    public ImageActionChooserController() {
        super(R.layout.imageactionchooser_view, LocalizedStrings.getLocalizedString(R.string.ImageActionChooserController_0));
    }

    @Override
    public void performInitializeViews() {
        // Initialize things
        loadFromGallery = (Button) getView().findViewById(R.id.imageactionchooser_loadFromGallery);
        loadFromCamera = (Button) getView().findViewById(R.id.imageactionchooser_loadFromCamera);
        deleteOwnImage = (Button) getView().findViewById(R.id.imageactionchooser_deleteOwnImage);
        // Only the camera button depends on the hardware; the gallery and delete buttons stay
        // enabled on devices without a camera.
        if (!getLocatorController().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            loadFromCamera.setEnabled(false); // No camera available - so disable the camera button...
        }

        // Really init things
        setCancelable(true);

        setLoadFromGalleryOnClickListener();
        setLoadFromCameraOnClickListener();
        setRemoveOwnImageOnClickListener();
    }

    private void setLoadFromGalleryOnClickListener() {
        loadFromGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPickImageActivity();
            }
        });
    }

    private void showPickImageActivity() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        // Request code 200 is what onActivityResult uses to recognise a gallery pick.
        startActivityForResult(photoPickerIntent, 200);
    }

    private void setLoadFromCameraOnClickListener() {
        loadFromCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTakePhotoWithCameraActivity();
            }
        });
    }

    private void showTakePhotoWithCameraActivity() {
        Intent takePhotoWithCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // An empty MediaStore entry is created before launch so the camera has a destination to
        // write to. If the capture does not return RESULT_OK, onActivityResult deletes this entry
        // again.
        cameraPhotoUri = getLocatorController().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        takePhotoWithCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraPhotoUri);
        // Request code 100 marks a camera capture; its photo is then handled like a gallery pick.
        startActivityForResult(takePhotoWithCameraIntent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the current image stays and the dialog stays
        // open; the camera's unused photo entry is removed.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 200) {
                // For a gallery pick, the chosen content Uri arrives in the result intent itself.
                rememberPickedImage(data.getData());
            } else if (requestCode == 100) {
                rememberPickedImage(cameraPhotoUri);
            }
        } else if (requestCode == 100 && cameraPhotoUri != null) {
            getLocatorController().getContentResolver().delete(cameraPhotoUri, null, null);
        }
    }

    /**
     * A null Uri is ignored and the dialog stays open. Otherwise the thumbnail and the Uri are
     * written to the Imageable together, so the two never point at different images.
     */
    private void rememberPickedImage(final Uri photoUri) {
        if (photoUri != null) {
            Bitmap thumbnail = getLocatorController().getPersistenceController().getBitmapLoader()
                    .loadThumbnailFromUri(photoUri);
            imageable.setImage(thumbnail);
            imageable.setImageHighResolutionUri(photoUri);
            getLocatorController().getNavigationManager().dismissDialog();
        }
    }

    private void setRemoveOwnImageOnClickListener() {
        deleteOwnImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Image and Uri are both cleared, mirroring how rememberPickedImage sets them as a
                // pair, and then the dialog closes.
                imageable.setImage(null);
                imageable.setImageHighResolutionUri(null);
                getLocatorController().getNavigationManager().dismissDialog();
            }
        });
    }
}
