package com.ralvoro;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Key-value store of the app, kept in the SharedPreferences of XApp's context. Objects are stored
 * as JSON text.
 */
public class Cache {
	private static final String NAME = "cache";
	private static final Gson gson = new Gson();
	private final SharedPreferences sp;

	private Cache() {
		sp = XApp.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static Cache create() {
		return new Cache();
	}

	/**
	 * Returns null when the key is absent.
	 */
	public String get(String key) {
		return getString(key, null);
	}

	public String getString(String key, String def) {
		return sp.getString(key, def);
	}

	public int getInt(String key, int def) {
		return sp.getInt(key, def);
	}

	public boolean getBoolean(String key, boolean def) {
		return sp.getBoolean(key, def);
	}

	/**
	 * Returns null when the key is absent or its text no longer parses as clazz.
	 */
	public <T> T getSerializable(String key, Class<T> clazz) {
		String json = sp.getString(key, null);
		if (json == null)
			return null;
		try {
			return gson.fromJson(json, clazz);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Never returns null: an absent or unreadable entry gives an empty list.
	 */
	public <T> ArrayList<T> getSerializables(String key, Class<T> clazz) {
		String json = sp.getString(key, null);
		ArrayList<T> list = null;
		if (json != null)
			try {
				list = gson.fromJson(json, TypeToken.getParameterized(ArrayList.class, clazz).getType());
			} catch (Exception e) {
			}
		return list == null ? new ArrayList<T>() : list;
	}

	public CacheEditor edit() {
		return new CacheEditor(sp.edit());
	}

	/**
	 * putString/putInt/putBoolean wait for commit(); putSerializable and putSerializables commit
	 * by themselves.
	 */
	public static class CacheEditor {
		private final SharedPreferences.Editor e;

		CacheEditor(SharedPreferences.Editor e) {
			this.e = e;
		}

		public CacheEditor putString(String key, String value) {
			e.putString(key, value);
			return this;
		}

		public CacheEditor putInt(String key, int value) {
			e.putInt(key, value);
			return this;
		}

		public CacheEditor putBoolean(String key, boolean value) {
			e.putBoolean(key, value);
			return this;
		}

		/**
		 * A null value removes the key.
		 */
		public CacheEditor putSerializable(String key, Object value) {
			e.putString(key, value == null ? null : gson.toJson(value)).commit();
			return this;
		}

		public <T> CacheEditor putSerializables(String key, List<T> list, Class<T> clazz) {
			e.putString(key, list == null ? null : gson.toJson(list,
					TypeToken.getParameterized(ArrayList.class, clazz).getType())).commit();
			return this;
		}

		public boolean commit() {
			return e.commit();
		}
	}
}
