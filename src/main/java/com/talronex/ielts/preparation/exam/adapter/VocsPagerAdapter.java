package com.talronex.ielts.preparation.exam.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.talronex.ielts.preparation.exam.VocFragment;
import com.talronex.ielts.preparation.exam.model.Voc;

import java.util.ArrayList;

/**
 * One VocFragment page per word. The state adapter keeps only nearby pages alive, which matters
 * for categories with hundreds of words.
 */
public class VocsPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<Voc> vocs;

    public VocsPagerAdapter(FragmentManager fm, ArrayList<Voc> vocs) {
        super(fm);
        this.vocs = vocs;
    }

    @Override
    public Fragment getItem(int position) {
        return VocFragment.newInstance(vocs.get(position).getId());
    }

    @Override
    public int getCount() {
        return vocs.size();
    }
}
