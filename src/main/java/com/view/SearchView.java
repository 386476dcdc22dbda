/*
 * Each constructor calls init, which makes the box single-line with the search IME action. It also
 * installs a TextWatcher and an editor-action listener, both forwarding to the one stored
 * OnSearchFilterListener. With no listener set, text changes are dropped but the search key is
 * still consumed.
 */
package com.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

/**
 * A one-line search box. The listener hears every change of the text and, separately, the
 * search key (IME search action or Enter).
 */
public class SearchView extends EditText {

	public interface OnSearchFilterListener {
		/**
		 * The user asked to search with the current text.
		 */
		void onSearchFilter(View v, CharSequence s);

		/**
		 * The text changed, with TextWatcher.onTextChanged's arguments.
		 */
		void onTextChanged(CharSequence s, int start, int before, int count);
	}

	private OnSearchFilterListener listener;

	public SearchView(Context context) {
		super(context);
		init();
	}

	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SearchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setSingleLine(true);
		setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		// Only onTextChanged is forwarded; the before and after callbacks stay empty.
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (listener != null)
					listener.onTextChanged(s, start, before, count);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The event is null for pure IME actions; a hardware Enter counts only on key
				// down, so one press searches once, not on both down and up.
				boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN;
				if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
					if (listener != null)
						listener.onSearchFilter(SearchView.this, getText());
					// True marks the action as handled even without a listener; any other action
					// returns false and is left to the system.
					return true;
				}
				return false;
			}
		});
	}

	public void setOnSearchFilterListener(OnSearchFilterListener listener) {
		this.listener = listener;
	}
}
