package mobi.normerio.lib.audio;

/**
 * Full duplex codec of a call: records and encodes outgoing frames, decodes and plays incoming
 * ones. A recorded frame length of 0 means there is nothing to send.
 */
public abstract class BaseCodec {

	public abstract void startFullDuplex();

	public abstract void stopFullDuplex();

	public abstract void setSpeakerOn(boolean onOff);

	/**
	 * Returns the length written into outBuffer, with 0 when there is nothing to send. For iLBC,
	 * outBuffer needs room for a 38-byte frame.
	 */
	public abstract int getRecordedIlbcFrame(byte[] outBuffer);

	public abstract int getRecordedOpusFrame(byte[] outBuffer);

	/**
	 * seqNo is the sequence number of the incoming frame.
	 */
	public abstract void playIlbcFrame(byte[] encFrame, int seqNo);

	/**
	 * Only the first len bytes of opusFrame are used.
	 */
	public abstract void playOpusFrame(byte[] opusFrame, int len, int seqNo);

	public abstract boolean supportsOpus();
}
