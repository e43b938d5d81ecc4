/*
 * Runs one voice call session over UDP. run() binds the shared VoiceUdpSocket to the server,
 * starts a heartbeat service and the codec in full duplex, and starts a PlayerThread. It then
 * loops in record(), reading and sending encoded frames until shouldRun_ is cleared. The player
 * routes each received datagram by type: voice frames go to playback with duplicate suppression,
 * server control frames carry heartbeats with membership and peer addresses, and direct peer
 * link-check messages are handled separately. Recorder and player share shouldRun_,
 * transmitEncoding, member counts and the peer-to-peer flags, and a failure in either thread
 * clears shouldRun_ and stops both. When the loops end, run() tears down the codec, heartbeats and
 * socket and reports call metrics.
 */
package mobi.normerio.lib.session;

import android.os.Process;
import android.util.Log;

import com.zenviro.arcvoice.client.VoiceManager;
import com.zenviro.arcvoice.utils.MetricsManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.PortUnreachableException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mobi.normerio.lib.audio.AudioUtils;
import mobi.normerio.lib.audio.BaseCodec;
import mobi.normerio.lib.audio.PleaseHold;
import mobi.normerio.lib.audio.TiklSounds;
import mobi.normerio.lib.net.ConnectivityReceiver;
import mobi.normerio.lib.net.transport.DataPlaneDataDecorator;
import mobi.normerio.lib.net.transport.DecoratedInputStream;
import mobi.normerio.lib.wire.data.MediaFrame;
import mobi.normerio.lib.wire.data.MediaFrame.FrameType;
import mobi.normerio.lib.wire.data.MediaFrameFactory;
import mobi.raltetec.wire.control.TiklMessages;
import mobi.raltetec.wire.control.TiklMessages.GlobalizedNumberList;
import mobi.raltetec.wire.control.TiklMessages.HostAndPort;
import mobi.raltetec.wire.control.TiklMessages.SessionControlS;
import mobi.raltetec.wire.control.TiklMessages.SessionMemberState;
import mobi.raltetec.wire.control.TiklMessages.SessionServerHeartbeat;

// TODO separate player and recorder and coordinate their lifecycle
public class SessionTask implements Runnable {
  /**
   * Idle arithmetic in play() treats each receive timeout as this many milliseconds: 150 idle
   * counts mean about 15 s, and more than 300 (30000 / 100) stop the session.
   */
  static final int PLAYER_UDP_SOCK_SO_TIMEOUT = 100;

  private static final String TAG = "SessionTask";

  /**Maximum number of active member count to support p2p*/
  private static final int P2P_ACTIVE_COUNT = 2;
  /**
   * Size of the ring used to spot repeated sequence numbers; sequence s occupies slot s % 750, so
   * a newer packet whose number differs by a multiple of 750 overwrites it.
   */
  private static final int dupePacketWindow = 750;

  /**
   * Static and volatile so other threads can flip them while the recorder and player threads read
   * them on every frame.
   */
  public static volatile boolean muteMicAudio = false;
  public static volatile boolean mutePlayback = false;
  
  private BaseCodec fdCodec;

  private final int sessionId_;
  private final String serverHost_;
  private final int serverPort_;

  /**
   * Peer address as reported by the server. It is compared with each new server-sent peer address
   * to detect a change, and with the source of P2P messages to accept them.
   */
  private String peerHostServerView_;
  private int peerPortServerView_;
  // 1 = Opus, 0 = iLBC
  private int transmitEncoding = 1;
  private final MediaFrameFactory mfFactory_;
  private HeartbeatService puncherService_;

  /**
   * sendTxFrame repoints txpacket at each frame's raw bytes before sending; the packet is used
   * only from the recorder thread.
   */
  private byte[] txbuf = new byte[65000];
  private DatagramPacket txpacket = new DatagramPacket(txbuf, txbuf.length);
  private int  interfaceHopCount;
  private String playerExceptionString;
  private String recorderExceptionString;
  
