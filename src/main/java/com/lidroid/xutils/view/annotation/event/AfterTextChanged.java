/*
 * Runtime method annotation whose EventBase meta-annotation names TextWatcher, its setter
 * addTextChangedListener and the afterTextChanged callback; value holds int ids and parentId
 * defaults to a single 0.
 */
package com.lidroid.xutils.view.annotation.event;

import android.text.TextWatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@EventBase(listenerType = TextWatcher.class, listenerSetter = "addTextChangedListener", methodName = "afterTextChanged")
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface AfterTextChanged
{  
  int[] value();
  int[] parentId() default 0;
}
