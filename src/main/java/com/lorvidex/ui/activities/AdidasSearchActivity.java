/*
 * Abstract search screen in which an action bar SearchView drives a cursor loader whose results
 * fill a list. Each text change restarts the loader with the new query. The subclass supplies the
 * query arguments, the empty adapter, and handlers for submits and item clicks. Search intents
 * only prefill an empty search box, which then runs the same text-change path.
 */
package com.lorvidex.ui.activities;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorvidex.ui.R;

public abstract class AdidasSearchActivity extends AdidasActivity implements SearchView.OnQueryTextListener, LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {

	private   SearchView         mSearchView;
	private   CursorAdapter mAdapter;
	private   ListView      mListView;

	/**
	 * Single loader id; restarting it replaces the load for the previous query.
	 */
	private static final int URL_LOADER = 0;
	/**
	 * Read only when the options menu is built, so setHint must be called before then to take
	 * effect.
	 */
	private String searchQueryHint = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// The layout must provide a ListView with id resultslist.
		setContentView(R.layout.search_activity);
		
		ActionBar ab = getSupportActionBar();
		
		ab.setDisplayHomeAsUpEnabled(true);
		
		mListView = (ListView) findViewById(R.id.resultslist);
		// The list starts with the subclass's empty adapter; results arrive later through
		// changeCursor.
		mAdapter = getEmptyCursorAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}
	
	@Override
	protected void onNewIntent(Intent intent){
		// ACTION_SEARCH carries the text in the query extra; ACTION_VIEW uses the whole data URI
		// string as the query. Other actions are ignored.
		if(Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            doSearchAction(query);
		} else if(Intent.ACTION_VIEW.equals(intent.getAction())){
			String query = intent.getDataString();
			doSearchAction(query);
		}
	}
	
	public void doSearchAction(String query) {
		// Relies on mSearchView, which is set in onCreateOptionsMenu. Existing text is kept.
		// Setting the query with submit false fires onQueryTextChange, and so a load, but not
		// onSearchClick.
		if (mSearchView.getQuery().toString().equals("")) {
			mSearchView.setQuery(query, false);
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		getMenuInflater();
		
		// Built anew each time the menu is created, with the action bar's themed context so it
		// matches the bar's styling.
		mSearchView = new SearchView(getSupportActionBar().getThemedContext());
		MenuItem searchItem = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, android.R.string.search_go);
		MenuItemCompat.setShowAsAction(searchItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		MenuItemCompat.setActionView(searchItem, mSearchView);
		
			// Expanded and focused from the start so typing can begin at once; the listener is
			// attached last.
			mSearchView.setIconifiedByDefault(false);
			mSearchView.setFocusable(true);
			mSearchView.setIconified(false);
			mSearchView.requestFocusFromTouch();
			mSearchView.setQueryHint(searchQueryHint);
			mSearchView.setOnQueryTextListener(this);
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isSuccess = false;
		
		switch (item.getItemId()) {
			case android.R.id.home:
				// Up behaves like back.
				onBackPressed();
				isSuccess = true;
				break;

			default:
				isSuccess = super.onOptionsItemSelected(item);
		}
		
		return isSuccess;
	}
	
	@Override
	public boolean onQueryTextChange(String s) {
		Bundle b = new Bundle();
		// This key must match the one onCreateLoader reads.
		b.putString("query", s);
		// restartLoader drops any running load for this id and starts a new one with this bundle.
		getSupportLoaderManager().restartLoader(URL_LOADER, b, this);
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String s) {
		onSearchClick(s);
		return true;
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle b) {
		CursorLoader c = null;
		Bundle cursorParams = null;

		switch (id) {
			case URL_LOADER:
				// Returns a new CursorLoader
				cursorParams = getCursorBundleOnSearchQueryChange(b.getString("query"));
				c = new CursorLoader(
						this,   							// Parent activity context
						Uri.parse(cursorParams.getString("uri")), // Table to query
						cursorParams.getStringArray("projection"),      // Projection to return
						cursorParams.getString("selection"),            // Selection clause
						cursorParams.getStringArray("selectionArgs"),            // Selection arguments
						cursorParams.getString("sortOrder")             // Sort order
				);
		}
		
		return c;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// changeCursor also closes the adapter's previous cursor.
		mAdapter.changeCursor(cursor);
	}
	
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Releases the cursor when the loader resets, so the adapter stops referencing it.
		mAdapter.changeCursor(null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {		
		// Passes the list's own adapter to the subclass overload.
		onItemClick((CursorAdapter)parent.getAdapter(), view, position, id);
	}
	
	public void setHint(String hint){
		searchQueryHint = hint;
	}
	
	/**************************************************************************************************
	 * IMPLEMENT THE BELOW METHODS WITH YOUR SPECIFIC IMPLEMENTATION
	 **************************************************************************************************/
	
	/**
	 * Implement me with your own parameters
	 * 
	 * @param s the current search query
	 * @return a bundle with "uri", "projection", "selection", "selectionArgs" and "sortOrder"
	 */
	public abstract Bundle getCursorBundleOnSearchQueryChange(String s);
	
	/**
	 * Implement me with your own CursorAdapter implementation. The ListView is empty at the beginning, so return an adapter without results.
	 * 
	 * @return mAdapter
	 */
	public abstract CursorAdapter getEmptyCursorAdapter();
	
	/**
	 * When the search query is submitted
	 * 
	 * @param s the submitted query
	 */
	public abstract void onSearchClick(String s);
	
	/**
	 * When the result list item is clicked
	 * 
	 * @param adapter the result list adapter
	 * @param view the clicked view
	 * @param position the position of the clicked item
	 * @param id the row id of the clicked item
	 */
	public abstract void onItemClick(CursorAdapter adapter, View view, int position, long id);
}
