/*
 * Tracks what was last sent for one entity: the packages in sending order, and the last state code
 * of each kind. During relinking, removeToReplaceData moves the packages aside and
 * loadNewReplacingData puts them back, each swapped for the package with the same id from the new
 * data where one exists. The two calls must come in that order. The state codes are not touched.
 */
package de.welnelin.niklas.locator.loc.model.holder;

import de.welnelin.niklas.locator.loc.model.interfaces.CustomReplaceable;
import de.welnelin.niklas.locator.loc.model.interfaces.StateCodeType;
import de.welnelin.niklas.locator.loc.model.remotedtos.RemoteSendPackage;
import de.welnelin.niklas.locator.loc.util.ReplacingListOrderedSet;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the packages last sent for an entity and the last state code of each kind.
 */
public final class SendInformationHolder implements CustomReplaceable, Serializable {

	private static final long serialVersionUID = 1L;

	private ReplacingListOrderedSet<RemoteSendPackage> lastRemoteSendPackages = new ReplacingListOrderedSet<RemoteSendPackage>();

	private final Map<StateCodeType, Integer> lastStateCodesByStateCodeType = new HashMap<StateCodeType, Integer>();

	/** The packages remembered while they are replaced. */
	private final ReplacingListOrderedSet<RemoteSendPackage> remoteSendPackagesToReplace = new ReplacingListOrderedSet<RemoteSendPackage>();

	public ReplacingListOrderedSet<RemoteSendPackage> getLastRemoteSendPackages() {
		return lastRemoteSendPackages;
	}

	public void setLastRemoteSendPackages(ReplacingListOrderedSet<RemoteSendPackage> lastRemoteSendPackages) {
		// The given set is held without copying, so the clearing during relinking also empties the
		// caller's set.
		this.lastRemoteSendPackages = lastRemoteSendPackages;
	}

	public Map<StateCodeType, Integer> getLastStateCodesByStateCodeType() {
		return lastStateCodesByStateCodeType;
	}

	@Override
	public void removeToReplaceData(ReplaceReason replaceReason) {
		remoteSendPackagesToReplace.addAll(lastRemoteSendPackages);
		lastRemoteSendPackages.clear();
	}

	@Override
	public void loadNewReplacingData(ReplaceReason replaceReason, ReplacingData replacingData) {
		// A package that the new data lacks is put back as it was.
		for (RemoteSendPackage remoteSendPackage : remoteSendPackagesToReplace) {
			RemoteSendPackage newRemoteSendPackage = replacingData.getLastSendedRemotePackageForID(remoteSendPackage.getId());
			// Example: kept packages with ids 1 and 2, and new data holding only id 1, give the
			// new package 1 and the old package 2, in that order.
			lastRemoteSendPackages.add(newRemoteSendPackage != null ? newRemoteSendPackage : remoteSendPackage);
		}
		remoteSendPackagesToReplace.clear();
	}

}
