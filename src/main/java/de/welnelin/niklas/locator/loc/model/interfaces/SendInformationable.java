package de.welnelin.niklas.locator.loc.model.interfaces;

import de.welnelin.niklas.locator.loc.model.remotedtos.RemoteSendPackage;
import de.welnelin.niklas.locator.loc.util.ReplacingListOrderedSet;

import java.util.Map;

/**
 * An object that is sent to other users, with the packages last sent for it.
 */
public interface SendInformationable {

	ReplacingListOrderedSet<RemoteSendPackage> getLastRemoteSendPackages();

	void setLastRemoteSendPackages(ReplacingListOrderedSet<RemoteSendPackage> lastRemoteSendPackages);

	Map<StateCodeType, Integer> getLastStateCodesByStateCodeType();

}
