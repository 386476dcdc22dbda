/*
 * Maps a key string to a configured String or int: the key is first computed from the bound object
 * by a pluggable inner transformation, a method call by default, then looked up in a table filled
 * by add.
 */
package com.ralvoro.adapter.transform;

import com.ralvoro.adapter.XTransformation;

import java.util.HashMap;

public class MapTransformation extends XTransformation {
	HashMap<String, String> mStringMappings;
	HashMap<String, Integer> mIntMappings;
	int defInt;
	String defStr;
	XTransformation it = FunctionTransformation.getInstance();

	public XTransformation getIt() {
		return it;
	}

	public void setIt(XTransformation it) {
		this.it = it;
	}

	public String key(Object obj, String key) {
		return it.transform(obj, key);
	}

	@Override
	public String transform(Object obj, String key) {
		// mStringMappings exists only after add(String, String) has run, so transform needs that
		// call first.
		String mapped = mStringMappings.get(key(obj, key));
		return mapped == null ? defStr : mapped;
	}

	@Override
	public int transformToInt(Object obj, String key) {
		Integer mapped = mIntMappings.get(key(obj, key));
		return mapped == null ? defInt : mapped.intValue();
	}

	public void add(String key, String drawable) {
		if (mStringMappings == null)
			mStringMappings = new HashMap<String, String>();

		// A null key sets the default returned for unmatched keys; e.g. add(null, 5) makes any
		// unknown key give 5, and an unset int default is 0.
		if (key == null)
			defStr = drawable;
		else
			mStringMappings.put(key, drawable);
	}

	public void add(String key, int drawable) {
		if (mIntMappings == null)
			mIntMappings = new HashMap<String, Integer>();

		if (key == null)
			defInt = drawable;
		else
			mIntMappings.put(key, drawable);
	}

	public String getDefStr() {
		return defStr;
	}

	public void setDefStr(String defStr) {
		this.defStr = defStr;
	}

	public int getDefInt() {
		return defInt;
	}

	public void setDefInt(int defInt) {
		this.defInt = defInt;
	}

}
