/*
 * Only names the sad string array; layout, list and adapter come from EmojiPanelFragment.
 */
package app.fragment;

import com.lorrilio.goldenwp.whatstools.gbwa.R;

/**
 * The Sad tab of EmoticonsActivity.
 */
public class EmojiPanelFragmentFive extends EmojiPanelFragment {

    @Override
    protected int getEmoticonsArray() {
        return R.array.emoticons_sad;
    }
}
