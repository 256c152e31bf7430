/*
 * Feeds a list of RSS articles into a list view, one ListNewsItemView row per article. The
 * constructor fixes the backing list, and getView builds a row or reuses the recycled one, then
 * hands it the article at that position.
 */
package com.talronex.ielts.preparation.exam.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talronex.ielts.preparation.exam.view.ListNewsItemView;
import com.prof.rssparser.Article;

import java.util.ArrayList;
import java.util.List;

public class ListNewsAdapter extends BaseAdapter {

    private Activity activity;
    private List<Article> articles;

    public ListNewsAdapter(Activity act,List<Article> data){
        this.activity = act;
        this.articles = data;
        // A null list is replaced by one holding a single blank Article, so getCount returns 1 and
        // one placeholder row shows.
        if(data == null) {
            articles = new ArrayList<Article>();
            articles.add(new Article());
        }
    }

    @Override
    public int getCount() {
        return this.articles.size();
    }

    @Override
    public Object getItem(int i) {
        return this.articles.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ListNewsItemView v = null;
        if(view == null) {
            v = new ListNewsItemView(activity);
        } else {
            // Recycled views are cast directly, so every view passed back here must be a
            // ListNewsItemView.
            v = (ListNewsItemView) view;
        }

        Article sel = this.articles.get(i);

        v.setNews(sel);

        return v;
    }
}
