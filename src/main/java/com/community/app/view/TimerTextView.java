/*
 * A countdown label. startTimer saves the current text, disables the view, and starts a Handler
 * loop that takes one second off time per message and shows it as "Ns". When time is 0, it
 * restores the saved text, re-enables the view and resets time to 60.
 */
package com.community.app.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

public class TimerTextView extends TextView {
	/**
	 * Seconds left; setTime changes the starting value for the next run.
	 */
	private int time = 60;
	private String beforeText;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (time > 0) {
				time--;
				// The first message is sent without delay, so starting from 60 shows "59s" at
				// once. Going from 1 to 0 shows "0s" for one more second before the text is
				// restored.
				sendEmptyMessageDelayed(0, 1000l);
				setText(time + "s");
			} else if (time == 0) {
				// Resets to 60 rather than to any value passed to setTime.
				time = 60;
				setEnabled(true);
				setText(beforeText);
			}
		};
	};

	public TimerTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TimerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimerTextView(Context context) {
		super(context);
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public void startTimer() {
		// The text is saved before the countdown text replaces it, so it can be restored at the
		// end.
		beforeText = this.getText().toString();
		this.setEnabled(false);
		handler.sendEmptyMessage(0);
	}

}