  /**
   * Shared stop flag for the recorder loop, the player thread and setSpeakerMode; cleared by
   * stop(), by either thread on an exception, or by the player after a long silence.
   */
  private volatile boolean shouldRun_ = true;
  private long lastHearbeatTimestamp_ = System.currentTimeMillis();
  private long callStartTimestamp_;
  private int totalHbCount = 0;
  private int duplicateAudioPacketCount = 0;  
  /**
   * Slots hold unsigned sequence numbers 0–65535, so the -1 written by initDeDupeArray can never
   * match a real packet.
   */
  private int[] dupeAudioPackets = new int[dupePacketWindow];
  /**
   * Active plus inactive members from the latest server heartbeat; a value of exactly 2 makes the
   * recorder send the hold tone during a phone call.
   */
  private int callParticipantCount = 1;  
  private int currentActiveCount = 1;
  /**
   * Highest active member count seen. Staying below 2 means no one else has joined, which drives
   * isDialing, the no-answer hang-up and the one-time call-started notification.
   */
  private int maxActiveCount = 1;
  private boolean incomingCall_;

  String callEndReason = "Normal";
  String possibleSilentCall = "No";
  private boolean pstnCallInProgress = false;
  private boolean isChatroom;
  
  private PleaseHold holder = new PleaseHold();
  private PhoneHookState phoneState = new PhoneHookState();
  /**
   * Holds the voice payload with the 10-byte header removed; its length bounds the payload size
   * that handleIncomingVoiceFrame accepts.
   */
  private byte[] incomingVoiceFrame = new byte[5000];
  
  // Very basic seq num support
  private int lastSeqNum = 0;
  private int currentSeqNum = 0;
  
  //Direct peer to peer support
  private boolean sendToPeer = false;
  private boolean receivedFromPeer = false;

  /**
   * Only stores settings; the socket, codec and threads are created in run().
   */
  public SessionTask(int sessionId, String serverHost, int serverPort, boolean incomingCall, boolean isChatRoom) {
    sessionId_ = sessionId;
    serverHost_ = serverHost;
    serverPort_ = serverPort;

    mfFactory_ = new MediaFrameFactory(sessionId);
    incomingCall_ = incomingCall;
    isChatroom = isChatRoom;
  }

  /**
   * This doesn't do much: on next loop iteration, the thread will stop running.
   * If you want to stop the thread immediately, arrange to close the underlying
   * sockets after a call to this method.
   */
  void stop() {
    shouldRun_ = false;
  }

  @Override
  public void run() {
    Log.i(TAG, "Running recorder and player");

    // Counters and end reasons are reset at the start of each run and handed to MetricsManager at
    // the end.
    playerExceptionString = "NoException";
    recorderExceptionString = "NoException";
    interfaceHopCount = 0;
    duplicateAudioPacketCount = 0;
    totalHbCount = 0;
    pstnCallInProgress = false;
    callEndReason = "Normal";
    possibleSilentCall = "No";
    
    fdCodec = AudioUtils.getCodecForPlatform();
    muteMicAudio = false;
    callStartTimestamp_ = System.currentTimeMillis();

    //recorder thread gets max priority
    Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

    // Starts with direct peer sending disabled, so every frame goes via the server until a link
    // check succeeds.
    p2pOff();
    
    // The socket must be bound to the server before heartbeats or media are sent. On failure the
    // session returns early with an error chord, and no call metrics are started.
    try {
      VoiceUdpSocket.INSTANCE.setServerDest(serverHost_, serverPort_);
      VoiceUdpSocket.INSTANCE.establishSocket();
    } catch (SocketException e) {
      Log.e(TAG, "Failed to create or configure UDP socket", e);
      TiklSounds.getInstance().chord();
      return;
    } catch (UnknownHostException e) {
      Log.e(TAG, "Unresolvable media host. Should never happen", e);
      TiklSounds.getInstance().chord();
      return;
    }
  
    MetricsManager.INSTANCE.startCall();
    
    Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
    
    // The recorder also calls sendHeartbeat and setSpeaking on this service, so it must exist
    // before the recording loop starts.
    puncherService_ = new HeartbeatService(sessionId_);
    puncherService_.start();
    
    //Start Both Recording & Playing
    fdCodec.startFullDuplex();
    
    // The player is started after the codec enters full duplex, so incoming frames can be played
    // immediately.
    new PlayerThread().start();
    
    // record() returns only once shouldRun_ is false, whether from stop() or from an exception in
    // either thread; the outer loop re-checks the flag.
    while (shouldRun_) {
        record();
    }
    
    // Captured before teardown; the metric reports whether traffic was going directly to the peer
    // in both directions at the end of the call.
    boolean p2p = sendToPeer & receivedFromPeer;
    // Give the player a moment to wind down
    try {
    	// The pause gives the player thread, which checks shouldRun_ between receive timeouts,
    	// time to leave its loop before the codec and socket are shut down.
    	Thread.sleep(200);
    }catch (Exception ex) {
    	Log.d(TAG, "Exception while sleeping..." + ex);
    }
    	
    
    //Stop Both Recording & Playing
    fdCodec.stopFullDuplex();
    
    
    puncherService_.stop();
    VoiceUdpSocket.INSTANCE.close();

    Log.i(TAG, "Finished recorder and player");
    Log.d(TAG,"Zenviro Call Ended with Voice Encoding: " + transmitEncoding +  " : P2P:" + p2p);
    MetricsManager.INSTANCE.endCall(incomingCall_, callParticipantCount, maxActiveCount, totalHbCount, callEndReason, possibleSilentCall, duplicateAudioPacketCount, transmitEncoding, p2p, interfaceHopCount, playerExceptionString, recorderExceptionString, isChatroom);
    TiklSounds.getInstance().zenviroEndCallSound();

  }

