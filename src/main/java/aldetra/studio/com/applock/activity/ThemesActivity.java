/*
 * Sets up a toolbar and two tabs, Pattern and PIN, over a ViewPager whose adapter is given the tab
 * count. Two listeners keep them in step: swiping a page selects the matching tab, and tapping a
 * tab moves the pager.
 */
package aldetra.studio.com.applock.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.aldetra.studio.applock.fingerprint.R;

import aldetra.studio.com.applock.adapter.TabsPagerAdapter;

/**
 * Wallpaper themes in two tabs: the pattern lock's and the PIN lock's.
 */
public class ThemesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_themes);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Themes");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("Pattern"));
        tabLayout.addTab(tabLayout.newTab().setText("PIN"));

        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        // The adapter is built after both tabs are added, so getTabCount() gives 2; a tab added
        // later would not reach the adapter.
        viewPager.setAdapter(new TabsPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount()));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }

    /**
     * Up finishes the screen; every menu item returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }
}
