package de.welnelin.niklas.locator.loc.controller.ui.uicontrollers;

/**
 * Ein Controller, der den ganzen Inhalt der Activity einnimmt (kein Dialog).
 */
public abstract class AbstractFlatFragmentController extends AbstractOuterFragmentController {

    protected AbstractFlatFragmentController(int pLayoutID, String pTitle) {
        super(pLayoutID, pTitle);
    }
}