  /**
   * Reads encoded frames from the codec and sends them through the shared socket. It drives
   * heartbeats and phone-state checks by counting frames, until shouldRun_ is cleared. An
   * exception here ends the whole session.
   */
  private void record() {

    byte[] bd = new byte[5000];
    
    long callRecordstarttime = System.currentTimeMillis();
   
    
    // Start-of-call choice. Later, the player or a group heartbeat may switch the encoding to iLBC
    // (0), and nothing else in this class sets it back to Opus (1).
    if (fdCodec.supportsOpus()) {
    	Log.d(TAG, "Initial transmit encoding is Opus");
    	transmitEncoding = 1;
    }
    else {
    	Log.d(TAG, "Initial transmit encoding is iLBC");
    	transmitEncoding = 0;
    }

    int frameCount = 0, sinceHbCount = 0;

	int idleCount = 0;
    try {
      Log.e(TAG, "recorder started");

      while (shouldRun_) {
        int plen;
    	FrameType ft;
        
        if (transmitEncoding == 0) {
          //If ILBC..
          plen = fdCodec.getRecordedIlbcFrame(bd);
          ft = FrameType.DATA_AUDIO_ILBC;
          frameCount++;
          sinceHbCount++;
        }
        else {
          //Default it to Opus
          plen = fdCodec.getRecordedOpusFrame(bd);
          ft = FrameType.DATA_AUDIO_OPUS;
          // Each Opus read advances the counters by 2, counting as two iLBC-sized frames, so the
          // periodic checks below fire after about half as many Opus reads.
          frameCount += 2;
          sinceHbCount += 2;
        }

        // Two residues are checked because the counter may advance by 2. With Opus alone the first
        // checks fall at 76 and 150; with iLBC they fall at both 75 and 76.
        if (((frameCount % 75) == 0) || ((frameCount % 75) == 1)) {
            // Periodically refresh the PSTN call state
            pstnCallInProgress = phoneState.isPhoneBeingUsed();
        }  
        
        // With this threshold a heartbeat goes out every 45 iLBC reads or every 23 Opus reads (23
        // × 2 = 46).
        if (sinceHbCount >= 45) {
          // Send a heartbeat every 45 frames
          puncherService_.sendHeartbeat();
          sinceHbCount = 0;
        }
        
        byte[] tmpbd;
        //Send the PleaseHold tone during a PSTN call in a two-party call, otherwise send nothing
        if (pstnCallInProgress) {
          // In a two-party call the other side hears the stored hold tone, sent as iLBC with a
          // fixed length of 38, and the transmit encoding stays iLBC afterwards. In larger calls,
          // plen 0 suppresses sending entirely.
          if (callParticipantCount == 2) {
            tmpbd = holder.getPleaseHold();
            ft = FrameType.DATA_AUDIO_ILBC;
            transmitEncoding = 0;
            plen = 38;
          }
          else {
            tmpbd = bd;
            plen = 0;
          }
        }
        else { //Current transmitEncoding level
          tmpbd = bd;
        }
        
        
        // Empty frames, whether empty from the codec or suppressed during a phone call, are
        // counted in the same units, with 2 per Opus read.
        if (plen == 0) {
        	
        	if (transmitEncoding == 0) {
        		idleCount++;
        	}
        	else {
        		idleCount += 2;
        	}
        	
        	// Exact equality makes this fire once, for example after 250 empty Opus reads. The
        	// call is marked only if that point is reached within 11 s of recording start and the
        	// call is incoming.
        	if (idleCount == 500) {
        		// Many empty frames early in the call may mean a silent call
        		if ((System.currentTimeMillis() - callRecordstarttime) <= 11000l) {
                    Log.d(TAG,"Possible silent outgoing voice call detected...");
                    if (incomingCall_) {
                    	possibleSilentCall = "Yes";
                    }
        		}
        	}
        }
         
        // Muting is applied after the read, so frames are still taken from the codec but are
        // neither sent nor reported as speech.
        if ((plen != 0) && (!muteMicAudio)) {      
          final MediaFrame mf = mfFactory_.constructMediaFrame(ft, tmpbd, 0,
              (short) plen);
          sendTxFrame(mf);
           
          puncherService_.setSpeaking();
        }
      }

      Log.d(TAG, "ended recorder loop");

    } catch (Exception ex) {
      Log.e(TAG, "recorder busted", ex);
      callEndReason = "RecorderBusted";
      recorderExceptionString = ex.getMessage();
      shouldRun_ = false;
    }
	finally {
      Log.d(TAG, "recorder stopped");
    }
  }

