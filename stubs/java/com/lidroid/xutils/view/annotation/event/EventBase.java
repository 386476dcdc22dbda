// Stand-in for xUtils 2's EventBase annotation, written from this app's calls; not the library's code.
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks an event annotation: the listener interface, the view's setter for it and the callback it routes. */
@Target(ElementType.ANNOTATION_TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface EventBase {
	Class<?> listenerType();

	String listenerSetter();

	String methodName();
}
