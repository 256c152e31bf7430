/*
 * Lists the vocabulary items of the category given in the "catID" argument (default 1) and opens
 * the paged view at the tapped item. It uses the VocsMainActivity's model when hosted there;
 * otherwise it opens a database just for the read and closes it. A tap saves the row index under
 * "voc_pos" plus the category id, which the paged view reads as its starting page. The same key
 * scrolls this list back to the last position, and the category is also stored as "cat_id".
 */
package com.talronex.ielts.preparation.exam;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.talronex.ielts.preparation.exam.adapter.VocsListAdapter;
import com.talronex.ielts.preparation.exam.db.IELTSModel;
import com.talronex.ielts.preparation.exam.helper.TrungstormsixHelper;
import com.talronex.ielts.preparation.exam.model.TypeData;
import com.talronex.ielts.preparation.exam.model.Voc;
import com.talronex.ielts.preparation.exam.model.VocsModel;

import java.util.ArrayList;

public class VocsListFragment extends Fragment {
	Fragment fragment=null;
	private ListView listView;

	ArrayList<Voc> vocs;
	ArrayList<TypeData> types;
	private VocsListAdapter adapter;
	VocsModel model;

	Long catId;
	TrungstormsixHelper helper;

	public static VocsListFragment newInstance(long catID) {
		VocsListFragment fragment = new VocsListFragment();
		Bundle bundle = new Bundle();
		bundle.putLong("catID", catID);
		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The argument key is "catID" here; the paged view reads its own key, "catId".
		catId = getArguments().getLong("catID", 1);

		helper = new TrungstormsixHelper(getActivity());
		// Takes VocsMainActivity's model. Without one (as in MainActivity), it opens its own database.
		model= getActivity() instanceof VocsMainActivity ? ((VocsMainActivity)getActivity()).model : null;

		IELTSModel temp = null;
		if(model==null){
			temp = new IELTSModel(getActivity());
			temp.open();
			model = new VocsModel(getActivity(),temp);
		}

		vocs = model.getVocs(catId);
		// An own database is needed only for this read.
		if (temp != null) temp.close();

		View rootView = inflater.inflate(R.layout.fragment_list_vocs,
				container, false);
		listView = (ListView) rootView.findViewById(R.id.list);

		ProgressBar bar = (ProgressBar)rootView.findViewById(R.id.loading);
		// An empty list shows the loading bar in place of the list.
		if(vocs.size()==0){
			bar.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}else{
			bar.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}

		adapter = new VocsListAdapter(getActivity(), vocs);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				// Writes the key that VocViewPagerFragment.onCreate reads, so the pager opens on
				// the tapped row.
				helper.setIntPref("voc_pos"+catId, position);
				fragment = VocViewPagerFragment.newInstance(catId);
				if (fragment != null) {
					getFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
				}
			} });
		helper.setLongPref("cat_id", catId);
		// Scrolls to the last saved or tapped item of this category, or to the top when none is
		// saved.
		listView.setSelection(helper.getIntPref("voc_pos"+catId,0));

		return rootView;
	}
}
