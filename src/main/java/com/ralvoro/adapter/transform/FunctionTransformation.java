/*
 * Reads a value by calling the public no-argument method named by the key through reflection,
 * returning its toString, or "--" when the method is missing, fails or returns null.
 */
package com.ralvoro.adapter.transform;

import com.ralvoro.adapter.XTransformation;

import java.lang.reflect.Method;

public class FunctionTransformation extends XTransformation {
	static FunctionTransformation instance = new FunctionTransformation();

	public static FunctionTransformation getInstance() {
		return instance;
	}

	@Override
	public String transform(Object obj, String name) {
		try {
			Method method = obj.getClass().getMethod(name);
			Object result = method.invoke(obj);
			if (result != null)
				return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "--";
	}
}
