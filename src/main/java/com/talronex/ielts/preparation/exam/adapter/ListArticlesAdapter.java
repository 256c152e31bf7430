package com.talronex.ielts.preparation.exam.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talronex.ielts.preparation.exam.R;
import com.talronex.ielts.preparation.exam.model.Article;

import java.util.ArrayList;

/**
 * Rows of one section's article list: the title of each article.
 */
public class ListArticlesAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<Article> articles;

    public ListArticlesAdapter(Activity activity, ArrayList<Article> articles) {
        this.activity = activity;
        this.articles = articles;
    }

    @Override
    public int getCount() {
        return articles.size();
    }

    @Override
    public Object getItem(int position) {
        return articles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return articles.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_list_article, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.title)).setText(articles.get(position).getTitle());
        return convertView;
    }
}
