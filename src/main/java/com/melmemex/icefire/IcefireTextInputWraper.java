package com.melmemex.icefire;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Turns edits of the hidden field into the game's text input: characters added at the end go to
 * insertText, characters removed become one deleteBackward each, and the editor's action key
 * sends "\n" and closes the keyboard.
 */
public class IcefireTextInputWraper implements TextWatcher, TextView.OnEditorActionListener {
	private final GameView mGameView;
	private String mText = "";

	public IcefireTextInputWraper(GameView view) {
		mGameView = view;
	}

	public void setOriginText(String text) {
		mText = text == null ? "" : text;
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString();
		// This is the length of the shared prefix. For old "abc" and new "abX" it is 2: one
		// deleteBackward, then insertText("X").
		int common = 0;
		while (common < text.length() && common < mText.length()
				&& text.charAt(common) == mText.charAt(common))
			common++;
		// Each character past the prefix in the old text costs one deleteBackward.
		for (int i = common; i < mText.length(); i++)
			mGameView.deleteBackward();
		if (common < text.length())
			mGameView.insertText(text.substring(common));
		mText = text;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// IME_NULL comes from the Enter key and fires on both down and up. Only the down event is
		// counted, so one newline is sent.
		if (actionId != EditorInfo.IME_NULL || (event != null && event.getAction() == KeyEvent.ACTION_DOWN)) {
			mGameView.insertText("\n");
			GameView.closeIMEKeyboard();
		}
		// Returning false lets the editor's default action handling run as well.
		return false;
	}
}
