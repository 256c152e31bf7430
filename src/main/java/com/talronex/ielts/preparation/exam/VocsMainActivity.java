/*
 * Hosts the vocabulary browser: a navigation drawer whose first row is the favourites list and
 * whose later rows are the categories read from the local database, with the chosen row's word
 * list shown in the content frame. displayView is the single path for switching rows: it records
 * the row and category in preferences, may start a per-category sync on Wi-Fi, and swaps in a list
 * fragment. syncVocs runs the network update behind a blocking spinner and, on success, rebuilds
 * the drawer from the database and reloads the list. The shared static datasource is opened in
 * onCreate and closed in finish, and interstitial ads are shown by a random draw at start and at
 * exit.
 */
package com.talronex.ielts.preparation.exam;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.talronex.ielts.preparation.exam.adapter.NavDrawerListAdapter;
import com.talronex.ielts.preparation.exam.db.IELTSModel;
import com.talronex.ielts.preparation.exam.helper.AppConfig;
import com.talronex.ielts.preparation.exam.helper.TrungstormsixHelper;
import com.talronex.ielts.preparation.exam.model.NavDrawerItem;
import com.talronex.ielts.preparation.exam.model.TypeData;
import com.talronex.ielts.preparation.exam.model.VocsModel;
import com.talronex.ielts.preparation.exam.service.AlarmUtils;
import com.talronex.ielts.preparation.exam.service.SyncDataService;
import com.koushikdutta.async.future.FutureCallback;
import com.welvotor.dictionarylibrary.DictionaryDialogGlobe;
import com.welvotor.dictionarylibrary.TranslateWordListenner;

import java.util.ArrayList;
import java.util.Random;

