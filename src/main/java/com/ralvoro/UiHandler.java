package com.ralvoro;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * handler发送消息
 */

public class UiHandler {
	/**
	 * These values sit at the bottom of the int range. A message sent with REGISTER or UNREGISTER
	 * as its what changes the callback list and is never broadcast.
	 */
	public final static int FINISH = Integer.MIN_VALUE + 2;
	/**
	 * 注册监听
	 */
	private static final int REGISTER = Integer.MIN_VALUE;
	
	/**
	 * 解除注册
	 */
	private static final int UNREGISTER = Integer.MIN_VALUE + 1;

	private final int what;
	private int arg1, arg2;
	private Object obj;

	/**
	 * This needs XApp.getContext() to be set when the class loads, so it must not be used before
	 * the Application is constructed.
	 */
	private static Handler hander = new Handler(XApp.getContext().getMainLooper()) {
		// Only touched in handleMessage on the main thread. That is why register and unregister
		// are queued rather than applied directly.
		private ArrayList<XCallback> callbacks = new ArrayList<>();

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == REGISTER) {
				callbacks.add((XCallback) msg.obj);
			} else if (msg.what == UNREGISTER) {
				callbacks.remove((XCallback) msg.obj);
			} else {
				// Callbacks run newest-registered first. Every callback sees every other message.
				for (int i = callbacks.size() - 1; i >= 0; i--) {
					callbacks.get(i).handle(msg);
				}
			}
		}
	};


	public static Handler getHandler() {
		return hander;
	}

	public interface XCallback {
		void handle(Message msg);
	}

	/**
	 * 添加监听器
	 * 
	 * @param callback
	 */
	public static void register(XCallback callback) {
		// Takes effect only when the main looper reaches this message. Messages already queued
		// before it are not delivered to the callback.
		create(UiHandler.REGISTER).obj(callback).send();
	}

	/**
	 * 解除绑定
	 * @param callback
	 */
	public static void unregister(XCallback callback) {
		create(UiHandler.UNREGISTER).obj(callback).send();
	}

	/**
	 * 移除所有xx数据的message
	 *
	 * @param what
	 */
	public static void remove(int what) {
		hander.removeMessages(what);
	}

	public static UiHandler create(int what) {
		return new UiHandler(what);
	}

	public UiHandler(int what) {
		this.what = what;
	}

	public UiHandler arg1(int arg1) {
		this.arg1 = arg1;
		return this;
	}

	public UiHandler arg2(int arg2) {
		this.arg2 = arg2;
		return this;
	}

	public UiHandler obj(Object o) {
		this.obj = o;
		return this;
	}

	public void send() {
		sendDelayed(0);
	}

	public void sendDelayed(long delayMillis) {
		Message msg = Message.obtain(null, what, arg1, arg2, obj);
		hander.sendMessageDelayed(msg, delayMillis);
	}

	/**
	 * A null handler falls back to the shared main-looper handler.
	 */
	public void send(Handler handler) {
		Message msg = Message.obtain(null, what, arg1, arg2, obj);
		if (handler == null)
			handler = hander;
		handler.sendMessage(msg);
	}

	public void setArg1(int arg1) {
		this.arg1 = arg1;
	}

	public void setArg2(int arg2) {
		this.arg2 = arg2;
	}


	private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

	/**
	 * Generate a value suitable for use as a view ID.
	 * This value will not collide with ID values generated at build time by aapt for R.id.
	 *
	 * @return a generated ID value
	 */
	public static int generateViewId() {
		// Retries when another thread moves the counter between get and compareAndSet. Results
		// stay in 1..0x00FFFFFF.
		for (; ; ) {
			final int result = sNextGeneratedId.get();
			// aapt-generated IDs have the high byte nonzero; clamp to the range under that.
			int newValue = result + 1;
			if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
			if (sNextGeneratedId.compareAndSet(result, newValue)) {
				return result;
			}
		}
	}
}
