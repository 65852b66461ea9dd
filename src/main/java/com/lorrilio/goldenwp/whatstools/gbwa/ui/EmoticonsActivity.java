/*
 * Shows six emoji panel fragments as swipeable pages, each with a titled tab, on a screen that
 * also carries a banner ad. onCreate sets the toolbar, the status bar colour and the ad.
 * setupViewPager then fills an EmoticonsPagerAdapter and attaches it, and the TabLayout is bound
 * to the pager so its tabs follow the pages. The pause, resume and destroy callbacks forward to
 * the ad view.
 */
package com.lorrilio.goldenwp.whatstools.gbwa.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import app.fragment.EmojiPanelFragment;
import app.fragment.EmojiPanelFragmentFive;
import app.fragment.EmojiPanelFragmentFour;
import app.fragment.EmojiPanelFragmentSix;
import app.fragment.EmojiPanelFragmentThree;
import app.fragment.EmojiPanelFragmentTwo;

import com.lorrilio.goldenwp.whatstools.gbwa.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class EmoticonsActivity extends AppCompatActivity {
    ViewPager viewPager;
    TabLayout tabLayout;

    private AdView adView ;
    /**
     * The order of the addFragment calls is the tab order, because fragments and titles share
     * indexes. For example, position 0 shows EmojiPanelFragmentFour under "Love" and position 5
     * shows EmojiPanelFragmentSix under "Scared".
     */
    private void setupViewPager(ViewPager viewPager) {
        EmoticonsPagerAdapter adapter = new EmoticonsPagerAdapter(getSupportFragmentManager());

        adapter.addFragment(new EmojiPanelFragmentFour(), "Love");
        adapter.addFragment(new EmojiPanelFragmentFive(), "Sad");
        adapter.addFragment(new EmojiPanelFragmentTwo(), "Crazy");
        adapter.addFragment(new EmojiPanelFragmentThree(), "Happy");
        adapter.addFragment(new EmojiPanelFragment(), "Angry");
        adapter.addFragment(new EmojiPanelFragmentSix(), "Scared");

        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emo);
        Toolbar toolbar = (Toolbar) findViewById(R.id.strtoolbarE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Emoticons");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             onBackPressed();
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.Emoticons));
        }
        adView = (AdView) findViewById(R.id.adViewE);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);



        tabLayout = (TabLayout) findViewById(R.id.tabsE);
        // GRAVITY_FILL spreads the tabs across the full width of the bar.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        viewPager = (ViewPager) findViewById(R.id.viewPagerE);
        setupViewPager(viewPager);
        // Tabs are built from the pager's adapter and its page titles, so setupViewPager must
        // already have set the adapter.
        tabLayout.setupWithViewPager(viewPager);

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }}
    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }@Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Keeps two parallel lists that addFragment always extends together, so index i of each
     * describes the same page. The page count is taken from the fragment list.
     */
    class EmoticonsPagerAdapter
            extends FragmentPagerAdapter {
        private final List<Fragment> fragments;
        private final List<String> titles;

        public EmoticonsPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            this.fragments = new ArrayList<>();
            this.titles = new ArrayList<>();
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        public void addFragment(Fragment fragment, String title) {
            this.fragments.add(fragment);
            this.titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Read by the TabLayout to label the tab at position.
            return this.titles.get(position);
        }
    }
}
