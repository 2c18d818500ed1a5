/*
 * Thin LruCache subclass whose only additions are a default capacity of 20 and cleanAll, a named
 * wrapper around evictAll.
 */
package com.app.tanklib.bitmap;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * Bitmaps of a screen's list images keyed by their url, holding at most maxSize entries (least
 * recently used go first).
 */
public class IndexUrlCache extends LruCache<String, Bitmap> {

	public IndexUrlCache() {
		this(20);
	}

	public IndexUrlCache(int maxSize) {
		super(maxSize);
	}

	/**
	 * Drops every cached bitmap, as a screen does when it closes.
	 */
	public void cleanAll() {
		evictAll();
	}
}
