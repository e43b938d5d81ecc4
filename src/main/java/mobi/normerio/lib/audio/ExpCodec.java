/*
 * Runs a full-duplex voice path by handing capture, encoding, playback and speaker routing to a
 * NativeAudio engine. startFullDuplex creates the engine, sets its latency offset from getLatency,
 * opens it through openAudio, then sets the Opus bitrate and the first speaker mode;
 * stopFullDuplex closes it. Encoded outgoing frames are pulled with the getRecorded methods, and
 * incoming frames are pushed with sequence numbers through the play methods, so startFullDuplex
 * must run before any of them. The private AudioRecord and AudioTrack helpers, playback ring,
 * echo-reference ring and power windows keep their state in fields that restartPlayer and initCb
 * reset.
 */
package mobi.normerio.lib.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;

import mobi.normerio.lib.phone.PlatformUtils;

public class ExpCodec extends BaseCodec {
	static private final String TAG = new String("STFDCodec");

	/**
	 * At the 8000 Hz rate in frequency, 160 samples make one 20 ms frame; pcmFrameSizeBytes is
	 * that frame as 16-bit bytes, and one iLBC frame encodes it in 38 bytes.
	 */
	private static final int pcmFrameSizeShorts = 160;
	private static final int pcmFrameSizeBytes = 320;
	private static final int ilbcFrameSizeBytes = 38;
	private static final int Opus_Bitrate = 12000;
	
	/**
	 * nullPcmFrame stays all zeros and is shared as the filler frame of new echo-reference slots;
	 * maxPowerPcmFrame is filled with 0x7FFF, the largest short, by initCb.
	 */
	short nullPcmFrame[] = new short[pcmFrameSizeShorts];
	short maxPowerPcmFrame[] = new short[pcmFrameSizeShorts];
	
	// Latency Offset for each device. Approximate output buffering + 
	// approximate input buffering + pulseAudio loopback lag.
	private static final int latencyOffSetInMs = 230;  
	
	private static final int CIRCULAR_BUF_SIZE=300;
	private static final int PLAYBUF_SIZE_IN_FRAMES=3; 

	private static final int REF_ECHO_SIZE=500; //10 sec
	private static final int NW_JITTER_BUF_MAX_IN_FRAMES=50; // For highest jitter cap this at 1 sec
	private static final int NW_JITTER_BUF_MIN_IN_FRAMES=8; // ~160 msec

	IlbcCodec myIlbcCodec = new IlbcCodec();
	EchoCancel myEchoCancel = new EchoCancel();
	

	int frequency = 8000;
	int channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;

	int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
	int recBufferSize;
	int playBufferSize;

	int minRecBufSize;
	
	int readCBIndex;
	int writeCBIndex;
	/**
	 * Ring of 300 playback frames addressed by readCBIndex and writeCBIndex; restartPlayer resets
	 * both indexes to 0 after initCb.
	 */
	JbQueElement circularPlayBuffer[] = new JbQueElement[CIRCULAR_BUF_SIZE];
	private class JbQueElement {
		short[] frame = new short[pcmFrameSizeShorts];  
		boolean isNew; // set by write, reset by read
	}

	EchoRefElement echoRefBuffer[] = new EchoRefElement[REF_ECHO_SIZE];
	private class EchoRefElement {
		short[] frame;   // with dummy frames in Queue, no need to check if its empty.
	}

	short recBuffer[] = new short[pcmFrameSizeShorts];
	short playBuffer[] = new short[pcmFrameSizeShorts];
	byte encFrame[] = new byte[ilbcFrameSizeBytes];
	short echoRemovedBuf[] = new short[pcmFrameSizeShorts];

	
	AudioRecord audioRecorder;
	AudioTrack audioPlayer;
	 

	int framesRecorded;

	int framesPlayed;

	volatile boolean  audioTrackIsPlaying = false;

	boolean speakerOn = false;
	
	private volatile int ecFrameCount = 0;


