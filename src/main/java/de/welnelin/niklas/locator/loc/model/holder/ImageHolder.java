/*
 * Keeps an image and a URI in forms that Java serialization accepts, because Bitmap and Uri are
 * not Serializable. The bitmap is stored as PNG bytes and the URI as its string. Each getter
 * rebuilds the object, or returns null when none is set.
 */
package de.welnelin.niklas.locator.loc.model.holder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

/**
 * Holds a custom image in serializable form: the thumbnail as PNG bytes and the URI of the full
 * picture as text.
 */
public final class ImageHolder implements Serializable {

	private static final long serialVersionUID = 1L;

	private byte[] image;

	private String imageHighResolutionUri;

	public Bitmap getImage() {
		return image == null ? null : BitmapFactory.decodeByteArray(image, 0, image.length);
	}

	public void setImage(Bitmap image) {
		if (image == null) {
			this.image = null;
		} else {
			ByteArrayOutputStream imageBytes = new ByteArrayOutputStream();
			// PNG is lossless, so the quality 100 is ignored; getImage decodes these bytes into a
			// new Bitmap with the same pixels on each call.
			image.compress(Bitmap.CompressFormat.PNG, 100, imageBytes);
			this.image = imageBytes.toByteArray();
		}
	}

	public Uri getImageHighResolutionUri() {
		return imageHighResolutionUri == null ? null : Uri.parse(imageHighResolutionUri);
	}

	public void setImageHighResolutionUri(Uri imageHighResolutionUri) {
		this.imageHighResolutionUri = imageHighResolutionUri == null ? null : imageHighResolutionUri.toString();
	}

}
