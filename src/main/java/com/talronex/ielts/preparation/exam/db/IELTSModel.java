package com.talronex.ielts.preparation.exam.db;

import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talronex.ielts.preparation.exam.model.Article;
import com.talronex.ielts.preparation.exam.model.Sentence;
import com.talronex.ielts.preparation.exam.model.TypeData;
import com.talronex.ielts.preparation.exam.model.Voc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The app's database: categories, words, example sentences and articles. It is built from
 * assets/ielts.sql the first time it is opened. Every IELTSModel on the same file shares one
 * helper, and the file is closed only when the last opened model closes it.
 */
public class IELTSModel {
    private static final String DB_NAME = "ielts.db";
    private static final String SQL_FILE = "ielts.sql";
    private static final HashMap<String, DbHelper> helpers = new HashMap<>();
    private static final HashMap<String, Integer> users = new HashMap<>();

    private final Context context;
    private boolean opened = false;

    private static class DbHelper extends SQLiteOpenHelper {
        private final Context context;

        DbHelper(Context context) {
            super(context, DB_NAME, null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                InputStream in = context.getAssets().open(SQL_FILE);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                in.close();
                // One statement per ";" at a line end, so ";" inside text values stays.
                for (String sql : out.toString("UTF-8").split(";\\s*\\n")) {
                    if (sql.trim().length() > 0) db.execSQL(sql);
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public IELTSModel(Context context) {
        this.context = context.getApplicationContext();
    }

    private String path() {
        return context.getDatabasePath(DB_NAME).getPath();
    }

    private SQLiteDatabase db() {
        synchronized (helpers) {
            DbHelper helper = helpers.get(path());
            if (helper == null) {
                helper = new DbHelper(context);
                helpers.put(path(), helper);
            }
            return helper.getWritableDatabase();
        }
    }

    public void createDatabase() {
        db();
    }

    public void open() {
        synchronized (helpers) {
            db();
            if (!opened) {
                opened = true;
                Integer n = users.get(path());
                users.put(path(), n == null ? 1 : n + 1);
            }
        }
    }

    public void close() {
        synchronized (helpers) {
            if (!opened) return;
            opened = false;
            int n = users.get(path()) - 1;
            users.put(path(), n);
            if (n == 0) helpers.get(path()).close();
        }
    }

    private static final String TYPE_SQL = "SELECT c.id, c.title, c.type, "
            + "(SELECT COUNT(*) FROM voc_cat vc WHERE vc.cat_id = c.id) FROM categories c";

    private TypeData cursorToType(Cursor c) {
        TypeData type = new TypeData();
        type.setId(c.getLong(0));
        type.setTitle(c.getString(1));
        type.setType(c.getString(2));
        type.setCount(c.getInt(3));
        return type;
    }

    public ArrayList<TypeData> getAllTypes() {
        ArrayList<TypeData> types = new ArrayList<>();
        Cursor c = db().rawQuery(TYPE_SQL + " ORDER BY c.id", null);
        while (c.moveToNext()) types.add(cursorToType(c));
        c.close();
        return types;
    }

    public TypeData getTypeById(long id) {
        Cursor c = db().rawQuery(TYPE_SQL + " WHERE c.id = ?", new String[]{Long.toString(id)});
        TypeData type = c.moveToFirst() ? cursorToType(c) : null;
        c.close();
        return type;
    }

    /**
     * The first category holding the word, 0 when none does.
     */
    public long getTypeByVoc(long vocId) {
        return longQuery("SELECT IFNULL(MIN(cat_id), 0) FROM voc_cat WHERE voc_id = ?",
                Long.toString(vocId));
    }

    /**
     * Inserts a category from the server or renames it; an existing category keeps its type.
     */
    public void updateCat(TypeData type) {
        ContentValues values = new ContentValues();
        values.put("title", type.getTitle());
        if (db().update("categories", values, "id = ?", new String[]{Long.toString(type.getId())}) == 0) {
            values.put("id", type.getId());
            values.put("type", type.getType());
            db().insert("categories", null, values);
        }
    }

    public void setVocCat(String vocId, long catId) {
        db().execSQL("INSERT OR IGNORE INTO voc_cat (voc_id, cat_id) VALUES (?, ?)",
                new Object[]{Long.valueOf(vocId), catId});
    }

    private ArrayList<Voc> vocs(String sql, String... args) {
        ArrayList<Voc> vocs = new ArrayList<>();
        Cursor c = db().rawQuery(sql, args);
        while (c.moveToNext()) vocs.add(cursorToVoc(c));
        c.close();
        return vocs;
    }

    private static final String VOCS_OF_CAT = "SELECT v.* FROM vocs v JOIN voc_cat vc ON vc.voc_id = v.id WHERE vc.cat_id = ?";

    /**
     * Reads the word at the cursor's row; a cursor not yet moved is moved to its first row.
     * Null when there is no row.
     */
    public Voc cursorToVoc(Cursor c) {
        if (c.isBeforeFirst()) c.moveToFirst();
        if (c.getCount() == 0 || c.isAfterLast()) return null;
        Voc voc = new Voc();
        voc.setId(c.getLong(c.getColumnIndexOrThrow("id")));
        voc.setEn(c.getString(c.getColumnIndexOrThrow("en")));
        voc.setType(c.getString(c.getColumnIndexOrThrow("type")));
        voc.setMean(c.getString(c.getColumnIndexOrThrow("mean")));
        voc.setIntroMean(c.getString(c.getColumnIndexOrThrow("intro_mean")));
        voc.setAudio(c.getString(c.getColumnIndexOrThrow("audio")));
        voc.setPronunciation(c.getString(c.getColumnIndexOrThrow("pronunciation")));
        voc.setUpdated(c.getString(c.getColumnIndexOrThrow("updated")));
        voc.setLike(c.getInt(c.getColumnIndexOrThrow("liked")) == 1);
        voc.setNumbLike(c.getInt(c.getColumnIndexOrThrow("numb_like")));
        voc.setIs_pro(c.getInt(c.getColumnIndexOrThrow("is_pro")));
        voc.setIsSync(c.getInt(c.getColumnIndexOrThrow("is_sync")));
        return voc;
    }

    public Voc getVocById(int id) {
        ArrayList<Voc> vocs = vocs("SELECT * FROM vocs WHERE id = ?", Integer.toString(id));
        return vocs.size() > 0 ? vocs.get(0) : null;
    }

    public ArrayList<Voc> getAllVocsByCat(long catId) {
        return getAllVocsByCat(Long.toString(catId));
    }

    public ArrayList<Voc> getAllVocsByCat(String catId) {
        return vocs(VOCS_OF_CAT + " ORDER BY v.id", catId);
    }

    public int getCountLikeVocs() {
        return (int) longQuery("SELECT COUNT(*) FROM vocs WHERE liked = 1");
    }

    public ArrayList<Voc> getAllLikeVocs() {
        return vocs("SELECT * FROM vocs WHERE liked = 1 ORDER BY id");
    }

    /**
     * Words of the category not yet tested right. Pro words are left out: the daily word shows
     * free words only.
     */
    public ArrayList<Voc> getUnknowVocsByCat(int catId) {
        return vocs(VOCS_OF_CAT + " AND v.tested = 0 AND v.is_pro = 0 ORDER BY v.id", Integer.toString(catId));
    }

    /**
     * A random free word of some category not yet tested right, or null.
     */
    public Voc getUnknowVoc() {
        ArrayList<Voc> vocs = vocs("SELECT * FROM vocs WHERE tested = 0 AND is_pro = 0"
                + " AND id IN (SELECT voc_id FROM voc_cat) ORDER BY RANDOM() LIMIT 1");
        return vocs.size() > 0 ? vocs.get(0) : null;
    }

    /**
     * The question (an untested word of the category) first, then up to three other words of the
     * category as the wrong choices; empty once every word is tested. Pro words are left out.
     */
    public ArrayList<Voc> getTestVocsByCat(int catId) {
        String cat = Integer.toString(catId);
        ArrayList<Voc> vocs = vocs(VOCS_OF_CAT + " AND v.tested = 0 AND v.is_pro = 0 ORDER BY RANDOM() LIMIT 1", cat);
        if (vocs.size() > 0) {
            vocs.addAll(vocs(VOCS_OF_CAT + " AND v.id <> ? AND v.is_pro = 0 ORDER BY RANDOM() LIMIT 3",
                    cat, Long.toString(vocs.get(0).getId())));
        }
        return vocs;
    }

    /**
     * Marks one word; id 0 marks every word (updateTested(0, 0) resets the tests).
     */
    public void updateTested(long id, int tested) {
        if (id == 0) {
            db().execSQL("UPDATE vocs SET tested = ?", new Object[]{tested});
        } else {
            db().execSQL("UPDATE vocs SET tested = ? WHERE id = ?", new Object[]{tested, id});
        }
    }

    /**
     * A new like is not yet counted by the server, so it is sent on the word's next display online.
     */
    public void updateLike(long id, boolean like) {
        db().execSQL("UPDATE vocs SET liked = ?" + (like ? ", is_sync = 0" : "") + " WHERE id = ?", new Object[]{like ? 1 : 0, id});
    }

    /**
     * Stores the like count the server answered; the like is then counted and not sent again.
     */
    public void updateNumbLike(long vocId, int count) {
        db().execSQL("UPDATE vocs SET numb_like = ?, is_sync = 1 WHERE id = ?", new Object[]{count, vocId});
    }

    /**
     * Stores a word from the server; an existing word keeps the user's like and test marks.
     */
    public void updateVoc(Voc voc) {
        ContentValues values = new ContentValues();
        values.put("en", voc.getEn());
        values.put("type", voc.getType());
        values.put("mean", voc.getMean());
        values.put("audio", voc.getAudio());
        values.put("pronunciation", voc.getPronunciation());
        values.put("updated", voc.getUpdated());
        values.put("numb_like", voc.getNumbLike());
        values.put("is_pro", voc.getIs_pro());
        if (db().update("vocs", values, "id = ?", new String[]{Long.toString(voc.getId())}) == 0) {
            values.put("id", voc.getId());
            db().insert("vocs", null, values);
        }
    }

    /**
     * Stores the user's own word (new or edited); returns its id, or "" when it was not stored.
     */
    public String updateVoc(int id, String word, String mean) {
        ContentValues values = new ContentValues();
        values.put("en", word);
        values.put("mean", mean);
        if (db().update("vocs", values, "id = ?", new String[]{Integer.toString(id)}) == 0) {
            values.put("id", id);
            if (db().insert("vocs", null, values) == -1) return "";
        }
        return Integer.toString(id);
    }

    public int getMaxIdVoc() {
        return (int) longQuery("SELECT IFNULL(MAX(id), 0) FROM vocs");
    }

    /**
     * The newest 'updated' of the category's words, "0" when it has none.
     */
    public String getMaxDateVocByCat(String catId) {
        return stringQuery("SELECT IFNULL(MAX(v.updated), '0') FROM vocs v JOIN voc_cat vc ON vc.voc_id = v.id"
                + " WHERE vc.cat_id = ?", catId);
    }

    public void setSentence(long id, String sentence) {
        db().execSQL("INSERT OR REPLACE INTO sentences (id, sentence) VALUES (?, ?)", new Object[]{id, sentence});
    }

    public void setVocSentence(long vocId, long sentenceId) {
        db().execSQL("INSERT OR IGNORE INTO voc_sentence (voc_id, sentence_id) VALUES (?, ?)",
                new Object[]{vocId, sentenceId});
    }

    public Long getMaxIdExample() {
        return longQuery("SELECT IFNULL(MAX(id), 0) FROM sentences");
    }

    public ArrayList<Sentence> getAllSentenceByVoc(int vocId) {
        ArrayList<Sentence> sentences = new ArrayList<>();
        Cursor c = db().rawQuery("SELECT s.id, s.sentence FROM sentences s JOIN voc_sentence vs"
                + " ON vs.sentence_id = s.id WHERE vs.voc_id = ? ORDER BY s.id", new String[]{Integer.toString(vocId)});
        while (c.moveToNext()) sentences.add(new Sentence(c.getLong(0), c.getString(1)));
        c.close();
        return sentences;
    }

    /**
     * Suggestions for the SearchView: words starting with the typed text. The intent data id is
     * appended to the searchable's content://.../countries data, so a pick opens that word.
     */
    public Cursor getCWordsSuggest(String[] selectionArgs) {
        return db().rawQuery("SELECT id AS _id, en AS " + SearchManager.SUGGEST_COLUMN_TEXT_1
                + ", id AS " + SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID
                + " FROM vocs WHERE en LIKE ? ORDER BY en", new String[]{selectionArgs[0] + "%"});
    }

    /**
     * Words containing the text.
     */
    public Cursor getWords(String[] selectionArgs) {
        return db().rawQuery("SELECT id AS _id, * FROM vocs WHERE en LIKE ?",
                new String[]{"%" + selectionArgs[0] + "%"});
    }

    public Cursor getCWord(String id) {
        return db().rawQuery("SELECT id AS _id, * FROM vocs WHERE id = ?", new String[]{id});
    }

    public Cursor getCWordByWord(String word) {
        return db().rawQuery("SELECT id AS _id, * FROM vocs WHERE en = ? COLLATE NOCASE", new String[]{word});
    }

    private Article cursorToArticle(Cursor c) {
        return new Article(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getInt(4),
                c.getInt(5), c.getInt(6), c.getString(7));
    }

    private static final String ARTICLE_SQL = "SELECT id, title, content, updated, status, category, is_pro, audio FROM articles";

    public void updateArticle(int id, String title, String article, String updated, int status, int category,
                              int isPro, String audio) {
        db().execSQL("INSERT OR REPLACE INTO articles (id, title, content, updated, status, category, is_pro, audio)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)", new Object[]{id, title, article, updated, status, category, isPro, audio});
    }

    public Article getArticleById(int id) {
        Cursor c = db().rawQuery(ARTICLE_SQL + " WHERE id = ?", new String[]{Integer.toString(id)});
        Article article = c.moveToFirst() ? cursorToArticle(c) : null;
        c.close();
        return article;
    }

    public ArrayList<Article> getArticlesByCat(int category) {
        ArrayList<Article> articles = new ArrayList<>();
        Cursor c = db().rawQuery(ARTICLE_SQL + " WHERE category = ? ORDER BY id", new String[]{Integer.toString(category)});
        while (c.moveToNext()) articles.add(cursorToArticle(c));
        c.close();
        return articles;
    }

    /**
     * The newest article 'updated', "0" when there is none.
     */
    public String getMaxDate() {
        return stringQuery("SELECT IFNULL(MAX(updated), '0') FROM articles");
    }

    private long longQuery(String sql, String... args) {
        return DatabaseUtils.longForQuery(db(), sql, args);
    }

    private String stringQuery(String sql, String... args) {
        return DatabaseUtils.stringForQuery(db(), sql, args);
    }
}
