/*
 * Builds one pager page per title: each page is an ImageViewerFragment created from that title
 * string, and the page count is the length of the titles array.
 */
package app.adapters;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.fragment.ImageViewerFragment;

public class TabPagerAdapter extends FragmentStatePagerAdapter {
    String[] titles;

    public TabPagerAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return this.titles.length;
    }

    @Override
    public Fragment getItem(int position) {
        return ImageViewerFragment.newInstance(titles[position]);
    }
}
