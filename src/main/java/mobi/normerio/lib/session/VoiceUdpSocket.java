/*
 * Keeps one process-wide UDP socket for voice traffic along with its two destinations, a media
 * server and a peer. Each destination is resolved to an address when it is set, so setServerDest
 * must run before establishSocket and send, and setPeerDest must run before sendToPeer sends
 * anything. establishSocket replaces any earlier socket and close drops it. While no socket
 * exists, both send methods log or return instead of sending. Every method locks the single
 * instance, so setting a destination and sending never interleave.
 */
package mobi.normerio.lib.session;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import mobi.normerio.lib.net.SocketFactory;

public enum VoiceUdpSocket {
  INSTANCE;
  private static final String TAG = "VoiceUdpSocket";

  private String mediaServerHost_;
  private int mediaServerPort_;
  private InetAddress mediaServerInet_;
  private String peerHost_;
  private int peerPort_;
  private InetAddress peerInetAddr_;
  private DatagramSocket currentVoiceUdpSocket_;
  

  /**
   * Host and port are stored before the lookup, so on UnknownHostException they are updated while
   * the resolved address keeps its earlier value.
   */
  public synchronized void setServerDest(String host, int port) throws UnknownHostException {
    mediaServerHost_ = host;
    mediaServerPort_ = port;
    mediaServerInet_ = InetAddress.getByName(mediaServerHost_);
  }
  
  public synchronized void setPeerDest(String host, int port) throws UnknownHostException {
    if (host == null) {
      return;
    }
    // The peer is unchanged, so there is nothing to resolve again.
    if (host.equals(peerHost_) && port == peerPort_) {
      return;
    }
    // Resolved once here, so sends never do a lookup; throws on an unknown host before anything
    // is kept, so a retry with the same host looks it up again.
    peerInetAddr_ = InetAddress.getByName(host);
    peerHost_ = host;
    peerPort_ = port;
  }

  public synchronized DatagramSocket getCurrentVoiceUdpSocket() {
    return currentVoiceUdpSocket_;
  }

  public synchronized void send(DatagramPacket packet) throws IOException {
    if (currentVoiceUdpSocket_ == null) {
      Log.e(TAG, "Null currentVoiceUdpSocket_!!");
    } else {
      // This overwrites the caller's packet destination, so any address already set on the packet
      // is ignored.
      packet.setAddress(mediaServerInet_);
      packet.setPort(mediaServerPort_);
      currentVoiceUdpSocket_.send(packet);
    }
  }

  public synchronized void sendToPeer(DatagramPacket packet) throws IOException {
    if (currentVoiceUdpSocket_ == null) {
      Log.e(TAG, "Null currentVoiceUdpSocket_!!");
    } else {
      // Until a peer is set, packets are dropped without a log entry.
      if (peerHost_ == null) {
        return;
      }
      packet.setAddress(peerInetAddr_);
      packet.setPort(peerPort_);
      currentVoiceUdpSocket_.send(packet);
    }
  }

  public synchronized void close() {
    if (currentVoiceUdpSocket_ != null) {
      try {
        currentVoiceUdpSocket_.close();
        // The field is cleared only after close() returns, so a failing close leaves the old
        // reference in place.
        currentVoiceUdpSocket_ = null;
      } catch (Exception e ) {
        Log.v(TAG, "Exception while closing udp socket " + e.getMessage());
      }
    }
  }

  public synchronized void establishSocket() throws SocketException, UnknownHostException {
    Log.v(TAG, "Establishing new UDP Socket To Server....");
    // Closing first means at most one socket is held here at a time.
    close();
    currentVoiceUdpSocket_ = SocketFactory.newUdpSocket(mediaServerHost_, mediaServerPort_);
    // Both buffer sizes are in bytes.
    currentVoiceUdpSocket_.setReceiveBufferSize(100000);
    currentVoiceUdpSocket_.setSendBufferSize(100000);
    // socket timeout is used by receive() method
    Log.e(TAG, "set UDP socket timeout to 100 ms");
    currentVoiceUdpSocket_.setSoTimeout(100 /* 0.1 seconds */);
  }
}
