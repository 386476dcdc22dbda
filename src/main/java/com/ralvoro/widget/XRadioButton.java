/*
 * Radio button that reports its checked state to an optional XCheckBoxInterface listener after
 * each toggle.
 */
package com.ralvoro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class XRadioButton extends RadioButton {

	private XCheckBoxInterface xbif;

	public XRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Runs after the base toggle so the listener sees the new state; changes made through
	 * setChecked alone are not reported.
	 */
	@Override
	public void toggle() {
		super.toggle();
		if (xbif != null) {
			xbif.flushCheckBox(this.isChecked());
		}
	}

	public XCheckBoxInterface getXbif() {
		return xbif;
	}

	public void setXbif(XCheckBoxInterface xbif) {
		this.xbif = xbif;
	}

	public interface XCheckBoxInterface {

		public void flushCheckBox(boolean check);
	}

}
