/*
 * Hosts the vocabulary browser: a navigation drawer whose first row is the favourites list and
 * whose other rows are the categories read from the local database, with the chosen row's word
 * list shown in one content frame. onCreate opens the database into the static datasource, builds
 * the drawer rows, shows the last chosen row (saved as cat_pos) and may start an interstitial ad.
 * displayView is the path that maps a row to a category, records cat_pos and cat_id, swaps the
 * fragment and may start a sync. syncVocs posts the category id to the server, writes the returned
 * words, categories and sentences through a second database handle, then rebuilds the drawer and
 * redisplays the list. State is shared through the cat_id and current_cat fields, the helper's
 * preferences, and the static is_add_new flag that onPostResume consumes after the add screen.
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
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.talronex.ielts.preparation.exam.adapter.NavDrawerListAdapter;
import com.talronex.ielts.preparation.exam.db.IELTSModel;
import com.talronex.ielts.preparation.exam.helper.AppConfig;
import com.talronex.ielts.preparation.exam.helper.TrungstormsixHelper;
import com.talronex.ielts.preparation.exam.model.NavDrawerItem;
import com.talronex.ielts.preparation.exam.model.TypeData;
import com.talronex.ielts.preparation.exam.model.Voc;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.welvotor.dictionarylibrary.DictionaryDialogGlobe;
import com.welvotor.dictionarylibrary.TranslateWordListenner;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements InterstitialAdListener, TranslateWordListenner {

    /**
     * The category last shown by displayView. Choosing Favorites does not clear it, and
     * onSaveInstanceState stores only its id.
     */
    private TypeData current_cat = null;
    private CharSequence mDrawerTitle;
    /**
     * Title of the shown content. setTitle updates it and onDrawerClosed restores it, while
     * mDrawerTitle holds the activity title shown while the drawer is open.
     */
    private CharSequence mTitle;
    /**
     * Rows backing the drawer adapter. _setNavMenu clears and refills this same list, so the
     * adapter created in onCreate keeps seeing it.
     */
    private ArrayList<NavDrawerItem> navDrawerItems;
    private NavDrawerListAdapter adapter;
    private Toolbar toolbar;
    /**
     * Opened in onCreate and closed in finish. syncVocs reads it as MainActivity.datasource but
     * writes through its own handle.
     */
    public static IELTSModel datasource;
    private ActionBar ab;
    MyApp app;
    DictionaryDialogGlobe dicDialog;
    /**
     * Set by onBackPressed: true when the word list is in front, which makes Back finish the
     * activity.
     */
    public Boolean is_last = true;
    /**
     * Guards syncVocs so a second sync cannot start while one is running; the sync callback clears
     * it.
     */
    public Boolean is_sync = false;
    public int is_adblock = 0;
    int counter = 0;
    /**
     * Categories in drawer order after Favorites, so drawer row n maps to types.get(n - 1).
     */
    ArrayList<TypeData> types;
    TrungstormsixHelper helper;
    /**
     * One ad object serves both the launch and the dictionary placement. It is built on first use,
     * so whichever loader runs first fixes its placement id.
     */
    private InterstitialAd interstitialAd;

    /**
     * Id of the shown category, 0 for Favorites. The sync menu item, the back handler and
     * notification launches use it.
     */
    private Long cat_id;
    /**
     * Static so it holds its value between addNew launching the add screen and onPostResume here,
     * which reads and clears it.
     */
    static boolean is_add_new = false;

    SearchView searchView;
    MenuItem searchMenuItem;
    private TypedArray navMenuIcons;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * Caches the support action bar. It must run after setSupportActionBar and before displayView,
     * whose setTitle call uses ab.
     */
    private void onConfigActionBar() {
        ab = getSupportActionBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        helper = new TrungstormsixHelper(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        app = (MyApp) getApplication();

        // set tool bar
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        onConfigActionBar();
        // Init db
        app.loadAdmobInterstitialAd();
        // The database is created if needed, opened and handed to the application object before
        // any drawer row is built, because _setNavMenu queries it.
        try {
            datasource = new IELTSModel(this);
            datasource.createDatabase();
            datasource.open();
            app.setModel(datasource);

        } catch (Exception e) {
        }

        // Both titles start as the activity title. mTitle is replaced as soon as displayView calls
        // setTitle.
        mTitle = mDrawerTitle = getTitle();

        // load slide menu items
        getResources().getStringArray(R.array.nav_drawer_items);

        // nav drawer icons from resources
        navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.list_slidermenu);

        navDrawerItems = new ArrayList<NavDrawerItem>();
        // Rows are filled before the adapter is created, so the first draw already has Favorites
        // plus every category.
        _setNavMenu();
        mDrawerList.setOnItemClickListener(new SlideMenuClickListener());

        // setting the nav drawer list adapter
        adapter = new NavDrawerListAdapter(getApplicationContext(),
                navDrawerItems);
        mDrawerList.setAdapter(adapter);

        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);

        // enabling action bar app icon and behaving it as toggle button

        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                toolbar, //nav menu toggle icon
                R.string.app_name, // nav drawer open - description for accessibility
                R.string.app_name // nav drawer close - description for accessibility
        ) {
            public void onDrawerClosed(View view) {

                ab.setTitle(mTitle);
                // calling onPrepareOptionsMenu() to show action bar icons
                invalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView) {


                // Row 0 is rebuilt each time the drawer opens, so its favourite count reflects
                // likes made since the last rebuild.
                navDrawerItems.set(0, new NavDrawerItem("Favorite Vocabularies", R.drawable.ic_action_favorite, false, datasource.getCountLikeVocs()));
                adapter.notifyDataSetChanged();

                // The content title is saved before the drawer title is shown, so onDrawerClosed
                // can put it back.
                mTitle = ab.getTitle();
                // set up title when drawer opened
                ab.setTitle(mDrawerTitle);
                // calling onPrepareOptionsMenu() to hide action bar icons
                invalidateOptionsMenu();
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        int pos = helper.getIntPref("cat_pos", -1);
        // With no saved row the first category (row 1) is shown, not Favorites.
        if (pos == -1) pos = 1;

        // On recreation the fragment manager restores the previous content fragment, so a view is
        // built only on a fresh start; its category comes back from the saved state.
        if (savedInstanceState == null) {
            // on first time display view for the saved nav item
            displayView(pos);
        } else {
            cat_id = savedInstanceState.getLong("cat_id");
            current_cat = datasource.getTypeById(savedInstanceState.getLong("current_cat"));
        }

        // displayView has already closed the drawer, so opening it here means the activity starts
        // with the drawer visible.
        mDrawerLayout.openDrawer(mDrawerList);

        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        try {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
        }
        _initCustomeDialog();
        // Launch ad draw: myRandom runs from 0 to 99 and passes when it is at most adRate, so an
        // adRate of 30 lets 31 of 100 values through. When key_startapp is appnext, only values
        // below adRate / 3 continue, which is 0 to 9 for 30 with integer division. A second roll
        // against faceBookAdRate then picks the placement loaded here or the one app shows.
        if (helper.isShowAd()) {
            Random rand = new Random();
            int myRandom = rand.nextInt(100);
            int adRate = helper.getIntPref("adrate", AppConfig.adratePercental);
            if (helper.isShowPopup() && myRandom <= adRate) {
                if (!"appnext".equals(helper.getprefString("key_startapp")) || myRandom < adRate / 3) {
                    if (rand.nextInt(100) < AppConfig.faceBookAdRate) {
                        loadInterstitialAd();
                    } else {
                        app.showAdmobInterstitialAd(this, helper);
                    }
                }
                // lastclickad is set 30 seconds into the future, and splash_showed counts every
                // launch that passed the first draw, whether or not an ad was then shown.
                helper.setLongPref("lastclickad", System.currentTimeMillis() + 30 * 1000);
                AppConfig.splash_showed += 1;
            }
        }

        // notification
        final Intent intent = getIntent();
        // A notification launch first rebuilds the list for the saved row. It then stores the word
        // position under voc_pos plus the intent's category id and replaces the list with the
        // pager for that category.
        Boolean isNotify = intent.getBooleanExtra("notification", false);
        if (isNotify) {
            int voc_pos = intent.getIntExtra("position", 0);
            cat_id = intent.getLongExtra("cat_id", 19);
            int cat_pos = helper.getIntPref("cat_pos");
            // displayView reassigns the cat_id field from the category at cat_pos, so the id read
            // from the intent is set again for the voc_pos key and the pager below.
            displayView(cat_pos);
            cat_id = intent.getLongExtra("cat_id", 19);
            helper.setIntPref("voc_pos" + cat_id, voc_pos);
            Fragment fragment = VocViewPagerFragment.newInstance(cat_id);
            if (fragment != null) {
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.frame_container, fragment).commit();
            }

        }


    }


    /**
     * Slide menu item click listener
     */
    private class SlideMenuClickListener implements
            ListView.OnItemClickListener {
        /**
         * The clicked position is passed on unchanged, so it follows the Favorites offset
         * described on _setNavMenu.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // display view for selected nav drawer item
            displayView(position);
        }
    }


    /**
     * Row 0 is always Favorites and row n shows types[n - 1]. Every position-based lookup in this
     * class relies on that offset. Types are reloaded on every rebuild, so the counts follow a sync.
     */
    private void _setNavMenu() {
        types = datasource.getAllTypes();

        navDrawerItems.clear();
        navDrawerItems.add(new NavDrawerItem("Favorite Vocabularies", R.drawable.ic_action_favorite, false, datasource.getCountLikeVocs()));
        int n = 1;
        if (types.size() > 0) {
            for (TypeData type : types) {
                String type_name = type.getTitle();
                // Academic types get their type as a prefix, so a title Reading becomes "Academic
                // - Reading"; other types show the bare title.
                if (type.getType().equals("Academic")) {
                    type_name = "Academic" + " - " + type_name;
                }
                // Icons are taken at n - 1 and wrap modulo the icon count once categories
                // outnumber icons. With 5 icons, n = 3 uses index 2 and n = 7 uses (7 - 1) % 5 =
                // 1. Both branches give n - 1 while n is at most the icon count.
                if (n < navMenuIcons.length())
                    navDrawerItems.add(new NavDrawerItem(type_name, navMenuIcons.getResourceId(n - 1, -1), true, type.getCount()));
                else
                    navDrawerItems.add(new NavDrawerItem(type_name, navMenuIcons.getResourceId((n - 1) % navMenuIcons.length(), -1), true, type.getCount()));
                n++;
            }
        }
    }


    private void _initCustomeDialog() {
        dicDialog = new DictionaryDialogGlobe(MainActivity.this);
    }


    @Override
    public void translateWord(String word) {
        // Shows the dictionary lookup and then runs the dictionary ad draw. The dialog is created
        // once in onCreate by _initCustomeDialog.
        dicDialog.translate(word);
        loadInterstitialAdDic();
    }


    /**
     * Streams the server's pronunciation of phrase and switches _img to the off icon when playback
     * ends.
     */
    public void speechWord(String phrase, final ImageView _img) {


        final MediaPlayer mediaPlayer = new MediaPlayer();

        try {
            // Newlines become '.' and the query is URL-encoded (spaces as '+'). The player is
            // released only when playback completes.
            mediaPlayer.setDataSource("https://vocab-audio.example/get_audios1.php?q=" + URLEncoder.encode(phrase.replace('\n', '.'), "UTF-8"));
            mediaPlayer.prepareAsync();  // prepare async to not block main thread
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                }
            });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    _img.setImageResource(R.drawable.ic_audio_off);
                    mediaPlayer.release();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onPostResume() {
        try {
            // Runs once per return from the add screen. The flag is cleared first and the types
            // are reloaded. The current row's count is then taken from types.get(cat_pos - 1),
            // following the Favorites offset, and displayView rebuilds the list fragment.
            if (is_add_new) {
                is_add_new = false;
                int cat_pos = helper.getIntPref("cat_pos");

                types = datasource.getAllTypes();
                if (navDrawerItems.size() >= cat_pos && helper.isShowPopup()) {
                    NavDrawerItem nav = navDrawerItems.get(cat_pos);
                    nav.setCount(types.get(cat_pos - 1).getCount());
                    navDrawerItems.set(cat_pos, nav);
                    displayView(cat_pos);

                    adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
        }
        super.onPostResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // The search action view is wired to this activity's searchable configuration, and the
        // submit button lets a query be sent explicitly.
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchMenuItem = menu.findItem(R.id.search);
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setSubmitButtonEnabled(true);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // toggle nav drawer on selecting action bar app icon/title
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            // The drawer toggle handles the home button first, so the switch below sees only the
            // other actions.
            return true;
        }
        // Handle action bar actions click
        switch (item.getItemId()) {

            case R.id.sync:
                // Manual sync needs a connection and a category. Favorites has cat_id 0 and is
                // skipped, and syncVocs still refuses to start while another sync runs.
                if (!helper.isInternetConnected()) {
                    helper.toast("Please connect to internet to SYNC all vocabularies!");
                    return true;
                }
                if (cat_id > 0) {
                    syncVocs("" + cat_id);
                    Log.v("sync", "sync click");
                }
                return true;
            case R.id.gopro:
                helper.gotoApp("com.welvotor.ieltsvocabulariespro");
                return true;

            case R.id.iltips:
                Intent toIeltsTIps = new Intent(MainActivity.this, ListArticlesActivity.class);
                startActivity(toIeltsTIps);
                return true;
            case R.id.share:
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = "This is a  wonderful app for learning IELTS. https://play.google.com/store/apps/details?id=com.talronex.ielts.preparation.exam";
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "FREE IELTS ILVOC!!");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share this app"));
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /* *
     * Called when invalidateOptionsMenu() is triggered
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        mDrawerLayout.isDrawerOpen(mDrawerList);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Diplaying fragment view for selected nav drawer list item
     */
    private void displayView(int position) {
        // update the main content by replacing fragments
        Fragment fragment;

        // update selected item and title, then close the drawer
        mDrawerList.setItemChecked(position, true);
        mDrawerList.setSelection(position);
        // Row 0 shows favourites under catID 0. Any other row n shows types.get(n - 1), keeps it
        // in cat_id, in the cat_id preference and in current_cat, and may start a sync. cat_pos is
        // stored for every row, so launches, Back and sync callbacks return to it.
        Bundle bundle = new Bundle();

        helper.setIntPref("cat_pos", position);
        if (position == 0) {
            bundle.putLong("catID", 0);
            this.setTitle("Favorite vocabularies");
            this.cat_id = 0L;
        } else {
            cat_id = types.get(position - 1).getId();
            helper.setLongPref("cat_id", this.cat_id);
            this.current_cat = types.get(position - 1);
            bundle.putLong("catID", this.cat_id);
            this.setTitle(types.get(position - 1).getTitle());

            // Automatic sync runs only on Wi-Fi and only after the stored last_sync time has
            // passed. syncVocs stores now plus one hour after a successful parse, so this path
            // refreshes a category at most hourly.
            if (helper.isInternetConnected() && helper.isWifi() && helper.getLongPref("last_sync_" + cat_id) < System.currentTimeMillis()) {
                syncVocs("" + cat_id);
                Log.v("sync", "sync auto");
            }
        }
        // The id goes both to newInstance and into the catID entry of the argument bundle set just
        // after.
        fragment = VocsListFragment.newInstance(cat_id);
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.frame_container, fragment).commit();

        // close the drawer
        mDrawerLayout.closeDrawer(mDrawerList);

        // A banner load is requested on every row change.
        app._loadBanner(this, helper, "YOUR_ADMOB_BANNER_UNIT_ID");
    }

    @Override
    public void setTitle(CharSequence title) {
        // Keeping mTitle in step lets onDrawerClosed restore the category title after the drawer
        // title has been shown.
        mTitle = title;
        ab.setTitle(title);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate reads both keys on restore. When no category was shown, current_cat is absent
        // and Bundle.getLong returns 0 for it.
        outState.putLong("cat_id", cat_id);
        if (current_cat != null) outState.putLong("current_cat", current_cat.getId());
    }

    /**
     * When using the ActionBarDrawerToggle, you must call it during
     * onPostCreate() and onConfigurationChanged()...
     */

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
        // The database and the icon array are released before the exit ad and the banner reload.
        datasource.close();
        navMenuIcons.recycle();
        // Exit ad draw uses the stored rate minus 2, so a rate of 30 passes for myRandom 0 to 28,
        // which is 29 of 100 values. lastclickad is then pushed 25 seconds ahead.
        int adRate = helper.getIntPref("adrate", AppConfig.adratePercental) - 2;
        Random rand = new Random();
        int myRandom = rand.nextInt(100);
        if (myRandom <= adRate && helper.isShowPopup()) {
            try {
                app.showAdmobInterstitialAd(this, helper);
                helper.setLongPref("lastclickad", System.currentTimeMillis() + 25000);
            } catch (Exception ex) {

            }
        }
        datasource.close();
        app._reloadFaceBanner();
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The drawer layout is made visible on every resume.
        mDrawerLayout.setVisibility(View.VISIBLE);

    }


    public Boolean getIsLast() {
        return is_last;
    }

    public void setIsLast(Boolean is_last) {
        this.is_last = is_last;
    }

    @Override
    public void onBackPressed() {
        try {
            // Back moves between three cases. From ConfigFragment it returns to the pager for
            // cat_id. From the word list it finishes the activity. From anything else, such as the
            // pager, it redisplays the list for the saved cat_pos, which defaults to Favorites.
            Fragment frag = getFragmentManager().findFragmentById(R.id.frame_container);
            if (frag instanceof ConfigFragment) {
                Fragment pager = VocViewPagerFragment.newInstance(cat_id);

                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.frame_container, pager).commit();
                return;
            }
            if (frag instanceof VocsListFragment) is_last = true;
            else is_last = false;
            if (is_last) {
                finish();
            } else
                displayView(helper.getIntPref("cat_pos", 0));
        } catch (NoSuchFieldError ex) {

        } catch (Exception ex) {

        }
    }

    public void openApp(String _package) {
        startActivity(getPackageManager().getLaunchIntentForPackage(_package));
    }

    protected boolean isAppInstalled(String _uri) {
        // An app counts as installed when the package manager can build a launch intent for it, so
        // a package with no launcher activity reports false.
        PackageManager pm = getPackageManager();
        boolean app_installed;
        Intent intent = pm.getLaunchIntentForPackage(_uri);
        if (intent == null) {
            app_installed = false;
        } else {
            app_installed = true;
        }
        return app_installed;
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    public void startTest(View view) {
        // current_cat is set only when a category row is displayed. After Favorites it still holds
        // the previous category; while no category has been shown, the user is asked to open one.
        // The test screen receives the id as an int, but addNew passes it as a long.
        if (current_cat == null) {
            helper.toast("Please open a topic first!");
            return;
        }
        Intent intent = new Intent(MainActivity.this, testActivity.class);
        intent.putExtra("catId", (int) current_cat.getId());
        startActivity(intent);
    }

    public void addNew(View view) {
        if (current_cat == null) {
            helper.toast("Please open a topic first!");
            return;
        }
        Intent intent = new Intent(MainActivity.this, addVocActivity.class);
        intent.putExtra("catId", current_cat.getId());
        startActivity(intent);
        // Setting the flag makes onPostResume refresh the current row's count and list when this
        // activity comes back.
        is_add_new = true;
    }

    public void openOcDic(View view) {
        helper.gotoApp("com.welvotor.englishdictionary");
    }

    private void loadInterstitialAdDic() {
        Random rand = new Random();
        int myRandom = rand.nextInt(100);
        // Dictionary ad draw: it reads adrate_percental, a different key from the launch and exit
        // draws, and subtracts 10. A rate of 30 passes for myRandom 0 to 20, which is 21 of 100
        // values.
        int adRate = helper.getIntPref("adrate_percental", AppConfig.adratePercental) - 10;
        if (myRandom <= adRate && helper.isShowPopup()) {
            if (interstitialAd == null) {
                interstitialAd = new InterstitialAd(this, "YOUR_FB_PLACEMENT_ID_DIC");
                interstitialAd.setAdListener(this);
            }
            interstitialAd.loadAd();
        }
    }

    /**
     * Loads the launch placement. onAdLoaded shows the ad as soon as it arrives.
     */
    private void loadInterstitialAd() {
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(this, "YOUR_FB_PLACEMENT_ID");
            interstitialAd.setAdListener(this);
        }
        interstitialAd.loadAd();
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdLoaded(Ad ad) {
        // A loaded interstitial is shown immediately, whichever loader requested it.
        interstitialAd.show();
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    /**
     * The cat_id parameter shadows the field and the local datasource shadows the static one, so
     * all writes go through a handle opened for this sync and closed in the callback.
     */
    private void syncVocs(final String cat_id) {
        if (is_sync) {
            Log.v("sync", " cat_id: " + cat_id);
            return;
        }
        datasource.getMaxDateVocByCat(cat_id);
        final ProgressDialog progress = new ProgressDialog(this);
        // The dialog says downloading when the category has no words yet and updating otherwise.
        // It cannot be cancelled, and is_sync is set only after it is shown.
        if (MainActivity.datasource.getAllVocsByCat(cat_id).size() == 0)
            progress.setMessage(getResources().getString(R.string.downloading_vocs));
        else
            progress.setMessage(getResources().getString(R.string.updating_vocs));
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        progress.setCancelable(false);
        progress.show();
        is_sync = true;
        try {

            final IELTSModel datasource = new IELTSModel(this);
            datasource.createDatabase();
            datasource.open();
            // The request is a form POST carrying the category id and this app's package name. The
            // callback receives the whole reply as one string.
            Ion.with(this)
                    .load(AppConfig.AUDIO_SERVER + "/apiil/syncVocsByCat")
                    .setBodyParameter("cat_id", cat_id)
                    .setBodyParameter("package", getPackageName())
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String json) {
                            try {
                                // Each array element is one word with its category and sentences.
                                // A missing key makes a getter throw, which ends the loop with the
                                // earlier words already stored and last_sync unchanged.
                                JSONArray array = new JSONArray(json);

                                int total = array.length();
                                for (int i = 0; i < total; i++) {
                                    JSONObject item = array.getJSONObject(i);
                                    Voc voc = new Voc();
                                    voc.setId(item.getLong("id"));
                                    voc.setEn(item.getString("en"));
                                    voc.setType(item.getString("type"));
                                    voc.setMean(item.getString("mean"));
                                    voc.setAudio(item.getString("audio"));
                                    voc.setPronunciation(item.getString("pronuciation"));
                                    voc.setUpdated(item.getString("updated"));
                                    voc.setNumbLike(item.getInt("liked"));
                                    voc.setIs_pro(item.getInt("is_pro"));
                                    datasource.updateVoc(voc);
                                    Log.v("mean: ", item.getString("mean"));
                                    //cat
                                    TypeData cat = new TypeData();
                                    cat.setId(item.getLong("cat_id"));
                                    cat.setTitle(item.getString("title"));

                                    // The category is updated and linked to the word once per
                                    // element, so a category shared by many words is written many
                                    // times.
                                    datasource.updateCat(cat);
                                    datasource.setVocCat("" + voc.getId(), cat.getId());

                                    //update sentence
                                    JSONArray sens = item.getJSONArray("sentences_values");

                                    if (sens.length() > 0) {
                                        for (int j = 0; j < sens.length(); j++) {
                                            JSONObject sen = (JSONObject) sens.get(j);
                                            // Each sentence is stored under its server id and then
                                            // linked to the word.
                                            datasource.setSentence(sen.getLong("id"), sen.getString("sentence"));
                                            datasource.setVocSentence(voc.getId(), sen.getLong("id"));
                                        }
                                    }
                                }
                                // last_sync is set an hour ahead, the time displayView checks
                                // before its next automatic sync. The drawer is rebuilt with the
                                // new counts, and the list is redisplayed only when it is the
                                // fragment in front, so an open pager is left alone.
                                helper.setLongPref("last_sync_" + cat_id, System.currentTimeMillis() + 60 * 60 * 1000);
                                _setNavMenu();
                                adapter.notifyDataSetChanged();
                                if (getFragmentManager().findFragmentById(R.id.frame_container) instanceof VocsListFragment)
                                    displayView(helper.getIntPref("cat_pos", 0));
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            } catch (Exception ex) {
                            }
                            // The dialog is dismissed, is_sync cleared and this sync's database
                            // closed after both a successful parse and a failed one.
                            progress.dismiss();
                            is_sync = false;
                            datasource.close();
                        }
                    });
        } catch (Exception ex) {

        }
    }

    /**
     * Returns the current counter and then increments it: 0 on the first call, 1 on the next.
     */
    public int getNative() {
        return counter++;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ad object exists only if one of the loaders ran, hence the null check.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }
}
