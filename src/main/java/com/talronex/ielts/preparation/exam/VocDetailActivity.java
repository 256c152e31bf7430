/*
 * Shows one vocabulary entry by placing a VocFragment for its id in the container. The entry is
 * found from the intent data URI in one of three ways: a "word" query parameter, an "id" query
 * parameter, or, when neither gives an entry, by loading the URI itself through a cursor loader
 * whose result onLoadFinished converts. The activity holds the database adapter for its whole
 * lifetime. It also owns a dictionary dialog that serves translateWord callbacks, and runs the ad
 * logic once at the end of onCreate.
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.talronex.ielts.preparation.exam.db.IELTSModel;
import com.talronex.ielts.preparation.exam.helper.AppConfig;
import com.talronex.ielts.preparation.exam.helper.TrungstormsixHelper;
import com.talronex.ielts.preparation.exam.model.Voc;
import com.welvotor.dictionarylibrary.DictionaryDialogGlobe;
import com.welvotor.dictionarylibrary.TranslateWordListenner;

import java.util.Random;

public class VocDetailActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>, TranslateWordListenner {

    private ActionBar ab;
    /**
     * Created in onCreate before translateWord can forward anything to it.
     */
    DictionaryDialogGlobe dicDialog;
    IELTSModel datasource = null; // database adapter
    Cursor cVoc = null;
    Voc voc = null;
    MyApp app;
    private Toolbar toolbar;
    /**
     * Set only on the loader path; onCreateLoader reads it, so it must be assigned before
     * initLoader.
     */
    private Uri mUri;

    private TrungstormsixHelper helper; // Helper class include lot of global methods using in whole app
    private Long click_ad = 0L;

    private void onConfigActionBar() {
        ab = getSupportActionBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_detail);
        app = (MyApp) getApplication();
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        onConfigActionBar();
        _initCustomeDialog();
        final Intent intent = getIntent();
        datasource = new IELTSModel(this); // inistiantiating the DB adapter
        datasource.open();
        helper = new TrungstormsixHelper(this);

        // Both parameters come from the same URI. A bare content URI, like the one
        // SearchableActivity builds from an id, has neither, so it falls through to the loader.
        String word = intent.getData().getQueryParameter("word");
        String strId = intent.getData().getQueryParameter("id");
        if (word != null && word.length() > 0) {

            Cursor cWordDetail = datasource.getCWordByWord(word);
            voc = datasource.cursorToVoc(cWordDetail);
            cWordDetail.close();
            bindVocToView(voc.getId());
        }

        // If both parameters are present, the id lookup runs second and its fragment replaces the
        // one bound for the word.
        if (strId != null && strId.length() > 0) {
            Cursor cWordDetail = datasource.getCWord(strId);

            voc = datasource.cursorToVoc(cWordDetail);
            cWordDetail.close();
            bindVocToView(voc.getId());
        } else if (voc == null) {
            mUri = intent.getData();
            Log.v("mui", mUri.toString());
            getSupportLoaderManager().initLoader(0, null, this);
            ab.setDisplayHomeAsUpEnabled(true);
        }
        // Ads run only when the helper allows them; the interstitial also needs the popup flag and
        // a random draw.
        if (helper.isShowAd()) {
            app._loadBanner(this, helper, "ca-app-pub-0000000000000000/0000000000");
            boolean isShowPopup = helper.isShowPopup();
            if (isShowPopup) {
                int adrate = helper.getIntPref("adrate", AppConfig.adratePercental);
                Random rnd = new Random();
                int randomInt = rnd.nextInt(100);
                // randomInt is 0–99 and the test is inclusive, so an adrate of 30 shows the ad 31
                // times in 100.
                if (randomInt <= adrate) {
                    try {
                        app.showAdmobInterstitialAd(this, helper);
                        // Stores a "lastclickad" time 20 seconds ahead. Any exception while
                        // showing the ad is caught and ignored, so onCreate carries on.
                        helper.setLongPref("lastclickad", System.currentTimeMillis() + 20 * 1000);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        return new CursorLoader(getBaseContext(), mUri, null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        // Replaces voc with the loaded entry and shows it; the loader owns this cursor, so it is
        // not closed here.
        voc = datasource.cursorToVoc(cursor);
        bindVocToView(voc.getId());
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.global, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        final SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        SearchableInfo info = searchManager.getSearchableInfo(this.getComponentName());
        searchView.setSearchableInfo(info);
        // Hides the like action rather than removing it.
        menu.findItem(R.id.action_like).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.search:
                // Both items are consumed without any further action.
                return true;
            case R.id.action_like:
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        datasource.close();
    }

    @Override
    public void finish() {
        super.finish();
    }

    private void _initCustomeDialog() {
        dicDialog = new DictionaryDialogGlobe(this);
    }

    @Override
    public void translateWord(String word) {
        // TranslateWordListenner callback; the word is handed to the dictionary dialog.
        dicDialog.translate(word);
    }


    private void bindVocToView(Long id) {
        VocFragment vocFragment = VocFragment.newInstance(id);
        // commitNow applies the replacement synchronously, so each call has swapped out the
        // previous VocFragment before it returns.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, vocFragment)
                .commitNow();
    }

}