public class VocsMainActivity extends BaseActivity implements
        TranslateWordListenner {
    /**
     * Public and static, so it is shared process-wide; each onCreate replaces it with a newly
     * opened instance and finish closes it.
     */
    public static IELTSModel datasource;
    /**
     * Set by addNew after launching the add screen and consumed once in onPostResume to refresh
     * the current drawer row; being static, it is shared by every instance of this activity.
     */
    static boolean is_add_new = false;
    DictionaryDialogGlobe dicDialog;
    VocsModel model;
    MyApp app;
    MenuItem searchMenuItem;
    SearchView searchView;
    TrungstormsixHelper helper;
    ArrayList<TypeData> types;
    /**
     * Category last opened through a category row; opening favourites leaves it unchanged, and
     * startTest and addNew refuse to run while it is null.
     */
    private TypeData current_cat = null;
    private CharSequence mTitle;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    private CharSequence mDrawerTitle;

    // slide menu items
    private ArrayList<NavDrawerItem> navDrawerItems;
    private NavDrawerListAdapter adapter;
    private Toolbar toolbar;
    private ActionBar ab;
    public Boolean is_last = true;
    /**
     * Blocks syncVocs from starting a second sync while one is running; cleared in the completion
     * callback.
     */
    public Boolean is_sync = false;
    public int is_adblock = 0;
    /**
     * Incremented by getNative, which hands out the value before the increment.
     */
    int counter = 0;
    /**
     * Category of the current content: 0 for favourites, otherwise the id of the selected
     * category; onSaveInstanceState and the sync menu item read it.
     */
    private Long cat_id;
    private TypedArray navMenuIcons;

    private void onConfigActionBar() {
        ab = getSupportActionBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        helper = new TrungstormsixHelper(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        app = (MyApp) getApplication();
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        onConfigActionBar();
        app.loadAdmobInterstitialAd();
        // Any exception while creating or opening the database is ignored and startup continues.
        try {
            datasource = new IELTSModel(this);
            datasource.createDatabase();
            datasource.open();
            app.setModel(datasource);
        } catch (Exception e) {
        }
        startService(new Intent(this, SyncDataService.class));
        model = new VocsModel(this, datasource);
        mTitle = mDrawerTitle = getTitle();

        // load slide menu items
        getResources().getStringArray(R.array.nav_drawer_items);
        // nav drawer icons from resources
        navMenuIcons = getResources().obtainTypedArray(
                R.array.nav_drawer_icons);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerList = findViewById(R.id.list_slidermenu);

        // The list is filled by _setNavMenu before the adapter wraps it; later rebuilds clear and
        // refill this same list, so the adapter only needs notifyDataSetChanged.
        navDrawerItems = new ArrayList<NavDrawerItem>();
        _setNavMenu();

        mDrawerList.setOnItemClickListener(new SlideMenuClickListener());

        adapter = new NavDrawerListAdapter(getApplicationContext(),
                navDrawerItems);
        mDrawerList.setAdapter(adapter);

        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);

        // ActionBarDrawerToggle ties together the proper interactions
        // between the sliding drawer and the action bar app icon
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                toolbar, R.string.app_name, // nav drawer open - description for
                // accessibility
                R.string.app_name // nav drawer close - description for
                // accessibility
        ) {
            public void onDrawerClosed(View view) {
                ab.setTitle(mTitle);
                // calling onPrepareOptionsMenu() to show action bar icons
                invalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView) {
                // Row 0 is replaced each time the drawer opens, so the favourites count reflects
                // likes made since the last rebuild.
                navDrawerItems.set(0, new NavDrawerItem("Favorite Vocabularies",
                        R.drawable.ic_action_favorite, false, datasource
                        .getCountLikeVocs()));
                adapter.notifyDataSetChanged();
                // The content title is saved before the drawer title is shown, so onDrawerClosed
                // can put it back.
                mTitle = ab.getTitle();
                ab.setTitle(mDrawerTitle);
                // calling onPrepareOptionsMenu() to hide action bar icons
                invalidateOptionsMenu();
                super.onDrawerOpened(drawerView);
            }

            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // Reopens the last drawer row from preferences; with none stored, row 1 (the first
        // category) is opened rather than favourites.
        int pos = helper.getIntPref("cat_pos", -1);
        if (pos == -1)
            pos = 1;
        // Only on a fresh start; after recreation the fragment manager restores the content
        // fragment, and its category comes back from the saved state.
        if (savedInstanceState == null) {
            // on first time display view for first nav item
            displayView(pos);
        } else {
            cat_id = savedInstanceState.getLong("cat_id");
            current_cat = datasource.getTypeById(savedInstanceState.getLong("current_cat"));
        }
        // The drawer is opened on every creation, even right after displayView has closed it.
        mDrawerLayout.openDrawer(mDrawerList);

        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);

        try {
            // Make to only answer volume buttons
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception ex) {
        }
        _initCustomeDialog();

        if (helper.isShowAd()) {
            Random rd = new Random();
            int rand = rd.nextInt(100);// random number 0-100
            int rate = helper.getIntPref("adrate", AppConfig.adratePercental);

            // The draw is 0 to 99 and the ad shows when it does not exceed the stored rate: with a
            // rate of 30, draws 0 to 30 qualify, 31 of 100 outcomes.
            if (helper.isShowPopup() && rand <= rate) {
                app.showAdmobInterstitialAd(this, helper);
                helper.setLongPref("lastclickad",
                        (System.currentTimeMillis() + 30 * 1000));

                AppConfig.splash_showed++;
            }
        }

        Intent intent = getIntent();
        boolean is_notification = intent.getBooleanExtra("notification", false);
        // A launch from a notification carries the category and a word index; the category list is
        // shown first and then replaced by the pager fragment for that category.
        if (is_notification) {
            int voc_index = intent.getIntExtra("position", 0);
            cat_id = intent.getLongExtra("cat_id", 19);
            // displayView opens the drawer row of the notified category (row = types index + 1).
            displayView(getCatPos() + 1);

            // The word index is stored under a key made from voc_pos and the category id before
            // the pager fragment is created for that category.
            helper.setIntPref("voc_pos" + cat_id, voc_index);
            Fragment fragment = VocViewPagerFragment.newInstance(cat_id);

            if (fragment != null) {
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.frame_container, fragment).commit();
            }

        }
    }

    /**
     * Finds cat_id's index in types by a linear scan; an id that is not found gives 0, the first
     * category, which sits at drawer row 1. types must be loaded and cat_id set before this runs.
     */
    private int getCatPos() {
        for (int i = 0; i < types.size(); i++) {
            if (types.get(i).getId() == cat_id) {
                return i;
            }
        }
        return 0;
    }

    /**
     * types is fetched again on every rebuild, so the counts follow a sync.
     */
    private void _setNavMenu() {
        // Row 0 is always favourites, and category rows follow in the order the database returns
        // them, so drawer row n maps to types[n - 1].
        types = datasource.getAllTypes();

        navDrawerItems.clear();

        // adding nav drawer items to array
        navDrawerItems.add(new NavDrawerItem("Favorite Vocabularies",
                R.drawable.ic_action_favorite, false, datasource
                .getCountLikeVocs()));

        if (types.size() > 0) {
            int i = 1;
            for (TypeData type : types) {
                String name = type.getTitle();
                if (type.getType().equals("Academic")) {
                    name = "Academic - " + name;
                }
                // Icons cycle when there are more categories than icons: with 5 icons the seventh
                // category (i = 7) takes icon (7 - 1) % 5 = 1; while i is below the icon count, i
                // - 1 is used, which equals the modulo result.
                if (i < navMenuIcons.length())
                    navDrawerItems.add(new NavDrawerItem(name, navMenuIcons
                            .getResourceId(i - 1, -1), true, type.getCount()));
                else
                    navDrawerItems.add(new NavDrawerItem(name, navMenuIcons.getResourceId(
                            (i - 1) % navMenuIcons.length(), -1), true, type
                            .getCount()));
                i++;
            }
        }
    }

    private void _initCustomeDialog() {
        dicDialog = new DictionaryDialogGlobe(this);
    }

    @Override
    public void translateWord(String word) {
        dicDialog.translate(word);
        loadInterstitialAdDic();
    }

    @Override
    protected void onPostResume() {
        try {
            // Runs once after returning from the add screen: the stored row's count is refreshed
            // from a newly fetched types list (row pos maps to types[pos - 1]) and the row is
            // redisplayed, but only when helper.isShowPopup() is true; any exception here, such as
            // from row 0 where the index would be -1, is swallowed.
            if (is_add_new) {
                is_add_new = false;
                int pos = helper.getIntPref("cat_pos");
                types = datasource.getAllTypes();
                if (navDrawerItems.size() >= pos) {
                    if (helper.isShowPopup()) {
                        NavDrawerItem item = navDrawerItems.get(pos);
                        item.setCount(types.get(pos - 1).getCount());
                        navDrawerItems.set(pos, item);
                        displayView(pos);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (Exception e) {
        }
        super.onPostResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // Share belongs to MainActivity's menu only.
        menu.removeItem(R.id.share);

        // Get the SearchView and set the searchable configuration
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        searchMenuItem = menu.findItem(R.id.search);
        searchView = (SearchView) searchMenuItem.getActionView();

        // Search submissions go to the searchable configuration registered for this activity's
        // component.
        searchView.setSearchableInfo(searchManager
                .getSearchableInfo(getComponentName()));
        searchView.setSubmitButtonEnabled(true);
        searchView.setQueryHint("Search Vocabularies...");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // toggle nav drawer on selecting action bar app icon/title
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        int id = item.getItemId();

        switch (id) {
            case R.id.iltips:
                Intent intent = new Intent(this, ListArticlesActivity.class);
                startActivity(intent);
                return true;
            case R.id.gopro:
                helper.gotoApp("com.welvotor.ieltsvocabulariespro");
                return true;
            case R.id.sync:
                if (!helper.isInternetConnected()) {
                    helper.toast("Please connect to internet to SYNC all vocabularies!");
                    return true;
                }
                // Manual sync applies only to a category; on favourites cat_id is 0, so the click
                // only returns.
                if (cat_id > 0) {
                    syncVocs(Long.toString(cat_id));
                    Log.v("sync", "sync click");
                }

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        mDrawerLayout.isDrawerOpen(mDrawerList);
        return super.onPrepareOptionsMenu(menu);
    }

    private class SlideMenuClickListener implements
            ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // display view for selected nav drawer item
            displayView(position);
        }
    }

    /**
     * Diplaying fragment view for selected nav drawer list item
     */
    private void displayView(int position) {
        // update the main content by replacing fragments
        Fragment fragment = null;
        mDrawerList.setItemChecked(position, true);
        mDrawerList.setSelection(position);

        Bundle args = new Bundle();
        // The row is saved first, so back navigation, onPostResume and sync completion can reopen
        // the same row.
        helper.setIntPref("cat_pos", position);

        // Row 0 is favourites with category id 0; any other row n shows types[n - 1] and stores
        // its id under both cat_id and voc_cat_id.
        if (position == 0) {
            args.putLong("catID", 0);
            this.setTitle("Favorite vocabularies");
            cat_id = 0L;
        } else {
            cat_id = types.get(position - 1).getId();
            helper.setLongPref("cat_id", cat_id);
            helper.setLongPref("voc_cat_id", cat_id);
            current_cat = types.get(position - 1);
            args.putLong("catID", cat_id);
            this.setTitle(types.get(position - 1).getTitle());
            if (helper.isInternetConnected()) {
                if (helper.isWifi()) {
                    // Automatic sync needs Wi-Fi and a per-category time that has already passed;
                    // a successful sync pushes that time one hour ahead, so repeated visits within
                    // the hour do not sync again.
                    if (helper.getLongPref("last_sync_" + cat_id) < System.currentTimeMillis()) {
                        syncVocs(Long.toString(cat_id));
                        Log.v("sync", "sync auto");
                    }
                }
            }
        }

        // The category id goes both to newInstance and into args under catID; setArguments then
        // installs args as the fragment's arguments.
        fragment = VocsListFragment.newInstance(cat_id);
        fragment.setArguments(args);

        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.frame_container, fragment).commit();

        // update selected item and title, then close the drawer
        mDrawerLayout.closeDrawer(mDrawerList);

        app._loadBanner(this, helper, "YOUR_ADMOB_BANNER_UNIT_ID");
    }

    @Override
    public void setTitle(CharSequence title) {
        // Every title change also updates mTitle, which onDrawerClosed restores.
        mTitle = title;
        ab.setTitle(mTitle);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both ids are read back in onCreate when the activity is recreated; if current_cat was
        // null, getLong there returns 0 for the missing key.
        outState.putLong("cat_id", cat_id);
        if (current_cat != null) outState.putLong("current_cat", current_cat.getId());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggls
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void finish() {
        // Closes the database and releases the icon array, then either shows an exit ad or handles
        // notifications.
        datasource.close();
        navMenuIcons.recycle();
        int rate = helper.getIntPref("adrate", AppConfig.adratePercental);
        // Exit ads use a rate four points below the stored one: a stored rate of 30 becomes 26, so
        // draws 0 to 26 qualify, 27 of 100 outcomes.
        rate = rate - 4;
        Random rd = new Random();
        int rand = rd.nextInt(100);// random number 0-100

        if (rand <= rate && helper.isShowPopup()) {
            try {
                app.showAdmobInterstitialAd(this, helper);

                helper.setLongPref("lastclickad",
                        (System.currentTimeMillis() + 25 * 1000));
            } catch (Exception e) {
            }
        } else {
            // Only when no ad is shown: the notification permission is requested if it is not
            // granted, and AlarmUtils.create is called with the application context.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                // We don't have the required permission, request it
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, 0);
            }
            AlarmUtils.create(getApplicationContext());
        }

        datasource.close();
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mDrawerLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        try {
            // Back from ConfigFragment returns to the pager for the current category; back from a
            // category list exits through finish; from any other content the saved drawer row is
            // redisplayed.
            Fragment fragment = getFragmentManager().findFragmentById(R.id.frame_container);

            if (fragment instanceof ConfigFragment) {
                fragment = VocViewPagerFragment.newInstance(cat_id);
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.frame_container, fragment).commit();
                return;
            }
            is_last = fragment instanceof VocsListFragment;
            if (is_last) {
                finish();
            } else {
                int pos = helper.getIntPref("cat_pos", 0);
                displayView(pos);
            }
        } catch (Exception | NoSuchFieldError e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void startTest(View v) {
        // Favorites keeps the last shown category; before any, the user is asked to open one.
        if (current_cat == null) {
            helper.toast("Please open a topic first!");
            return;
        }
        Intent i = new Intent(this, testActivity.class);
        // testActivity receives the category id narrowed to int, while addNew passes it as a long.
        i.putExtra("catId", (int) current_cat.getId());
        startActivity(i);
    }

    public void addNew(View v) {
        if (current_cat == null) {
            helper.toast("Please open a topic first!");
            return;
        }
        Intent i = new Intent(this, addVocActivity.class);
        i.putExtra("catId", current_cat.getId());
        startActivity(i);

        // Set after the add screen is launched, so onPostResume refreshes the category count on
        // return.
        is_add_new = true;
    }

    public void openOcDic(View v) {
        helper.gotoApp("com.welvotor.englishdictionary");
    }

    private void loadInterstitialAdDic() {
        Random rd = new Random();
        int rand = rd.nextInt(100);// random number 0-100
    }

    private void syncVocs(String cat_id) {
        // Overlapping requests are only logged and dropped; the spinner below cannot be cancelled,
        // so the screen stays blocked until the callback runs.
        if (is_sync) {
            Log.v("sync", " cat_id: " + cat_id);
            return;
        }
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage(getResources().getString(R.string.updating_vocs));
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        progress.setCancelable(false);

        progress.show();
        is_sync = true;

        model.syncVocs(cat_id, new FutureCallback<Boolean>() {

            @Override
            public void onCompleted(Exception e, Boolean result) {

                // The spinner and the flag are reset before the error check, so a failed sync
                // neither leaves the screen blocked nor refuses later syncs.
                progress.dismiss();
                is_sync = false;
                if (e != null) {
                    return;
                }
                if (result) {
                    // A success moves the next automatic sync of this category one hour ahead (now
                    // + 3,600,000 ms).
                    helper.setLongPref("last_sync_" + cat_id, (System.currentTimeMillis() + (60 * 60 * 1000)));

                    // The drawer is rebuilt from the database, and the saved row is redisplayed
                    // only when the list fragment is showing, so a pager or settings view is left
                    // as it is.
                    _setNavMenu();
                    adapter.notifyDataSetChanged();

                    if (getFragmentManager().findFragmentById(R.id.frame_container) instanceof VocsListFragment) {
                        displayView(helper.getIntPref("cat_pos", 0));
                    }
                }
            }
        });
    }

    public int getNative() {
        // Post-increment: successive calls return 0, 1, 2 and so on.
        return counter++;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
