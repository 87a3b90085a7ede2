package de.welnelin.niklas.locator.loc.controller.ui.uicontrollers;

/**
 * Ein Controller, der in einem FrameLayout eines anderen Controllers angezeigt wird.
 */
public abstract class AbstractInnerFragmentController extends AbstractFragmentController {

    protected AbstractInnerFragmentController(int pLayoutID) {
        super(pLayoutID);
    }
}