	/**
	 * Each direction keeps its last 10 per-frame RMS values in a ring and stores their mean in
	 * incomingPower or outgoingPower.
	 */
	private final int POWER_WINDOW = 10;
	int incomingPower;
	int incomingPowerIndex;
	int incomingPowerSlide[] = new int[POWER_WINDOW];

	int outgoingPower;
	int outgoingPowerIndex;
	int outgoingPowerSlide[] = new int[POWER_WINDOW];
	
    int muteOutgoing = POWER_WINDOW; // we dont know about it....
    int muteIncoming = POWER_WINDOW; // we dont know about it ......

	int echoReadIndex = 0;
	int echoWriteIndex = 0;

	volatile boolean nwJbOk = false;
	long startUpLatency = 0;
	short rDelay = 0;
	
	NativeAudio nativeAudio;
	
	public ExpCodec() {

	}

	/**
	 * Allocates slots only where they are null, so repeated calls reuse the same objects: a play
	 * slot already present only has isNew cleared, and an echo slot already present keeps the
	 * frame it points to.
	 */
	void initCb()
	{
		for(int i=0; i<CIRCULAR_BUF_SIZE; i++){
			if(circularPlayBuffer[i] == null ){ 
				circularPlayBuffer[i] = new JbQueElement();
			} else{
				circularPlayBuffer[i].isNew = false;
			}
		}


		for(int i=0; i<REF_ECHO_SIZE; i++){
			if(echoRefBuffer[i] == null){ 
				echoRefBuffer[i] = new EchoRefElement();
				echoRefBuffer[i].frame = nullPcmFrame;
			}
		}
		
		for(int k=0; k<maxPowerPcmFrame.length; k++){
			maxPowerPcmFrame[k] = 0x7FFF;
		}
	}
	
	/**
	 * Averages the signed samples of each frame, so positive and negative samples cancel; the
	 * result is only logged together with framesRecorded.
	 */
	private void printFramePower(short[] frame1, short[] frame2)
	{
		int frame1Power = 0, frame2Power = 0;
		for(int i=0; i<pcmFrameSizeShorts; i++)
		{
			frame1Power+=frame1[i];
			frame2Power+=frame2[i];
		}
		
		frame1Power /= pcmFrameSizeShorts;
		frame2Power /= pcmFrameSizeShorts;
		
		Log.v(TAG,framesRecorded+":Frame Power = "+frame1Power+":"+frame2Power);
	}
	/**
	 * Sums squared samples in an int, divides by 160 and takes the approximate sqrt; a frame of
	 * all 100s gives 1,600,000 / 160 = 10000, so about 100.
	 */
	private int getRmsPower(short frame[]) {
		int rms = 0;
		for (int shortIndex = 0; shortIndex < pcmFrameSizeShorts; shortIndex++) {
			rms+= frame[shortIndex]*frame[shortIndex];
		}
		return (int)sqrt(rms/pcmFrameSizeShorts);
	}

	
	@Override
	public synchronized void setSpeakerOn(boolean onOff) {
		Log.v(TAG,"Speaker is set to " + onOff);
		if(AudioUtils.isTabletSpeakerPhone()){
			Log.v(TAG,"SpeakerPhone is always ON for tablet");
			nativeAudio.setSpeakerMode(true);
		} else {
			Log.v(TAG,"SpeakerPhone toggled to " + onOff);
			nativeAudio.setSpeakerMode(onOff);
		}
		speakerOn = onOff;
	}

	
	private void openAudio()
	{
		// On armv5 or armv6 CPUs the engine opens at a fixed 8000 Hz with all-zero mode flags; any
		// other CPU, or a null os.arch, gets flags of 1 and the sound card's sample rate.
		String cpuType = System.getProperty("os.arch");
		Log.v(TAG,"Cpu Type: "+cpuType);
		if(cpuType != null){
			String s = cpuType.toLowerCase();
			if(s.contains("armv6") || s.contains("armv5")){
				Log.v(TAG,"Using mobile ec for armv6/v5");
				nativeAudio.open(0,0,0,8000);
				return;
			}
		}
		
		//Else enable PC EC
		int samplingRate = AudioUtils.getSndCardSampleRate();
		Log.v(TAG,"Using PC EC with card sampling rate...."+samplingRate);
		nativeAudio.open(1,1,1,samplingRate);
	}
	
