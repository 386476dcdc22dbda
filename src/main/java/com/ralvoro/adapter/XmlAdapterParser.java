/*
 * Turns the children of one x-adapter element into an Adapters instance. parse accepts only bind
 * tags; for each, parseBindTag reads the source key, target view id, binder kind and function
 * flag, then findBinder consumes the bind's nested transform and map tags to choose the
 * transformation before creating the binder. Binders, keys and ids are collected in three parallel
 * lists in bind order. The parser and attribute set come from the caller, and the attribute set
 * reads whichever tag the parser currently sits on.
 */
package com.ralvoro.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.evmelor.doctor.R;
import com.ralvoro.adapter.binder.BackgroundBinder;
import com.ralvoro.adapter.binder.CheckedBinder;
import com.ralvoro.adapter.binder.CheckedChangeBinder;
import com.ralvoro.adapter.binder.ClickBinder;
import com.ralvoro.adapter.binder.DrawableBinder;
import com.ralvoro.adapter.binder.InitBinder;
import com.ralvoro.adapter.binder.StringBinder;
import com.ralvoro.adapter.binder.TextColorBinder;
import com.ralvoro.adapter.binder.VisibilityBinder;
import com.ralvoro.adapter.transform.ExpressionTransformation;
import com.ralvoro.adapter.transform.FunctionTransformation;
import com.ralvoro.adapter.transform.IdentityTransformation;
import com.ralvoro.adapter.transform.MapTransformation;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlAdapterParser {
	private static final String ADAPTER_X_BIND = "bind";
	private static final String ADAPTER_X_TRANSFORM = "transform";
	private static final String ADAPTER_X_AS_DRAWABLE = "drawable";
	private static final String ADAPTER_X_AS_STRING = "string";
	private static final String ADAPTER_X_AS_TEXTCOLOR = "textColor";
	private static final String ADAPTER_X_Checked = "checked";
	private static final String ADAPTER_X_Visibility = "visibility";
	private static final String ADAPTER_X_Background = "background";
	private static final String ADAPTER_X_CheckedChange = "checkedChange";
	private static final String ADAPTER_X_Click = "click";
	private static final String ADAPTER_X_INIT = "init";
	private static final String ADAPTER_T_FUNCTION = "function";
	private static final String ADAPTER_X_MAP = "map";


	/**
	 * Array position is the binder index: the switch in findBinder maps indices 0 to 6 to concrete
	 * binders and findMap treats index 5 as the string binder, so reordering entries changes both.
	 */
	private static String[] BINDS={
		ADAPTER_X_Background,
		ADAPTER_X_Checked,
		ADAPTER_X_Visibility,
		ADAPTER_X_AS_DRAWABLE,
		ADAPTER_X_AS_TEXTCOLOR,
		ADAPTER_X_AS_STRING,
		ADAPTER_X_INIT
	};
	private final Context mContext;
	private final int mId;
	private final Resources mResources;
	private final AttributeSet mAttrs;
	private final ArrayList<XBinder> mBinders;
	private final ArrayList<String> mFrom;
	private final ArrayList<Integer> mTo;
	private final XmlPullParser mParser;
	/**
	 * Starting transformation for binds with no function flag and no nested transform.
	 */
	private final XTransformation mIdentity;
	public XmlAdapterParser(Context context, XmlPullParser parser, AttributeSet attrs, int id) {
		mContext=context;
		mParser = parser;
		mAttrs = attrs;
		mId=id;
		mResources=context.getResources();

		mBinders = new ArrayList<>();
		mFrom = new ArrayList<>();
		mTo = new ArrayList<>();

		mIdentity=IdentityTransformation.getInstance();
	}

	/**
	 * The starting depth is that of the x-adapter tag, so the loop stops at its closing tag and
	 * leaves the parser there for the caller.
	 */
	public <T> Adapters<T> parse() throws IOException, XmlPullParserException {
		Resources res = mResources;
		XmlPullParser parser = mParser;
		int depth = parser.getDepth();
		int type;
		while (((type = parser.next()) != XmlPullParser.END_TAG ||
				parser.getDepth() > depth) && type != XmlPullParser.END_DOCUMENT) {
			if (type != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (ADAPTER_X_BIND.equals(name)) { //<bind>
				parseBindTag();
			}else {
				throw new RuntimeException("Unknown tag name " + parser.getName() + " in " +
						res.getResourceEntryName(mId));
			}
		}
		return new Adapters<T>(mContext, mBinders, mFrom, mTo);
	}

	private void parseBindTag() throws IOException, XmlPullParserException {
		final Resources res = mResources;
		final AttributeSet attrs = mAttrs;
		// All bind attributes are read here, before findBinder moves the parser into nested tags
		// and the attribute set no longer describes the bind tag.
		TypedArray a = res.obtainAttributes(attrs, R.styleable.XAdapter_BindItem);
		String from = a.getString(1);
		int to = a.getResourceId(3,0);
		// Zero is rejected even though the holder treats a zero id as the item view itself, so
		// parsed binds always go through findViewById.
		if (to==0) {
			throw new IllegalArgumentException("A bind item in " +
					res.getResourceEntryName(mId) + " does not have a 'to' attribute");
		}
		String as = a.getString(0);
		if (as==null) {
			throw new IllegalArgumentException("A bind item in " +
					res.getResourceEntryName(mId) + " does not have an 'as' attribute");
		}
		// The flag only sets the starting transformation; a nested transform or map tag still
		// replaces it.
		boolean function = a.getBoolean(2, false);
		mFrom.add(from);
		mTo.add(to);
		XBinder binder = findBinder(as, function);
		mBinders.add(binder);
		a.recycle();
	}

	private XBinder findBinder(String as, boolean function) throws IOException, XmlPullParserException {
		final XmlPullParser parser = mParser;
		final Context context = mContext;
		XTransformation transformation = function ? FunctionTransformation.getInstance() : mIdentity;
		final int depth = parser.getDepth();
		// Stays -1 when the name is not in BINDS, which sends it to the default branch of the
		// switch below.
		int binderIndex=-1;
		for (int i=BINDS.length;--i>=0;){
			if (BINDS[i].equals(as)) {
				binderIndex=i;
				break;
			}
		}
		int type=0;
		// Depth is taken at the bind tag, so only its own children are read and the loop returns
		// at its closing tag.
		while (((type = parser.next()) != XmlPullParser.END_TAG ||
				parser.getDepth() > depth) && type != XmlPullParser.END_DOCUMENT) {
		    if (type != XmlPullParser.START_TAG) {
		        continue;
		    }
		    String name = parser.getName();
	        if (ADAPTER_X_TRANSFORM.equals(name)) {
	        	// A transform tag replaces whatever was chosen before, including a map built by
	        	// earlier map tags.
	        	transformation = findTransformation();
	        } else if (ADAPTER_X_MAP.equals(name)) {
	        	// Consecutive map tags add into one MapTransformation; a map tag after any other
	        	// transformation discards it and starts an empty map. Two map tags with keys "0"
	        	// and "1" yield one map holding both entries.
	        	MapTransformation map=transformation instanceof MapTransformation ? (MapTransformation)transformation : new MapTransformation();
	        	transformation=map;
		        findMap(map,binderIndex);
	        }else {
	            throw new RuntimeException("Unknown tag name " + parser.getName() + " in " +
	            		context.getResources().getResourceEntryName(mId));
	        }
		}
		switch (binderIndex){
		case 0:return new BackgroundBinder(context, transformation);
		case 1:return new CheckedBinder(context, transformation);
		case 2:return new VisibilityBinder(context, transformation);
		case 3:return new DrawableBinder(context, transformation);
		case 4:return new TextColorBinder(context, transformation);
		case 5:return new StringBinder(context, transformation);
		case 6:return new InitBinder(context, transformation);
		default:
			// Names outside BINDS: checkedChange and click have their own binders, and anything
			// else is taken as a fully qualified class name.
			if (ADAPTER_X_CheckedChange.equals(as)) {
				return new CheckedChangeBinder(context,transformation);
			}else if (ADAPTER_X_Click.equals(as)) {
				return new ClickBinder(context,transformation);
			}
			return createBinder(as,transformation);				
		}
	}

	/**
	 * Loads the named class and calls its constructor taking a Context and an XTransformation.
	 * Returns null for a restricted context or for a class that is not an XBinder; each reflection
	 * failure becomes an IllegalArgumentException naming the resource and the class.
	 */
	private XBinder createBinder(String as,XTransformation transformation){
		if (mContext.isRestricted()) return null;
        try {
        	final Context context = mContext;
			Class<?> binderClass = Class.forName(as, true,context.getClassLoader());
			if (XBinder.class.isAssignableFrom(binderClass)) {
                Constructor<?> constructor = binderClass.getDeclaredConstructor(Context.class,XTransformation.class);
                return (XBinder)constructor.newInstance(context,transformation);
            }
            return null;
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Cannot instanciate binder type in "
                    + mContext.getResources().getResourceEntryName(mId)
                    + ": " + as, e);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException("Cannot instanciate binder type in "
                    + mContext.getResources().getResourceEntryName(mId)
                    + ": " + as, e);
        } catch (InvocationTargetException e) {
            throw new IllegalArgumentException("Cannot instanciate binder type in "
                    + mContext.getResources().getResourceEntryName(mId)
                    + ": " + as, e);
		} catch (InstantiationException e) {
            throw new IllegalArgumentException("Cannot instanciate binder type in "
                    + mContext.getResources().getResourceEntryName(mId)
                    + ": " + as, e);
		} catch (IllegalAccessException e) {
            throw new IllegalArgumentException("Cannot instanciate binder type in "
                    + mContext.getResources().getResourceEntryName(mId)
                    + ": " + as, e);
		}
	}

    /**
     * With no class name, attribute 1 is taken as an expression; the keyword function selects the
     * shared FunctionTransformation; any other value is loaded as an XTransformation subclass and
     * built through its no-argument constructor.
     */
    private XTransformation findTransformation() {
		final Resources res = mResources;
		final AttributeSet attrs = mAttrs;
        TypedArray a = res.obtainAttributes(attrs, R.styleable.XAdapter_TransformItem);
        String transformationClassName = a.getString(0);
        XTransformation transformation = null;
        if (transformationClassName == null) {
        	transformationClassName = a.getString(1);
        	transformation=createExpressionTransformation(transformationClassName);
        } else if (ADAPTER_T_FUNCTION.equals(transformationClassName)) {
        	transformation=FunctionTransformation.getInstance();
        } else if (!mContext.isRestricted()) {
            try {
            	final Context context = mContext;
				Class<?> transformationClass = Class.forName(transformationClassName, true,context.getClassLoader());
				// A class that is not an XTransformation also leaves null and ends in the same
				// exception.
				if (XTransformation.class.isAssignableFrom(transformationClass)) {
	                Constructor<?> constructor = transformationClass.getDeclaredConstructor();
                    transformation = (XTransformation)constructor.newInstance();
				}
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException("Cannot instanciate transform type in "
                        + mContext.getResources().getResourceEntryName(mId)
                        + ": " + transformationClassName, e);
            } catch (NoSuchMethodException e) {
                throw new IllegalArgumentException("Cannot instanciate transform type in "
                        + mContext.getResources().getResourceEntryName(mId)
                        + ": " + transformationClassName, e);
            } catch (InvocationTargetException e) {
                throw new IllegalArgumentException("Cannot instanciate transform type in "
                        + mContext.getResources().getResourceEntryName(mId)
                        + ": " + transformationClassName, e);
    		} catch (InstantiationException e) {
                throw new IllegalArgumentException("Cannot instanciate transform type in "
                        + mContext.getResources().getResourceEntryName(mId)
                        + ": " + transformationClassName, e);
    		} catch (IllegalAccessException e) {
                throw new IllegalArgumentException("Cannot instanciate transform type in "
                        + mContext.getResources().getResourceEntryName(mId)
                        + ": " + transformationClassName, e);
    		}
        }
        a.recycle();
        if (transformation==null){
            throw new IllegalArgumentException("A transform item in " +
            		res.getResourceEntryName(mId) + " must have a 'withClass' or 'withExpression' attribute");
        }
        return transformation;
    }

    private XTransformation createExpressionTransformation(String parm) {
    	return new ExpressionTransformation(parm);
    }

    /**
     * Adds one entry per map tag. For the string binder, index 5, the value is kept as text; for
     * every other binder, including custom ones at index -1, it must be a resource id, and 0 or
     * absent is rejected. A drawable binder, index 3, mapping key "1" to a drawable stores that
     * drawable's id.
     */
    private void findMap(MapTransformation map, int binderIndex) {
		final Resources res = mResources;
		final AttributeSet attrs = mAttrs;
        TypedArray a = res.obtainAttributes(attrs, R.styleable.XAdapter_MapItem);
        String key = a.getString(0);
        // string binders map to text, all others map to resource ids
        if (binderIndex == 5) { 
            String to = a.getString(1);
            if (to==null){
                throw new IllegalArgumentException("A map item in " +
                        res.getResourceEntryName(mId) + " does not have a 'toValue' attribute");
            }
            map.add(key, to);
        } else {
            int to = a.getResourceId(1,0);
            if (to==0){
                throw new IllegalArgumentException("A map item in " +
                        res.getResourceEntryName(mId) + " does not have a 'toValue' attribute");
            }else{
            	map.add(key,to);
            }
        }
        a.recycle();
    }
}
