/*
 * Shows the vocabulary items of one category, or the liked items when the category id is 0, as
 * swipeable pages with a "current/total" counter, next and previous buttons, a settings button and
 * an autoplay toggle. The shown page index is kept in the field position and saved under the
 * preference "voc_pos" plus the category id, so it can be restored later; the list screen writes
 * the same key before opening this one. Autoplay uses a Handler that runs mStatusChecker, which
 * calls nextVoc every mInterval milliseconds until stopRepeatingTask removes it. The database is
 * taken from the application when it has one, otherwise opened here and closed again in onDestroy.
 */
package com.talronex.ielts.preparation.exam;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.talronex.ielts.preparation.exam.adapter.VocsPagerAdapter;
import com.talronex.ielts.preparation.exam.animation.ZoomOutPageTransformer;
import com.talronex.ielts.preparation.exam.db.IELTSModel;
import com.talronex.ielts.preparation.exam.helper.AppConfig;
import com.talronex.ielts.preparation.exam.helper.TrungstormsixHelper;
import com.talronex.ielts.preparation.exam.model.Voc;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;

import java.util.ArrayList;
import java.util.Random;

public class VocViewPagerFragment extends Fragment {
    FragmentActivity activity;

    MyApp app;
    private VocsPagerAdapter mAdapter;

    ArrayList<Voc> vocs;
    TextView sentencesLbl;
    /**
     * Placeholder until onCreate sets it to the list size; the counter label and the wrap-around
     * in nextVoc divide by it.
     */
    int size=1;
    private ViewPager viewPager;

    int position;

    SharedPreferences pr;
    Boolean isPlaying=false;

    IELTSModel datasource;
    private Handler mHandler;
    /**
     * Default of 20 seconds; each press of play replaces it with the "waiting_time" preference, so
     * a changed setting applies from the next start.
     */
    private int mInterval = 20 * 1000;

    TrungstormsixHelper helper;
    View rootView;
    TrungstormsixHelper myhelper;
    /**
     * Read from the "catId" argument and appended to the "voc_pos" preference key, so each
     * category keeps its own saved page.
     */
    private Long catId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (FragmentActivity) getActivity();
        app = (MyApp) getActivity().getApplication();
        helper = new TrungstormsixHelper(getActivity());
        if (getArguments() != null) {
            catId = getArguments().getLong("catId");
        }
        datasource = app.getModel();
        if (datasource == null) {
            try {
                datasource = new IELTSModel(getActivity());
                datasource.createDatabase();
                datasource.open();

            } catch (Exception ex) {
            }
        }
        if (vocs==null || vocs.size()==0) {
            // Category id 0 selects the liked items; any other id loads that category's items.
            if(catId==0) {
                vocs = datasource.getAllLikeVocs();
            }else{
                vocs = datasource.getAllVocsByCat(catId);
            }
        }
        // Restores the saved page for this category, e.g. category 5 reads "voc_pos5".
        position = helper.getIntPref("voc_pos"+catId);
        size = vocs.size();

        mHandler = new Handler();

        myhelper = new TrungstormsixHelper(getActivity());
    }

    public static VocViewPagerFragment newInstance(Long catId) {
        VocViewPagerFragment fragment = new VocViewPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("catId",catId);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_view_voc, container, false);
        ((TextView)rootView.findViewById(R.id.current)).setText((position + 1)+"/"+size);

        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);

        mAdapter = new VocsPagerAdapter(activity.getSupportFragmentManager(),vocs);
        mAdapter.saveState();
