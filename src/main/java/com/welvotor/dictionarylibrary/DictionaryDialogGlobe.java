/*
 * Looks up a word in a local greenDAO table and shows the entry as HTML in a dialog. translate
 * trims the word and calls find, which opens the database and imports the bundled JSON when the
 * table is empty. find then queries a case-insensitive match and closes the database. The dialog
 * is built once and reused, showing either the not-found text or the web view. Words selected
 * inside an entry go back to the host activity when it implements TranslateWordListenner.
 */
package com.welvotor.dictionarylibrary;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.talronex.ielts.preparation.exam.R;
import com.welvotor.dictionarylibrary.entities.DaoMaster;
import com.welvotor.dictionarylibrary.entities.Vocabulary;
import com.welvotor.dictionarylibrary.entities.VocabularyDao;

import org.greenrobot.greendao.query.WhereCondition;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows a word's entry from the library's own dictionary database in a dialog. The database is
 * filled from assets/dictionary.json the first time a word is looked up.
 */
public class DictionaryDialogGlobe {
    private static final String DATABASE_NAME = "dictionary-db";
    private static final String DATA_FILE = "dictionary.json";

    private final Activity activity;
    private Dialog dialog;
    private WebViewBase content;
    private TextView notFound;

    public DictionaryDialogGlobe(Activity activity) {
        this.activity = activity;
    }

    public void translate(String word) {
        // Trimming means " Apple " is looked up as Apple, and the not-found message shows the
        // trimmed form.
        String key = word.trim();
        Vocabulary entry = find(key);
        // The dialog and its views are created on the first call and kept, so later look-ups only
        // switch which view is visible.
        if (dialog == null) {
            createDialog();
        }
        if (entry == null) {
            notFound.setText(activity.getString(R.string.dictionary_not_found, key));
            notFound.setVisibility(View.VISIBLE);
            content.setVisibility(View.GONE);
        } else {
            notFound.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
            content.loadDataWithBaseURL(null, toHtml(entry), "text/html", "UTF-8", null);
        }
        dialog.show();
    }

    /**
     * Opens the database only for the look-up, since the host activity never tells when it is done
     * with the dialog.
     */
    private Vocabulary find(String word) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(activity, DATABASE_NAME);
        try {
            VocabularyDao dao = new DaoMaster(helper.getWritableDb()).newSession().getVocabularyDao();
            // An empty table triggers the import; while any row exists, changes to the JSON asset
            // are not picked up.
            if (dao.count() == 0) {
                fill(dao);
            }
            // COLLATE NOCASE lets apple, Apple and APPLE match the same row, and limit(1) keeps
            // just the first when several rows share a word.
            List<Vocabulary> found = dao.queryBuilder()
                    .where(new WhereCondition.StringCondition(
                            VocabularyDao.Properties.Word.columnName + " = ? COLLATE NOCASE", word))
                    .limit(1).list();
            return found.isEmpty() ? null : found.get(0);
        } finally {
            helper.close();
        }
    }

    private void fill(VocabularyDao dao) {
        try {
            InputStream in = activity.getAssets().open(DATA_FILE);
            byte[] data = new byte[in.available()];
            in.read(data);
            in.close();
            JSONArray entries = new JSONArray(new String(data, "UTF-8"));
            List<Vocabulary> vocabularies = new ArrayList<Vocabulary>();
            for (int i = 0; i < entries.length(); i++) {
                JSONObject e = entries.getJSONObject(i);
                // Each entry needs word, us, uk, mean and an examples array; a missing key throws
                // and stops the whole import.
                JSONArray examples = e.getJSONArray("examples");
                List<String> lines = new ArrayList<String>();
                for (int j = 0; j < examples.length(); j++) {
                    lines.add(examples.getString(j));
                }
                // Examples are joined with newlines into one column, which toHtml splits again
                // into list items; the remaining arguments are left null, 0 or false.
                vocabularies.add(new Vocabulary(null, e.getString("word"), e.getString("us"), null,
                        e.getString("uk"), null, e.getString("mean"), TextUtils.join("\n", lines),
                        null, 0, null, false));
            }
            // One transaction for all rows, and any parse error throws before this point, so a
            // failed import leaves the table empty and the next look-up retries it.
            dao.insertInTx(vocabularies);
        } catch (Exception e) {
            // Rethrown unchecked, so a broken asset surfaces as an exception from translate
            // instead of an empty dictionary.
            throw new RuntimeException("Cannot read " + DATA_FILE, e);
        }
    }

    private void createDialog() {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_dictionary);
        notFound = (TextView) dialog.findViewById(R.id.dic_not_found);
        content = (WebViewBase) dialog.findViewById(R.id.dic_content);
        // A word selected in the entry is looked up in turn by the host.
        content.putTextSelectionListener(new TextSelectionListener() {
            @Override
            public void jsError(String errorMessage) {
            }

            @Override
            public void jsSelectWord(String selectedWord) {
                // Selections are dropped when the host activity does not implement the interface.
                if (activity instanceof TranslateWordListenner) {
                    ((TranslateWordListenner) activity).translateWord(selectedWord);
                }
            }
        });
    }

    private static String toHtml(Vocabulary v) {
        // Every field is HTML-escaped, so a meaning containing < or & shows as text instead of
        // being read as markup.
        StringBuilder html = new StringBuilder("<html><body><h3>")
                .append(TextUtils.htmlEncode(v.getWord())).append("</h3><p>US ")
                .append(TextUtils.htmlEncode(v.getEn_us_pron())).append(" &nbsp; UK ")
                .append(TextUtils.htmlEncode(v.getEn_uk_pron())).append("</p><p>")
                .append(TextUtils.htmlEncode(v.getMean())).append("</p><ul>");
        // n newline-separated examples give n list items; an empty examples string still yields
        // one empty item.
        for (String example : v.getExamples().split("\n")) {
            html.append("<li>").append(TextUtils.htmlEncode(example)).append("</li>");
        }
        return html.append("</ul></body></html>").toString();
    }
}
