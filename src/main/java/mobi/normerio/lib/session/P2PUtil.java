/*
 * Opens a UDP socket and, through StunClient, asks a STUN server for the public address that
 * socket maps to. It keeps that address for getExternalAddress. It can also pick a random name
 * from a fixed list of public STUN servers.
 */
package mobi.normerio.lib.session;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

import mobi.normerio.lib.net.StunClient;
import mobi.normerio.lib.phone.PlatformUtils;

public class P2PUtil {
  
  private static final String TAG = "SessionTask";
  private final String stunServer = "stun.l.google.com";
  private final int stunPort = 19302;
  private InetSocketAddress myAddress;
  
  private static String[] StunServers = new String[] {"stun.l.google.com", "stun1.l.google.com", "stun2.l.google.com",  "stun3.l.google.com", "stun4.l.google.com"};

  
  public P2PUtil () {
    
  }

  public DatagramSocket getStunUdpSocket () {
    DatagramSocket datagramSocket = null;
    try {
      datagramSocket = new DatagramSocket();
      InetSocketAddress serverAddress = new InetSocketAddress(stunServer, stunPort);
      StunClient stun = new StunClient(serverAddress, datagramSocket);
      // Cached for getExternalAddress, which returns null before any lookup has completed.
      myAddress = stun.getMappedAddress();
      
      Log.v(TAG, "My MappedAddress = "+myAddress);
      Log.v(TAG, "My DatagramInfo:Remote:"+datagramSocket.getPort()+"Local:"+datagramSocket.getLocalPort());

      
    } catch (IOException e) {
      e.printStackTrace();
      // On any I/O failure during socket creation or the lookup, the caller gets null instead of a
      // socket.
      return null;
    }
    return datagramSocket;
  }

  public InetSocketAddress getExternalAddress() {
    return myAddress;
  }
  
  public static String getRandomStunServer () {
    int radnByte = PlatformUtils.getRandomNumber(0, 4);
    
    return StunServers[radnByte];
  }

}