  /**
   * Receives datagrams on the shared socket and routes each by type: voice frames to playback,
   * server control frames to heartbeat and peer-address handling, and P2P frames to link-check
   * handling. Receive timeouts count idle time and drive the no-answer, dropped-connection and
   * stop rules.
   */
  private void play() {

	// ConnectivityReceiver.networkEvents is compared before each receive; a different value means
	// the network interface changed and the socket is rebuilt.
	int networkEvents = ConnectivityReceiver.networkEvents;
    try {
    	
    lastSeqNum = 0;
    currentSeqNum = 0;
    byte buf[] = new byte[65000];
    DatagramPacket udp = new DatagramPacket(buf, buf.length);
    // Clears the duplicate ring, so sequence numbers stored before this play() call are not
    // mistaken for repeats.
    initDeDupeArray();
    
    int bytesRead = 0;
	int idleCount = 0;
	
      Log.e(TAG, "player started");

      while (shouldRun_) {

    	// The inner loop is left after each control frame or receive timeout and re-entered by the
    	// outer loop, so reception continues until shouldRun_ is cleared.
    	boolean keepGoing = true;
    	
    	while (keepGoing && shouldRun_) {
    		

    	try {
		  // receive() shrinks the packet length to the datagram it got; without this reset, a
		  // later, larger datagram would be truncated.
		  udp.setLength(buf.length); // Reset to the full buffer size before each receive

          if (networkEvents != ConnectivityReceiver.networkEvents) {
        		// Reset UDP Connections based on IP Address Change 
        	Log.d(TAG, "Interface change detected...redo socket");
            // After an interface change the direct peer path is dropped, and redoUdpSocket
            // rebuilds the socket and sends heartbeats from it.
            p2pOff();
							
			interfaceHopCount++;
            networkEvents = ConnectivityReceiver.networkEvents;
            redoUdpSocket();
           }
					
            VoiceUdpSocket.INSTANCE.getCurrentVoiceUdpSocket().receive(udp);
            // Any received datagram, even an unknown one, resets the idle count.
            idleCount = 0;
          
		    if ((bytesRead % 100) == 0)
		    	Log.d(TAG, "Frame: " + bytesRead + " Len: " + udp.getLength() + " bytes from " + udp.getAddress() + ":" + udp.getPort());
		    bytesRead++;
		    
		    final byte[] payload = udp.getData();
		    // A datagram shorter than the 10-byte header gives a negative length, which the voice
		    // handler rejects.
		    final int udpLen = udp.getLength() - 10/* framing header */;
          
		    if ((MediaFrame.isIlbcPacket(payload)) || (MediaFrame.isOpusPacket(payload))) {
		        handleIncomingVoiceFrame(payload, udpLen);
			} 
		    else if (MediaFrame.isSessionControl(payload)) {
        	  Log.d(TAG, "Received udp server control packet");
        	  handleServerControlFrame(payload, udpLen);
        	  break;

            }
            else if (MediaFrame.isP2PControl(payload)) {
              handleP2PControlFrame(udp.getAddress(), udp.getPort(), payload, udpLen);
              break;
            }
            else {
          	  Log.w(TAG, "Received and discarded unknown packet");
          
            } // If no data..fall into the below catch..
          
          } catch (PortUnreachableException e) {
  		  Log.d(TAG, "Port Unreachable Exception in Player...hope interface changes", e);
            Thread.sleep(50);
            idleCount++;
          } catch (SocketTimeoutException e) {
              
        	  	keepGoing = false;
        	  	
                // No-answer rule: an outgoing call in which no second member has ever been active
                // is ended once 40 s have passed since run() began. The check repeats on every
                // timeout past that point.
                if ((!incomingCall_) && (maxActiveCount < 2) && ((System.currentTimeMillis() - callStartTimestamp_) > 40000l)) {
              	  callEndReason = "NobodyHome";
              	  SessionManager.INSTANCE.nobodyHomeEndCall();
                } 
        	  	
              	// idleCount counts consecutive timeouts and port-unreachable waits since the last
              	// datagram. At 100 ms each, 150 is about 15 s, and from then on callDisconnected
              	// is requested on every further timeout.
              	idleCount++;
              	
	              // Check if connection is being dropped..
	              if (idleCount >= 150) {
	            	  Log.d(TAG, "No packets for 15 seconds..hanging up.");
	            	  callEndReason = "NoHB";
	            	  SessionManager.INSTANCE.callDisconnected();
	              }
	              
	              // Logs on every 16th idle count, for example at 16, 32 and 48.
	              if ((idleCount & 0xF) == 0) {
	            	  Log.d(TAG, "idleCount=" + idleCount);
	              }
	
	          // Last-resort stop: at 301 idle counts (over 30 s) the flag is cleared directly,
	          // ending both loops.
	          if ((idleCount * PLAYER_UDP_SOCK_SO_TIMEOUT) > 30000) {
	            shouldRun_ = false;
	            Log.w(TAG, "Stopping session, idleCount reached " + idleCount);
	          }
          
          }
        }
      }      
      Log.d(TAG, "ended player loop");
    } catch (Exception ex) {
      // Failures that escape the per-receive handlers record the reason and clear shouldRun_,
      // stopping the recorder as well.
      Log.e(TAG, "player busted", ex);
      callEndReason = "PlayerBusted";
      playerExceptionString = ex.getMessage();
      shouldRun_ = false;
    } finally {
      Log.d(TAG, "player stopped");
    }
  }
  
