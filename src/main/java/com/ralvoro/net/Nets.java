/*
 * Builds and sends one request to a URL and returns the raw response text. Parameters from put and
 * putAll, plus the action id, go either into a JSON envelope with a request head and the
 * parameters as body, or, when a file is set, into HTTP headers alongside a file part. With no
 * network, or an empty or failed response, a canned JSON error in the same response shape is
 * returned instead of null, which ResultInfo can parse.
 */
package com.ralvoro.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Nets {
	/**
	 * Public so ResultInfo can fall back to it when a response cannot be parsed.
	 */
	public static final String REQUEST_JSON_ERROR = "{\"respHead\":{\"respCode\":\"404\",\"respMsg\":\"后台数据异常\"},\"body\":{}}";

	private static final String REQUEST_ERROR = "{\"respHead\":{\"respCode\":\"404\",\"respMsg\":\"系统繁忙,请稍候再试\"},\"body\":{}}";
	private static final String REQUEST_ERROR_NETWORK = "{\"respHead\":{\"respCode\":\"400\",\"respMsg\":\"网络未连接,请检测网络!\"},\"body\":{}}";

	/**
	 * Envelope for JSON requests, filled with the action id, current time in milliseconds and the
	 * parameters serialized as JSON.
	 */
	private static final String FormatArgs = "{\"reqHead\":{\"terminalType\":\"2\",\"version\":\"V1.0.0\",\"terminalId\":\"\",\"functionId\":\"%s\",\"transTime\":\"%d\"},\"body\":%s}";

	private final String url;
	private String actionId;
	private HashMap<String, Object> args = new HashMap<String, Object>();
	private File file;

	public static Gson gson = new Gson();

	public static Nets create(String url) {
		return new Nets(url);
	}

	public Nets(String url) {
		this.url = url;
	}

	/**
	 * 请求参数
	 */
	public Nets put(String key, Object value) {
		args.put(key, value);
		return this;
	}

	public Nets putAll(HashMap<String, Object> args) {
		this.args.putAll(args);
		return this;
	}

	/**
	 * 后台功能
	 */
	public Nets setActionId(String actionId) {
		this.actionId = actionId;
		return this;
	}

	/**
	 * 设置文件
	 */
	public Nets setFile(File file) {
		this.file = file;
		return this;
	}

	public String getResult() {
		String result = null;
		if (NetUtils.isNetworkConnected()) {
			XHttpConnect connect = new XHttpConnect();
			connect.setUrl(url);
			if (file == null) {
				connect.setJsonParams(buildReqParams());
			} else {
				// For uploads the head fields and every parameter travel as headers; null values
				// become empty strings.
				connect.addHeader("terminalType", "2");
				connect.addHeader("version", "V1.0.0");
				connect.addHeader("functionId", actionId);
				connect.addHeader("transTime", String.valueOf(System.currentTimeMillis()));
				for (Map.Entry<String, Object> entry : args.entrySet()) {
					String val = null;
					if (entry.getValue() == null) {
						val = "";
					} else {
						val = entry.getValue().toString();
					}
					connect.addHeader(entry.getKey(), val);
				}
				connect.addFile("file", file);
			}
			try {
				result = connect.execute().toString();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Also covers an exception that left result null.
			if (TextUtils.isEmpty(result)) {
				result = REQUEST_ERROR;
			}
		} else {
			result = REQUEST_ERROR_NETWORK;
		}

		return result;
	}

	/**
	 * 构造参数对象集合
	 */
	private String buildReqParams() {
		return String.format(Locale.getDefault(), FormatArgs, actionId, System.currentTimeMillis(), new GsonBuilder().create().toJson(args));
	}
}
