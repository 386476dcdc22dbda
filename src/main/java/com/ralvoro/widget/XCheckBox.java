/*
 * CheckBox that reports its new checked state to an optional XCheckBoxInterface after each toggle.
 */
package com.ralvoro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**  
 * @ClassName: XCheckBox 
 * @Description: 多点同步的CheckBox
 */
public class XCheckBox extends CheckBox {
	
	private XCheckBoxInterface xbif;
	
	public XCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void toggle() {
		super.toggle();
		// Only toggle notifies; calling setChecked directly changes the state without reporting
		// it.
		if(this.xbif != null) {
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
		public void flushCheckBox(boolean flag);
	}
}
