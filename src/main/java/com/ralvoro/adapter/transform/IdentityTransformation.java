/*
 * Reads a value from a field declared on the object's own class, made accessible through
 * reflection, and returns its toString.
 */
package com.ralvoro.adapter.transform;

import com.ralvoro.adapter.XTransformation;

import java.lang.reflect.Field;

/**
 * 属性值/get方法
 */
public class IdentityTransformation extends XTransformation {
	static IdentityTransformation instance = new IdentityTransformation();

	public static IdentityTransformation getInstance() {
		return instance;
	}

	@Override
	public String transform(Object obj, String key) {
		try {
			// getDeclaredField does not see inherited fields, so those also fall through to the
			// method lookup below.
			Field field = obj.getClass().getDeclaredField(key);
			field.setAccessible(true);
			Object v = field.get(obj);
			if (v != null)
				return v.toString();
		} catch (NoSuchFieldException e) {
			// With no such field the key is tried as a method name; a null field value or access
			// error gives "--".
			return FunctionTransformation.getInstance().transform(obj, key);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return "--";
	}
}
