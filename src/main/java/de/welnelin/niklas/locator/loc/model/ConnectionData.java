/*
 * Embeds a phone number as a JPA value whose identity is that number alone. equals and hashCode
 * both go through getPhoneNumber, so two instances with the same number are equal and hash alike,
 * as are two whose number was set to null. Property access makes JPA map the getter, which carries
 * the column name.
 */
package de.welnelin.niklas.locator.loc.model;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * Identifies a user by the phone number; equal phone numbers are equal connection data.
 */
@Embeddable
@Access(AccessType.PROPERTY)
public class ConnectionData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String phoneNumber = "";

	@Column(name = "phonenumber")
	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof ConnectionData && Objects.equals(getPhoneNumber(), ((ConnectionData) other).getPhoneNumber());
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(getPhoneNumber());
	}

	@Override
	public String toString() {
		return getPhoneNumber();
	}

}
