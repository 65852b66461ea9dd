package com.lorrilio.goldenwp.whatstools.gbwa.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.lorrilio.goldenwp.whatstools.gbwa.R;

import app.adapters.ImageAdapter;
import app.adapters.TabPagerAdapter;

/**
 * Pages through the images of the last bound ImageAdapter, opened at the index in the "image" extra.
 */
public class PicActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic);
        ViewPager viewPager = (ViewPager) findViewById(R.id.picPager);
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), ImageAdapter.imagePaths));
        viewPager.setCurrentItem(getIntent().getIntExtra("image", 0));
    }
}
