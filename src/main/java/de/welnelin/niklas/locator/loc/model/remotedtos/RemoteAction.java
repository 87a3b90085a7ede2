package de.welnelin.niklas.locator.loc.model.remotedtos;

import java.io.Serializable;

/**
 * An action that a {@link RemoteSendPackage} carries to its receivers.
 */
public interface RemoteAction extends Serializable {

}
