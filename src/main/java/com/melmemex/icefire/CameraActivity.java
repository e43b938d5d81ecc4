/*
 * Starts one image request when created, copies the returned image into photo.jpg under
 * UpdateEngineActivity.getAssetsOutDir(), and hands that path to the engine on the GL thread; the
 * activity finishes whatever the outcome.
 */
package com.melmemex.icefire;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.tortatix.mini.updateengine.UpdateEngineActivity;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the player pick a picture from the gallery (property 1) or take a photo with the camera
 * (property 2), saves it under the game data directory and passes its path to the engine.
 */
public class CameraActivity extends Activity {
	private static final int REQUEST_IMAGE = 1;
	/**
	 * Static, so setSelectProperty must run before the activity starts; any value other than 2
	 * opens the gallery.
	 */
	private static int sSelectProperty = 1;

	public static void setSelectProperty(int property) {
		sSelectProperty = property;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent;
		if (sSelectProperty == 2) {
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		} else {
			intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
		}
		startActivityForResult(intent, REQUEST_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			final String path = UpdateEngineActivity.getAssetsOutDir() + "/photo.jpg";
			try (OutputStream out = new FileOutputStream(path)) {
				// A gallery pick returns a content URI, streamed here in 8 KB chunks; a camera
				// capture without an output URI returns only a small bitmap in the "data" extra,
				// saved as JPEG at quality 90.
				if (data.getData() != null) {
					try (InputStream in = getContentResolver().openInputStream(data.getData())) {
						byte[] buffer = new byte[8192];
						int len;
						while ((len = in.read(buffer)) > 0)
							out.write(buffer, 0, len);
					}
				} else {
					((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
				}
				GameApp.getApp().runOnGLThread(new Runnable() {
					@Override
					public void run() {
						GameJNILib.OnTakePhotoFinish(path);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Also reached on cancel or error, and then the engine gets no callback.
		finish();
	}
}
