/*
 * Forwards a CompoundButton's check changes to the Context, which must implement
 * CheckedChangedListener, passing the button id, new state and bound object.
 */
package com.ralvoro.adapter.binder;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.ralvoro.adapter.XBinder;
import com.ralvoro.adapter.XTransformation;
import com.ralvoro.adapter.listener.CheckedChangedListener;

public class CheckedChangeBinder extends XBinder implements CompoundButton.OnCheckedChangeListener {

	public CheckedChangeBinder(Context context, XTransformation transformation) {
		super(context, transformation);
	}

	@Override
	public void bind(View view, Object obj, String columName) {
		// The object is kept as the view tag so onCheckedChanged can hand it back; one binder
		// instance serves every bound button.
		view.setTag(obj);

		CompoundButton button = (CompoundButton) view;
		button.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		CheckedChangedListener listener = (CheckedChangedListener) mContext;
		listener.onCheckedChanged(button.getId(), checked,button.getTag());
	}

}
