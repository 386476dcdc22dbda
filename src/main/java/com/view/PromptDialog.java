/*
 * Builder gathers the texts, the two listeners and the style, then create() lays them out top to
 * bottom: a title, a message, and a row with button 1 before button 2. The buttons get the
 * platform ids button1 and button2, and each click passes the dialog and its BUTTON_POSITIVE or
 * BUTTON_NEGATIVE code to its listener.
 */
package com.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A small confirm dialog: a title, an optional message and one or two buttons. Its views are
 * built in code.
 */
public class PromptDialog extends Dialog {
	/**
	 * Title and message.
	 */
	public static final int STYLE_TITLE_MESSAGE = 1;
	/**
	 * Title only.
	 */
	public static final int STYLE_TITLE = 3;

	public interface OnClickListener {
		/**
		 * which is DialogInterface.BUTTON_POSITIVE for button 1, BUTTON_NEGATIVE for button 2.
		 */
		void onClick(Dialog dialog, int which);
	}

	public PromptDialog(Context context) {
		super(context);
		// Android accepts window features only before content is set, so this runs in the
		// constructor, ahead of setContentView in create().
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static class Builder {
		private final Context context;
		/**
		 * Any value other than STYLE_TITLE shows the message when one is set.
		 */
		private int viewStyle = STYLE_TITLE_MESSAGE;
		private CharSequence title, message, text1, text2;
		private OnClickListener listener1, listener2;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setViewStyle(int viewStyle) {
			this.viewStyle = viewStyle;
			return this;
		}

		public Builder setTitle(CharSequence title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(CharSequence message) {
			this.message = message;
			return this;
		}

		/**
		 * The confirming button, drawn on the left.
		 */
		public Builder setButton1(CharSequence text, OnClickListener listener) {
			text1 = text;
			listener1 = listener;
			return this;
		}

		public Builder setButton2(CharSequence text, OnClickListener listener) {
			text2 = text;
			listener2 = listener;
			return this;
		}

		public PromptDialog create() {
			final PromptDialog dialog = new PromptDialog(context);
			// Sizes are in dp, turned into pixels by the density: at density 2, pad is 32 px and
			// the minimum width 560 px.
			float dp = context.getResources().getDisplayMetrics().density;
			int pad = (int) (16 * dp);
			LinearLayout root = new LinearLayout(context);
			root.setOrientation(LinearLayout.VERTICAL);
			root.setBackgroundColor(Color.WHITE);
			root.setMinimumWidth((int) (280 * dp));
			if (title != null)
				root.addView(text(title, 18, pad));
			// A null title or message adds no view, so a dialog with neither shows only the button
			// row.
			if (viewStyle != STYLE_TITLE && message != null)
				root.addView(text(message, 15, pad));
			LinearLayout buttons = new LinearLayout(context);
			buttons.setOrientation(LinearLayout.HORIZONTAL);
			// Each button gets weight 1 and width 0, so two buttons share the row equally and a
			// lone one fills it.
			if (text1 != null)
				buttons.addView(button(dialog, text1, listener1, DialogInterface.BUTTON_POSITIVE));
			if (text2 != null)
				buttons.addView(button(dialog, text2, listener2, DialogInterface.BUTTON_NEGATIVE));
			root.addView(buttons);
			dialog.setContentView(root);
			// The transparent window background leaves only the white root visible around the
			// content.
			if (dialog.getWindow() != null)
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			return dialog;
		}

		/**
		 * Creates the dialog and shows it.
		 */
		public PromptDialog show() {
			PromptDialog dialog = create();
			dialog.show();
			return dialog;
		}

		private TextView text(CharSequence s, int sp, int pad) {
			TextView tv = new TextView(context);
			tv.setText(s);
			tv.setTextColor(Color.BLACK);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(pad, pad, pad, pad / 2);
			return tv;
		}

		/**
		 * Without a listener the button only dismisses the dialog.
		 */
		private Button button(final PromptDialog dialog, CharSequence s, final OnClickListener l, final int which) {
			Button b = new Button(context);
			// Fixed platform ids let callers find the buttons without a reference; TestApp.confirm
			// presses button1 this way.
			b.setId(which == DialogInterface.BUTTON_POSITIVE ? android.R.id.button1 : android.R.id.button2);
			b.setText(s);
			b.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A listener replaces the default dismiss, so it has to dismiss the dialog
					// itself if the dialog should close.
					if (l != null)
						l.onClick(dialog, which);
					else
						dialog.dismiss();
				}
			});
			return b;
		}
	}
}
