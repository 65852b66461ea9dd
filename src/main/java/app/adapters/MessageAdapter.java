/*
 * Lists ContactInfo entries as message rows, with getTitle as the message text and getAuthor as
 * the time text. A row whose title is exactly "This message was deleted" gets a yellow background.
 * Every other row is set back to transparent.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model.ContactInfo;

import com.lorrilio.goldenwp.whatstools.gbwa.R;

import java.util.ArrayList;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {

    ArrayList<ContactInfo> messages;


    public MessageAdapter(Context context, ArrayList<ContactInfo> messages) {
        this.messages = messages;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MessageAdapter.MessageViewHolder holder, int position) {

        // The match is exact and case-sensitive. The else branch is needed because row views are
        // recycled: without it, a row that turned yellow would stay yellow when reused for a
        // normal message.
        if (messages.get(position).getTitle().equals("This message was deleted")) {
            holder.container.setBackgroundColor(Color.parseColor("#FFFF00"));
        } else {
            holder.container.setBackgroundColor(Color.TRANSPARENT);
        }
        holder.messageView.setText(messages.get(position).getTitle());
        // Concatenating with "" turns whatever getAuthor returns into text; a null return would
        // show the literal text "null".
        holder.timeView.setText("" + messages.get(position).getAuthor());
    }

    @NonNull
    @Override
    public MessageAdapter.MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MessageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.message_row, parent, false));
    }

    /**
     * The container is the view recolored per message.
     */
    public class MessageViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout container;
        public TextView messageView;
        public TextView timeView;

        public MessageViewHolder(@NonNull View itemView) {
            super(itemView);

            LinearLayout layout = itemView.findViewById(R.id.const_main_messagerow);
            messageView = itemView.findViewById(R.id.tv_message_messagerow);
            timeView = itemView.findViewById(R.id.tv_time_messagerow);
            container = itemView.findViewById(R.id.messgae_view);
        }
    }
}