	public short getLatency()
	{
		// The ModelToLatency value for the card rate is the default; the first model substring
		// that matches, compared in upper case, overrides it. A Nexus 7 at 16000 Hz ends with 340,
		// and at 48000 Hz with 50.
		String model = Build.MODEL;
		model = model.toUpperCase();
		
		int rate = AudioUtils.getSndCardSampleRate();
		short latency = (short)ModelToLatency.getMappedLatency(rate);

		try {
			/*
			 * Empirical per-model overrides.
			 */

			if(model.contains("NEXUS 10")){
				if(rate==44100||rate==48000){
					latency = 50;
				} else {
					latency = 350;
				}
			} else if(model.contains("NEXUS 7") || model.contains("NEXUS 5") ){
				if(rate==44100||rate==48000){
					latency = 50;
				} else {
					latency = 340;
				}
			} else if(model.contains("GALAXY NEXUS")){
				if(rate==44100||rate==48000){
					latency = 50;
				} else {
					latency = 250;
				}
			} else if(model.contains("MI 4W")){
				Log.v(TAG,"Xiaomi MI 4W Detected..");
				latency = 120;
			}
		} catch (Exception e){
			Log.v(TAG,"Exception while getting model..."+e);
		}

		
		Log.w(TAG,"model: "+model+":Latency:"+latency);
		return latency;
	}

	@Override
	public synchronized void startFullDuplex() { 
		
	    // These minimum sizes are only logged; a new engine is created on every call, replacing
	    // any earlier nativeAudio reference.
	    int minRecBufSize = AudioRecord.getMinBufferSize(frequency,channelConfiguration, audioEncoding);
	    int minPlayBufSize = AudioTrack.getMinBufferSize(frequency,channelConfiguration, audioEncoding);
		Log.v(TAG,"Min Record Buffer: "+minRecBufSize+" Min Play Buffer:"+minPlayBufSize);


		nativeAudio = new NativeAudio();

		long t = System.currentTimeMillis();
		
		// Set the latency before opening the sound engine.
		short latency = getLatency();
		Log.v(TAG,"Setting latency offset..."+latency);
		nativeAudio.setLatencyOffset(latency);
		
		// Select the sound engine to use
		openAudio();
		
		nativeAudio.setOpusBitrate(Opus_Bitrate);
		
		// Covers setting the latency, opening the engine and setting the bitrate.
		t = System.currentTimeMillis() -t;
		Log.v(TAG,"OpenSL start time = "+t);
		
		// Applies the same tablet rule as setSpeakerOn but leaves speakerOn unchanged.
		if(AudioUtils.isTabletSpeakerPhone()){
			Log.v(TAG,"Speakerphone set to ON for tablet");
			nativeAudio.setSpeakerMode(true);
		} else {
			Log.v(TAG,"Speakerphone set to OFF");
			nativeAudio.setSpeakerMode(false);
		}

	}

	@Override
	public synchronized void stopFullDuplex() {
		
		nativeAudio.close(1);
	}

	private void startRecorder() {
		
		int recBufferSource = MediaRecorder.AudioSource.MIC;
				
		int minRecBufSize = AudioRecord.getMinBufferSize(frequency,channelConfiguration, audioEncoding);
	    	// 1600 bytes of 16-bit mono at 8000 Hz is 800 samples, which is where the 100 ms comes
	    	// from.
	    	recBufferSize = minRecBufSize+1600; // 100 msec extra
		audioRecorder = new AudioRecord(recBufferSource,frequency,channelConfiguration,audioEncoding, recBufferSize);
		
		// Kept in the field so restartPlayer can derive expectedRecBuffers from it.
		this.minRecBufSize = minRecBufSize;
		framesRecorded=0;
 		
		Log.v(TAG,"TiKL Recording Min Buffer in Bytes:="+minRecBufSize+" Our Buffer:"+recBufferSize);


	}
	
