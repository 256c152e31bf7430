/*
 * Gives screens a list of vocabulary entries and refreshes one category from the sync server.
 * getVocs reads from the IELTSModel passed in. syncVocs posts the category id and package name,
 * then writes each returned word into that same datasource together with its category link and
 * example sentences. The outcome is always reported through the caller's FutureCallback, never as
 * a return value or thrown exception.
 */
package com.talronex.ielts.preparation.exam.model;

import android.content.Context;
import android.util.Log;

import com.talronex.ielts.preparation.exam.db.IELTSModel;
import com.talronex.ielts.preparation.exam.helper.AppConfig;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VocsModel {
    IELTSModel datasource;
    Context context;

    public VocsModel(Context context, IELTSModel datasource) {
        this.datasource = datasource;
        this.context = context;
    }

    /**
     * A category id of 0 means the liked words, not a real category; any other id returns that
     * category's words.
     */
    public ArrayList<Voc> getVocs(long cat_id) {
        if (cat_id == 0) {
            return datasource.getAllLikeVocs();
        } else {
            return datasource.getAllVocsByCat(cat_id);
        }
    }

    /**
     * Writes run on the Ion callback thread. onComplete receives (null, true) on success and
     * (error, false) on every failure path, including failures that happen before the request is
     * sent.
     */
    public void syncVocs(String catId, FutureCallback<Boolean> onComplete) {
        datasource.getMaxDateVocByCat(catId);
        try {
            Builders.Any.U future = Ion.with(context)
                    .load(AppConfig.SYNC_SERVER + "/apiil/syncVocsByCat")
                    .setBodyParameter("cat_id", catId)
                    .setBodyParameter("package", context.getPackageName());
            // The request is asynchronous; syncVocs returns at once, and everything below runs
            // when the response or error arrives.
            future.asString().setCallback(new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String result) {
                    // On a network error no JSON is parsed and nothing is written.
                    if (e != null) {
                        onComplete.onCompleted(e, false);
                        return;
                    }
                    try {
                        // The body must be a JSON array of word objects; anything else throws
                        // JSONException and goes to the catch below.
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
                            // The key is read exactly as "pronuciation", so the server must send
                            // that spelling or the whole sync fails with JSONException.
                            vocData.setPronunciation(jobj.getString("pronuciation"));
                            vocData.setUpdated(jobj.getString("updated"));
                            vocData.setNumbLike(jobj.getInt("liked"));
                            vocData.setIs_pro(jobj.getInt("is_pro"));
                            // Each word is written before its category and sentences are read, so
                            // if a later key is missing the words already processed stay stored
                            // even though the callback reports failure.
                            datasource.updateVoc(vocData);
                            Log.v("mean: ", jobj.getString("mean"));
                            TypeData typeData = new TypeData();
                            typeData.setId(jobj.getLong("cat_id"));
                            typeData.setTitle(jobj.getString("title"));
                            // Each item carries its own category id and title, so the category row
                            // is upserted and linked once per word.
                            datasource.updateCat(typeData);
                            datasource.setVocCat(Long.toString(vocData.getId()), typeData.getId());
                            JSONArray sentence_arr = jobj.getJSONArray("sentences_values");
                            // An empty sentence array adds no links, but the "sentences_values"
                            // key must still be present.
                            if (sentence_arr.length() > 0) {
                                for (int s = 0; s < sentence_arr.length(); s++) {
                                    JSONObject sentence_obj = (JSONObject) sentence_arr.get(s);
                                    datasource.setSentence(sentence_obj.getLong("id"), sentence_obj.getString("sentence"));
                                    datasource.setVocSentence(vocData.getId(), sentence_obj.getLong("id"));
                                }
                            }
                        }
                        onComplete.onCompleted(null, true);
                    } catch (JSONException err) {
                        err.printStackTrace();
                        onComplete.onCompleted(err, false);
                    } catch (Exception err) {
                        err.printStackTrace();
                        onComplete.onCompleted(err, false);
                    }
                }
            });
        } catch (NullPointerException err) {
            onComplete.onCompleted(err, false);
        } catch (Exception err) {
            onComplete.onCompleted(err, false);
        }
    }
}
