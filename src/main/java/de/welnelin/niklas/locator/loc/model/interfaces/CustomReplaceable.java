package de.welnelin.niklas.locator.loc.model.interfaces;

import de.welnelin.niklas.locator.loc.model.ConnectionData;
import de.welnelin.niklas.locator.loc.model.core.Contact;
import de.welnelin.niklas.locator.loc.model.remotedtos.RemoteSendPackage;

/**
 * An object that links other objects and relinks them after those were replaced: first
 * {@link #removeToReplaceData} keeps what identifies each linked object and drops the object, then
 * {@link #loadNewReplacingData} looks each up in the new data.
 */
public interface CustomReplaceable {

	void removeToReplaceData(ReplaceReason replaceReason);

	void loadNewReplacingData(ReplaceReason replaceReason, ReplacingData replacingData);

	public static enum ReplaceReason {
		NEW_DATA_LOADED
	}

	/**
	 * The look-ups that relinking needs.
	 */
	public static interface ReplacingData {

		Contact getLocalContactForConnectionData(ConnectionData connectionData);

		RemoteSendPackage getLastSendedRemotePackageForID(long id);

	}

}
