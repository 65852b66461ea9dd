/*
 * Loads one image file into the viewer layout with Glide. The file path travels in the fragment's
 * arguments, which the framework keeps when it recreates the fragment.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.lorrilio.goldenwp.whatstools.gbwa.R;

import java.io.File;

/**
 * Shows one image file, whose path comes in the arguments.
 */
public class ImageViewerFragment extends Fragment {

    /**
     * Use this factory rather than the plain constructor, because onCreateView reads the "path"
     * argument and a fragment built without arguments has none to read.
     */
    public static ImageViewerFragment newInstance(String path) {
        ImageViewerFragment fragment = new ImageViewerFragment();
        Bundle args = new Bundle();
        args.putString("path", path);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_image_viewer, viewGroup, false);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.imgViewer);
        // Glide.with(this) ties the load to this fragment's lifecycle, and the file is decoded off
        // the main thread before it is shown.
        Glide.with(this).load(new File(getArguments().getString("path"))).into(imageView);
        return inflate;
    }
}
