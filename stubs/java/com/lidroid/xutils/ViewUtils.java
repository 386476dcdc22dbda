// Stand-in for xUtils 2's ViewUtils, written from this app's calls; not the library's code.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.ViewFinder;
import com.lidroid.xutils.view.ViewFinderAct;
import com.lidroid.xutils.view.ViewFinderView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.EventBase;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Sets an activity's @ContentView layout, fills @ViewInject fields and binds methods carrying an
 * @EventBase annotation, for the handler's class and its superclasses below the platform's.
 */
public class ViewUtils {

	public static void inject(Activity activity) {
		ContentView cv = activity.getClass().getAnnotation(ContentView.class);
		if (cv != null) {
			activity.setContentView(cv.value());
		}
		inject(activity, new ViewFinderAct(activity));
	}

	/** Views are looked up in view's subtree (adapter holders, fragments, custom views, dialogs). */
	public static void inject(Object handler, View view) {
		inject(handler, new ViewFinderView(view));
	}

	private static void inject(Object handler, ViewFinder finder) {
		for (Class<?> c = handler.getClass(); c != null && !isPlatform(c); c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				ViewInject vi = f.getAnnotation(ViewInject.class);
				if (vi != null) {
					injectField(handler, f, vi.value(), finder);
				}
			}
			for (Method m : c.getDeclaredMethods()) {
				for (Annotation a : m.getAnnotations()) {
					EventBase eb = a.annotationType().getAnnotation(EventBase.class);
					if (eb != null) {
						bind(handler, m, a, eb, finder);
					}
				}
			}
		}
	}

	private static boolean isPlatform(Class<?> c) {
		String n = c.getName();
		return n.startsWith("android.") || n.startsWith("java.") || n.startsWith("kotlin.");
	}

	private static void injectField(Object handler, Field f, int[] ids, ViewFinder finder) {
		try {
			f.setAccessible(true);
			Class<?> type = f.getType();
			// Array fields get one view per id here; the library's @ViewInject holds a single id
			// and fills only single-view fields.
			if (type.isArray()) {
				Object views = Array.newInstance(type.getComponentType(), ids.length);
				for (int i = 0; i < ids.length; i++) {
					Array.set(views, i, finder.findViewById(ids[i]));
				}
				f.set(handler, views);
			} else if (ids.length > 0) {
				View v = finder.findViewById(ids[0]);
				if (v != null) {
					f.set(handler, v);
				}
			}
		} catch (IllegalAccessException | IllegalArgumentException e) {
			// The library logs such failures and goes on instead of throwing.
			throw new RuntimeException("@ViewInject " + f.getDeclaringClass().getName() + "." + f.getName(), e);
		}
	}

	private static void bind(final Object handler, final Method target, Annotation a, final EventBase eb,
			ViewFinder finder) {
		int[] ids;
		try {
			// Views are found by id alone here; parentId on the event annotations is never read,
			// while the library uses it to look the view up under that parent.
			ids = (int[]) a.annotationType().getMethod("value").invoke(a);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		target.setAccessible(true);
		Object listener = Proxy.newProxyInstance(eb.listenerType().getClassLoader(),
				new Class<?>[]{eb.listenerType()}, (proxy, m, args) -> {
					if (m.getDeclaringClass() == Object.class) {
						switch (m.getName()) {
							case "equals": return proxy == args[0];
							case "hashCode": return System.identityHashCode(proxy);
							default: return target.toString();
						}
					}
					Object r = null;
					if (m.getName().equals(eb.methodName())) {
						int n = args == null ? 0 : args.length;
						try {
							r = target.getParameterTypes().length == n ? target.invoke(handler, args)
									: target.invoke(handler);
						} catch (InvocationTargetException e) {
							throw e.getCause();
						}
					}
					return r != null || !m.getReturnType().isPrimitive() ? r : defaultOf(m.getReturnType());
				});
		for (int id : ids) {
			View v = finder.findViewById(id);
			if (v == null) {
				continue;
			}
			try {
				v.getClass().getMethod(eb.listenerSetter(), eb.listenerType()).invoke(v, listener);
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(eb.listenerSetter() + " on " + v.getClass().getName(), e);
			}
		}
	}

	private static Object defaultOf(Class<?> t) {
		if (t == boolean.class) return false;
		if (t == void.class) return null;
		if (t == char.class) return (char) 0;
		if (t == long.class) return 0L;
		if (t == float.class) return 0f;
		if (t == double.class) return 0d;
		if (t == byte.class) return (byte) 0;
		if (t == short.class) return (short) 0;
		return 0;
	}
}
