/*
 * Runtime method annotation whose EventBase meta-annotation names TextView.OnEditorActionListener,
 * the setOnEditorActionListener setter and the onEditorAction callback; value holds int ids and
 * parentId defaults to 0.
 */
package com.lidroid.xutils.view.annotation.event;

import android.widget.TextView;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@EventBase(listenerType = TextView.OnEditorActionListener.class, listenerSetter = "setOnEditorActionListener", methodName = "onEditorAction")
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface OnEditorAction
{
  int[] value();
  int[] parentId() default 0;
}
