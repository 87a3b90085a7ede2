package de.welnelin.niklas.locator.loc.controller.persistence;

import android.content.Context;
import android.util.Log;

import de.welnelin.niklas.locator.loc.model.Model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Lädt und speichert das Modell in den Dateien der App.
 */
public final class PersistenceController {

    private static final String MODEL_FILE_NAME = "model.ser";

    private final Context context;

    private final BitmapLoader bitmapLoader;

    private final OwnPhoneNumberUtils ownPhoneNumberUtils;

    public PersistenceController(Context pContext) {
        this.context = pContext;
        this.bitmapLoader = new BitmapLoader(pContext);
        this.ownPhoneNumberUtils = new OwnPhoneNumberUtils(pContext);
    }

    public BitmapLoader getBitmapLoader() {
        return bitmapLoader;
    }

    public OwnPhoneNumberUtils getOwnPhoneNumberUtils() {
        return ownPhoneNumberUtils;
    }

    /**
     * @return das gespeicherte Modell, ein neues, wenn keines gespeichert ist oder es nicht lesbar ist
     */
    public Model loadModel() {
        if (!context.getFileStreamPath(MODEL_FILE_NAME).exists()) {
            return new Model();
        }
        try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(MODEL_FILE_NAME))) {
            return (Model) in.readObject();
        } catch (IOException | ClassNotFoundException ex) {
            Log.e(getClass().getName(), "Fehler beim Laden des Modells", ex);
            return new Model();
        }
    }

    public void saveModel(Model model) {
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(MODEL_FILE_NAME, Context.MODE_PRIVATE))) {
            out.writeObject(model);
        } catch (IOException ex) {
            Log.e(getClass().getName(), "Fehler beim Speichern des Modells", ex);
        }
    }
}
