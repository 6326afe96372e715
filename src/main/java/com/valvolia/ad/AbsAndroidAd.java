package com.valvolia.ad;

import android.app.Activity;

import org.json.JSONObject;

/**
 * An ad bound to an activity: load() keeps the activity, its properties and the listener that
 * show() reports to.
 */
public abstract class AbsAndroidAd {
	protected Activity context;
	protected JSONObject props;
	protected IAdListener listener;

	/**
	 * Must come before show(): subclasses read the context and fallback listener stored here.
	 */
	public void load(Activity context, JSONObject props, IAdListener listener) {
		this.context = context;
		this.props = props;
		this.listener = listener;
	}

	/**
	 * args carry kind-specific extras, such as the position.
	 */
	public abstract void show(boolean state, IAdListener listener, Object... args);
}
