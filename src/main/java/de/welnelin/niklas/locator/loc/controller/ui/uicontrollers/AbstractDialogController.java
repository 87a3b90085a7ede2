package de.welnelin.niklas.locator.loc.controller.ui.uicontrollers;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import de.nr.android.app.locator.premium.R;

import java.lang.reflect.Field;

/**
 * Ein Controller, der über ein Fragment ein AlertDialog zur Darstellung bringt.
 */
public abstract class AbstractDialogController extends AbstractOuterFragmentController {

    /**
     * Erzeugt einen AbstractDialogController.
     *
     * @param pLayoutID Layout-ID.
     * @param pTitle Titel.
     */
    protected AbstractDialogController(int pLayoutID, String pTitle) {
        super(pLayoutID, pTitle);
        this.setShowsDialog(true);
    }

    @Override
    protected void initializeViews() {
        this.getLocatorController().getNavigationManager().setActualShownDialog(this);
        getDialog().setTitle(getTitle());
        setTitleDividerGone();
        setCancelable(false);
        super.initializeViews();
    }

    private void setTitleDividerGone() { // Der Divider ist der Strich unter der Überschrift.
        int titleDividerID = getDialog().getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View titleDivider = getDialog().findViewById(titleDividerID);
        if (titleDivider != null) {
            titleDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public void requestDataFromModel() {
        /*
        Vor dem Anfordern der Daten werden die noch ausstehenden Änderungen des angezeigten Flat-Fragments ins Modell übernommen.
         */
        AbstractFlatFragmentController actualShownFlatFragment = getLocatorController().getNavigationManager().getActualShownFlatFragment();
        if (actualShownFlatFragment != null && actualShownFlatFragment.areViewsInitialized()) {
            actualShownFlatFragment.refreshModelWithRemainingDataChanges();
        }
        super.requestDataFromModel();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        /*
        Wenn ein AbstractDialogController beendet ist, soll die Änderung aus ihm in das Modell eingetragen werden.
         */
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !getLocatorController().isDestroyed()) { // isDestroyed() gibt es erst ab API-Level 17.
            refreshModelWithRemainingDataChanges();
            getLocatorController().getNavigationManager().setActualShownDialog(null);
        }
    }

    @Override
    public void refreshModelWithRemainingDataChanges() {
        super.refreshModelWithRemainingDataChanges();
        AbstractFlatFragmentController actualShownFlatFragment = getLocatorController().getNavigationManager().getActualShownFlatFragment();
        if (actualShownFlatFragment != null && actualShownFlatFragment.areViewsInitialized()) {
            actualShownFlatFragment.requestDataFromModel();
        }
    }

    /**
     * Zeigt den Dialog an und erlaubt dabei den Verlust des Zustands, so dass es zu keiner Exception kommt, wenn der Zustand der Activity bereits gespeichert wurde.
     *
     * @param manager Der Fragmentmanager.
     * @param tag     Der Tag, mit dem das Fragment angezeigt wird.
     */
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        try {
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);
            Field shown = DialogFragment.class.getDeclaredField("mShownByMe");
            shown.setAccessible(true);
            shown.set(this, true);
        } catch (NoSuchFieldException ex) {
            Log.e(getClass().getName(), "Fehler beim Setzen von mDismissed und/oder mShownByMe", ex);
        } catch (IllegalAccessException ex) {
            Log.e(getClass().getName(), "Fehler beim Setzen von mDismissed und/oder mShownByMe", ex);
        }
        // mDismissed auf false und mShownByMe auf true setzen, um wie bei einer normalen Show zu verfahren.
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        fragmentTransaction.add(this, tag);
        fragmentTransaction.commitAllowingStateLoss();
    }

    protected void setDialogProcentualOfDisplayWidthAndHeight(float procentualWidth, float procentualHeight) {
        DisplayMetrics metrics = new DisplayMetrics();
        getLocatorController().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        getDialog().getWindow().setLayout((int) (metrics.widthPixels * procentualWidth), (int) (metrics.heightPixels * procentualHeight));
    }

    protected void setDialogBackgroundPartialTransparent() {
        setDialogBackgroundPartialTransparent(230);
    }

    protected void setDialogBackgroundPartialTransparent(int alphaValue) {
        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.content));
        colorDrawable.setAlpha(alphaValue);
        getDialog().getWindow().setBackgroundDrawable(colorDrawable);
    }

    protected void setDialogFullscreen() {
        setDialogProcentualOfDisplayWidthAndHeight(1, 0.96f);
        setDialogBackgroundPartialTransparent(250);
    }
}
