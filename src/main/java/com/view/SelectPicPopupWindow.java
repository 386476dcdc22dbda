package com.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.evmelor.doctor.R;

/**
 * The bottom sheet that asks where a new photo comes from. Its two choices carry the ids
 * R.id.btn_take_photo and R.id.btn_pick_photo and go to the caller's listener, which dismisses
 * the window; the third button only closes it. Views are built in code.
 */
public class SelectPicPopupWindow extends PopupWindow {

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.addView(button(context, R.id.btn_take_photo, "拍照", itemsOnClick));
		root.addView(button(context, R.id.btn_pick_photo, "从相册选择", itemsOnClick));
		root.addView(button(context, View.NO_ID, "取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		}));
		setContentView(root);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0x80000000));
	}

	private static Button button(Activity context, int id, String text, View.OnClickListener l) {
		Button b = new Button(context);
		b.setId(id);
		b.setText(text);
		b.setOnClickListener(l);
		return b;
	}
}
