/*
 * Builds one request with chained setters, runs it on a shared thread pool and posts the parsed
 * reply to a Handler as a message tagged with the request's what code. With caching on, run first
 * reads a stored copy of an earlier reply and sends it through doit marked as cached. It then
 * always fetches a fresh reply through Nets and sends that through doit too, so one start can
 * produce two messages. doit decodes the reply with ResultInfo and, on code 0, turns the body into
 * a Gson object or list according to setArray and setClazz. It also writes each successful fresh
 * reply under a key built from the hash codes of url, actionId and args.
 */
package com.ralvoro.net;

import android.content.Context;
import android.os.Handler;

import com.Configs;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralvoro.IOUtils;
import com.ralvoro.LogUtils;
import com.ralvoro.UiHandler;
import com.ralvoro.XApp;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Scanner;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class Task implements Runnable {
	private static final String TAG = "Task";
	/**
	 * One unbounded cached pool is shared by every Task, so concurrent starts each run on their
	 * own thread.
	 */
	public static final Executor EXECUTOR = Executors.newCachedThreadPool();
	/**
	 * These are the arg2 values of the posted message: NOCACHE for a fresh reply, ISCACHE for a
	 * stored one, and ERROR for a failed fresh reply that follows an already delivered cached one.
	 */
	public static final int NOCACHE = 0;
	public static final int ISCACHE = 1;
	public static final int ERROR = -1;
	public static Gson gson = new Gson();

	private String actionId;
	private Class<?> clazz;
	private HashMap<String, Object> args = new HashMap<String, Object>();
	private boolean isArrayPojo = false;
	private String url = Configs.getServiceUrl();
	private boolean userCache = false;
	Handler handler;
	/**
	 * Becomes true once a cached reply has been posted, so a later failing fresh reply is flagged
	 * with ERROR rather than NOCACHE.
	 */
	private boolean ok = false;
	private File mFile;
	private int what;

	public static Task create() {
		return new Task();
	}

	/**
	 * arg1 always carries the reply code, and obj carries the decoded body on code 0 or the reply
	 * message otherwise. Example: with caching on, a cached reply posts arg2 1 and sets ok, then a
	 * fresh reply with code 5 posts arg2 -1.
	 */
	private void doit(String result, boolean isCache) {
		LogUtils.v(TAG, "isCache = ", isCache, " result = ", result);
		ResultInfo resultInfo = ResultInfo.create(result);
		int respCode = resultInfo.getCode();
		Object obj = null;
		if (respCode == 0) {
			if (this.isArrayPojo) {
				if (clazz != null)
					obj = getInfoForList(resultInfo.getBody(), clazz);
				else
					obj = resultInfo.getBody();
			} else {
				if (clazz != null)
					obj = getInfo(resultInfo.getBody(), clazz);
				else
					obj = resultInfo.getBody();
			}
			// Only fresh successful replies are stored, under the same three key parts that run
			// reads with, so the next cached run finds them.
			if (userCache && !isCache)
				set(result, url, actionId, args.toString());
		} else
			obj = resultInfo.getRespMsg();
		if (ok && respCode != 0) {
			UiHandler.create(what).arg1(respCode).obj(obj).arg2(ERROR).send(handler);
		} else {
			UiHandler.create(what).arg1(respCode).obj(obj).arg2(isCache ? ISCACHE : NOCACHE).send(handler);
		}
		// ok is set after sending, so the cached message itself still carries ISCACHE.
		if (isCache)
			ok = true;
	}

	public Handler getHandler() {
		return handler;
	}

	public Task setHandler(Handler handler) {
		this.handler = handler;
		return this;
	}

	/**
	 * Each key part becomes the decimal string of its hashCode, used as one path segment. Null is
	 * returned when no file exists or reading throws, and run treats that as no cached reply.
	 */
	private String get(String... parms) {
		int j = parms.length;
		String[] paths = new String[j];
		while (--j >= 0)
			paths[j] = String.valueOf(parms[j].hashCode());
		File file = IOUtils.getFile(paths);
		if (file.exists()) {
			BufferedInputStream bis = null;
			try {
				bis = new BufferedInputStream(new FileInputStream(file));
				return IOUtils.toString(bis, (int) file.length());
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public Class<?> getClazz() {
		return clazz;
	}

	/**
	 * Returns null for null, JSON null, non-object input such as an array, or any Gson failure,
	 * because exceptions are swallowed.
	 */
	public <T> T getInfo(JsonElement jsonObj, Class<T> clazz) {
		T t = null;
		if (jsonObj != null && !jsonObj.isJsonNull())
			try {
				if (jsonObj.isJsonObject()) {
					t = gson.fromJson(jsonObj, clazz);
				}
			} catch (Exception e) {
			}
		return t;
	}

	/**
	 * Same conversion as getInfo, but static so it can be used without a Task.
	 */
	public static <T> T getInfos(JsonElement jsonObj, Class<T> clazz) {
		T t = null;
		if (jsonObj != null && !jsonObj.isJsonNull())
			try {
				if (jsonObj.isJsonObject()) {
					t = gson.fromJson(jsonObj, clazz);
				}
			} catch (Exception e) {
			}
		return t;
	}

	/**
	 * Accepts either a bare array or an object whose "list" member is an array, so
	 * {"list":[{},{}]} yields two elements. Any other shape yields an empty list, never null.
	 */
	private <T> ArrayList<T> getInfoForList(JsonElement jsonObj, Class<T> clazz) {
		ArrayList<T> list = new ArrayList<T>();
		if (jsonObj != null) {
			if (jsonObj.isJsonObject())
				jsonObj = ((JsonObject) jsonObj).get("list");
			if (jsonObj != null && !jsonObj.isJsonNull()) {
				if (jsonObj.isJsonArray()) {
					T t = null;
					for (JsonElement e : jsonObj.getAsJsonArray()) {
						t = gson.fromJson(e, clazz);
						list.add(t);
					}
				}
			}
		}
		return list;
	}

	/**
	 * Null keys or values are skipped, and Integer values are stored as strings, so 5 is sent as
	 * "5".
	 */
	public Task put(String key, Object value) {
		if (key != null && value != null) {
			if (value instanceof Integer) {
				args.put(key, value.toString());
			} else {
				args.put(key, value);
			}
		}
		return this;
	}

	public Task putAll(HashMap<String, Object> map) {
		args.putAll(map);
		return this;
	}

	@Override
	public void run() {
		LogUtils.v(TAG, "url = ", url, " actionId = ", actionId, " args = ", args + " userCache =" + userCache);
		// The cache read runs on the worker thread before the network call, so the cached message
		// always precedes the fresh one.
		if (userCache) {
			String result = get(url, actionId, args.toString());
			if (result != null)
				doit(result, true);
		}
		// The network fetch runs even after a cache hit.
		Nets nets = Nets.create(url).putAll(args).setActionId(actionId).setFile(mFile);
		String result = nets.getResult();
		doit(result, false);
	}

	private void set(String result, String... params) {
		int j = params.length;
		String[] paths = new String[j];
		while (--j >= 0)
			paths[j] = String.valueOf(params[j].hashCode());
		File file = IOUtils.getTempFile(paths);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			IOUtils.copy(new ByteArrayInputStream(result.getBytes()), fos);
			IOUtils.doitTempFile(paths);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public Task setActionId(String actionId) {
		this.actionId = actionId;
		return this;
	}

	public Task setArray() {
		isArrayPojo = true;
		return this;
	}

	public Task setCache() {
		userCache = true;
		return this;
	}

	public Task setClazz(Class<?> clazz) {
		this.clazz = clazz;
		return this;
	}

	/**
	 * resId names a string array whose element 0 is the action id and whose elements 1..n name the
	 * params in order. j = min(values.length, params.length + 1) drops surplus names or params:
	 * values {"login","user","pwd"} with params ("a") gives j = 2, so only user=a is put. Null
	 * params are skipped.
	 */
	public Task setRes(int resId, Object... params) {
		Context context = XApp.getContext();
		String[] values = context.getResources().getStringArray(resId);
		int j = Math.min(values.length, params.length + 1);
		while (--j > 0) {
			if (params[j - 1] != null) {
				if (params[j - 1] instanceof Integer) {
					args.put(values[j], params[j - 1].toString());
				} else {
					args.put(values[j], params[j - 1]);
				}
			}
		}
		actionId = values[0];
		return this;
	}

	public Task setUrl(String url) {
		this.url = url;
		return this;
	}

	public Task setWhat(int what) {
		this.what = what;
		return this;
	}

	/**
	 * A zero what is replaced by a generated id, and the returned code lets the caller match the
	 * Handler messages to this task.
	 */
	public int start() {
		if (what == 0)
			what = UiHandler.generateViewId();
		EXECUTOR.execute(this);
		return what;
	}

	/**
	 * Copies every field declared in obj's own class, static ones included, through put, so null
	 * values are skipped and Integers become strings. A field that fails to read is printed and
	 * skipped.
	 */
	public Task setArgs(Object obj) {
		Field[] fields = obj.getClass().getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				this.put(field.getName(), field.get(obj));
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}

		}
		return this;
	}

	public Task setFile(File file) {
		mFile = file;
		return this;
	}
	
	/**
	 * Only args are cleared; url, actionId, flags and handler stay as set.
	 */
	public Task clear() {
		args.clear();
		return this;
	}
	
	/**
	 * An empty type that main uses as a Gson target.
	 */
	public static class List{
	}

	/**
	 * Reads a local text file, joins its lines without separators and prints ok when Gson parses
	 * the text into List.
	 */
	public static void main(String[] args) throws FileNotFoundException {
		File file = new File("d:/1.txt");
		Scanner scanner = new Scanner(new FileInputStream(file));
		StringBuilder sb = new StringBuilder();
		while (scanner.hasNextLine()) {
			sb.append(scanner.nextLine());
		}
		List l = gson.fromJson(sb.toString(), List.class);
		if(l != null){
			System.out.println("ok");
		}
	}

}
