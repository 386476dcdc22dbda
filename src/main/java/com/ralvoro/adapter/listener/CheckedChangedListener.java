/*
 * Callback the Context implements to receive check changes with view id and bound object.
 */
package com.ralvoro.adapter.listener;

public interface CheckedChangedListener {
	void onCheckedChanged(int id, boolean check,Object obj);
}
