/*
 * An event message holding an integer type, an integer value and a string, set once in a
 * constructor and read back through getters.
 */
package mobi.normerio.lib.wire.control;

public class EventM extends TiklMessage {

	private static final long serialVersionUID = 1L;

	private int eventType_;

	private int eventValue_;

	private String eventString_;

	public EventM(int event, int value) {
		this(event, value, "");
	}

	public EventM(int event, int value, String eventString) {
		this.eventType_ = event;
		this.eventValue_ = value;
		// A null string is stored as empty, so getEventString never returns null.
		if (eventString == null) {
			eventString = "";
		}
		this.eventString_ = eventString;
	}

	public int getEventType() {
		return eventType_;
	}

	public int getEventValue() {
		return eventValue_;
	}

	public String getEventString() {
		return eventString_;
	} 

}
