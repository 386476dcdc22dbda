/*
 * Parses a response shaped as respHead with respCode and respMsg plus a body, using Gson, and
 * turns the string respCode into an int status. Empty or unparsable data falls back to the backend
 * error JSON from Nets.
 */
package com.ralvoro.net;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ResultInfo {
	public static final int REQ_OK = 0;
	public static final int REQ_NOTWORK = 400;// 网络未连接
	public static final int REQ_ERROR = 1;
	public static final int REQ_INVALID_CARD = 2;// 卡无效
	public static final int REQ_NO_DATA = 3;// 数据为空
	public static final int REQ_NO_DEV = 7777;
	public static final int REQ_NO_INFO = 22;

	public static Gson gson = new Gson();
	/**
	 * Kept as raw JSON so callers can parse it into their own types.
	 */
	private JsonElement body;
	private JsonObject respHead;

	public static ResultInfo create(String data) {
		ResultInfo info1 = null;
		try {
			info1 = gson.fromJson(data, ResultInfo.class);
		} catch (Throwable e) {

		}
		return info1 == null ? gson.fromJson(Nets.REQUEST_JSON_ERROR, ResultInfo.class) : info1;
	}

	public int getCode() {
		// Unlisted codes, including the empty code from a missing head, give REQ_ERROR; e.g.
		// "0608" gives REQ_INVALID_CARD (2) and "500003" gives 53.
		int code = REQ_ERROR;
		String respCode = getRespCode();
		if ("0000".equals(respCode)) {
			code = REQ_OK;
		} else if ("400".equals(respCode)) {
			code = REQ_NOTWORK;
		} else if ("0608".equals(respCode)) {
			code = REQ_INVALID_CARD;
		} else if ("0022".equals(respCode)) {
			code = REQ_NO_INFO;
		} else if ("7777".equals(respCode)) {
			code = REQ_NO_DEV;
		} else if ("5555".equals(respCode)) {
			code = 5555;
		} else if ("000001".equals(respCode)) {
			code = REQ_ERROR;
		} else if ("500003".equals(respCode)) {
			code = 53;
		}
		return code;
	}

	public String getRespCode() {
		String value = "";
		// A missing head or field yields an empty string rather than null.
		if (respHead != null && !respHead.isJsonNull()) {
			JsonElement respCode = respHead.get("respCode");
			if (respCode != null) {
				value = respCode.getAsString();
			}
		}
		return value;
	}

	public String getRespMsg() {
		String value = "";
		if (respHead != null && !respHead.isJsonNull()) {
			JsonElement respMsg = respHead.get("respMsg");
			if (respMsg != null) {
				value = respMsg.getAsString();
			}
		}
		return value;
	}

	public JsonElement getBody() {
		return body;
	}

	public void setBody(JsonElement body) {
		this.body = body;
	}

}
