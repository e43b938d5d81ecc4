package mobi.normerio.lib.audio;

/**
 * Callback for a press of a headset media button.
 */
public interface HeadsetControlInterface {
	/**
	 * The call carries no key code, so every media button press looks the same to the
	 * implementation.
	 */
	void mediaButtonAction();
}
