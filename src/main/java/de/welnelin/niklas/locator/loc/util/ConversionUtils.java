/*
 * Round-trips objects through Java serialization into and out of byte arrays, turning stream and
 * class errors into IllegalStateException.
 */
package de.welnelin.niklas.locator.loc.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Converts objects to bytes and back by Java serialization.
 */
public final class ConversionUtils {

	private ConversionUtils() {
	}

	public static byte[] convertObjectToByteArray(Object object) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(object);
		} catch (IOException ex) {
			throw new IllegalStateException(ex);
		}
		// The bytes are read only after the try block has closed the stream, because closing
		// flushes the data the object stream still buffers.
		return bytes.toByteArray();
	}

	public static Object convertByteArrayToObject(byte[] bytes) {
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
			return in.readObject();
		} catch (IOException | ClassNotFoundException ex) {
			throw new IllegalStateException(ex);
		}
	}

}
