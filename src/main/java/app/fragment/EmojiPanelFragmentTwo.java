/*
 * Only names the crazy string array; layout, list and adapter come from EmojiPanelFragment.
 */
package app.fragment;

import com.lorrilio.goldenwp.whatstools.gbwa.R;

/**
 * The Crazy tab of EmoticonsActivity.
 */
public class EmojiPanelFragmentTwo extends EmojiPanelFragment {

    @Override
    protected int getEmoticonsArray() {
        return R.array.emoticons_crazy;
    }
}
