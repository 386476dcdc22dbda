/*
 * Base screen for Bluetooth device pages: it reads the title from the starting intent, finds the
 * status, device id and animation views, and drives a rotating image that marks a running
 * operation. Subclasses treat a null animation on the image as idle.
 */
package com.evmelor.doctor.user.clm;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmelor.doctor.R;
import com.ralvoro.BaseAct;

public class BleBaseAct extends BaseAct implements Interpolator {

	protected TextView status;//状态栏
	protected TextView devId;//设备ID
	protected ImageView animationView;//动画图像
	protected Animation rotateAnimation;//动画
	protected String mTitle;//头部标题

	@Override
	protected void init() {
		mTitle = getIntent().getStringExtra("title");
		setTitle(mTitle);
		devId = (TextView) findViewById(R.id.devId);
		status = (TextView) findViewById(R.id.status);
		animationView = (ImageView)findViewById(R.id.animation);

		rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rot);
		// The activity itself is the interpolator, and its getInterpolation() returns its input,
		// so the rotation runs at a constant speed.
		rotateAnimation.setInterpolator(this);
	}

	@Override
	public float getInterpolation(float arg0) {
		return arg0;
	}

	public void startAnimation() {
		// Starts only when nothing is running, so repeated status updates do not restart the
		// rotation.
		if (animationView.getAnimation() == null) {
			animationView.startAnimation(rotateAnimation);
		}
	}

	/**
	 * Clearing the animation makes getAnimation() return null again, which subclasses test to
	 * decide whether a measurement is running.
	 */
	public void stopAnimation() {
		rotateAnimation.cancel();
		animationView.clearAnimation();
	}

	public void setStatus(String text) {
		status.setText(text);
	}
	public String getStatus() {
		return status.getText().toString();
	}
}
