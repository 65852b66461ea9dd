/*
 * Only names the happy string array; layout, list and adapter come from EmojiPanelFragment.
 */
package app.fragment;

import com.lorrilio.goldenwp.whatstools.gbwa.R;

/**
 * The Happy tab of EmoticonsActivity.
 */
public class EmojiPanelFragmentThree extends EmojiPanelFragment {

    @Override
    protected int getEmoticonsArray() {
        return R.array.emoticons_happy;
    }
}
