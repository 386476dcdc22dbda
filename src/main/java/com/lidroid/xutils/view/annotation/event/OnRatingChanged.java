/*
 * Runtime method annotation whose EventBase meta-annotation names
 * RatingBar.OnRatingBarChangeListener, the setOnRatingBarChangeListener setter and the
 * onRatingChanged callback; value holds int ids and parentId defaults to 0.
 */
package com.lidroid.xutils.view.annotation.event;

import android.widget.RatingBar;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@EventBase(listenerType = RatingBar.OnRatingBarChangeListener.class, listenerSetter = "setOnRatingBarChangeListener", methodName = "onRatingChanged")
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface OnRatingChanged
{
  int[] value();
  int[] parentId() default 0;
}
