/*
 * Picker that shows a selected value above a collapsible list of options loaded from a string
 * array resource. Setup inflates the layout, injects the value and selects views, then adds one
 * divider and one option view per entry. While the picker is enabled, tapping the value opens or
 * closes the list, and tapping an option stores it through setValue and closes the list. setValue
 * keeps the option views in step with the shown text and reports the 1-based index to
 * OnChangeListener, while showMenu and hideMenu swap the colour and arrow icon and report
 * visibility to OnToggleListener.
 */
package com.ralvoro.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmelor.doctor.R;
import com.lidroid.xutils.AnimationUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class XTextView extends LinearLayout implements View.OnClickListener, Checkable {

	public static final String DEF = "未填";
	public static final int EDITABLE = 0xff8c8c8c;

	@ViewInject(R.id.x_text_view_value)
	TextView value;
	@ViewInject(R.id.x_text_view_selects)
	LinearLayout selects;

	/**
	 * Option texts, index-aligned with dividers and selectViews; the array is empty when the
	 * resource is not found.
	 */
	String[] values;

	View[] dividers;
	TextView[] selectViews;

	/**
	 * Text colours the value had after inflation, restored when the list closes or the view is
	 * enabled.
	 */
	private ColorStateList defColor;

    OnChangeListener onChangeListener;
    OnToggleListener onToggleListener;

    public OnChangeListener getOnChangeListener() {
        return onChangeListener;
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public OnToggleListener getOnToggleListener() {
        return onToggleListener;
    }

    public void setOnToggleListener(OnToggleListener onToggleListener) {
        this.onToggleListener = onToggleListener;
    }

    public XTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setOrientation(VERTICAL);
		View.inflate(getContext(), R.layout.x_text_view, this);
		ViewUtils.inject(this, this);
		// The tag names the string array resource, which is resolved by name at run time, so a tag
		// is required here.
		String tagRes = getTag().toString();
		Context context = getContext();
		Resources resources = context.getResources();
		int arrayRes = getContext().getResources().getIdentifier(tagRes, "array", context.getPackageName());
		// getIdentifier returns 0 for an unknown name, which leaves the picker with no options.
		if (arrayRes == 0) {
			Log.e("XTextView", tagRes);
			values = new String[0];
		} else {
			values = resources.getStringArray(arrayRes);
		}
        LayoutInflater inflater = LayoutInflater.from(context);
        selectViews = new TextView[values.length];
        dividers = new View[values.length];
        // Each option is preceded by its own divider so that setValue can hide both together.
        for (int i = 0; i < values.length; i++) {
            dividers[i] = inflater.inflate(R.layout.divider, selects, false);
            selects.addView(dividers[i]);
            selectViews[i] = (TextView) inflater.inflate(R.layout.x_text_view_select, selects, false);
            selects.addView(selectViews[i]);
			selectViews[i].setText(values[i]);
            selectViews[i].setOnClickListener(this);
        }
        defColor = value.getTextColors();

	}
    /**
     * Repeats the onFinishInflate setup with an explicit array name instead of the tag; each call
     * inflates the layout into this view again.
     */
    public void setTextValue(String stringArray) {
        setOrientation(VERTICAL);
        View.inflate(getContext(), R.layout.x_text_view, this);
        ViewUtils.inject(this, this);

        Context context = getContext();
        Resources resources = context.getResources();
        int arrayRes = getContext().getResources().getIdentifier(stringArray, "array", context.getPackageName());
        if (arrayRes == 0) {
            Log.e("XTextView", stringArray);
            values = new String[0];
        } else {
            values = resources.getStringArray(arrayRes);
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        selectViews = new TextView[values.length];
        dividers = new View[values.length];
        for (int i = 0; i < values.length; i++) {
            dividers[i] = inflater.inflate(R.layout.divider, selects, false);
            selects.addView(dividers[i]);
            selectViews[i] = (TextView) inflater.inflate(R.layout.x_text_view_select, selects, false);
            selects.addView(selectViews[i]);
            selectViews[i].setText(values[i]);
            selectViews[i].setOnClickListener(this);
        }
        defColor = value.getTextColors();
    }
	public void setValue(String o) {
		value.setText(o);
		// Walks all options: matches of o are hidden along with their dividers, and the rest are
		// shown. With values A, B, C, setValue("B") hides the second option and reports index 2; a
		// value outside the list stays as text with every option shown and reports -1.
		for (int i = selectViews.length; --i >= 0;) {
			if (values[i].equals(o)) {
				value.setText(selectViews[i].getText());
				selectViews[i].setVisibility(View.GONE);
				dividers[i].setVisibility(View.GONE);
			} else {
				dividers[i].setVisibility(View.VISIBLE);
				selectViews[i].setVisibility(View.VISIBLE);
			}
		}

        if (onChangeListener != null) {
            onChangeListener.onChange(getValueIndex());
        }
    }

	public String getValue() {
		return value.getText().toString();
	}

	/**
	 * Click handler bound to the value text; it opens or closes the list only while mChecked is
	 * true.
	 */
	@OnClick({R.id.x_text_view_value})
	public void toggle(View view) {
		if (mChecked) {
			toggle();
		}
	}

	@Override
	public void onClick(View v) {
		// The tapped option becomes the value, and the open list closes.
		setValue(((TextView) v).getText().toString());
		toggle();
	}

	/**
	 * Whether the picker accepts taps on the value; starts true.
	 */
	private boolean mChecked = true;

	@Override
	public void setChecked(boolean checked) {
		mChecked = checked;
		// Disabling resets the value to DEF (which notifies OnChangeListener), closes the list and
		// switches the text to EDITABLE; enabling only restores the original colour.
		if (!mChecked) {
			setValue(DEF);
			if (selects.getVisibility() == View.VISIBLE) {
				hideMenu();
			}
			value.setTextColor(EDITABLE);
		} else {
			value.setTextColor(defColor);
		}
	}

	@Override
	public boolean isChecked() {
		// Returns false regardless of mChecked; code in this class reads mChecked directly.
		return false;
	}

    /**
     * Disables taps like setChecked(false), but keeps the current value and sends no change event.
     */
    public void setCheckable() {
        if (selects.getVisibility() == View.VISIBLE) {
            hideMenu();
        }
        value.setTextColor(EDITABLE);
        mChecked = false;
    }

	@Override
	public void toggle() {
		// Only GONE counts as closed; any other visibility of selects closes the list.
		if (selects.getVisibility() == View.GONE) {
			showMenu();
		} else {
			hideMenu();
		}

	}

	private void hideMenu() {
		value.setTextColor(defColor);
		value.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_next_black, 0);
        AnimationUtils.setGone(selects);
        if (onToggleListener != null) {
            onToggleListener.toggle(View.GONE);
        }
    }

	private void showMenu() {
		value.setTextColor(EDITABLE);
		value.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_return, 0);
        AnimationUtils.setVisible(selects);
        if (onToggleListener != null) {
            onToggleListener.toggle(View.VISIBLE);
        }
    }

    public interface OnChangeListener {
        public void onChange(int index);
    }
    public interface OnToggleListener {
        public void toggle(int VISIBLE);
    }

    /**
     * Returns the 1-based position of the shown text in values, or -1 when it matches none; with
     * duplicates the last match wins because the loop runs backwards.
     */
    public int getValueIndex() {
        String valueStr = getValue();
        for (int i = values.length; --i >= 0; ) {
            if (valueStr.equals(values[i])) {
                return i + 1;
            }
        }
        return -1;
    }

    public void setValueIndex(int index) {
        // Out-of-range indexes, including 0, reset to DEF; index 3 with three options selects
        // values[2].
        if (index < 1 || index > values.length) {
            setValue(DEF);
        } else {
            setValue(values[index - 1]);
        }
    }

    public TextView getTextview() {
        return value;
    }
}