  /**
   * Copies the voice payload out of the datagram and drops it if its length is out of range,
   * during a phone call, while playback is muted, or when its sequence number is already in the
   * duplicate ring. Otherwise it plays the payload with the matching codec call.
   */
  public void handleIncomingVoiceFrame(byte buf[], int udpLen) {
	    short sn = MediaFrame.getSeqNum(buf);  
	    if (udpLen < 0 || udpLen > incomingVoiceFrame.length) {
	    	Log.w(TAG, "Discarded voice packet with bad length: " + udpLen);
	    	return;
	    }
	    System.arraycopy(buf, 10, incomingVoiceFrame, 0, udpLen);
	    
	    // Don't play incoming audio for pstn call in progress or if mutePlayback is true
	    if ((!pstnCallInProgress) && (!mutePlayback))  {
	    	  // Sequence numbers are read as signed shorts; masking maps them to 0–65535, so -1
	    	  // becomes 65535, which falls in slot 65535 % 750 = 285.
	    	  int seq = sn & 0xFFFF;
	    	  int dupeIndex = seq % dupePacketWindow;
	    	  
	    	  // Only a repeat within the same slot is caught: sequence 1000 (slot 250) is flagged
	    	  // as a duplicate until sequence 1750 replaces it.
	    	  if (dupeAudioPackets[dupeIndex] == seq) {
	    	    Log.d(TAG,"Duplicate audio packet seen..sequence number: " + sn);
	    	    duplicateAudioPacketCount++;
	    	  }
	    	  else {
	    		  dupeAudioPackets[dupeIndex] = seq;
	    		  
	    		  if (MediaFrame.isIlbcPacket(buf)) {
	    			  if (transmitEncoding == 1) {
		    	      	  Log.d(TAG, "Changed transmit encoding from Opus To iLBC");
		    	      }
	    			  
		    	      // Any received iLBC frame also switches this side's outgoing encoding to
		    	      // iLBC.
		    	      transmitEncoding = 0;
		    	      fdCodec.playIlbcFrame(incomingVoiceFrame, sn);
	    		  }
	    		  else if (MediaFrame.isOpusPacket(buf)) {
		    	      fdCodec.playOpusFrame(incomingVoiceFrame,udpLen, sn);
	    		  }
	    		  else {
	    			  Log.d(TAG, "Unknown Voice Packet Received..");
	    		  }
	    	  }
	    }
  }
  
