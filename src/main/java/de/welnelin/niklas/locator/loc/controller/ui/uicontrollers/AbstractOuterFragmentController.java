package de.welnelin.niklas.locator.loc.controller.ui.uicontrollers;

/**
 * Ein Controller, der direkt in der Activity angezeigt wird (als Dialog oder flach), mit Titel.
 */
public abstract class AbstractOuterFragmentController extends AbstractFragmentController {

    private final String title;

    /**
     * Erzeugt einen AbstractOuterFragmentController.
     *
     * @param pLayoutID Layout-ID.
     * @param pTitle Titel.
     */
    protected AbstractOuterFragmentController(int pLayoutID, String pTitle) {
        super(pLayoutID);
        this.title = pTitle;
    }

    public String getTitle() {
        return title;
    }
}
