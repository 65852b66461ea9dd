/*
 * Shows saved MediaItem replies as HTML-styled text, with copy, share and edit actions on each
 * row. Whether a row has a target number depends on one rule: the number must be longer than 8
 * characters. That rule decides both whether the "To:" part is displayed and whether sharing goes
 * to ShareHelper.sendToNumber or to ShareHelper.shareText. Edit opens SaveQuickReplyDialog for the
 * item. When the dialog's listener reports an item, that item replaces the entry at the row's
 * position and the list refreshes. setReplies swaps in the visible list and appends the same items
 * to allReplies.
 */
package app.adapters;

import android.app.Activity;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.model.MediaItem;

import com.lorrilio.goldenwp.whatstools.gbwa.R;
import com.lorrilio.goldenwp.whatstools.gbwa.ui.QuickReplyActivity;
import com.lorrilio.goldenwp.whatstools.gbwa.utils.SaveQuickReplyDialog;
import com.lorrilio.goldenwp.whatstools.gbwa.utils.ShareHelper;

import java.util.ArrayList;
import java.util.List;

public class QuickReplyAdapter extends RecyclerView.Adapter<QuickReplyAdapter.QuickReplyViewHolder> {
    private int imageResId;
    Activity activity;
    /**
     * Visible rows; setReplies replaces this with the caller's list object, and edits then write
     * into that same object.
     */
    List<MediaItem> replies = new ArrayList<>();

    /**
     * Grows with every setReplies call and keeps duplicates when the same items are passed again.
     */
    List<MediaItem> allReplies = new ArrayList<>();

    public QuickReplyAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return replies.size();
    }

    public class QuickReplyViewHolder extends RecyclerView.ViewHolder {
        private ImageView copyButton;
        private TextView replyText;
        private ImageView imageView;
        private ImageView shareButton;

        private ImageView editButton;

        public QuickReplyViewHolder(View itemView) {
            super(itemView);
            this.replyText = itemView.findViewById(R.id.textView);
            this.imageView = itemView.findViewById(R.id.imageView);
            this.copyButton = itemView.findViewById(R.id.copy_button);
            this.shareButton = itemView.findViewById(R.id.share_button);
            TextView hashtagButton = itemView.findViewById(R.id.hashtag_button);
            this.editButton = itemView.findViewById(R.id.edit_quick_image_view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull QuickReplyViewHolder holder, int position) {
        // Captured as final so each listener below acts on the entry bound here.
        final MediaItem item = replies.get(position);
        // A "To:" part with the target number appears
        // only when the number is longer than 8 characters, and it shows getName when present. For
        // example, "12345678" has 8 characters and is not shown.
        Spanned styledText = Html.fromHtml(
                "Message: <strong>" + item.getMessage()
                        + "</strong>" + (!TextUtils.isEmpty(item.getNumber()) && item.getNumber().length() > 8 ? "<font color='#999999'> To: <strong>" + (TextUtils.isEmpty(item.getName()) ? item.getNumber() : item.getName()) + "</strong></font>" : "")

        );
        // Html.fromHtml parses the concatenated string, so the message and the name or number are
        // rendered as HTML, with <strong> making them bold.
        holder.replyText.setText(styledText);

        holder.imageView.setImageResource(imageResId);
        holder.copyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Copies only the message text, without the number.
                ShareHelper.copyText(activity, item.getMessage());
            }
        });
        holder.shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same length rule as the display: "+1234567" has 8 characters and goes to the
                // general share, while "+12345678" has 9 and goes to sendToNumber.
                if (TextUtils.isEmpty(item.getNumber()) || item.getNumber().length() <= 8) {
                    ShareHelper.shareText(activity, item.getMessage(), false);
                } else {
                    ShareHelper.sendToNumber(activity, item.getNumber(), item.getMessage(), false);
                }
            }
        });

        // The listener stores this bind's position and item.
        holder.editButton.setOnClickListener(new EditClickListener(this, position, item));
    }

    @NonNull
    @Override
    public QuickReplyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new QuickReplyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quick_reply, parent, false));
    }

    /**
     * The list object is kept as is, while its contents are also appended to allReplies; after two
     * calls, allReplies holds the items of both lists.
     */
    public void setReplies(List<MediaItem> replies) {
        this.replies = replies;
        allReplies.addAll(replies);
        notifyDataSetChanged();
    }


    /**
     * Holds the adapter, position and item from the bind that created it, so the edit result is
     * written back to that position.
     */
    class EditClickListener implements View.OnClickListener {
        final QuickReplyAdapter adapter;
        final MediaItem item;
        final int position;

        EditClickListener(QuickReplyAdapter adapter, int position, MediaItem item) {
            this.adapter = adapter;
            this.position = position;
            this.item = item;
        }

        /**
         * The host activity must be an AppCompatActivity, since the cast supplies the support
         * FragmentManager the dialog is shown with.
         */
        @Override
        public void onClick(View v) {
            // show the edit dialog for this reply
            SaveQuickReplyDialog.newInstance(new EditResultListener(this), item).show(((AppCompatActivity) this.adapter.activity).getSupportFragmentManager(), "Dialog Fragment");
        }

        /**
         * When onItemAdded is called, the entry is replaced rather than inserted, so the list size
         * stays the same: editing row 2 sets replies[2] to the returned item.
         */
        class EditResultListener implements QuickReplyActivity.ItemAddListener {
            final EditClickListener listener;

            EditResultListener(EditClickListener listener) {
                this.listener = listener;
            }

            @Override
            public void onItemAdded(MediaItem message) {
                // This writes into the list object passed to setReplies, so the caller sees the
                // change; allReplies keeps the old item.
                this.listener.adapter.replies.set(this.listener.position, message);
                QuickReplyAdapter.this.notifyDataSetChanged();
            }
        }
    }


}
