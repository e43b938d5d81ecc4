/*
 * Converts an array of GlobalizedNumber to and from a single-line Base64 string, using the
 * protobuf GlobalizedNumberList message as the byte form in between. MsgConverter maps the Java
 * objects to and from that message, and decodeFromString reverses encodeToString.
 */
package mobi.normerio.lib.pb;

import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

import mobi.normerio.lib.net.transport.MsgConverter;
import mobi.normerio.lib.phone.GlobalizedNumber;
import android.util.Base64;
import mobi.raltetec.wire.control.TiklMessages;

public class GlobalizedNumberListUtil {

	/**
	 * Same value as Android's Base64.NO_WRAP, so the encoded string has no line breaks; encoding
	 * and decoding both use it.
	 */
	private static final int NO_WRAP = 2;

	public static String encodeToString(GlobalizedNumber[] globalizedNumbers) throws IOException {
		TiklMessages.GlobalizedNumberList pbGlobalizedNumberList = MsgConverter.j2pbGlobalizedNumberList(globalizedNumbers);
		String encoded = Base64.encodeToString(pbGlobalizedNumberList.toByteArray(), NO_WRAP);
		return encoded;
	}

	public static GlobalizedNumber[] decodeFromString(String globalizedNumbersBase64) throws InvalidProtocolBufferException {

		byte[] gnListBytes = Base64.decode(globalizedNumbersBase64, NO_WRAP);

		// Throws InvalidProtocolBufferException when the decoded bytes are not a valid
		// GlobalizedNumberList.
		TiklMessages.GlobalizedNumberList gnl = TiklMessages.GlobalizedNumberList.parseFrom(gnListBytes);



		GlobalizedNumber[] globalizedNumbers = MsgConverter.pb2jGlobalizedNumberList(gnl);

		return globalizedNumbers;
	}

}
