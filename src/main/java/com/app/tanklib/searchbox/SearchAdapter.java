/*
 * BaseAdapter whose filter SearchBox calls after every edit of the input, passing the full current
 * text.
 */
package com.app.tanklib.searchbox;

import android.widget.BaseAdapter;

/**
 * Adapter of the rows a SearchBox lists under its input; filter gets each new search term.
 */
public abstract class SearchAdapter extends BaseAdapter {

	public abstract void filter(String key);
}
