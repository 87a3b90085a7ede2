package de.welnelin.niklas.locator.loc.model;

import java.io.Serializable;

/**
 * State if premium version
 *
 */
public final class PremiumState implements Serializable {
	
	/**
	 * Changing this value makes stored premium states fail to deserialize; a new instance starts
	 * as not premium.
	 */
	private static final long serialVersionUID = 1l;
	
	/** State if we have Premium Version */
	private boolean premiumVersion;

	/**
	 * @return if is Premium Version
	 */
	public boolean isPremiumVersion() {
		return premiumVersion;
	}

	/**
	 * Switches version from premium version or not
	 * @param premiumVersion to set
	 */
	public void setPremiumVersion(boolean premiumVersion) {
		this.premiumVersion = premiumVersion;
	}
	
}
