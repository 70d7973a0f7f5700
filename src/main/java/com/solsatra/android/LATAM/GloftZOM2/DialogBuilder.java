/*
 * Builds a full-screen BackKeyDialog from the custom_alert_dialog layout. The fluent setters only
 * store values; create() then inflates the layout and shows, fills or hides each part depending on
 * whether its value is null. Button taps go through PositiveClickListener and
 * NegativeClickListener, which hold this builder and read its listener fields when tapped. The
 * cancelable flag and key listener are copied onto the dialog so it can handle the back key.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnKeyListener;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DialogBuilder {

	private String title;
	private String message;
	private String positiveText;
	private String negativeText;
	private Integer iconResId;
	private View contentView;

	private Context context;
	/**
	 * Package-private so the click wrappers can read them when a button is tapped, not when
	 * create() runs.
	 */
	OnClickListener positiveListener;
	OnClickListener negativeListener;

	private OnKeyListener keyListener = null;

	/**
	 * Copied to the dialog's backEnabled in create().
	 */
	private boolean cancelable = true;

	public DialogBuilder(Context context) {
		this.context = context;
	}

	public DialogBuilder setTitle(String title) {
		this.title = title;

		return this;
	}

	public DialogBuilder setOnKeyListener(OnKeyListener listener) {
		keyListener = listener;
		return this;
	}

	public DialogBuilder setMessage(String message) {
		this.message = message;

		return this;
	}

	public DialogBuilder setPositiveButton(String text,
			OnClickListener listener) {
		positiveText = text;
		positiveListener = listener;

		return this;
	}

	public DialogBuilder setNegativeButton(String text,
			final OnClickListener listener) {
		negativeText = text;
		negativeListener = listener;

		return this;
	}

	public BackKeyDialog create() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		BackKeyDialog dialog = new BackKeyDialog(context,
				R.style.Theme_Dialog);
		View layout = inflater.inflate(R.layout.custom_alert_dialog, null);
		dialog.addContentView(layout, new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		// Hides the status bar while this dialog's window is shown.
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// A null title hides the whole title row, not just its text view.
		if (title != null)
			((TextView) layout.findViewById(com.solsatra.android.LATAM.GloftZOM2.R.id.title_dialog))
					.setText(title);
		else
			layout.findViewById(com.solsatra.android.LATAM.GloftZOM2.R.id.dialog_layout_title).setVisibility(View.GONE);
		
		if (message != null) {
			// the text before the first link and the link part go to separate views
			int pos = message.indexOf("<a href=");
			// The text before the link, or the whole message if it has no link, goes to the content view.
			// partTwo runs from the link up to, but not including, the message's final character.
			String partOne = pos < 0 ? message : message.substring(0, pos);
			// Newlines become <br> because Html.fromHtml drops plain line breaks. For example,
			// "Hi\n<a href='u'>x</a>." gives pos 3, so the first view shows "Hi" then a break.
			// LinkMovementMethod lets the link view's anchors be tapped. With no link the second
			// view gets empty text but stays visible.
			String partTwo = pos < 0 ? "" : message.substring(pos, message.length() - 1);
			((TextView) layout.findViewById(com.solsatra.android.LATAM.GloftZOM2.R.id.tv_dialog_message_content))
					.setText(Html.fromHtml(partOne.replace("\n", "<br>")));
			((TextView) layout.findViewById(com.solsatra.android.LATAM.GloftZOM2.R.id.tv_dialog_message_content_link))
					.setText(Html.fromHtml(partTwo.replace("\n", "<br>")));
			((TextView) layout.findViewById(com.solsatra.android.LATAM.GloftZOM2.R.id.tv_dialog_message_content_link))
					.setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			// With no message, both message views are removed from the layout.
			layout.findViewById(com.solsatra.android.LATAM.GloftZOM2.R.id.tv_dialog_message_content).setVisibility(
					View.GONE);
			
			layout.findViewById(com.solsatra.android.LATAM.GloftZOM2.R.id.tv_dialog_message_content_link).setVisibility(
					View.GONE);
		}

		// Visibility is set in both branches, so the layout's own default does not matter. A
		// button with text but a null listener is still shown, but no click listener is attached
		// to it here.
		if (positiveText != null) {
			((Button) layout.findViewById(com.solsatra.android.LATAM.GloftZOM2.R.id.btn_dialog_positive))
					.setText(positiveText);

			if (positiveListener != null)
				((Button) layout.findViewById(com.solsatra.android.LATAM.GloftZOM2.R.id.btn_dialog_positive))
						.setOnClickListener(new PositiveClickListener(this,
								dialog));

			layout.findViewById(com.solsatra.android.LATAM.GloftZOM2.R.id.btn_dialog_positive).setVisibility(
					View.VISIBLE);
		} else {
			layout.findViewById(com.solsatra.android.LATAM.GloftZOM2.R.id.btn_dialog_positive).setVisibility(
					View.GONE);
		}

		if (negativeText != null) {
			((Button) layout.findViewById(com.solsatra.android.LATAM.GloftZOM2.R.id.btn_dialog_negative))
					.setText(negativeText);

			if (negativeListener != null) {
				((Button) layout.findViewById(com.solsatra.android.LATAM.GloftZOM2.R.id.btn_dialog_negative))
						.setOnClickListener(new NegativeClickListener(this,
								dialog));
			}

			layout.findViewById(com.solsatra.android.LATAM.GloftZOM2.R.id.btn_dialog_negative).setVisibility(
					View.VISIBLE);
		} else {
			layout.findViewById(com.solsatra.android.LATAM.GloftZOM2.R.id.btn_dialog_negative).setVisibility(
					View.GONE);
		}

		// The icon view is shown and filled only when a resource id is set; otherwise it is
		// removed.
		if (iconResId != null) {
			layout.findViewById(com.solsatra.android.LATAM.GloftZOM2.R.id.dialog_icon).setVisibility(
					View.VISIBLE);
			((ImageView) layout.findViewById(com.solsatra.android.LATAM.GloftZOM2.R.id.dialog_icon))
					.setImageResource(iconResId);
		} else {
			layout.findViewById(com.solsatra.android.LATAM.GloftZOM2.R.id.dialog_icon).setVisibility(
					View.GONE);
		}

		// The extra view is appended after whatever the message container already holds.
		if (contentView != null) {
			// add the contentView to the dialog body
			((LinearLayout) layout.findViewById(com.solsatra.android.LATAM.GloftZOM2.R.id.layout_dialog_message_content))
					.addView(contentView);
		}

		// The key listener replaces the dialog's own only when it is non-null.
		dialog.backEnabled = cancelable;
		if (keyListener != null)
			dialog.keyListener = keyListener;
		dialog.setContentView(layout);

		return dialog;
	}
}
