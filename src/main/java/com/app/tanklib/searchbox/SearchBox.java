/*
 * RelativeLayout that inflates the search layout, wires its back, clear and go buttons and the
 * input, and starts hidden. Open and closed are tracked by searchOpen together with visibility:
 * openSearch and toggleSearch notify the SearchListener, while hideCircularly closes without a
 * word. Every text change goes to the adapter's filter and then to onSearchTermChanged. A search
 * from the button or the keyboard hides the soft keyboard, then calls onSearch with the current
 * text.
 */
package com.app.tanklib.searchbox;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.R;

/**
 * A search bar laid over a screen: an input, a search button, a busy indicator and the list of
 * results (rows of the SearchAdapter). It is hidden until revealFromMenuItem opens it.
 */
public class SearchBox extends RelativeLayout {

	public interface MenuListener {
		void onMenuClick();
	}

	public interface SearchListener {
		void onSearchOpened();

		void onSearchCleared();

		void onSearchClosed();

		void onSearchTermChanged();

		void onSearch(String searchTerm);
	}

	private EditText searchText;
	private ProgressBar progress;
	private ListView results;
	private boolean searchOpen;
	private MenuListener menuListener;
	private SearchListener searchListener;
	private SearchAdapter searchAdapter;

	public SearchBox(Context context) {
		this(context, null);
	}

	public SearchBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.tanklib_searchbox, this, true);
		searchText = (EditText) findViewById(R.id.tanklib_search_text);
		progress = (ProgressBar) findViewById(R.id.tanklib_search_progress);
		results = (ListView) findViewById(R.id.tanklib_search_results);
		findViewById(R.id.tanklib_search_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes an open box; when the box is closed, the same button acts as a menu
				// button instead.
				if (searchOpen) {
					toggleSearch();
				} else if (menuListener != null) {
					menuListener.onMenuClick();
				}
			}
		});
		findViewById(R.id.tanklib_search_clear).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting empty text also fires the text watcher, so the adapter is filtered with
				// "" and onSearchTermChanged runs before onSearchCleared.
				searchText.setText("");
				if (searchListener != null) {
					searchListener.onSearchCleared();
				}
			}
		});
		findViewById(R.id.tanklib_search_go).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Takes the keyboard's search action or an Enter key; event is null for plain
				// editor actions, hence the null check.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					search();
					return true;
				}
				// Any other action is left to the default handling.
				return false;
			}
		});
		searchText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every edit, including the ones setText makes in the clear button and in
				// hideCircularly.
				if (searchAdapter != null) {
					searchAdapter.filter(s.toString());
				}
				if (searchListener != null) {
					searchListener.onSearchTermChanged();
				}
			}
		});
		// Starts hidden, matching searchOpen's initial false.
		setVisibility(View.GONE);
	}

	private void search() {
		// The keyboard is hidden before the listener runs.
		hideInput();
		if (searchListener != null) {
			searchListener.onSearch(getSearchText());
		}
	}

	public void setMenuListener(MenuListener menuListener) {
		this.menuListener = menuListener;
	}

	public void setSearchListener(SearchListener searchListener) {
		this.searchListener = searchListener;
	}

	public void setSearchAdapter(SearchAdapter adapter) {
		searchAdapter = adapter;
		// The same adapter lists the result rows and receives the filter calls.
		results.setAdapter(adapter);
	}

	/**
	 * Voice input is not offered on this build; the call keeps the text input only.
	 */
	public void enableVoiceRecognition(Activity activity) {
	}

	public String getSearchText() {
		return searchText.getText().toString();
	}

	public boolean searchOpen() {
		return searchOpen;
	}

	public void showLoading(boolean show) {
		// GONE, so a hidden indicator takes no space.
		progress.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * Opens the box over the screen (the view with menuItemId is where it grows from).
	 */
	public void revealFromMenuItem(int menuItemId, Activity activity) {
		// Same as toggleSearch on a closed box: openSearch shows the box, focuses the input and
		// calls onSearchOpened.
		openSearch();
	}

	/**
	 * Hides the box without telling the search listener.
	 */
	public void hideCircularly(Activity activity) {
		hideInput();
		// Clearing the text fires the watcher, so the adapter is filtered with "" and
		// onSearchTermChanged still runs, though onSearchClosed does not.
		searchText.setText("");
		searchOpen = false;
		setVisibility(View.GONE);
	}

	/**
	 * Opens a closed box, or closes an open one (the search listener hears of it).
	 */
	public void toggleSearch() {
		// Unlike hideCircularly, closing here keeps the typed text.
		if (searchOpen) {
			hideInput();
			searchOpen = false;
			setVisibility(View.GONE);
			if (searchListener != null) {
				searchListener.onSearchClosed();
			}
		} else {
			openSearch();
		}
	}

	private void openSearch() {
		searchOpen = true;
		setVisibility(View.VISIBLE);
		// Focus moves to the input so typing goes there.
		searchText.requestFocus();
		if (searchListener != null) {
			searchListener.onSearchOpened();
		}
	}

	public void hideInput() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// getSystemService may return null; when it does, hiding is skipped.
		if (imm != null) {
			imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
		}
	}
}