	@Override
	public int getRecordedIlbcFrame(byte[] outBuffer) {
		// The length comes straight from the native reader, and framesRecorded counts calls
		// whatever length is returned.
		int len= nativeAudio.readIlbcFrame(outBuffer);			
		framesRecorded++;
		return len;
	}
	
	@Override
	public int getRecordedOpusFrame(byte[] outBuffer) {
		int len= nativeAudio.readOpusFrame(outBuffer);			
		framesRecorded++;
		return len;
	}

	
	private void stopRecorder() {
		Log.v(TAG,"Ilbc Audio recorder Stopped Frames Recorded = "+framesRecorded);

		// If stop or release throws, audioRecorder keeps its old reference and the error is only
		// logged.
		try {
			audioRecorder.stop(); 
			audioRecorder.release();
			audioRecorder = null;
		} catch (Exception e) {
			Log.v(TAG,"Exception while closing stoping recorder "+e.getMessage());
		}
	}

	private void stopPlayer() {
		// Cleared before the null check, so the playing flag ends false even when there is no
		// player.
		audioTrackIsPlaying = false;
		if(audioPlayer == null){
			Log.v(TAG,"Cannot stop audio player..its null");
			return;
		}
		try {
			Log.v(TAG,"TiKL Audio player stopped");
			audioPlayer.stop();
		} catch (Exception e) {
			Log.v(TAG,"Exception while stopping player..."+e.getMessage());
		} finally {
			// Runs in finally, so the track is released and the field cleared even when stop
			// throws.
			audioPlayer.release();
			audioPlayer = null;
		}

	}

	private void startPlayer() {
		framesPlayed=0;
		audioTrackIsPlaying = false;
		int minPlayBufSize = AudioTrack.getMinBufferSize(frequency,channelConfiguration, audioEncoding);
		// If the platform minimum is 640 bytes, three 320-byte frames (960) are used; a larger
		// minimum wins.
		int ourPlayBufSize = Math.max(pcmFrameSizeBytes*PLAYBUF_SIZE_IN_FRAMES, minPlayBufSize); // At least 3 frames
		playBufferSize = ourPlayBufSize;
		audioPlayer = new AudioTrack(AudioManager.STREAM_MUSIC,frequency,channelConfiguration,  audioEncoding,ourPlayBufSize, AudioTrack.MODE_STREAM);
		restartPlayer();

		Log.v(TAG,"iLBC Player Started MinBuf in Bytes = "+minPlayBufSize+" Ours:"+ourPlayBufSize);
	}
	