  /**
   * Handles a link-check message sent directly by the peer. It is acted on only in calls with at
   * most two active members, and only if the source matches the address the server advertised. The
   * peer destination is then set to the actual source, and the message's value decides whether
   * media goes direct.
   */
  private void handleP2PControlFrame(InetAddress address, int port, byte[] buf,
		  		int udpLen) {
	  
    final ByteArrayInputStream bais = new ByteArrayInputStream(buf, 10 /*framing header*/, udpLen);
    
    // With more than two active members the direct path is turned off instead, so media goes
    // through the server.
    if (currentActiveCount > P2P_ACTIVE_COUNT) {
    	Log.e(TAG,"Skipping P2P Messages:" + currentActiveCount);
    	p2pOff();
    	return;
    }
    
    if (!isServerAdvertisedPeer(address, port)) {
    	Log.w(TAG, "Ignoring P2P message from unexpected address " + address + ":" + port);
    	return;
    }
    
    try {
        final TiklMessages.P2PControl p2pc = TiklMessages.P2PControl.parseFrom(bais);
        if (p2pc.getType() == 1) {
           // Hearing from the peer confirms the inbound direct path. Sending direct also needs
           // sendToPeer, which is set only when the message carries P2Pvalue 1.
           receivedFromPeer = true;
           
           //Set peer to peer UDP socket..
           VoiceUdpSocket.INSTANCE.setPeerDest(address.getHostAddress(), port);
        	
           if (p2pc.getP2Pvalue() == 1) {
        	   sendToPeer = true;
           }
           else {
        	   sendToPeer = false;
           }
           
           Log.d(TAG,"Direct Peer Address: " + address.getHostAddress() + ":" + port + " received:" + receivedFromPeer + " send:" + sendToPeer);
        }
        else {
        	Log.e(TAG,"Unknown p2p control msg!");
        }

      } catch (IOException ex) {
        Log.w(TAG, "Failed to parse P2PControl: ", ex);
      }
  }

  /**
   * Strips the 10-byte header, decodes through DataPlaneDataDecorator and dispatches the
   * SessionControlS message, checking for a heartbeat before a peer address. Unparseable messages
   * are logged and dropped.
   */
  private void handleServerControlFrame(byte[] buf, int udpLen) {

    final DecoratedInputStream dis = new DecoratedInputStream(
        DataPlaneDataDecorator.INSTANCE, new ByteArrayInputStream(buf,
            10 /* framing header */, udpLen));

    try {
      final SessionControlS sc = SessionControlS.parseFrom(dis);
      
      if (sc.hasHeartbeat()) {
        handleServerHeartbeat(sc.getHeartbeat());
      }
      else if (sc.hasPeerAddress()) {
          handleIncomingPeerAddress(sc.getPeerAddress());
      }
      else {
        Log.e(TAG, "Unknown session control msg!");
      }

    } catch (IOException ex) {
      Log.w(TAG, "Failed to parse SessionControlS: ", ex);
    }

  }

