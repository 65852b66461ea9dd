package app.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrilio.goldenwp.whatstools.gbwa.R;

import app.adapters.ImageAdapter;
import app.model.TextHolder;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the .jpg files from the .Statuses folder in external storage. The adapter opens an image on
 * a tap and offers to delete it on a long press.
 */
public class ImageListFragment extends Fragment {

    RecyclerView recyclerView;

    ArrayList<TextHolder> imagePaths;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_video, viewGroup, false);
        recyclerView = (RecyclerView) inflate.findViewById(R.id.rvData);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        imagePaths = new ArrayList<>();
        File media = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/.Statuses/");
        if (media.isDirectory()) {
            for (File items : media.listFiles()) {
                String path = items.getAbsolutePath();
                // Matching is exact and case-sensitive, as for the videos.
                if (path.endsWith(".jpg")) {
                    TextHolder holder = new TextHolder();
                    holder.setText(path);
                    imagePaths.add(holder);
                }
            }
        }

        recyclerView.setAdapter(new ImageAdapter(imagePaths));
        return inflate;
    }
}
