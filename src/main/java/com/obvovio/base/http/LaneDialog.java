/*
 * Binds one Context to helpers that show alert dialogs with optional callbacks, a custom loading
 * dialog with a rotating image, stock progress dialogs and toasts. Instances come only from
 * create(), which also loads the rotate animation into a static field shared by every instance.
 * The first create() with a non-null context loads the animation, and every later instance reuses
 * it. Every show method uses the stored context, so an instance made with a null context cannot
 * show anything.
 */
package com.obvovio.base.http;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.obvovio.R;

import zlin.base.DialogCallback;

/**
 * <p>说明： 非重型（支持回调等功能）的弹出对话框.
 **/
public class LaneDialog {

	private Context context = null;
	/**
	 * Static, so it is loaded once and reused for any later context.
	 */
	private static Animation anim;

	private LaneDialog() {
	}

	private LaneDialog init(Context context) {
		this.context = context;
		// Pages made before they are attached pass a null context; the next one loads it.
		if (anim == null && context != null) {
			anim = AnimationUtils.loadAnimation(context,
					R.anim.popup_rotate);
		}
		return this;
	}

	public static LaneDialog create(Context context) {
		return new LaneDialog().init(context);
	}

	public void showAlertDialog(String msg) {
		showAlertDialog(msg, "确定", null);
	}

	public void showAlertDialog(String msg, DialogCallback positiveCallback) {
		showAlertDialog(msg, "确定", positiveCallback);
	}

	/**
	 * setCancelable(false) is applied after show(), so back and outside taps do not close the
	 * dialog. Only the button does, and a null callback just closes it.
	 */
	public void showAlertDialog(String msg, String positiveText,
			final DialogCallback positiveCallback) {
		new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage(msg)
				.setPositiveButton(positiveText,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (positiveCallback != null) {
									positiveCallback.callback();
								}
							}
						}).show().setCancelable(false);
	}

	public void showAlertDialog(String msg, String positiveText,
			String navigateText,
			final DialogCallback positiveCallback) {
		showAlertDialog(msg, positiveText, navigateText, positiveCallback, null);
	}

	/**
	 * Either callback may be null; both buttons still dismiss the dialog, so a null negative
	 * callback works as a plain cancel.
	 */
	public void showAlertDialog(String msg, String positiveText,
			String navigateText,
			final DialogCallback positiveCallback,
			final DialogCallback nagativeCallback) {
		new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage(msg)
				.setPositiveButton(positiveText,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (positiveCallback != null) {
									positiveCallback.callback();
								}
							}
						})
				.setNegativeButton(navigateText,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (nagativeCallback != null) {
									nagativeCallback.callback();
								}
							}
						}).show().setCancelable(false);
	}

	/**
	 * Returns the dialog without showing it. Because it inflates with a null root, the layout's
	 * root layout_ attributes are not applied by a parent.
	 */
	public Dialog newCustomDialog(int resId) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		Dialog dialog = new Dialog(context,
				R.style.dialog_remove_edge);
		View dialogView = inflater.inflate(resId, null);
		dialog.setContentView(dialogView);
		return dialog;
	}

	/**
	 * The loading layout must contain main_loding_iv_rotate. The animation starts after show() so
	 * it runs on a visible view. The caller gets the dialog back to hide or dismiss it.
	 */
	public Dialog showProgressDialog() {
		Dialog dialog =  newCustomDialog(R.layout.sect_main_loading_dialog);
		ImageView iv_rotate = (ImageView) dialog.findViewById(R.id.main_loding_iv_rotate);
		dialog.setCancelable(false);
		dialog.show();
		iv_rotate.startAnimation(anim);
		return dialog;
	}

	public ProgressDialog showProgressDialog(String msg) {
		ProgressDialog dialog = ProgressDialog.show(context, "", msg);
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * msg must be non-null because toString() is called on it; this applies to showTextLong as
	 * well.
	 */
	public void showText(Object msg) {
		Toast.makeText(context, msg.toString(), Toast.LENGTH_SHORT).show();
	}

	public void showTextLong(Object msg) {
		Toast.makeText(context, msg.toString(), Toast.LENGTH_LONG).show();
	}

}
