package com.talronex.ielts.preparation.exam.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talronex.ielts.preparation.exam.MyApp;
import com.talronex.ielts.preparation.exam.db.IELTSModel;
import com.talronex.ielts.preparation.exam.model.Voc;
import com.talronex.ielts.preparation.exam.view.VocItemView;

import java.util.ArrayList;

/**
 * Word rows (VocItemView) over the app's shared IELTSModel, or an own one when none is shared yet.
 */
public class VocsListAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<Voc> vocs;
    private IELTSModel datasource;

    public VocsListAdapter(Activity activity, ArrayList<Voc> vocs) {
        this.activity = activity;
        this.vocs = vocs;
        datasource = MyApp.getInstance().getModel();
        if (datasource == null) {
            datasource = new IELTSModel(activity);
            datasource.open();
        }
    }

    @Override
    public int getCount() {
        return vocs.size();
    }

    @Override
    public Object getItem(int position) {
        return vocs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return vocs.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VocItemView view = convertView instanceof VocItemView ? (VocItemView) convertView : new VocItemView(activity);
        view.setTup(activity, datasource);
        view.setView(vocs.get(position));
        return view;
    }
}
