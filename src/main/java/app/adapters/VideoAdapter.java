/*
 * Passes each stored video path string to Glide to fill the row's image view, with no click
 * handling. The context is captured in onCreateViewHolder and reused when binding.
 */
package app.adapters;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrilio.goldenwp.whatstools.gbwa.R;

import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

    /**
     * Used directly, without a copy; getItemCount reads its size, so it must not be null.
     */
    ArrayList<String> videoPaths;
    /**
     * Set in onCreateViewHolder; binding relies on it, and RecyclerView creates a holder before
     * binding it.
     */
    Context context;

    public VideoAdapter(ArrayList<String> videoPaths) {

        this.videoPaths = videoPaths;

    }

    @Override
    public int getItemCount() {
        return videoPaths.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final VideoAdapter.VideoViewHolder holder, int position) {

        // load the video thumbnail into the view
        Glide.with(context).load(videoPaths.get(position)).into(holder.thumbnailView);

    }

    @NonNull
    @Override
    public VideoAdapter.VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_video, parent, false);
        return new VideoViewHolder(view);

    }


    /**
     * Holds the image view that receives the thumbnail.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnailView;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnailView = itemView.findViewById(R.id.imgvid);

        }
    }
}
