package com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * 显示所选文本，点击后弹出隐藏的Spinner进行选择
 * 
 * @see {@link #setList(CharSequence[])}
 * 
 */
public class XSpinner extends FrameLayout implements AdapterView.OnItemSelectedListener,
		android.view.View.OnClickListener {
	TextView mTextView;
	Spinner mSpinner;
	int index = 0;
	AdapterView.OnItemSelectedListener listener;
	String[] result;

	public XSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Both children are built from the same attribute set as this layout.
		mSpinner = new Spinner(context, attrs);
		mTextView = new TextView(context, attrs);
	}

	/**
	 * 设置Spinner选择监听
	 * 
	 * @param listener
	 */
	public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onFinishInflate() {
		// Children are added only here, so only an XML-inflated instance gets them. The spinner
		// stays INVISIBLE so it keeps its place for the popup while the TextView shows the choice.
		mSpinner.setOnItemSelectedListener(this);
		this.setOnClickListener(this);
		this.addView(mTextView);
		this.addView(mSpinner);
		mSpinner.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Stored before the listener runs, so getIndex() already returns the new position inside
		// the callback.
		index = position;
		if (this.listener != null) {
			listener.onItemSelected(parent, view, position, id);
		}
		mTextView.setText(mSpinner.getItemAtPosition(position).toString());
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onClick(View v) {
		mSpinner.performClick();
	}

	/**
	 * 设置显示列表
	 * 
	 * @param list
	 */
	public void setList(CharSequence[] list) {
		if (list != null) {
			ArrayAdapter<CharSequence> dataAdapter = new ArrayAdapter<>(
					getContext(), android.R.layout.simple_spinner_item, list);
			dataAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mSpinner.setAdapter(dataAdapter);
		}
	}

	/**
	 * 设置选择后结果
	 * 
	 * @param values
	 */
	public void setValue(String... values) {
		result = values;
	}

	/**
	 * 获取ITEM结果<br>
	 * 需要{@link #setValue(String...)}和{@link #setList(CharSequence[])}
	 * 
	 * @return
	 */
	public String getValue() {
		// Position 0 means "no value". Values are offset by one, so index 2 returns result[1];
		// result holds one fewer entry than the list.
		if (this.index == 0) {
			return null;
		}
		return result[this.index - 1];
	}

	public int getIndex() {
		return index;
	}

	/**
	 * 设置选择item
	 * 
	 * @param index
	 */
	public void setIndex(int index) {
		// If the spinner already holds this position, updates the text and notifies the listener
		// directly, with the id equal to the index; otherwise the spinner's own callback does it.
		// The spinner selects it too, so its first layout keeps the choice.
		this.index = index;
		boolean unchanged = mSpinner.getSelectedItemPosition() == index;
		mSpinner.setSelection(index);
		if (unchanged) {
			onItemSelected(mSpinner, mSpinner, index, index);
		}
	}

}
