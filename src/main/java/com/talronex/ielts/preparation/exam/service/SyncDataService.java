/*
 * Pulls articles and vocabulary from the sync server into the local database in the background.
 * onCreate opens the shared static IELTSModel and loads the category list; each start runs
 * syncLessons, then picks one category by the rotating "sync_pos" preference and syncs its words.
 * Both syncs are gated by "last_sync_…" preferences that store the earliest time the next sync may
 * run, not when the last one ran. A successful word sync moves "sync_pos" on to the next category,
 * so categories are refreshed one per start in turn.
 */
package com.talronex.ielts.preparation.exam.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.talronex.ielts.preparation.exam.db.IELTSModel;
import com.talronex.ielts.preparation.exam.helper.AppConfig;
import com.talronex.ielts.preparation.exam.helper.CommonHelper;
import com.talronex.ielts.preparation.exam.helper.TrungstormsixHelper;
import com.talronex.ielts.preparation.exam.model.TypeData;
import com.talronex.ielts.preparation.exam.model.Voc;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncDataService extends Service {
    /**
     * Static, so it is shared with any other code that reads SyncDataService.datasource.
     */
    public static IELTSModel datasource;
    CommonHelper myhelper;
    List<TypeData> types;

    @Override
    public void onCreate() {
        super.onCreate();
        initData();
    }

    public void initData() {
        myhelper = new CommonHelper(this);
        try {
            datasource = new IELTSModel(this);
            datasource.createDatabase();
            datasource.open();
            types = datasource.getAllTypes();
        } catch (Exception e) {

        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        syncLessons();
        // "sync_pos" indexes into types, so it must stay between 0 and types.size() - 1; the
        // word-sync callback keeps it there with a modulo.
        int vocCatPos = myhelper.getIntPref("sync_pos", 0);
        TypeData myCat = types.get(vocCatPos);
        String catId = Long.toString(myCat.getId());
        // A stored time still in the future means this category synced recently, so only lessons
        // are tried again; that call is itself gated by "last_sync_lessons".
        if (myhelper.getLongPref("last_sync_" + catId) > System.currentTimeMillis()) {
            syncLessons();
        } else {
            syncVocs(catId);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (datasource != null) datasource.close();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Runs only when online and the category's next-sync time has been reached.
     */
    private void syncVocs(String catId) {
        if (TrungstormsixHelper.isInternetConnected(this)) {
            if (myhelper.getLongPref("last_sync_" + catId) <= System.currentTimeMillis()) {
                Thread t = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // The newest update stamp for the category is sent as maxDate, so the
                        // server can return only entries changed after it.
                        String maxDateVocs = datasource.getMaxDateVocByCat(catId);
                        try {
                            // The thread reads the max date and starts the request; the response
                            // is handled later in the callback, on Ion's thread.
                            Ion.with(SyncDataService.this).load(AppConfig.SYNC_SERVER + "/apiil/syncVocsByCat").setBodyParameter("cat_id", catId).setBodyParameter("maxDate", maxDateVocs).asString().setCallback(new FutureCallback<String>() {
                                @Override
                                public void onCompleted(Exception e, String result) {
                                    try {
                                        // If the request failed, result is null and the parse
                                        // throws; the error is only printed, and because the gate
                                        // is not advanced the category is retried on the next
                                        // start.
                                        JSONArray jarr = new JSONArray(result);
                                        int count = jarr.length();
                                        for (int i = 0; i < count; i++) {
                                            JSONObject jobj = jarr.getJSONObject(i);
                                            Voc vocData = new Voc();
                                            vocData.setId(jobj.getLong("id"));
                                            vocData.setEn(jobj.getString("en"));
                                            vocData.setType(jobj.getString("type"));
                                            vocData.setMean(jobj.getString("mean"));
                                            vocData.setAudio(jobj.getString("audio"));
                                            // The key is read as "pronuciation"; the server must
                                            // use that spelling.
                                            vocData.setPronunciation(jobj.getString("pronuciation"));
                                            vocData.setUpdated(jobj.getString("updated"));
                                            vocData.setNumbLike(jobj.getInt("liked"));
                                            vocData.setIs_pro(jobj.getInt("is_pro"));
                                            datasource.updateVoc(vocData);

                                            TypeData typeData = new TypeData();
                                            typeData.setId(jobj.getLong("cat_id"));
                                            typeData.setTitle(jobj.getString("title"));
                                            datasource.updateCat(typeData);
                                            datasource.setVocCat(Long.toString(vocData.getId()), typeData.getId());
                                            //Sentence
                                            JSONArray sentence_arr = jobj.getJSONArray("sentences_values");
                                            if (sentence_arr.length() > 0) {
                                                for (int s = 0; s < sentence_arr.length(); s++) {
                                                    JSONObject sentence_obj = (JSONObject) sentence_arr.get(s);
                                                    datasource.setSentence(sentence_obj.getLong("id"), sentence_obj.getString("sentence"));
                                                    datasource.setVocSentence(vocData.getId(), sentence_obj.getLong("id"));
                                                }
                                            }
                                        }
                                        if (types != null) {
                                            int vocCatPos = myhelper.getIntPref("sync_pos", 0);
                                            vocCatPos++;
                                            // For example, with 3 categories and sync_pos 2, the
                                            // next position is 3 % 3 = 0, wrapping back to the
                                            // first category.
                                            vocCatPos = vocCatPos % types.size();
                                            myhelper.setIntPref("sync_pos", vocCatPos);
                                        }
                                        // The next sync of this category is allowed 7,200,000 ms
                                        // (2 h) after a successful run.
                                        myhelper.setLongPref("last_sync_" + catId, System.currentTimeMillis() + 2 * 60 * 60 * 1000);
                                    } catch (JSONException err) {
                                        err.printStackTrace();
                                    } catch (Exception err) {
                                        err.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception err) {
                        }
                    }

                });
                t.start();
                try {
                    // Blocks the caller until the thread exits, which happens once the request has
                    // been queued, not when the response arrives.
                    t.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void syncLessons() {
        if (TrungstormsixHelper.isInternetConnected(this)) {
            if (myhelper.getLongPref("last_sync_lessons") <= System.currentTimeMillis()) {
                // The newest article stamp is URL-encoded into the query string so only newer
                // articles come back.
                String maxDate = datasource.getMaxDate();
                try {
                    Ion.with(this).load(AppConfig.SERVER_LINK_APIV1 + "/articles?maxDate=" + URLEncoder.encode(maxDate, "UTF-8")).asString().setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {
                            try {
                                JSONArray jarr = new JSONArray(result);
                                int count = jarr.length();
                                for (int i = 0; i < count; i++) {
                                    JSONObject jobj = jarr.getJSONObject(i);
                                    int id = jobj.getInt("id");
                                    String title = jobj.getString("title");
                                    String article = jobj.getString("article");
                                    String updated = jobj.getString("updated");
                                    int status = jobj.getInt("status");
                                    int category = jobj.getInt("category");
                                    int is_pro = jobj.getInt("is_pro");
                                    String audio = jobj.getString("audio");
                                    // Each article is upserted by id with all its fields.
                                    datasource.updateArticle(id, title, article, updated, status, category, is_pro, audio);
                                }
                                Log.v("complete", "complete " + count);
                                // An empty reply means nothing is new, so the next check waits
                                // 14,400,000 ms (4 h); a non-empty reply allows another check
                                // after 120,000 ms (2 min), so the remaining updates are fetched
                                // soon.
                                if (count == 0) {
                                    myhelper.setLongPref("last_sync_lessons", System.currentTimeMillis() + 4 * 60 * 60 * 1000);
                                } else {
                                    myhelper.setLongPref("last_sync_lessons", System.currentTimeMillis() + 2 * 60 * 1000);
                                }
                            } catch (JSONException err) {
                                err.printStackTrace();

                            } catch (Exception err) {
                                err.printStackTrace();
                            }
                        }
                    });
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
