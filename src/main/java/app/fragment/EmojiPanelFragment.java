package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrilio.goldenwp.whatstools.gbwa.R;

import app.adapters.EmojiAdapter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * One tab of EmoticonsActivity: lists the emoticons of one mood, each with copy and send buttons.
 * This panel shows the Angry ones; the other panels only name another string array.
 */
public class EmojiPanelFragment extends Fragment {

    RecyclerView recyclerView;
    EmojiAdapter adapter;

    /**
     * The string array (res/values/emoticons.xml) this panel lists.
     */
    protected int getEmoticonsArray() {
        return R.array.emoticons_angry;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_emoji_panel, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.rvEmo);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        ArrayList<String> emoticons = new ArrayList<>(Arrays.asList(getResources().getStringArray(getEmoticonsArray())));
        adapter = new EmojiAdapter(getContext(), emoticons);
        recyclerView.setAdapter(adapter);
        return view;
    }
}
