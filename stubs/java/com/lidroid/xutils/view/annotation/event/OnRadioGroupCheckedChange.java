// Stand-in for xUtils 2's OnRadioGroupCheckedChange annotation, written from this app's calls; not the library's code.
package com.lidroid.xutils.view.annotation.event;

import android.widget.RadioGroup;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds the annotated method to onCheckedChanged of the listener set through the RadioGroup's
 * setOnCheckedChangeListener.
 */
@EventBase(listenerType = RadioGroup.OnCheckedChangeListener.class, listenerSetter = "setOnCheckedChangeListener", methodName = "onCheckedChanged")
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface OnRadioGroupCheckedChange
{
  int[] value();
  int[] parentId() default 0;
}
