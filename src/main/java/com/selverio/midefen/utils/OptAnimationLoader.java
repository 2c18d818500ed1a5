/*
 * Loads an animation resource by id through AnimationUtils, with no caching or fallback of its
 * own.
 */
package com.selverio.midefen.utils;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * 读取动画资源
 */
public class OptAnimationLoader {

	public static Animation loadAnimation(Context context, int id) {
		return AnimationUtils.loadAnimation(context, id);
	}
}
