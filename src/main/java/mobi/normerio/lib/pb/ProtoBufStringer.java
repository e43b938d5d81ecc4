/*
 * Parses protobuf text-format strings into built TiklMessage or GlobalizedNumberList messages.
 * Each method merges the text into a fresh builder, so fields absent from the text keep their
 * defaults, and malformed text raises TextFormat.ParseException.
 */
package mobi.normerio.lib.pb;

import com.google.protobuf.TextFormat;

import mobi.raltetec.wire.control.TiklMessages;

public class ProtoBufStringer {
	public static TiklMessages.TiklMessage parseString(String message) throws TextFormat.ParseException {
		TiklMessages.TiklMessage.Builder builder = TiklMessages.TiklMessage.newBuilder();
		TextFormat.merge(message, builder);
		return builder.build();
	}

	public static TiklMessages.GlobalizedNumberList parseGlobalizedNumberListString(
			String caller) throws TextFormat.ParseException {
		mobi.raltetec.wire.control.TiklMessages.GlobalizedNumberList.Builder builder = mobi.raltetec.wire.control.TiklMessages.GlobalizedNumberList.newBuilder();
		TextFormat.merge(caller,builder);
		return builder.build();
	}
}
