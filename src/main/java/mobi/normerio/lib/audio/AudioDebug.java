/*
 * Shows a debug dialog whose seek bar sets the static audioLatency in steps of 10, with a text
 * view mirroring the value as it changes.
 */
package mobi.normerio.lib.audio;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

public class AudioDebug {
	
	/**
	 * Stays 230 until the slider moves; after that it can take values from 0 to 490.
	 */
	public static int audioLatency = 230;
	
	public static void showLatencySlider(Context context) {
		
	
		SeekBar sb = new SeekBar(context);
		sb.setMax(49);
		// Set before the listener is attached, so no callback fires; the text shows 230 even
		// though position 1 would map to 10.
		sb.setProgress(1);
		sb.setVisibility(View.VISIBLE);
		sb.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		    	
		AlertDialog.Builder alert = new AlertDialog.Builder(context);

		alert.setTitle("Set Latency");
		alert.setMessage("...");
		
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		final TextView text = new TextView(context);
		text.setText(Integer.toString(audioLatency));
		text.setPadding(10, 10, 10, 10);
		layout.addView(sb);
		layout.addView(text);
		alert.setView(layout);
				
		sb.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress runs from 0 to 49, so position 23 gives 230 and position 49 gives 490.
				audioLatency = 10 * progress;
				text.setText(Integer.toString(audioLatency));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
		});
		
		alert.show();
	}

}
