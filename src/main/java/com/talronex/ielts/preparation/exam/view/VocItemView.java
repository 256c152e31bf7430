/*
 * Renders one vocabulary row: it inflates the item layout into itself, and setView fills in the
 * word, a meaning preview, the like count and a star icon. setTup must be called first with the
 * activity and the IELTSModel, because the star's click handler and setImage use both. Tapping the
 * star flips the like flag, writes it through the IELTSModel and redraws the icon. When a liked
 * Voc is still unsynced and the device is online, setImage sends the like to the server and shows
 * the returned count.
 */
package com.talronex.ielts.preparation.exam.view;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talronex.ielts.preparation.exam.R;
import com.talronex.ielts.preparation.exam.db.IELTSModel;
import com.talronex.ielts.preparation.exam.helper.CommonHelper;
import com.talronex.ielts.preparation.exam.helper.TrungstormsixHelper;
import com.talronex.ielts.preparation.exam.model.Voc;
import com.koushikdutta.async.future.FutureCallback;

public class VocItemView extends RelativeLayout {
    Activity activity;
    IELTSModel datasource;

    public VocItemView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_list_voc, this);
    }

    public VocItemView(Context context, AttributeSet attribute)
    {
        super(context, attribute);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Unlike the single-argument constructor, this one also runs ButterKnife.bind after
        // inflating.
        inflater.inflate(R.layout.item_list_voc, this, true);
        ButterKnife.bind(this);
    }

    public void setTup(Activity activity, IELTSModel datasource){
        this.activity = activity;
        this.datasource = datasource;
    }

    public void setView(final Voc voc)
    {
        TextView lblListHeader = findViewById(R.id.lblListHeader);
        lblListHeader.setText(Html.fromHtml(CommonHelper.firstUpperCase(voc.getEn())));

        TextView tvMeanVoc = findViewById(R.id.mean);
        // Pro words show a fixed notice instead of any meaning text.
        if(voc.getIs_pro() == 1){
            tvMeanVoc.setText(Html.fromHtml(CommonHelper.firstUpperCase("This word is only for <b>Pro Version</b>")));
        }else {
            // The intro meaning wins unless it is null or the literal text "NULL", in which case
            // the full meaning is used.
            String mean = voc.getIntroMean() == null || voc.getIntroMean().equals("NULL") ? voc.getMean() : voc.getIntroMean();
            if(mean != null){
                // Long meanings are cut before HTML parsing. For example, a 200-character meaning
                // becomes its first 150 characters plus "...", 153 in all. When both meanings are
                // null the view keeps whatever text it already had.
                tvMeanVoc.setText(Html.fromHtml(CommonHelper.firstUpperCase((mean.length() > 150 ? mean.substring(0, 150) + "..." : mean))));
            }
        }

        final TextView num_vote = findViewById(R.id.num_vote);
        // The count is shown only when it is positive; zero hides the view entirely.
        if(voc.getNumbLike() > 0){
            num_vote.setVisibility(View.VISIBLE);
            num_vote.setText(Integer.toString(voc.getNumbLike()));
        } else{
            num_vote.setVisibility(View.GONE);
        }

        ImageView imageStar = findViewById(R.id.like);
        setImage(imageStar, voc.getLike(), num_vote, voc);

        imageStar.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View view) {
                ImageView imageStarClick = (ImageView) view;
                // The flag is flipped before it is persisted. Marking a new like as unsynced (0)
                // lets setImage push it to the server. Unliking leaves the sync flag as it is, and
                // setImage makes no network call for it.
                voc.setLike(!voc.getLike());
                datasource.updateLike(voc.getId(), voc.getLike());
                if(voc.getLike()){
                    voc.setIsSync(0);
                }
                setImage(imageStarClick, voc.getLike(), num_vote, voc);
            }
        });
    }

    private void setImage(ImageView image, boolean like, final TextView tvNumbVote, final Voc voc){
        if(like){
            image.setImageResource(R.drawable.ic_action_favorite);
            // The log line builds its own helper and checks connectivity again, separately from
            // the test below.
            Log.v("VocsListAdapter", "Voc list click like: like: " + voc.getLike() + " isSync: " + !voc.getIsSync() + " isInternetConnect:" + new TrungstormsixHelper(activity).isInternetConnected());
            if(voc.getLike() && !voc.getIsSync() && new TrungstormsixHelper(activity).isInternetConnected()){
                // On completion, a positive result replaces the shown count; its visibility is
                // left as setView set it. The Voc is marked synced (1) whatever the result.
                TrungstormsixHelper.syncLike(activity, voc.getId(), 1, datasource, new FutureCallback<Integer>() {
                    @Override
                    public void onCompleted(Exception e, Integer result) {
                        if(result > 0){
                            tvNumbVote.setText(result.toString());
                        }

                        voc.setIsSync(1);
                    }
                });
            }
        } else
        {
            image.setImageResource(R.drawable.ic_like);
        }
    }
}
