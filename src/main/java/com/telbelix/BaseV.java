/*
 * Callbacks a presenter drives for one id: register once, then begin, success or fail, and end.
 */
package com.telbelix;

import com.ralvoro.UiHandler;

public interface BaseV {
	void register(UiHandler.XCallback callback);
	void begin(int id);
    void success(int id, Object obj);
    void fail(int id, int error, Object obj);
    void end(int id);
}
