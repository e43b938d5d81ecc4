package com.melmemex.icefire;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * The field that receives soft keyboard input for the game view, drawn see-through over it; Back
 * hands focus back to the game view.
 */
public class IcefireEditText extends EditText {
	private GameView mGameView;

	public IcefireEditText(Context context) {
		super(context);
		// Background and text are transparent, so typed text shows only where the game draws it.
		setBackgroundColor(Color.TRANSPARENT);
		setTextColor(Color.TRANSPARENT);
		setCursorVisible(false);
	}

	public void setIcefireGLSurfaceView(GameView view) {
		mGameView = view;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Until setIcefireGLSurfaceView is called, Back only does the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && mGameView != null) {
			mGameView.requestFocus();
		}
		// super still runs, so the default Back handling continues after focus moves.
		return super.onKeyDown(keyCode, event);
	}
}
