/*
 * Starts and stops Bluetooth SCO audio on a given AudioManager and ignores a null manager. The
 * class also records at load time whether the device has a Bluetooth adapter.
 */
package mobi.normerio.lib.audio;

import android.bluetooth.BluetoothAdapter;
import android.media.AudioManager;
import android.util.Log;

public class BluetoothHeadsetManager {
	
  private static final String TAG = "BluetoothHeadsetManager";
  /**
   * Null when the device has no Bluetooth adapter, which makes hasBluetooth false.
   */
  public static BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
  public static final boolean hasBluetooth = adapter != null;
  private static boolean hasConnectedDevice = false;
  private static AudioManager audioManager_ = null;
  
  private static final BluetoothHeadsetManager instance = new BluetoothHeadsetManager();
  
  public static void listenForDevices(AudioManager audioManager){
	  Log.d(TAG, "listenForDevices") ;
	  
	  if(audioManager == null) {
		 return;  
	  }
	  
	  // Exceptions from starting SCO are swallowed, so callers carry on without Bluetooth audio.
	  try {
		  audioManager.startBluetoothSco();
	  } catch (Exception e) {
		  
	  }	  
  }
  
  public static void stopListening(AudioManager audioManager){
	  Log.d(TAG, "stopListening") ;
	  if(audioManager == null) {
		 return;
	  }
	  // Unlike start, stop has no catch, so its exceptions reach the caller.
	  audioManager.stopBluetoothSco();
  }
}