  /**
   * Updates membership state from a server heartbeat. Joins and leaves play sounds and clear the
   * duplicate ring. More than two active members forces iLBC and disables direct paths. The first
   * time a second member is active, the call-started notification may fire.
   */
  private void handleServerHeartbeat(SessionServerHeartbeat sheart_) {
    Log.d(TAG, "Handling server hb");
    totalHbCount++;
    lastHearbeatTimestamp_ = System.currentTimeMillis();
    int activeMembersCount = sheart_.getActiveMembersCount();
    
    if (activeMembersCount > currentActiveCount) {
    	Log.d(TAG,"Somebody Joined the Call");
    	
        if (activeMembersCount > P2P_ACTIVE_COUNT) {
        	Log.d(TAG, "Group Call..switch to iLBC");
        	//Change encoding to iLBC for group calls for now.
        	transmitEncoding = 0;
        }     	
    	
    	// The ring is cleared so that sequence numbers stored before the membership change cannot
    	// suppress later frames.
    	initDeDupeArray();
    	outGoingCallConnected();
    	TiklSounds.getInstance().zenviroCallJoinSound();
    }
    else if  (activeMembersCount < currentActiveCount) {
    	Log.d(TAG, "Somebody dropped off the call..");
    	initDeDupeArray();
        TiklSounds.getInstance().zenviroCallLeftSound();
    }
    
    currentActiveCount = activeMembersCount;
    
    if (currentActiveCount > P2P_ACTIVE_COUNT) {
    	p2pOff();
    }
    
    if (currentActiveCount > maxActiveCount) {
      // For example, a rise from 1 to 2 sets wasAlone and notifies once; a later rise from 2 to 3
      // finds wasAlone false, so there is no second notification.
      boolean wasAlone = maxActiveCount < 2;
      maxActiveCount = currentActiveCount;
      if (wasAlone && maxActiveCount >= 2) {
        // The call is now active.
    	  if ((!incomingCall_) && (!isChatroom)) {
    		   VoiceManager.INSTANCE.notifyCallStarted();
    	  }
    	  else if (isChatroom) {   		  
    		   VoiceManager.INSTANCE.notifyCallStarted();
    	  }
      }
    }

    List<SessionMemberState> activeMembers = sheart_.getActiveMembersList();
    GlobalizedNumberList inactiveMembers = sheart_.getInactiveMembers();
    // Member updates are withheld while dialing, that is, during an outgoing call that has never
    // had two active members.
    if (!isDialing()) {
    	SessionManager.INSTANCE.onCallMembersUpdated(activeMembers,
            inactiveMembers);
    }
    
    // For example, 2 active plus 1 inactive number gives 3, which stops the recorder from sending
    // the hold tone.
    callParticipantCount = inactiveMembers.getGlobalizedNumberCount() + activeMembersCount;
  }

  private void outGoingCallConnected() {
	Log.d(TAG,"Phone call Connected...");
	TiklSounds.getInstance().stopSound();
  }

  /**
   * Runs play() repeatedly at urgent-audio priority; the loop exits once shouldRun_ is false.
   */
  private class PlayerThread extends Thread {
    @Override
    public void run() {
      Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
      while (shouldRun_) {
        play();
      }
    }
  }

  public boolean isRunning() {
    return shouldRun_;
  }

  int getSessionId() {
    return sessionId_;
  }

  String getServerHost() {
    return serverHost_;
  }

  int getServerPort() {
    return serverPort_;
  }

  /**
   * Sends over the direct peer path only when both direct flags are set, and otherwise via the
   * server. An IOException is logged and the frame is lost without stopping the call.
   */
  private void sendTxFrame(MediaFrame mf) {
	try{
	  txpacket.setData(mf.asRawBytes(), 0, mf.getTotalSize());
	  
	  if (sendToPeer && receivedFromPeer) {
	      VoiceUdpSocket.INSTANCE.sendToPeer(txpacket);
	  }
	  else {
	      VoiceUdpSocket.INSTANCE.send(txpacket);
	  }
    } catch (IOException ex) {
      Log.e(TAG, "Error when sending media frame...", ex);
    }
    
  }

  /**
   * The speaker switch runs on a new single-thread executor, so the caller does not wait on the
   * codec; shutdown() lets that one task finish before the thread ends. The call is ignored once
   * the session has stopped.
   */
  public void setSpeakerMode(final boolean speakerOn) {
    if (shouldRun_) {
      Runnable r = new Runnable() {
        @Override
        public void run() {
          fdCodec.setSpeakerOn(speakerOn);
        }
      };
      ExecutorService mSpeakerSwitchThreadExecutor = Executors
          .newSingleThreadExecutor();
      mSpeakerSwitchThreadExecutor.execute(r);
      mSpeakerSwitchThreadExecutor.shutdown();
    }
  }