	private synchronized void restartPlayer() {
		
		if(audioPlayer == null){
			Log.v(TAG,"AudioPlayer is null...task may be over. Not restarting");
			return;
		}
		// Only a track marked playing is paused, flushed and stopped; the 750 ms sleep below runs
		// in both cases and blocks while this object's lock is held.
		if(audioTrackIsPlaying) {
			audioTrackIsPlaying = false;
			try {
				audioPlayer.pause();
				audioPlayer.flush();
				audioPlayer.stop();
			} catch (Exception e) {
				Log.v(TAG,"Exception while stopping "+e.getMessage());
			}
			Log.v(TAG,"AudioTrack stopped....");
		} 
		
		try {
			Thread.sleep(750);
			Log.v(TAG,"Should empty buffers by now....");
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		echoReadIndex = 0;
		// Only logged; a 640-byte recorder minimum gives 2 frames.
		int expectedRecBuffers = minRecBufSize/pcmFrameSizeBytes;
		
		// The echo write index starts 8 frames, about 160 ms, ahead of the read index at 0.
		echoWriteIndex = NW_JITTER_BUF_MIN_IN_FRAMES;



		if(PlatformUtils.isGalaxyS()){
			Log.v(TAG,"Galaxy S delta used...");
		}

		rDelay = 20;

		Log.v(TAG,"Expected buffers/delay Play:"+PLAYBUF_SIZE_IN_FRAMES+" Rec:"+expectedRecBuffers+" WriteIndx:"+echoWriteIndex+" rDelay:"+rDelay);


		// Buffers and counters are reset before audioTrackIsPlaying is set true, so the flag turns
		// on only after they are.
		initCb();
		
		readCBIndex = 0;
		writeCBIndex=0;

		ecFrameCount = 0; 	
		framesPlayed = 0;
		
		audioTrackIsPlaying = true;
		
		Log.v(TAG, "AudioTrack started....");	

	}
	
	@Override
	public void playIlbcFrame(byte[] encFrame, int seqNo) {
	
		// The length passed is always 38 bytes, whatever encFrame's actual length; a -1 return is
		// only logged.
		if(nativeAudio.writeIlbcFrameWithSeq(encFrame, (short)ilbcFrameSizeBytes, seqNo) == -1)
			Log.v(TAG, "Error playing ilbc frame seq:" + seqNo);		
	}
	
	@Override
	public void playOpusFrame(byte[] opusFrame, int len, int seqNo) {
	
		if(nativeAudio.writeOpusFrameWithSeq(opusFrame, (short)len, seqNo) == -1)
			Log.v(TAG, "Error playing opus frame seq:" + seqNo + " Len:"+len);		
	}

	
	// Fast approximate square root by halving the exponent bits.
	public double sqrt(double val) {
	    final long x = Double.doubleToLongBits(val);
	    // Shifting the high 32 bits back left by 31 halves the whole bit pattern and so the
	    // exponent; the added constant restores the exponent bias, putting the result near the
	    // root.
	    return Double.longBitsToDouble(((x >> 32) + 1072632448) << 31);
	}

	private void computeIncomingPower(short[] playBuffer2)
	{
		// The index advances before the write, so from a zeroed start the first value lands in
		// slot 1; the mean always divides by 10, so a single frame of RMS 500 gives 50.
		incomingPowerIndex++;
		if(incomingPowerIndex >= POWER_WINDOW){
			incomingPowerIndex = 0;
		}
		
		
		incomingPowerSlide[incomingPowerIndex] = getRmsPower(playBuffer2);
		int sum=0;
		for(int i=0;i<POWER_WINDOW;i++){
			sum +=incomingPowerSlide[i];
		}
		incomingPower = sum/POWER_WINDOW;		
	}
	
	private void computeOutgoingPower(short recBuffer2[])
	{
		// Same 10-slot sliding mean as computeIncomingPower, fed from recorded frames.
		outgoingPowerIndex++;
		if(outgoingPowerIndex >= POWER_WINDOW){
			outgoingPowerIndex = 0;
		}
		
		
		outgoingPowerSlide[outgoingPowerIndex] = getRmsPower(recBuffer2);
		int sum=0;
		for(int i=0;i<POWER_WINDOW;i++){
			sum +=outgoingPowerSlide[i];
		}
		outgoingPower = sum/POWER_WINDOW;
	}

	
	private boolean processOutgoingFrame() {

		//Do echo cancel on outgoing frame

		int verdict = myEchoCancel.echoCancelOutgoingAudio(recBuffer, echoRemovedBuf, (short) 120, 0);
	
		if(verdict == 1){                 //  ECE_VALID_SPEECH

			//LET IT GO
			return true;

		} else if(verdict == 0){        //  ECE_SIL_FRAME

			return false;

		} else if(verdict == -1) {		//  ECE_VAD_FAIL

			Log.v(TAG,"Voice Detection Error");
		}

		return false;
	}


	private void markEchoReference(short[] bufToPlay)
	{
		myEchoCancel.setIncomingAudio(bufToPlay);
	}

	private void writeFrame(short bufToPlay[]) {
		framesPlayed++;
		// Only frames that nativeAudio.write accepts with a positive count are given to the echo
		// canceller as reference, so tossed frames never enter it.
		int written = nativeAudio.write(bufToPlay, bufToPlay.length);
		
		if (written <= 0) {
			Log.e(TAG,"AudioTrack Write Buffers Full..packet tossed written = " + written);
		} else {
			markEchoReference(bufToPlay);
		}

	}

	@Override
	public boolean supportsOpus() {
		// Matches the Opus paths in getRecordedOpusFrame and playOpusFrame.
		return true;
	}


}
