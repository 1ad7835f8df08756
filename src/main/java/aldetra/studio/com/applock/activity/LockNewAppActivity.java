/*
 * Shows the installed apps from the shared static list MainActivity2.installedApps so the user can
 * pick apps to lock, with a search box and an alphabet side bar for jumping through the list. If
 * the list is already filled when the screen opens, it is shown at once. Otherwise a broadcast
 * receiver, registered between onResume and onPause, waits for the apps-loaded action and then
 * builds the adapter, the side bar listener and the search menu. The screen also marks itself open
 * through MainActivity2.isAllAppsListActivityOpen and loads a banner ad and an interstitial ad.
 */
package aldetra.studio.com.applock.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.aldetra.studio.applock.fingerprint.R;

import aldetra.studio.com.applock.adapter.AppListAdapter;
import aldetra.studio.com.applock.model.AppInfo;
import aldetra.studio.com.applock.util.AppUtils;
import aldetra.studio.com.applock.view.WaveSideBar;

import java.util.ArrayList;

public class LockNewAppActivity extends AppCompatActivity {
    private RecyclerView mRecyclerView;
    private AppListAdapter adapter;
    private RecyclerView.LayoutManager mLayoutManager;

    InterstitialAd mInterstitialAd;

    SearchView searchView;
    ProgressBar progressBar;
    private WaveSideBar sideBar;
    /**
     * Runs for each apps-loaded broadcast while the screen is resumed. If the shared list is null
     * or empty, the progress bar keeps showing and nothing changes.
     */
    private BroadcastReceiver appLoadBraocastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (MainActivity2.installedApps != null && MainActivity2.installedApps.size() > 0) {

                findViewById(R.id.progressBar).setVisibility(View.GONE);
                sideBar.setVisibility(View.VISIBLE);
                // A new adapter replaces any earlier one, so a second broadcast rebuilds the list
                // from the current shared data.
                adapter = new AppListAdapter(MainActivity2.installedApps, LockNewAppActivity.this);

                mRecyclerView.setAdapter(adapter);
                // The menu was built before the apps arrived; building it again attaches the search.
                invalidateOptionsMenu();

                sideBar.setOnSelectIndexItemListener(new WaveSideBar.SelectIndexListener() {
                    @Override
                    public void onSelectIndexItem(String index) {

                        // Scans in order for the first app whose index matches the tapped letter,
                        // ignoring case. With indexes A, A, B, C, tapping "b" scrolls position 2
                        // to the top. If no app matches, the list does not move.
                        for (int i = 0; i < MainActivity2.installedApps.size(); i++) {
                            if (MainActivity2.installedApps.get(i).getIndex().equalsIgnoreCase(index)) {
                                ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                                break;
                            }
                        }
                    }
                });
            }

        }
    };

    @Override
    public void onBackPressed() {

        hideSoftKeyboard();
        // A back press first collapses an open search and clears its query; only a press made with
        // the search closed leaves the screen.
        if (searchView != null && !searchView.isIconified()) {
            searchView.onActionViewCollapsed();
            searchView.setQuery("", false);
        } else {
            finish();
            // The slide animation is applied right after finish so that the screen leaves towards
            // the right.
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lock_new_app_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Select Apps");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Marks in shared static state that this screen is open; this class never resets the flag.
        MainActivity2.isAllAppsListActivityOpen = true;
        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        sideBar = (WaveSideBar) findViewById(R.id.side_bar);

        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);

        mRecyclerView.setLayoutManager(mLayoutManager);
        // This second call replaces the manager held in mLayoutManager, and the side bar's cast to
        // LinearLayoutManager works on this new instance.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // A null list means loading has not finished, so only a toast is shown and the receiver
        // fills the screen later. A list that exists but is empty leaves the progress bar up and
        // shows no toast.
        if (MainActivity2.installedApps != null) {

            if (MainActivity2.installedApps.size() > 0) {
                findViewById(R.id.progressBar).setVisibility(View.GONE);
                sideBar.setVisibility(View.VISIBLE);
                adapter = new AppListAdapter(MainActivity2.installedApps, this);

                mRecyclerView.setAdapter(adapter);

                sideBar.setOnSelectIndexItemListener(new WaveSideBar.SelectIndexListener() {
                    @Override
                    public void onSelectIndexItem(String index) {
                        for (int i = 0; i < MainActivity2.installedApps.size(); i++) {
                            if (MainActivity2.installedApps.get(i).getIndex().equalsIgnoreCase(index)) {
                                ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                                break;
                            }
                        }
                    }
                });
            }
        } else {
            AppUtils.Toast(LockNewAppActivity.this, "Loading Apps...");
        }

        // Both ad requests start here, in onCreate only, with the interstitial first.
        InterstitialAd();
        BannerAd();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home_main, menu);

        final MenuItem item = menu.findItem(R.id.action_search);

        // Before the list exists no query listener is attached, which is why the receiver calls
        // invalidateOptionsMenu to run this method again.
        if (MainActivity2.installedApps != null) {

            searchView = (SearchView) MenuItemCompat.getActionView(item);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String text) {
                    // The query and each name are both lowercased, so the match is a
                    // case-insensitive substring test: "MAP" matches "Maps", and an empty query
                    // matches every app.
                    String newText = text.toLowerCase();

                    ArrayList<AppInfo> filteredModelList = new ArrayList<>();

                    if (MainActivity2.installedApps != null) {
                        for (final AppInfo model : MainActivity2.installedApps) {

                            final String text1 = model.getName().toLowerCase();
                            if (text1.contains(newText)) {
                                filteredModelList.add(model);
                            }
                        }
                    }

                    // The adapter is still null if the list was empty when the menu was built, and
                    // in that case typing filters nothing.
                    if (adapter != null)
                        adapter.setFilter(filteredModelList);
                    return false;
                }
            });
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // True is returned for every item, so the search item and the up arrow are both reported
        // as handled here.
        return true;
    }

    private void hideSoftKeyboard() {
        View view = getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so the receiver is live only while the screen
        // is in the foreground; unregisterReceiver throws if the receiver was not registered.
        unregisterReceiver(appLoadBraocastReceiver);
    }

    @Override
    protected void onResume() {
        registerReceiver(appLoadBraocastReceiver, new IntentFilter(AppUtils.APPS_LOADED_BROADCAST_ACTION));
        super.onResume();
    }

    //Banner Ad
    private void BannerAd() {
        final AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        AdListener adListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                // The ad container is made visible only after an ad has loaded; if loading fails,
                // it stays as the layout set it.
                findViewById(R.id.adViewlayout).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }
        };
        mAdView.setAdListener(adListener);
    }

    //Interstitial Ad
    private void InterstitialAd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        AdListener adListener = new AdListener() {
            @Override
            public void onAdClosed() {
                // Closing the interstitial runs the same back handling as the back key, either
                // collapsing the search or leaving the screen.
                onBackPressed();
            }
        };
        mInterstitialAd.setAdListener(adListener);
        mInterstitialAd.loadAd(adRequest);
    }
}
