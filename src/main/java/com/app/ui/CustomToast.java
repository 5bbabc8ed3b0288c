package com.app.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * One toast at a time: a new one replaces the one showing.
 */
public class CustomToast {

	private static CustomToast _instance = null;

	private Toast toast = null;

	public static CustomToast Instance() {
		if (_instance == null) {
			_instance = new CustomToast();
		}
		return _instance;
	}

	private CustomToast() {
	}

	/**
	 * A plain short toast in the middle of the screen.
	 */
	public void showToastCenter(Context ctx, String msg) {
		cancel();
		toast = Toast.makeText(ctx.getApplicationContext(), msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * A toast of the given layout, the message in textViewId, at the toast's usual place.
	 */
	public void showToastCustom(Context ctx, String msg, int layoutRes, int textViewId) {
		show(ctx, msg, layoutRes, textViewId, false, 0, -1, -1);
	}

	/**
	 * A toast of the given layout, the message in textViewId, at gravity. bgColor colours the
	 * layout's background and msgColor the text; -1 keeps the layout's own.
	 */
	public void showToastCustom(Context ctx, String msg, int layoutRes, int textViewId, int gravity,
			int bgColor, int msgColor) {
		show(ctx, msg, layoutRes, textViewId, true, gravity, bgColor, msgColor);
	}

	private void show(Context ctx, String msg, int layoutRes, int textViewId, boolean setGravity,
			int gravity, int bgColor, int msgColor) {
		cancel();
		View view = LayoutInflater.from(ctx).inflate(layoutRes, null);
		TextView text = (TextView) view.findViewById(textViewId);
		text.setText(msg);
		if (bgColor != -1) {
			view.setBackgroundColor(bgColor);
		}
		if (msgColor != -1) {
			text.setTextColor(msgColor);
		}
		toast = new Toast(ctx.getApplicationContext());
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		if (setGravity) {
			toast.setGravity(gravity, 0, 0);
		}
		toast.show();
	}

	public void cancel() {
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
	}
}
