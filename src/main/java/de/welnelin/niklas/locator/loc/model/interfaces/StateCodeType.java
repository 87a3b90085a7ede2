package de.welnelin.niklas.locator.loc.model.interfaces;

/**
 * The kind of a state code that a send step reports.
 */
public interface StateCodeType {

}
