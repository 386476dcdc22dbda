/*
 * Builds list-item binders from an XML resource and applies them to item views. loadAdapter hands
 * each x-adapter element to XmlAdapterParser, which returns three parallel lists of binders,
 * source keys and target view ids. getTag resolves the target views once per item view, and init
 * then passes one data object through every binder. getValue and setValue read and write data
 * members by name through reflection.
 */
package com.ralvoro.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.View;

import com.ralvoro.XAdapter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class Adapters<T> implements XAdapter.XFactory<T> {

	/**
	 * Entry i of mBinders, mFrom and mTo together describe one bind, so the three lists must keep
	 * the same length and order.
	 */
	private final ArrayList<XBinder> mBinders;
	private final ArrayList<Integer> mTo;
	private final ArrayList<String> mFrom;
	protected final Context mContext;
	private static final String X_ADAPTER="x-adapter";
	Adapters(Context context, ArrayList<XBinder> binders, ArrayList<String> from, ArrayList<Integer> to) {
		mBinders = binders;
		mFrom = from;
		mTo = to;
		mContext=context;
	}

	@Override
	public XAdapter.XHolder<T> getTag(View view) {
		// Each call runs findViewById again for every target; the returned holder caches those
		// views.
		return new AdaptersHolder(view);
	}

	public static <T> Adapters<T> loadAdapter(Context context,int id){
		XmlResourceParser parser = null;
		try {
			parser = context.getResources().getXml(id);
			AttributeSet attrs = Xml.asAttributeSet(parser);
			return createAdapterFromXml(context, parser, attrs,id);
		} catch (XmlPullParserException e) {
			Resources.NotFoundException rnf = new Resources.NotFoundException(
					"Can't load adapter resource ID "
							+ context.getResources()
							.getResourceEntryName(id));
			rnf.initCause(e);
			throw rnf;
		} catch (IOException e) {
			Resources.NotFoundException rnf = new Resources.NotFoundException(
					"Can't load adapter resource ID "
							+ context.getResources()
							.getResourceEntryName(id));
			rnf.initCause(e);
			throw rnf;
		}finally {
			if (parser != null)
				parser.close();
		}
	}

	private static <T> Adapters<T> createAdapterFromXml(Context context, XmlResourceParser xml, AttributeSet attrs, int id)
			throws Resources.NotFoundException, XmlPullParserException, IOException {
		Adapters<T> adapter = null;
		int depth = xml.getDepth();
		// Stops at the end tag at the starting depth; XmlAdapterParser consumes everything inside
		// an x-adapter element and returns at its closing tag.
		for (int type; ((type = xml.next()) != XmlResourceParser.END_TAG
				|| xml.getDepth() > depth)
				&& type != XmlResourceParser.END_DOCUMENT;) {
			if (type != XmlResourceParser.START_TAG)
				continue;
			String t = xml.getName();
			if (X_ADAPTER.equals(t)) {
				// Each x-adapter element builds a new adapter that replaces the previous one, so
				// the last wins; with none, null is returned.
				adapter = createXAdapter(context, xml, attrs,id);
			} else {
				throw new IllegalArgumentException("Unknown adapter name "
						+ xml.getName() + " in "
						+ context.getResources().getResourceEntryName(id));
			}
		}
		return adapter;
	}

	private static <T> Adapters<T> createXAdapter(Context context, XmlResourceParser xml, AttributeSet attrs, int id)
			throws IOException, XmlPullParserException {
		return new XmlAdapterParser(context,xml,attrs, id).parse();
	}

	private class AdaptersHolder implements XAdapter.XHolder<T>{
		ArrayList<View> views;
		public AdaptersHolder(View view) {
			// Views are stored by position to match mBinders; a target findViewById cannot find is
			// stored as null so the indices stay aligned.
			int count=mTo.size();
			views = new ArrayList<>(count);
			for (int i=0;i<count;i++){
				// an id of 0 binds to the item view itself
				if (mTo.get(i)!=0) {
					views.add(view.findViewById(mTo.get(i)));
				}else{
					views.add(view);
				}
			}
		}
		@Override
		public void init(T data,int position) {
			int count = mBinders.size();
			// Walks binders from last to first; a null view skips only its own binder.
			for (int i = count; --i >= 0; ) {
				final View v = views.get(i);
				if (v!=null)
					mBinders.get(i).bind(v, data, mFrom.get(i));
			}
		}
	}

	/**
	 * Tries a public no-argument method named fromKey first, so a key like getTitle calls
	 * getTitle(); only if no such method exists is a public field of that name read.
	 */
	public static String getValue(Object data,String fromKey){
		String value="";
		try {
			Method getMethod = data.getClass().getMethod(fromKey);
			Object result= getMethod.invoke(data);
			// A null result, or a method that throws or cannot be accessed, leaves the empty
			// string as the result.
			if (null!=result)
				value=String.valueOf(result);
		} catch (NoSuchMethodException e){
			String fieldValue = getFieldValue(data, fromKey);
			if (fieldValue!=null)
				return fieldValue;
		} catch (IllegalAccessException e) {
		} catch (IllegalArgumentException e) {
		} catch (InvocationTargetException e) {
		}
		return value;
	}

	/**
	 * Only public fields are found; a missing field or a value of the wrong type is silently
	 * ignored.
	 */
	public static void setValue(Object data,String key,Object value){
		try {
			Field field = data.getClass().getField(key);
			field.setAccessible(true);
			field.set(data,value);
		} catch (NoSuchFieldException e){
		} catch (IllegalAccessException e) {
		} catch (IllegalArgumentException e) {
		}
	}

	/**
	 * Returns null when the field is missing, inaccessible or holds null; getValue then falls back
	 * to its empty string.
	 */
	private static String getFieldValue(Object data,String fromKey){
		try {
			Field field = data.getClass().getField(fromKey);
			field.setAccessible(true);
			Object result= field.get(data);
			if (null!=result)
				return String.valueOf(result);
		} catch (NoSuchFieldException e){
		} catch (IllegalAccessException e) {
		} catch (IllegalArgumentException e) {
		}
		return null;
	}
}
