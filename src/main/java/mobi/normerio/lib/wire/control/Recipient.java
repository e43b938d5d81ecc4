/*
 * Encodes a recipient as one type byte followed by the bytes of its id.
 */
package mobi.normerio.lib.wire.control;

public class Recipient {
	private Type type_;
	private String id_;

	public Recipient(Type type, String phoneNumber) {
		this.type_ = type;
		this.id_ = phoneNumber;
	}

	public int getTotalLength() {
		// One byte for the type plus the id's length; for example, id "12345" gives 6.
		return id_.length() + 1;
	}

	public byte[] asRawBytes() {
		byte rawBytes[] = new byte[getTotalLength()];
		// The type byte is 0 for INDIVIDUAL and 1 for GROUP.
		rawBytes[0] = type_.getValue();
		System.arraycopy(id_.getBytes(), 0, rawBytes, 1, id_.length());
		return rawBytes;
	}

	public static enum Type {
		INDIVIDUAL((byte) 0), GROUP((byte) 1);

		private byte code_;

		private Type(byte code) {
			this.code_ = code;
		}

		byte getValue() {
			return (code_);
		}
	}
}
