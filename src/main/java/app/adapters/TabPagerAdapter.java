package app.adapters;

import a.k.a.o;

import app.fragment.ImageViewerFragment;

public class TabPagerAdapter extends o {
    /**
     * One page per title, and each page is an ImageViewerFragment built from its title.
     */
    String[] titles;

    public TabPagerAdapter(a.k.a.i fm, String[] titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public int a() {
        return this.titles.length;
    }

    @Override
    public a.k.a.d_2 c(int position) {
        return ImageViewerFragment.newInstance(titles[position]);
    }
}
