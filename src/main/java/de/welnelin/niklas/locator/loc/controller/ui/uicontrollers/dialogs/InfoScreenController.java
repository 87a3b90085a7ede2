/*
 * Shows the info screen full-screen and can dismiss it by itself three seconds after data is
 * requested, when autocloseAfterDelay is set. The timer fires on its own background thread, so the
 * dismissal is posted to the UI thread. A pending timer is cancelled both before a new one is
 * scheduled and when remaining changes are refreshed.
 */
package de.welnelin.niklas.locator.loc.controller.ui.uicontrollers.dialogs;

import de.nr.android.app.locator.premium.R;
import de.welnelin.niklas.locator.loc.controller.ui.uicontrollers.AbstractDialogController;
import de.welnelin.niklas.locator.loc.shared.LocalizedStrings;

import java.util.Timer;
import java.util.TimerTask;

/**
 * This dialog shows the information screen, optionally closing itself after a delay.
 */
public class InfoScreenController extends AbstractDialogController {

    /**
     * Only read in performRequestDataFromModel, so it must be set before that call to take effect.
     */
    private boolean autocloseAfterDelay;

    public void setAutocloseAfterDelay(boolean autocloseAfterDelay) {
        this.autocloseAfterDelay = autocloseAfterDelay;
    }

    private Timer timer;

    public InfoScreenController() {
        super(R.layout.infoscreen_view, LocalizedStrings.getLocalizedString(R.string.InfoScreenController_0));
    }

    @Override
    public void performInitializeViews() {
        setDialogFullscreen();

        setCancelable(true);
    }

    @Override
    protected void setUpSelectActiveGroup() {
        // Not needed
    }

    @Override
    public void performRequestDataFromModel() {
        // Cancelling first keeps repeated requests from stacking several dismissals. Calling
        // cancel again on an already cancelled Timer has no effect.
        stopTimerIfExists();

        if (autocloseAfterDelay) {
            closeAutomaticallyAfterDelay();
        }
    }

    private void closeAutomaticallyAfterDelay() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's thread, and dialogs must be dismissed on the
                // UI thread.
                getLocatorController().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getLocatorController().getNavigationManager().dismissDialog();
                    }
                });
            }
        }, 3000);
    }

    @Override
    public void performRefreshModelWithRemainingDataChanges() {
        // Cancels a pending auto-close, so no dismissal fires after this point.
        stopTimerIfExists();
    }

    private void stopTimerIfExists() {
        if(timer != null) {
            timer.cancel();
        }
    }
}
