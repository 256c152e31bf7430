/*
 * Shows one stored article in a web view, lets the reader select words for a dictionary lookup,
 * and can refresh the article from a server. onCreate opens the database, loads the article named
 * by the intent's "id", sets the toolbar title and renders it through setContent. Words selected
 * in the page reach translateWord through the JavaScript listener, and a lookup happens only while
 * isTranslate is on. The translate menu item flips that flag and stores it under "autoTranslate",
 * which onCreate and onCreateOptionsMenu read back. syncLessons writes fetched JSON into the
 * database, reloads the article and calls setContent again, while finish blanks the page and may
 * count the visit under "free_lesson".
 */
package com.talronex.ielts.preparation.exam;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.talronex.ielts.preparation.exam.db.IELTSModel;
import com.talronex.ielts.preparation.exam.helper.AppConfig;
import com.talronex.ielts.preparation.exam.helper.TrungstormsixHelper;
import com.talronex.ielts.preparation.exam.model.Article;
import com.talronex.ielts.preparation.exam.view.PlayAudioView;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.welvotor.dictionarylibrary.DictionaryDialogGlobe;
import com.welvotor.dictionarylibrary.TextSelectionListener;
import com.welvotor.dictionarylibrary.TranslateWordListenner;
import com.welvotor.dictionarylibrary.WebViewBase;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleDetailActivity extends BaseActivity implements TranslateWordListenner {
    Article article;
    IELTSModel datasource;
    int id;
    WebViewBase content;
    private Toolbar toolbar;
    private ActionBar ab;
    private CharSequence mTitle;
    boolean isTranslate;
    DictionaryDialogGlobe dicDialog;
    MyApp app;
    public TrungstormsixHelper helper;
    /**
     * Set in onCreate once the content is rendered; finish measures reading time from it, and 0
     * means it was never set.
     */
    Long read_time = 0L;

    private void onConfigActionBar() {
        ab = getSupportActionBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        helper = new TrungstormsixHelper(this);

        setContentView(R.layout.activity_article_detail);
        app = (MyApp) getApplication();
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);


        onConfigActionBar();
        app.loadAdmobInterstitialAd();
        // Falls back to article 1 when the intent carries no "id" extra.
        id = getIntent().getIntExtra("id", 1);

        //init datasource
        try {
            datasource = new IELTSModel(this);

            // The database is created and then opened, in that order, before getArticleById below
            // reads from it.
            datasource.createDatabase();
            datasource.open();
        } catch (Exception e) {
        }
        //end init ds

        article = datasource.getArticleById(id);
        // mTitle must be filled before restoreActionBar, which puts it in the action bar.
        mTitle = article.getTitle();
        restoreActionBar();
        // The dialog has to exist before any word can be selected, since translateWord calls it.
        _initDictionaryDialog();
        content = (WebViewBase) findViewById(R.id.content);
        content.getSettings().setBuiltInZoomControls(true);
        content.getSettings().setSupportZoom(true);

        // The listener is attached before setContent loads the page, so selections in the first
        // page already reach it.
        content.putTextSelectionListener(textSelectionListener);
        setContent();
        read_time = System.currentTimeMillis();

        boolean is_show_ad = helper.isShowPopup();
        if (is_show_ad) {
            // The stored rate defaults to 5, plus 2 gives 7; nextInt(100) draws 0 to 99, so draws
            // 0 through 7 pass, 8 chances in 100.
            int adrate = this.helper.getIntPref("adrate", 5) + 2;
            if ((new Random()).nextInt(100) <= adrate) {
                try {
                    app.showAdmobInterstitialAd(this, helper);
                    // Stores a time 25 seconds in the future under "lastclickad".
                    this.helper.setLongPref("lastclickad", System.currentTimeMillis() + 25000L);
                } catch (Exception e) {
                }
            }
        }
        isTranslate = helper.getBoolPref("autoTranslate", true);
    }


    private TextSelectionListener textSelectionListener = new TextSelectionListener() {
        @Override
        @JavascriptInterface
        public void jsError(String errorMessage) {
            System.err.println("Javascript error: " + errorMessage);
        }

        @Override
        @JavascriptInterface
        public void jsSelectWord(String selectedWord) {
            System.out.println("Activity translate " + selectedWord);
            ArticleDetailActivity.this.translateWord(selectedWord);
        }
    };

    private void _initDictionaryDialog() {
        dicDialog = new DictionaryDialogGlobe(this);
    }

    @Override
    public void translateWord(String word) {
        if (isTranslate) {
            // While isTranslate is off, selected words are ignored and no dialog opens.
            dicDialog.translate(word);
            helper.isShowAd();
        }
    }

    boolean pause = false;


    @Override
    protected void onResume() {
        super.onResume();
        // A banner is requested on every resume whenever helper.isShowAd() returns true.
        if (helper.isShowAd()) {
            app._loadBanner(this,helper,"ca-app-pub-0000000000000000/0000000000");
        }
        try {
            if (pause) {
                content.onResume();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Requires ab from onConfigActionBar, so it can run only after setSupportActionBar in
     * onCreate.
     */
    public void restoreActionBar() {
        ab.setDisplayShowTitleEnabled(true);
        ab.setTitle(mTitle);
        ab.setDisplayHomeAsUpEnabled(true);
    }


    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow acts the same as the back button.
        onBackPressed();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.article_detail, menu);
        // The icon follows the stored preference, which defaults to on.
        if (helper.getBoolPref("autoTranslate", true)) {
            menu.findItem(R.id.translate).setIcon(R.drawable.ic_translate_on);
        } else {
            menu.findItem(R.id.translate).setIcon(R.drawable.ic_translate_off);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This local id shadows the article id field inside this method.
        int id = item.getItemId();

        if (id == R.id.gopro) {
            helper.gotoApp("com.welvotor.ieltsvocabulariespro");
            return true;
        }
        if (id == R.id.sync) {

            syncLessons();

            return true;
        }
        if (id == R.id.translate) {
            // The flag is flipped in memory and persisted, so later screens start with the same
            // setting; this branch then falls through to the superclass call.
            isTranslate = !isTranslate;
            if (isTranslate) {
                item.setIcon(R.drawable.ic_translate_on);
                helper.setBoolPref("autoTranslate", true);
                helper.toast("Auto translate is on!");
            } else {
                item.setIcon(R.drawable.ic_translate_off);
                helper.setBoolPref("autoTranslate", false);
                helper.toast("Auto translate is off!");
            }

        }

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
        super.onDestroy();
        datasource.close();
    }

    @Override
    public void finish() {
        boolean is_show_ad = this.helper.isShowPopup();
        if (is_show_ad) {
            // Leaving uses the stored rate minus 15: a stored 20 gives 5, so draws 0 to 5 pass,
            // while any rate of 14 or less gives a negative bound that no draw of 0 to 99 can
            // meet.
            int adrate = this.helper.getIntPref("adrate", AppConfig.adratePercental) - 15;
            if ((new Random()).nextInt(100) <= adrate) {
                app.showAdmobInterstitialAd(this, helper);
                this.helper.setLongPref("lastclickad", System.currentTimeMillis() + 25000L);
            }
        }
        try {
            // The page is paused and replaced with a blank one before the activity finishes; any
            // exception here is ignored.
            content.onPause();
            content.loadUrl("about:blank");
        } catch (Exception e) {
        }
        super.finish();
        Long now = System.currentTimeMillis();
        // The visit counts only when read_time was set and more than 20,000 ms (20 seconds) passed
        // since the content was shown.
        if (read_time != 0L && (now - read_time) > (2000 * 10)) {
            helper.setIntPref("free_lesson", helper.getIntPref("free_lesson") + 1);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();


    }

    private void syncLessons() {
        // Without a connection the user gets a toast and no request is made.
        if (!helper.isInternetConnected()) {
            helper.toast("Please connect to internet!");
            return;
        }
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage("Updating lesson");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        // Not cancelable, so the spinner stays until the callback dismisses it.
        progress.setCancelable(false);
        progress.show();
        // Requests SERVER_LINK_APIV1 + "/article/" + id as a string and handles the reply in
        // onCompleted.
        Ion.with(this).load(AppConfig.SERVER_LINK_APIV1 + "/article/" + id).asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                try {
                    // The fields are read one by one; a missing key or a non-numeric value throws,
                    // and then nothing is written to the database.
                    JSONObject jObject = new JSONObject(result);
                    int article_id = jObject.getInt("id");
                    String title = jObject.getString("title");
                    String desc = jObject.getString("article");
                    int status = jObject.getInt("status");
                    int cat_id = jObject.getInt("category");
                    int is_pro = jObject.getInt("is_pro");
                    String audio = jObject.getString("audio");
                    // The fourth argument is passed as an empty string.
                    datasource.updateArticle(article_id, title, desc, "", status, cat_id, is_pro, audio);
                    // The article is re-read from the database, so the screen shows what was
                    // stored rather than the raw JSON.
                    article = datasource.getArticleById(article_id);
                    setContent();
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    helper.toast("Can not update this lesson!");
                } catch (Exception ex) {
                    helper.toast("Can not update this lesson!");
                }
                // Reached after success and after either catch, so the spinner closes in all three
                // cases.
                progress.dismiss();
            }
        });
    }

    private void setContent() {
        // The article body is wrapped in a minimal HTML page and loaded with a null base URL.
        content.loadDataWithBaseURL(null, "<html><head>  </head><body>" + article.getContent() + "</body></html>", "text/html", "UTF-8", null);
        // An audio string longer than 4 characters, such as "a.mp3" (5), adds a player; "" or a
        // 4-character value does not.
        if (article.getAudio() != null && article.getAudio().length() > 4) {
            PlayAudioView _view = new PlayAudioView(this);
            _view._init(this.helper, article);
            LinearLayout audioController = (LinearLayout) findViewById(R.id.audioControlWrapper);
            // Old views are cleared first, so a second setContent after a sync shows one player
            // instead of two.
            audioController.removeAllViews();
            audioController.addView(_view);
        }
    }
}
