/*
 * Turns messages into AlertDialogs built against the GameApp activity, running on the Looper of
 * the thread that created the handler. A caller posts a Message whose what selects the dialog and
 * whose obj carries a DialogMessage or an EditBoxMessage. The edit box text leaves through
 * IcefireHelper.setEditTextDialogResult, which passes it to the engine on the GL thread.
 */
package com.melmemex.icefire;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.widget.EditText;

/**
 * Shows the engine's dialogs on the main thread: what 1 is a message box, what 2 an edit box
 * whose text goes back to the engine when confirmed.
 */
public class IcefireHandler extends Handler {
	public static final int HANDLER_SHOW_DIALOG = 1;
	public static final int HANDLER_SHOW_EDITBOX_DIALOG = 2;

	private final GameApp mActivity;

	public IcefireHandler(GameApp activity) {
		mActivity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case HANDLER_SHOW_DIALOG: {
			// obj must be the class that matches what, or the cast throws ClassCastException.
			DialogMessage dialogMessage = (DialogMessage) msg.obj;
			new AlertDialog.Builder(mActivity).setTitle(dialogMessage.title)
					.setMessage(dialogMessage.message)
					.setPositiveButton(android.R.string.ok, null).show();
			break;
		}
		case HANDLER_SHOW_EDITBOX_DIALOG: {
			EditBoxMessage editBoxMessage = (EditBoxMessage) msg.obj;
			final EditText input = new EditText(mActivity);
			input.setText(editBoxMessage.content);
			// A maxLength of zero or less leaves the length unlimited.
			if (editBoxMessage.maxLength > 0)
				input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(editBoxMessage.maxLength) });
			new AlertDialog.Builder(mActivity).setTitle(editBoxMessage.title).setView(input)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Cancel sends nothing back, so the engine gets a result only when OK
							// is pressed.
							IcefireHelper.setEditTextDialogResult(input.getText().toString());
						}
					}).setNegativeButton(android.R.string.cancel, null).show();
			break;
		}
		}
	}

	public static class DialogMessage {
		public String title;
		public String message;

		public DialogMessage(String title, String message) {
			this.title = title;
			this.message = message;
		}
	}

	public static class EditBoxMessage {
		public String title;
		public String content;
		public int inputMode;
		public int inputFlag;
		public int returnType;
		public int maxLength;

		public EditBoxMessage(String title, String content, int inputMode, int inputFlag,
				int returnType, int maxLength) {
			this.title = title;
			this.content = content;
			this.inputMode = inputMode;
			this.inputFlag = inputFlag;
			this.returnType = returnType;
			this.maxLength = maxLength;
		}
	}
}