// Setting up view pager
        viewPager.setAdapter(mAdapter);
        // Runs after setAdapter so the restored page exists when it is selected.
        viewPager.setCurrentItem(position);
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());

        ImageView next = ((ImageView)rootView.findViewById(R.id.next));
        next.setImageDrawable(myhelper.createIcon(GoogleMaterial.Icon.gmd_navigate_next, 33, getResources().getColor(R.color.primary_dark), getResources().getColor(R.color.accent)));

        ImageView prev = ((ImageView)rootView.findViewById(R.id.prev));
        prev.setImageDrawable(myhelper.createIcon(GoogleMaterial.Icon.gmd_navigate_before, 33, getResources().getColor(R.color.primary_dark), getResources().getColor(R.color.accent)));

        ImageView config = ((ImageView)rootView.findViewById(R.id.config));
        config.setImageDrawable(myhelper.createIcon(GoogleMaterial.Icon.gmd_settings, 33, getResources().getColor(R.color.primary_dark), getResources().getColor(R.color.accent)));

        ImageView play = ((ImageView)rootView.findViewById(R.id.play));
        play.setImageDrawable(myhelper.createIcon(GoogleMaterial.Icon.gmd_play_circle_filled, 33, getResources().getColor(R.color.primary_dark), getResources().getColor(R.color.accent)));

        initAd();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int pos) {
                ((TextView)rootView.findViewById(R.id.current)).setText((pos + 1)+"/"+size);
                // Keeps position in step with swipes as well as with the buttons and autoplay, all
                // of which end in page selection, and saves it for the next visit.
                position = pos;
                loadAds(15);

                try {
                    helper.setIntPref("voc_pos"+catId, position);
                }catch(Exception e){
                }
            }
        });
        sentencesLbl =(TextView)rootView.findViewById(R.id.sentencesLbl);


        pr = getActivity().getSharedPreferences("ielts", Context.MODE_PRIVATE);

        rootView.findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextVoc();
            }
        });

        rootView.findViewById(R.id.prev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prevVoc();
            }
        });

        rootView.findViewById(R.id.play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read again on every press, with 20 seconds as the default.
                int time = pr.getInt("waiting_time", 20);
                mInterval = time * 1000;

                ImageView play = ((ImageView)v);

                if(!isPlaying) {
                    isPlaying = true;

                    play.setImageDrawable(myhelper.createIcon(GoogleMaterial.Icon.gmd_pause_circle_filled, 33, getResources().getColor(R.color.primary_dark), getResources().getColor(R.color.accent)));

                    // step back so the first tick stays on the current page
                    position--;
                    startRepeatingTask();
                }else{
                    play.setImageDrawable(myhelper.createIcon(GoogleMaterial.Icon.gmd_play_circle_filled, 33, getResources().getColor(R.color.primary_dark), getResources().getColor(R.color.accent)));
                    stopRepeatingTask();
                    isPlaying = false;
                }

            }
        });

        rootView.findViewById(R.id.config).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfigFragment fragment =new ConfigFragment(catId);
                // Saves the page first, because replacing this fragment loses the field and
                // onCreate reads it back on return.
                helper.setIntPref("voc_pos"+catId, position);

                getFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
            }
        });
        return rootView;
    }

    /**
     * Posts the next run before advancing, so the ticks repeat every mInterval until
     * removeCallbacks. The first run happens at once from startRepeatingTask, so with the step
     * back in the play handler a start on page 3 goes to 2 and nextVoc returns it to 3.
     */
    Runnable mStatusChecker = new Runnable() {
        @Override
        public void run() {
            mHandler.postDelayed(mStatusChecker, mInterval);
            nextVoc();
        }
    };

    void startRepeatingTask() {
        mStatusChecker.run();
    }

    /**
     * Also resets the play icon and the flag, because it can be called from nextVoc and
     * onDestroyView as well as from the button.
     */
    void stopRepeatingTask() {
        ImageView play = ((ImageView)rootView.findViewById(R.id.play));
        play.setImageDrawable(myhelper.createIcon(GoogleMaterial.Icon.gmd_play_circle_filled, 33, getResources().getColor(R.color.primary_dark), getResources().getColor(R.color.accent)));
        mHandler.removeCallbacks(mStatusChecker);
        isPlaying = false;
    }
    private void nextVoc(){
        position++;
        // When the end is reached and "isRepeat" (default true) is off, autoplay stops, but the
        // index still wraps below and the pager moves to the first page.
        if (position == size && !pr.getBoolean("isRepeat",true)) {
            stopRepeatingTask();
        }
        // Wraps past the end, e.g. size 10: position 10 becomes 0. An empty list stays at 0.
        position = size == 0 ? 0 : position % size;
        viewPager.setCurrentItem(position);
    }

    /**
     * Steps back and wraps to the last item, e.g. with 10 items index 0 becomes 9.
     */
    private void prevVoc(){
        position--;
        if (position < 0) {
            position = vocs.size()-1;
        }
        viewPager.setCurrentItem(position);
    }

    public void onDestroyView(){
        super.onDestroyView();
        // Removes the pending tick so the handler no longer calls nextVoc once the view is gone.
        stopRepeatingTask();
    }

    private void initAd() {

        helper = new TrungstormsixHelper(getActivity());
    }

    private void loadAds(int rate) {

        try {
            if (helper.isShowPopup()) {
                helper.getIntPref("adrate", AppConfig.adratePercental);
                new Random().nextInt(140);
            }
        }catch (NullPointerException ex){

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a database opened here is closed; the app-wide model stays open.
        if (datasource != app.getModel()) datasource.close();
    }
}
