/*
 * Serializes a protocol version byte followed by each recipient's encoded bytes in list order,
 * with the total size computed once in the constructor.
 */
package mobi.normerio.lib.wire.control;

import java.util.List;

public class SessionInfo {
	private byte protocolVersion_;
	private List<Recipient> recipients_;
	private int recipientsLength_;
	private int totalLength_;

	public SessionInfo(byte version, List<Recipient> recipients) {
		this.protocolVersion_ = version;
		this.recipients_ = recipients;
		this.recipientsLength_ = 0;
		for (Recipient recipient : recipients_) {
			recipientsLength_ += recipient.getTotalLength();
		}
		// One extra byte for the version; for example, recipients with ids "123" and "45" give 4 +
		// 3 + 1 = 8.
		totalLength_ = recipientsLength_ + 1;
	}

	public int getTotalLength() {
		return totalLength_;
	}

	byte[] asRawBytes() {
		byte rawBytes[] = new byte[totalLength_];
		int position = 0;

		rawBytes[position++] = protocolVersion_;
		for (Recipient recipient : recipients_) {
			int recipientBytesLength = recipient.getTotalLength();
			System.arraycopy(recipient.asRawBytes(), 0, rawBytes, position, recipientBytesLength);
			position += recipientBytesLength;
		}
		return rawBytes;
	}
}
