/*
 * Row view for one news article, inflating item_list_news into itself and filling its title, icon
 * and description from an Article in setNews. Both constructors inflate the same layout, so
 * setNews can be called on any instance.
 */
package com.talronex.ielts.preparation.exam.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talronex.ielts.preparation.exam.R;
import com.prof.rssparser.Article;
import com.squareup.picasso.Picasso;

public class ListNewsItemView extends RelativeLayout {

    Context mContext;
    public ListNewsItemView(Context context) {
        super(context);
        this.mContext = context;
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.item_list_news, this, true);
    }

    public ListNewsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.item_list_news, this, true);
    }

    public void setNews(Article sel) {
        TextView title = findViewById(R.id.title);

        title.setText(Html.fromHtml(sel.getTitle()));

        ImageView imageView = findViewById(R.id.icon);
        // Image strings of three characters or fewer count as missing; the else branch also resets
        // a reused row that still shows another article's picture.
        if (sel.getImage() != null && sel.getImage().length() > 3) {
            Picasso.get().load(sel.getImage())
                    .placeholder(R.drawable.ic_launcher)
                    .error(R.drawable.ic_launcher)
                    .into(imageView);
        }
        else {
            imageView.setImageResource(R.drawable.ic_launcher);
        }

        TextView description = findViewById(R.id.description);
        // Tags are stripped by a non-greedy regex first, then fromHtml decodes entities and
        // toString drops any styling.
        String description_str = Html.fromHtml(sel.getDescription().replaceAll("\\<.*?>","")).toString();
        // Text over 300 characters is cut to 280 plus an ellipsis, so 350 characters become 283; a
        // 290-character text stays whole.
        if (description_str.length() > 300) {
            description_str = description_str.substring(0, 280) + "...";
        }
        description.setText(description_str);
    }
}
