// Stand-in for xUtils 2's OnClick annotation, written from this app's calls; not the library's code.
package com.lidroid.xutils.view.annotation.event;

import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds the annotated method to onClick of the listener set through setOnClickListener.
 */
@EventBase(listenerType = View.OnClickListener.class, listenerSetter = "setOnClickListener", methodName = "onClick")
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick
{
  int[] value();
  int[] parentId() default 0;
}
