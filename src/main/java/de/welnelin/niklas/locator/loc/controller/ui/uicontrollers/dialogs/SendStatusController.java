package de.welnelin.niklas.locator.loc.controller.ui.uicontrollers.dialogs;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import de.nr.android.app.locator.premium.R;
import de.welnelin.niklas.locator.loc.controller.ui.uicontrollers.AbstractDialogController;
import de.welnelin.niklas.locator.loc.model.remotedtos.RemoteSendPackage;
import de.welnelin.niklas.locator.loc.shared.LocalizedStrings;

import java.util.ArrayList;
import java.util.Collection;

/**
 * This dialog lists the packages last sent for an entity.
 */
public class SendStatusController extends AbstractDialogController {

    private Collection<RemoteSendPackage> remoteSendPackages;

    public void setRemoteSendPackages(Collection<RemoteSendPackage> remoteSendPackages) {
        this.remoteSendPackages = remoteSendPackages;
    }

    public SendStatusController() {
        super(R.layout.sendstatus_view, LocalizedStrings.getLocalizedString(R.string.SendStatusController_0));
    }

    @Override
    public void performInitializeViews() {
        setCancelable(true);
    }

    @Override
    public void performRequestDataFromModel() {
        ListView sendStatusList = (ListView) getView().findViewById(R.id.sendstatus_list);
        sendStatusList.setAdapter(new ArrayAdapter<RemoteSendPackage>(getLocatorController(), R.layout.displayable_view,
                new ArrayList<RemoteSendPackage>(remoteSendPackages)));
    }
}
