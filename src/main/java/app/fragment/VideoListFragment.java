/*
 * Lists the .mp4 files found in the statuses media folder under external storage as a two-column
 * grid. Tapping a cell opens it in VideoActivity, and a long press deletes the file after a Yes/No
 * dialog. videoPaths is the shared state: the touch listener indexes into it by position, and both
 * the initial load and the refresh after a delete rebuild it and wrap it in a new VideoAdapter.
 * The folder scan runs in onCreateView and again only after a successful delete.
 */
package app.fragment;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrilio.goldenwp.whatstools.gbwa.R;
import com.lorrilio.goldenwp.whatstools.gbwa.ui.VideoActivity;
import com.lorrilio.goldenwp.whatstools.gbwa.utils.RecyclerItemClickListener;

import app.adapters.VideoAdapter;

import java.io.File;
import java.util.ArrayList;

public class VideoListFragment extends Fragment {

    RecyclerView recyclerView;

    ArrayList<String> videoPaths;
    VideoAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_video, viewGroup, false);
        recyclerView = (RecyclerView) inflate.findViewById(R.id.rvData);
        // Two spans give a grid with two cells per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));


        videoPaths = new ArrayList<>();


        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), VideoActivity.class);
                // The position indexes videoPaths directly, which holds because the adapter was
                // built from that same list. The file path is passed to VideoActivity under the
                // "video" extra.
                intent.putExtra("video", videoPaths.get(position));
                startActivity(intent);

            }

            // Long press asks to delete the video, then reloads the list
            @Override
            public void onLongItemClick(View view, final int position) {

                // The File is captured before the dialog opens, so confirming deletes the item
                // that was long-pressed.
                final File file = new File(videoPaths.get(position));

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                alertDialogBuilder.setTitle("Delete");
                alertDialogBuilder.setMessage("Are you sure you want to delete this?");
                alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        boolean delete = file.delete();

                        // The list is rebuilt only when delete() returns true; otherwise the
                        // dialog closes and the grid stays as it was.
                        if (delete) {
                            videoPaths.clear();
                            File media = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/.Statuses/");
                            if (media.isDirectory()) {
                                for (File items : media.listFiles()) {
                                    String path = items.getAbsolutePath();
                                    // The extension runs from the last dot to the end, so
                                    // "clip.v2.mp4" gives ".mp4". The equals check is
                                    // case-sensitive, so a name ending in ".MP4" is not listed.
                                    String extansion = path.substring(path.lastIndexOf("."));
                                    if (extansion.equals(".mp4")) {
                                        videoPaths.add(items.getAbsolutePath());
                                    }
                                }

                            }

                            // A new adapter over the rescanned list replaces the old one, so the
                            // deleted item disappears from the grid.
                            adapter = new VideoAdapter(videoPaths);
                            recyclerView.setAdapter(adapter);

                        }


                    }
                });
                alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                alertDialogBuilder.show();
            }
        }));


        // The listener reads videoPaths through the fragment field when an event fires, so later
        // taps index into the list assigned here.
        videoPaths = new ArrayList<>();
        File media = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/.Statuses/");
        if (media.isDirectory()) {
            for (File items : media.listFiles()) {
                String path = items.getAbsolutePath();
                String extansion = path.substring(path.lastIndexOf("."));
                if (extansion.equals(".mp4")) {
                    videoPaths.add(items.getAbsolutePath());
                }
            }

        }

        // The same list the listener reads is handed to the adapter, which keeps grid positions
        // and list indexes aligned.
        adapter = new VideoAdapter(videoPaths);
        recyclerView.setAdapter(adapter);


        return inflate;
    }
}
