package de.welnelin.niklas.locator.loc.util;

/**
 * Helpers for texts.
 */
public final class StringUtils {

	private StringUtils() {
	}

	public static String convertNullableToEmpty(String string) {
		return string == null ? "" : string;
	}

	/**
	 * @return the texts of the items, joined with ", "
	 */
	public static String buildToStringFromItemsForIterable(Iterable<?> items) {
		StringBuilder text = new StringBuilder();
		for (Object item : items) {
			if (text.length() > 0) {
				text.append(", ");
			}
			text.append(item);
		}
		return text.toString();
	}

}
