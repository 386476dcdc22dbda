// Stand-in for xUtils 2's OnItemClick annotation, written from this app's calls; not the library's code.
package com.lidroid.xutils.view.annotation.event;

import android.widget.AdapterView;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds the annotated method to onItemClick of the listener set through setOnItemClickListener.
 */
@EventBase(listenerType = AdapterView.OnItemClickListener.class, listenerSetter = "setOnItemClickListener", methodName = "onItemClick")
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface OnItemClick
{
  int[] value();
  int[] parentId() default 0;
}
