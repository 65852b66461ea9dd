/*
 * Only names the love string array; layout, list and adapter come from EmojiPanelFragment.
 */
package app.fragment;

import com.lorrilio.goldenwp.whatstools.gbwa.R;

/**
 * The Love tab of EmoticonsActivity.
 */
public class EmojiPanelFragmentFour extends EmojiPanelFragment {

    @Override
    protected int getEmoticonsArray() {
        return R.array.emoticons_love;
    }
}
