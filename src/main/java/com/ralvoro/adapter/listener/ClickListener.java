/*
 * Callback the Context implements to receive clicks with view id and bound object.
 */
package com.ralvoro.adapter.listener;

public interface ClickListener {
	void onClick(int id, Object obj);
}
