package de.welnelin.niklas.locator.loc.controller.ui;

import de.welnelin.niklas.locator.loc.controller.ui.uicontrollers.AbstractDialogController;
import de.welnelin.niklas.locator.loc.controller.ui.uicontrollers.AbstractFlatFragmentController;

/**
 * Zeigt die Dialoge und flachen Fragmente an und merkt sich die gerade angezeigten.
 */
public final class NavigationManager {

    private final LocatorController locatorController;

    private AbstractDialogController actualShownDialog;

    private AbstractFlatFragmentController actualShownFlatFragment;

    public NavigationManager(LocatorController pLocatorController) {
        this.locatorController = pLocatorController;
    }

    public AbstractDialogController getActualShownDialog() {
        return actualShownDialog;
    }

    public void setActualShownDialog(AbstractDialogController actualShownDialog) {
        this.actualShownDialog = actualShownDialog;
    }

    public AbstractFlatFragmentController getActualShownFlatFragment() {
        return actualShownFlatFragment;
    }

    /**
     * Schließt den angezeigten Dialog, falls es einen gibt, der noch hinzugefügt ist.
     */
    public void dismissDialog() {
        if (actualShownDialog != null && actualShownDialog.isAdded()) {
            actualShownDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Zeigt einen Dialog an Stelle des angezeigten an.
     */
    public void showDialog(AbstractDialogController dialog) {
        dismissDialog();
        dialog.setStartCalled(true);
        dialog.showAllowingStateLoss(locatorController.getSupportFragmentManager(), dialog.getClass().getName());
    }

    /**
     * Zeigt ein flaches Fragment als Inhalt der Activity an.
     */
    public void showFlatFragment(AbstractFlatFragmentController flatFragment) {
        flatFragment.setStartCalled(true);
        locatorController.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, flatFragment).commitAllowingStateLoss();
        actualShownFlatFragment = flatFragment;
    }
}
