/*
 * Shows a one-message dialog in the custom style that closes on any key press or touch. The
 * message may be set before or after creation: setBodyMessage stores it, and onCreate applies the
 * stored text once the body view exists.
 */
package com.allefen.locknroll.activity.support;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.allefen.locknroll.R;

public class TutorialDialog extends Dialog {
	
	private String bodyValue;
	private TextView bodyView;
	
	public TutorialDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, R.style.CustomDialog);
		setCancelable(cancelable);
		setOnCancelListener(cancelListener);
	}
	
	public TutorialDialog(Context context, int theme) {
		super(context, R.style.CustomDialog);
	}
	
	public TutorialDialog(Context context) {
		super(context, R.style.CustomDialog);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutorial_dialog);
		
		bodyView = (TextView)findViewById(R.id.tutorial_dialog_body);
		if (bodyValue != null) {
			bodyView.setText(bodyValue);
		}
		
		setCancelable(true);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setCanceledOnTouchOutside(true);
	}
	
	/**
	 * Before onCreate, bodyView is still null, so the text is only kept in bodyValue until
	 * onCreate copies it in.
	 */
	public void setBodyMessage(String message) {
		bodyValue = message;
		if (bodyView != null) {
			bodyView.setText(message);
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Any key closes the dialog. Returning false without calling super means the key is not
		// passed on to the dialog's views.
		dismiss();
		return false;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Touches likewise dismiss the dialog instead of reaching its views.
		dismiss();
		return false;
	}
	
}
