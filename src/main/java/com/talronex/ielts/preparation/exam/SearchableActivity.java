/*
 * Lists vocabulary entries that match a search query and opens the chosen one in
 * VocDetailActivity. onCreate opens the database and branches on the intent action. A view action,
 * such as a picked suggestion, is forwarded straight to VocDetailActivity and this screen closes.
 * A search action starts a cursor loader, and onLoadFinished turns its result into a sorted Voc
 * list for the ListView; the item click listener reads the same list to map a tapped position to
 * an entry id. When the activity resumes after results have been shown, onResume re-runs the query
 * directly on the database.
 */
package com.talronex.ielts.preparation.exam;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.talronex.ielts.preparation.exam.adapter.VocsListAdapter;
import com.talronex.ielts.preparation.exam.db.IELTSModel;
import com.talronex.ielts.preparation.exam.model.Voc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Displays search results triggered by the {@link SearchView} action bar widget.
 */

public class SearchableActivity extends AppCompatActivity implements
        LoaderManager.LoaderCallbacks<Cursor> {
    private ActionBar ab;

    /**
     * Opened in onCreate and closed in onDestroy; onLoadFinished and onResume use it to convert
     * cursor rows into Voc objects.
     */
    IELTSModel datasource = null; // database adapter
    /**
     * Backing list of the current adapter. It is replaced, not updated, on every load, so click
     * positions index the list the adapter was built from.
     */
    ArrayList<Voc> vocs;
    VocsListAdapter mAdapter;
    ListView mLVWords;
    private String query;

    private void onConfigActionBar() {
        ab = getSupportActionBar();
    }

    TextView tvSearching;

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchable);
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        onConfigActionBar();
        datasource = new IELTSModel(this); //inistiantiating the DB adapter
        datasource.createDatabase(); //creation the DB
        datasource.open();
        ab.setDisplayHomeAsUpEnabled(true);
        mLVWords = findViewById(R.id.lv_words);
        tvSearching = findViewById(R.id.searching);
        mLVWords.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Launching new Activity on selecting single List Item
                Intent i = new Intent(getApplicationContext(), VocDetailActivity.class);
                // The detail URI is the provider's content URI with the id as its last path
                // segment. It carries no query parameters, so VocDetailActivity loads it through
                // its loader.
                i.setData(Uri.withAppendedPath(CountryContentProvider.CONTENT_URI, String.valueOf(vocs.get(position).getId())));
                startActivity(i);
            }
        });
        final Intent intent = getIntent();
        // Only view and search actions are handled; any other action leaves the list empty.
        if (intent.getAction().equals(Intent.ACTION_VIEW)) {
            Intent wordIntent = new Intent(this, VocDetailActivity.class);
            wordIntent.setData(intent.getData());
            startActivity(wordIntent);
            finish();
        } else if (intent.getAction().equals(Intent.ACTION_SEARCH)) {
            this.query = intent.getStringExtra(SearchManager.QUERY);
            doSearch(query);
        }
        ab.setDisplayHomeAsUpEnabled(true);
    }

    private void doSearch(String query) {
        Bundle data = new Bundle();
        data.putString("query", query);
        // Uses loader id 1 with the query in a bundle; initLoader reuses an existing loader with
        // this id instead of starting a new one.
        getSupportLoaderManager().initLoader(1, data, this);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.global, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        final SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        // Gives the toolbar SearchView the searchable configuration registered for this activity.
        SearchableInfo info = searchManager.getSearchableInfo(getComponentName());
        searchView.setSearchableInfo(info);
        // Drops the like action from the shared global menu on this screen.
        menu.removeItem(R.id.action_like);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.search:
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }



    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        Uri uri = CountryContentProvider.CONTENT_URI;
        // Passes the query as the only selection argument with a null selection string; how the
        // query is matched is up to the content provider.
        return new CursorLoader(getBaseContext(), uri, null, null, new String[]{bundle.getString("query")}, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        // Reads every row from first to past-last; an empty cursor gives an empty list.
        cursor.moveToFirst();
        vocs = new ArrayList<>();
        while (!cursor.isAfterLast()) {
            Voc wordDetail = datasource.cursorToVoc(cursor);
            vocs.add(wordDetail);
            cursor.moveToNext();
        }
        // Sorts by English text, ignoring case, before the adapter is built, so click positions
        // follow this order.
        Collections.sort(vocs, new Comparator<Voc>() {
            @Override
            public int compare(Voc o1, Voc o2) {
                return o1.getEn().compareToIgnoreCase(o2.getEn());
            }
        });
        mAdapter = new VocsListAdapter(SearchableActivity.this, vocs);
        Log.v("resume", "do search" + query);
        mLVWords.setAdapter(mAdapter);
        // The message view is shown only when there are no matches; otherwise it is hidden.
        if (vocs.size() == 0) {
            tvSearching.setVisibility(View.VISIBLE);
            tvSearching.setText("Can not found the vocabulary you requested. :(");
        } else {
            tvSearching.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {

    }

    @Override
    protected void onResume() {
        // query stays null for view intents, so the title is only set after a search.
        if (this.query != null) {
            this.setTitle("Search: " + query);
        }
        super.onResume();
        // mAdapter is non-null only after a load has finished, so the first resume is skipped and
        // the loader fills the list; later resumes refresh the list from the database.
        if (mAdapter != null) {

            // Fetching the matching words
            Cursor c = datasource.getWords(new String[]{query});
            c.moveToFirst();
            vocs = new ArrayList<>();
            while (!c.isAfterLast()) {
                Voc wordDetail = datasource.cursorToVoc(c);
                vocs.add(wordDetail);
                c.moveToNext();
            }
            c.close();
            mAdapter = new VocsListAdapter(SearchableActivity.this, vocs);
            // Setting adapter to the ListView
            mLVWords.setAdapter(mAdapter);
            if (vocs.size() == 0) {
                tvSearching.setVisibility(View.VISIBLE);
                tvSearching.setText("Can not found the vocabulary you requested. :(");
            } else {
                tvSearching.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        datasource.close();
    }
}
