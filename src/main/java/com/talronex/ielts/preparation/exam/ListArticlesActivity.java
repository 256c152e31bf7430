/*
 * Shows lists of IELTS lessons, grouped by category, on a screen with a navigation drawer. An
 * inner fragment draws each category section from a shared database model. onCreate opens that
 * static datasource, reads the starting section from the "id" intent extra, sets up the drawer and
 * starts a background sync that writes newer server articles into the database. A drawer selection
 * maps a section number to a category id and a title, then swaps in a new PlaceholderFragment,
 * which reports back through onSectionAttached when it attaches. Tapping a free article opens its
 * detail screen; a locked one offers the paid app instead.
 */
package com.talronex.ielts.preparation.exam;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.talronex.ielts.preparation.exam.adapter.ListArticlesAdapter;
import com.talronex.ielts.preparation.exam.db.IELTSModel;
import com.talronex.ielts.preparation.exam.helper.AppConfig;
import com.talronex.ielts.preparation.exam.helper.TrungstormsixHelper;
import com.talronex.ielts.preparation.exam.model.Article;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListArticlesActivity extends BaseActivity implements
        NavigationDrawerFragment.NavigationDrawerCallbacks {
    MyApp app;
    /**
     * Fragment managing the behaviors, interactions and presentation of the
     * navigation drawer.
     */
    private NavigationDrawerFragment mNavigationDrawerFragment;
    private int position = 0;
    /**
     * Starts as 45, the category of section 1, so a fragment built before any selection lists the
     * first section. The section-to-category mapping used throughout is 1→45, 2→46, 3→47, 4→60,
     * 5→61.
     */
    private int catId = 45;
    /**
     * Used to store the last screen title. For use in
     * {@link #restoreActionBar()}.
     */
    private CharSequence mTitle;

    /**
     * Static so that the static nested PlaceholderFragment can query it without holding a
     * reference to this activity. It must be opened in onCreate before any fragment builds its
     * view.
     */
    public static IELTSModel datasource;
    public static TrungstormsixHelper helper;
    private Toolbar toolbar;
    private ActionBar actionBar;

    private void onConfigActionBar() {
        actionBar = getSupportActionBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        helper = new TrungstormsixHelper(this);
        // Draws a value from 0 to 99 once per creation. The check at the end of onCreate compares
        // it with the ad rate to decide whether an interstitial is shown.
        rand = new Random().nextInt(100);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list_articles);

        app = (MyApp) getApplication();

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        // Must follow setSupportActionBar so that getSupportActionBar returns the toolbar-backed
        // bar, which the lines below configure.
        onConfigActionBar();


        // Preloads an interstitial so one may be ready for the show check at the end of onCreate.
        // The call returns at once if a load is in flight or an ad is already held.
        app.loadAdmobInterstitialAd();

        Window w = getWindow();
        // Lets the layout extend behind the status and navigation bars, and makes the navigation
        // bar translucent.
        w.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        mNavigationDrawerFragment = (NavigationDrawerFragment) getFragmentManager()
                .findFragmentById(R.id.navigation_drawer);
        mTitle = getTitle();
        // The "id" extra is used directly as a section number from 1 to 5. Any other value,
        // including the default 0, leaves mTitle as the activity's own title.
        position = getIntent().getIntExtra("id", 0);
        try {
            datasource = new IELTSModel(this);
            datasource.createDatabase();
            datasource.open();
        } catch (Exception e) {
        }
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // Hands the drawer its layout and the toolbar. It needs the action bar set up above.
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
        switch (position) {
            case 1:
                mTitle = "IELTS Tips";
                break;
            case 2:
                mTitle = "IELTS Writing";
                break;
            case 3:
                mTitle = "IELTS Reading";
                break;
            case 4:
                mTitle = "IELTS Speaking";
                break;
            case 5:
                mTitle = "IELTS Listening";
                break;
            default:
                break;
        }
        mNavigationDrawerFragment.setId(position);
        syncLessons();
        if (helper.isShowPopup()) {
            // The stored "adrate" preference (default AppConfig.adratePercental) minus 5 is
            // compared with rand. For example, adrate 30 gives 25, so the ad shows when rand is 0
            // to 24, roughly one creation in four.
            int rate = helper.getIntPref("adrate", AppConfig.adratePercental) - 5;
            if (rand < rate) {
                try {
                    app.showAdmobInterstitialAd(this, helper);
                    // Stores a time 30 seconds ahead under "lastclickad". The banner click handler
                    // and showAdmobInterstitialAd write 15 seconds ahead under the same key, so
                    // this write wins here.
                    helper.setLongPref("lastclickad", System.currentTimeMillis() + 30000);
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // update the main content by replacing fragments
        this.position = position;
        try {

            FragmentManager fragmentManager = getFragmentManager();
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            // Drawer positions are zero-based; adding 1 gives the section numbers used by the
            // fragment and onSectionAttached. For example, position 2 becomes section 3, which
            // gives category 47 and "IELTS Reading".
            int sectionNumber = position + 1;
            args.putInt(PlaceholderFragment.ARG_SECTION_NUMBER, sectionNumber);
            switch (sectionNumber) {
                case 1:
                    catId = 45;
                    mTitle = "IELTS Tips";
                    break;
                case 2:
                    catId = 46;
                    mTitle = "IELTS Writing";
                    break;
                case 3:
                    catId = 47;
                    mTitle = "IELTS Reading";
                    break;
                case 4:
                    catId = 60;
                    mTitle = "IELTS Speaking";
                    break;
                case 5:
                    catId = 61;
                    mTitle = "IELTS Listening";
                    break;
                case 6:
                    // Section 6 opens the vocabulary screen and returns before any fragment
                    // transaction, so the current list stays in place behind it.
                    startActivity(new Intent(this, VocsMainActivity.class));
                    return;
                default:
                    break;
            }
            // The fragment reads this with a default of 45, so a missing argument falls back to
            // the first category.
            args.putInt("catId", catId);
            fragment.setArguments(args);
            fragmentManager
                    .beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit();
        } catch (Exception e) {
        }

    }

    /**
     * Called from PlaceholderFragment.onAttach with the fragment's section number. It repeats the
     * drawer's mapping so that catId and the title match the attached fragment, including when
     * fragments are reattached. Unlike the drawer callback, section 6 here clears the task top and
     * finishes this activity. Numbers outside 1 to 6 change nothing.
     */
    public void onSectionAttached(int number) {
        switch (number) {
            case 1:
                catId = 45;
                mTitle = "IELTS Tips";
                break;
            case 2:
                catId = 46;
                mTitle = "IELTS Writing";
                break;
            case 3:
                catId = 47;
                mTitle = "IELTS Reading";
                break;
            case 4:
                catId = 60;
                mTitle = "IELTS Speaking";
                break;
            case 5:
                catId = 61;
                mTitle = "IELTS Listening";
                break;
            case 6:
                Intent mainIntent = new Intent(this, VocsMainActivity.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainIntent);
                finish();
                break;
        }
    }

    public void restoreActionBar() {
        actionBar.setTitle(mTitle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated in both branches. Only when the drawer is closed is the section
        // title restored and true returned; while the drawer is open, the result comes from the
        // superclass.
        if (!mNavigationDrawerFragment.isDrawerOpen()) {
            getMenuInflater().inflate(R.menu.list_articles, menu);
            restoreActionBar();
            return true;
        } else {
            getMenuInflater().inflate(R.menu.list_articles, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // noinspection SimplifiableIfStatement

        switch (id) {
            case R.id.gopro:
                // The pro item hands the paid app's package name to helper.gotoApp.
                helper.gotoApp("com.welvotor.ieltsvocabulariespro");
                return true;
        }

        return super.onOptionsItemSelected(item);
    }



    int rand = 10;

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the banner on every resume. _loadBanner clears its container first, so repeated
        // resumes do not stack ad views.
        app._loadBanner(this, helper, "ca-app-pub-0000000000000000/0000000000");
        AppConfig.splash_showed++;
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    private void syncLessons() {
        // Syncs only when online and once the stored "last_sync_lessons" time has passed. Only an
        // empty server reply pushes that time forward, so after new lessons arrive, the next
        // creation syncs again.
        if (TrungstormsixHelper.isInternetConnected(this) && helper.getLongPref("last_sync_lessons") <= System.currentTimeMillis()) {
            // The newest stored article date is sent as maxDate. A value of "0" means no articles
            // are stored yet, so the first full download is announced with a toast.
            String lastSync = datasource.getMaxDate();
            if (lastSync.equals("0")) {
                helper.toast("please wait, loading the lessons...");
            }
            try {
                lastSync = URLEncoder.encode(lastSync, "UTF-8");
                // Ion fetches the list asynchronously, and onCompleted runs later with either an
                // exception or the response text. Any failure to parse or store is caught, which
                // leaves the next-sync time unchanged so a later creation retries.
                Ion.with(this).load(AppConfig.SERVER_LINK_APIV1 + "/articles?maxDate=" + lastSync).asString().setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception exception, String result) {
                        try {
                            JSONArray array = new JSONArray(result);
                            int count = array.length();
                            for (int i = 0; i < count; i++) {
                                JSONObject object = array.getJSONObject(i);
                                int id = object.getInt("id");
                                String title = object.getString("title");
                                String article = object.getString("article");
                                String updated = object.getString("updated");
                                int status = object.getInt("status");
                                int category = object.getInt("category");
                                int isPro = object.getInt("is_pro");
                                String audio = object.getString("audio");
                                // Each element must carry all eight keys. A missing key throws
                                // JSONException, which stops the loop while keeping rows already
                                // written.
                                datasource.updateArticle(id, title, article, updated, status, category, isPro, audio);
                            }
                            Log.v("complete", "complete " + count);
                            if (count == 0) {
                                // nothing new: sync again in 4 hours
                                helper.setLongPref("last_sync_lessons", System.currentTimeMillis() + 14400000L);
                            } else {
                                if (count > 1) {
                                    helper.toast(count + " new lessons is added!!");
                                } else {
                                    helper.toast(count + " new lessons is added!!");
                                }
                                if (mNavigationDrawerFragment != null) {
                                    mNavigationDrawerFragment
                                            .setId(position);
                                }
                            }

                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        } catch (Exception e) {
                        }
                    }

                });
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }


        }

    }

    @Override
    public void finish() {
        super.finish();
        // Cancels pending Ion requests before the datasource is closed, so a late sync callback
        // does not write into a closed model.
        Ion.getDefault(this).cancelAll();
        datasource.close();
        overridePendingTransition(R.anim.push_right_in, R.anim.rotate_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also reached when the screen is recreated without finishing, before onCreate replaces
        // the shared datasource.
        datasource.close();
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(
                    R.layout.fragment_list_articles, container, false);
            // The category comes from the fragment arguments and falls back to 45, the first
            // section.
            int cat_id=getArguments().getInt("catId",45);
            ArrayList<Article> articles = datasource
                    .getArticlesByCat(cat_id);

            ListView list = (ListView) rootView.findViewById(R.id.list);

            ListArticlesAdapter adapter = new ListArticlesAdapter(
                    getActivity(), articles);
            list.setAdapter(adapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        final int position, long id) {
                    // An article opens only when its status is not 3 and its isPro flag is 0.
                    // Every other article shows the upgrade dialog.
                    if (articles.get(position).getStatus()!=3&&articles.get(position).getIsPro()==0) {
                        helper.getIntPref("free_lesson",0);
                        Intent i=new Intent(getActivity(), ArticleDetailActivity.class);
                        i.putExtra("id", articles.get(position).getId());
                        startActivity(i);
                        // Remembers the tapped row under a key built from the category, for
                        // example "currentLearnPos46". The code below reads that key to scroll the
                        // list back to the row.
                        helper.setIntPref("currentLearnPos"+cat_id, position);
                    }else {
                        new AlertDialog.Builder(getActivity())
                                .setTitle("This test is only for Pro Version!")
                                .setMessage("Please  go premium for full functions and remove all ads?")
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        helper.gotoApp("com.welvotor.ieltsvocabulariespro");
                                    }
                                })
                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .setIcon(R.drawable.ic_launcher)
                                .show();
                    }

                }
            });
            try {
                // Reads the row saved for this category, defaulting to the top. Any error while
                // restoring the position is ignored, so the list still shows.
                int pos=helper.getIntPref("currentLearnPos"+cat_id,0);
                list.setSelection(pos);

            } catch (Exception e) {
            }
            return rootView;
        }

        @Override
        public void onAttach(Activity activity) {
            // The cast ties this fragment to ListArticlesActivity as its host, and the section
            // number in the arguments must be set before the fragment attaches.
            super.onAttach(activity);
            ((ListArticlesActivity) activity).onSectionAttached(getArguments()
                    .getInt(ARG_SECTION_NUMBER));
        }
    }
}