  /**
   * Called from the player after an interface change. Clearing peerHostServerView_ makes
   * isServerAdvertisedPeer reject every P2P message until the server sends a new peer address.
   */
  private void redoUdpSocket() throws SocketException, UnknownHostException, IOException {
	// Recreate the socket after a network change.
    VoiceUdpSocket.INSTANCE.establishSocket();
    p2pOff();
    peerHostServerView_ = "";
    
    // Send 3 heart beats very rapidly to punch hole
    puncherService_.sendHeartbeat(false);
    puncherService_.sendHeartbeat(false);
    puncherService_.sendHeartbeat(false);    
    
    Log.d(TAG, "UDP socket is redone");
  }
  
  
  /**
   * Fills every slot with -1, a value no masked sequence number can equal, so no frame is treated
   * as a duplicate right afterwards.
   */
  private void initDeDupeArray() {
	  Log.d(TAG, "Duplicate array initialized...");
	  for (int i =0; i<dupePacketWindow;i++) {
		  dupeAudioPackets[i] = -1;
	  }
  }
  
  private void p2pOff() {
  	sendToPeer = false;
	receivedFromPeer = false;
  }
  
  /**
   * Accepts a P2P source only when the port matches exactly and the stored host resolves to an
   * equal InetAddress. An empty or null stored host, a null address or a failed lookup all reject.
   */
  private boolean isServerAdvertisedPeer(InetAddress address, int port) {
	  final String host = peerHostServerView_;
	  if (address == null || host == null || host.length() == 0 || port != peerPortServerView_) {
		  return false;
	  }
	  try {
		  return InetAddress.getByName(host).equals(address);
	  } catch (UnknownHostException e) {
		  return false;
	  }
  }
  
  
  /**
   * Handles a server-reported peer address; in calls with more than two active members it is
   * ignored and the direct path is turned off. A changed host or port resets the direct path,
   * stores the new address and sends three link checks. Every call then sends one more, so a
   * change sends four in total.
   */
  private void handleIncomingPeerAddress(HostAndPort peerAddress) {
	  
	
	  if (currentActiveCount > P2P_ACTIVE_COUNT) {
		 Log.e(TAG, "Peer Address skipped currentActiveCount:" + currentActiveCount);
		 p2pOff();
		 return;
	  }
	  
	// This is the connection location as seen by the server
	  final String peerHostServerView  = peerAddress.getHost().replace("/", "");
	  final int peerPortServerView = peerAddress.getPort();

	      try {
	        Log.d(TAG, "Handling peer address from server " + peerHostServerView + ":" + peerPortServerView );
	  
	        if ((!peerHostServerView.equals(peerHostServerView_)) || (peerPortServerView_ != peerPortServerView)) {
	        	Log.d(TAG, "Server sees a change in peer...");
	        	// Address changed..turn off P2P...set peer address and start ping
	        	p2pOff();
	        	peerHostServerView_  = peerHostServerView;
				peerPortServerView_ = peerPortServerView;
	    		VoiceUdpSocket.INSTANCE.setPeerDest(peerHostServerView_, peerPortServerView_);
	    		sendPeerLinkCheckMessage();
	    		sendPeerLinkCheckMessage();
	    		sendPeerLinkCheckMessage();
	    	}
	    
	        if (!receivedFromPeer) {
	    	  Log.d(TAG, "LinkCheck to: " + peerHostServerView_ + ":" + peerPortServerView_ + " received:" + receivedFromPeer + " send:" + sendToPeer);
	        }
	        
	        sendPeerLinkCheckMessage();
	        
	      } catch (UnknownHostException ex) {
	        Log.d(TAG, "Unnownknown host exception" + ex);
	      }
  }

  /**
   * Sends one link-check datagram to the current peer destination, passing the builder whether
   * this side has already heard from the peer. Any send failure is only logged.
   */
  private void sendPeerLinkCheckMessage() {
	   DatagramPacket pc = PeerMessages.buildPeerLinkCheckMessage(receivedFromPeer);
	    try {
			VoiceUdpSocket.INSTANCE.sendToPeer(pc);
		} catch (Exception e) {
			Log.d(TAG,"Error sending peer message:" + e );
		}
  }

  /**
   * True while an outgoing call is running and no second member has yet been active.
   */
  public boolean isDialing() {
	   return isRunning() && !incomingCall_ && maxActiveCount < 2;
  }

}
