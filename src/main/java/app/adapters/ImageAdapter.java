/*
 * Displays image files whose paths are stored in TextHolder entries, loading each one into its row
 * with Glide. A tap opens PicActivity and passes only the row index as the "image" extra. A long
 * press asks for confirmation. If the file is then deleted from disk, the entry is removed and the
 * list refreshed. Each bind also rebuilds the static imagePaths array from the current list, so
 * the index sent to PicActivity lines up with a path there. The context is captured in
 * onCreateViewHolder, which RecyclerView runs before it binds a holder.
 */
package app.adapters;

import com.bumptech.glide.Glide;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.model.TextHolder;

import com.lorrilio.goldenwp.whatstools.gbwa.R;
import com.lorrilio.goldenwp.whatstools.gbwa.ui.PicActivity;

import java.io.File;
import java.util.ArrayList;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {

    ArrayList<TextHolder> media;
    /**
     * Taken from the parent in onCreateViewHolder; binding casts it to Activity, and the delete
     * dialog is built with it.
     */
    Context context;
    /**
     * Static and public, so it is shared by every instance; each bind replaces it with a fresh
     * array of all paths in list order. With three entries its length is 3, and imagePaths[1] is
     * the second entry's path.
     */
    public static String[] imagePaths;

    public ImageAdapter(ArrayList<TextHolder> media) {
        this.media = media;
    }

    @Override
    public int getItemCount() {
        return media != null ? media.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull ImageAdapter.ImageViewHolder holder, int position) {

        DisplayMetrics display_width = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(display_width);

        int size = display_width.heightPixels;
        int size2 = display_width.widthPixels;

        TextHolder holder2 = new TextHolder();

        // getText holds the file path, which is wrapped in a File so Glide reads it from local
        // storage.
        String path = this.media.get(position).getText();
        // load the image file into the view
        Glide.with(context).load(new File(path)).into(holder.imageView);

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, PicActivity.class);
                // Only the index is sent; imagePaths, rebuilt below, has the matching path at that
                // same index.
                intent.putExtra("image", position);
                context.startActivity(intent);

            }
        });

        // The listener stores the position from this bind; a later bind gives the row a new
        // listener with the current position.
        holder.imageView.setOnLongClickListener(new ImageLongClickListener(this, position));
        imagePaths = new String[media.size()];
        for (int i = 0; i < media.size(); i++) {
            imagePaths[i] = media.get(i).getText();
        }
    }

    @NonNull
    @Override
    public ImageAdapter.ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_image, parent, false);
        return new ImageViewHolder(view);
    }

    /**
     * Shows a Yes/No delete dialog for the file at the stored position; returning true consumes
     * the long press, so the tap listener does not also fire.
     */
    class ImageLongClickListener implements View.OnLongClickListener {
        final int position;
        final ImageAdapter adapter;

        ImageLongClickListener(ImageAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public boolean onLongClick(View v) {
            TextHolder holder2 = new TextHolder();
            // The file is resolved when the long press happens, from the entry at the stored
            // position at that time.
            File file = new File(this.adapter.media.get(this.position).getText());
            AlertDialog.Builder builder = new AlertDialog.Builder(this.adapter.context);
            builder.setTitle("Delete");
            builder.setMessage("Are you sure you want to delete this?");
            builder.setPositiveButton("Yes", new DeleteConfirmListener(this, file));
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
            return true;
        }

        class DeleteConfirmListener implements DialogInterface.OnClickListener {
            final File file;
            final ImageLongClickListener listener;

            DeleteConfirmListener(ImageLongClickListener listener, File file) {
                this.listener = listener;
                this.file = file;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The entry is removed only when delete() returns true; if the file cannot be
                // deleted, the list and screen stay unchanged and no message is shown.
                if (this.file.delete()) {
                    listener.adapter.media.remove(listener.position);
                    // A full refresh rebinds every row, so rows that moved up after the removal
                    // get listeners with their new positions.
                    ImageAdapter.this.notifyDataSetChanged();
                }
            }
        }
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imgPhoto);
        }
    }
}
