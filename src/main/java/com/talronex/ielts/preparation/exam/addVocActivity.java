/*
 * Form screen that adds a vocabulary word, or edits one when a vocId extra is given, and links it
 * to an example sentence and to the category from the catId extra. onCreate opens its own database
 * instance and, in edit mode, prefills the fields. saveVoc validates the input, writes the word,
 * the sentence and their links, posts the entry with the device id to a remote endpoint, and
 * closes the screen. The database is closed in onDestroy.
 */
package com.talronex.ielts.preparation.exam;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.talronex.ielts.preparation.exam.db.IELTSModel;
import com.talronex.ielts.preparation.exam.helper.AppConfig;
import com.talronex.ielts.preparation.exam.helper.TrungstormsixHelper;
import com.talronex.ielts.preparation.exam.model.Sentence;
import com.talronex.ielts.preparation.exam.model.Voc;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

public class addVocActivity extends BaseActivity {
    MyApp app;
    EditText EdWord, EdMean, EdExample;
    IELTSModel datasource;
    Voc voc;
    /**
     * 0 means a new word is being added; otherwise it is the id of the word being edited. A
     * generated id replaces 0 on the first save.
     */
    int id;
    /**
     * exId stays 0 until an example is loaded or saved; a positive value makes saving overwrite
     * that sentence rather than create one.
     */
    Long CatId, exId = 0L;
    private CharSequence mTitle;
    private Toolbar toolbar;
    private ActionBar ab;
    private TrungstormsixHelper helper;

    private void onConfigActionBar() {
        ab = getSupportActionBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitle = "Add New Vocabulary";

        helper = new TrungstormsixHelper(this);
        setContentView(R.layout.activity_add_voc);

        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        onConfigActionBar();
        app = (MyApp) getApplication();
        app.loadAdmobInterstitialAd();

        Intent i = getIntent();
        CatId = i.getLongExtra("catId", 0);
        id = i.getIntExtra("vocId", 0);

        try {
            datasource = new IELTSModel(this);
            datasource.createDatabase();
            datasource.open();
        } catch (Exception e) {
        }
        restoreActionBar();

        EdWord = (EditText) findViewById(R.id.word);
        EdMean = (EditText) findViewById(R.id.mean);
        EdExample = (EditText) findViewById(R.id.example);

        View.OnClickListener saveVoc = new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                saveVoc();
            }
        };
        findViewById(R.id.button1).setOnClickListener(saveVoc);

        // In edit mode only the first example sentence is shown, and its id is kept so saving
        // updates that sentence.
        if (id != 0) {
            voc = datasource.getVocById(id);
            EdWord.setText(voc.getEn());
            EdMean.setText(voc.getMean());

            ArrayList<Sentence> examples = datasource.getAllSentenceByVoc((int) voc.getId());
            if (examples.size() > 0) {
                EdExample.setText(examples.get(0).getSentence());
                exId = examples.get(0).getId();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (helper.isShowAd())
            app._loadBanner(this, helper, "YOUR_ADMOB_BANNER_UNIT_ID");
    }

    public void restoreActionBar() {
        ab.setDisplayShowTitleEnabled(true);
        ab.setTitle(mTitle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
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
        datasource.close();
        super.onDestroy();
    }

    public void saveVoc() {
        String word = EdWord.getText().toString();
        String mean = EdMean.getText().toString();
        String ex = EdExample.getText().toString();

        if (word == null)
            return;

        // Both word and meaning need at least one non-space character; otherwise the screen stays
        // open with a prompt.
        if (word.replace(" ", "").length() > 0 && mean.replace(" ", "").length() > 0) {
            // An example is stored only when it is longer than 2 characters and longer than the
            // word: the word "cat" needs an example of at least 4 characters.
            if (ex.length() > 2 && ex.length() > word.length()) {
                if (exId > 0) {
                    datasource.setSentence(exId, ex);
                } else {
                    // New sentence ids start at 5000: a current maximum of 4200 gives 5000 and a
                    // maximum of 5003 gives 5004. New word ids below follow the same rule.
                    exId = datasource.getMaxIdExample();
                    if (exId < 5000)
                        exId = 5000L;
                    else
                        exId = exId + 1;

                    datasource.setSentence(exId, ex);
                }
            }
            // add new directly
            if (id <= 0) {
                id = datasource.getMaxIdVoc();
                // custom id
                if (id < 5000)
                    id = 5000;
                else
                    id = id + 1;
            }

            // updateVoc returns the word id as a string; an empty string skips the sentence and
            // category links and the confirmation toast.
            String newVocId = datasource.updateVoc(id, word, mean);

            if (!newVocId.equals("")) {
                // add voc into the list
                if (exId != 0)
                    datasource.setVocSentence(Long.valueOf(newVocId), exId);
                if (CatId > 0)
                    datasource.setVocCat(newVocId, CatId);

                helper.toast("The word \"" + word + "\" is added to your vocabulary!");
            }

            try {
                // Posts the entry, including the device id, to the user vocabulary server;
                // asString starts the request without reading its response, and any exception is
                // ignored.
                if (id > 0 && CatId > 0) {
                    String deviceId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);

                    String url = AppConfig.USER_VOC_SERVER + "/api/ielts/saveUserVoc";
                    Ion.with(this).load(url)
                            .setBodyParameter("catId", CatId.toString())
                            .setBodyParameter("id", Long.toString(id))
                            .setBodyParameter("exId", Long.toString(exId))
                            .setBodyParameter("word", word).setBodyParameter("mean", mean)
                            .setBodyParameter("example", ex).setBodyParameter("deviceId", deviceId).asString();
                }
            } catch (Exception e) {
            }

            // The screen closes after any save with a valid word and meaning, whether or not the
            // upload was sent.
            finish();
        } else {
            helper.toast("Please enter word and mean!");
        }
    }
}
