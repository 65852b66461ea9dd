/*
 * Only names the scared string array; layout, list and adapter come from EmojiPanelFragment.
 */
package app.fragment;

import com.lorrilio.goldenwp.whatstools.gbwa.R;

/**
 * The Scared tab of EmoticonsActivity.
 */
public class EmojiPanelFragmentSix extends EmojiPanelFragment {

    @Override
    protected int getEmoticonsArray() {
        return R.array.emoticons_scared;
    }
}
