package de.welnelin.niklas.locator.loc.model.interfaces;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * An object with a custom image: a thumbnail and the URI of the full picture.
 */
public interface Imageable {

	Uri getImageHighResolutionUri();

	void setImage(Bitmap image);

	void setImageHighResolutionUri(Uri imageHighResolutionUri);

}
