/*
 * Base of the serializable wire messages: each instance gets the protocol version, a default
 * device type and its creation time in milliseconds.
 */
package mobi.normerio.lib.wire.control;

import java.io.Serializable;

public class TiklMessage implements Serializable {

	static final long serialVersionUID = 1L;

    /** by default a message belong to this protocol version */
	public static final int PROTOCOL_VERSION = 0;

	/** device type used when none is specified */
	public static final String DEVICE_TYPE = "";

	public final int version; 
	public String deviceType;
	public long timeStamp;

	public TiklMessage() {
		this.version = PROTOCOL_VERSION;
		this.deviceType = DEVICE_TYPE;
		this.timeStamp = System.currentTimeMillis();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof TiklMessage) {
			TiklMessage msg = (TiklMessage) obj;
			// The version is not compared, so two messages created in the same millisecond with
			// the same device type are equal here.
			return deviceType.equals(msg.deviceType) && (timeStamp == msg.timeStamp);
		} else {
			return false;
		} 
	}

	public String toString() {
		return "deviceType:" + deviceType + ",timeStamp:" + timeStamp;
	};

}
