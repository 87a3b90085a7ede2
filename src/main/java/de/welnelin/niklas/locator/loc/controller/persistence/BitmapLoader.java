package de.welnelin.niklas.locator.loc.controller.persistence;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * Lädt Bilder.
 */
public final class BitmapLoader {

    private static final int THUMBNAIL_SIZE = 96;

    private final Context context;

    public BitmapLoader(Context pContext) {
        this.context = pContext;
    }

    /**
     * @return ein Vorschaubild des Bildes, null, wenn es nicht lesbar ist
     */
    public Bitmap loadThumbnailFromUri(Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap == null ? null : ThumbnailUtils.extractThumbnail(bitmap, THUMBNAIL_SIZE, THUMBNAIL_SIZE);
        } catch (IOException ex) {
            Log.e(getClass().getName(), "Fehler beim Laden des Bildes", ex);
            return null;
        }
    }
}
