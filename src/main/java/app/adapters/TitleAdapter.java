/*
 * Lists chats built from ContactInfo entries. Each row shows getLink as the name, getTitle as the
 * message and getAuthor as the time. Tapping a row opens ChatListActivity with that row's getLink
 * value under ChatConstants.KEY_TITLE, so the next screen receives the same value shown as the
 * name. The click handler casts the context to Activity, so the adapter must be created with one.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.model.ContactInfo;

import com.lorrilio.goldenwp.whatstools.gbwa.R;
import com.lorrilio.goldenwp.whatstools.gbwa.ui.ChatListActivity;
import com.lorrilio.goldenwp.whatstools.gbwa.utils.ChatConstants;

import java.util.ArrayList;

public class TitleAdapter extends RecyclerView.Adapter<TitleAdapter.TitleViewHolder> {

    ArrayList<ContactInfo> chats;
    Context context;

    public TitleAdapter(Context context, ArrayList<ContactInfo> chats) {
        this.context = context;
        this.chats = chats;
    }

    @Override
    public int getItemCount() {
        return chats.size();
    }

    @Override
    public void onBindViewHolder(@NonNull TitleAdapter.TitleViewHolder holder, final int position) {
        holder.nameView.setText(chats.get(position).getLink());
        holder.messageView.setText(chats.get(position).getTitle());
        holder.timeView.setText(chats.get(position).getAuthor());
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChatListActivity.class);
                // Passes the value shown in nameView, not the message or time.
                intent.putExtra(ChatConstants.KEY_TITLE, chats.get(position).getLink());
                ((Activity) context).startActivity(intent);
            }
        });

    }

    @NonNull
    @Override
    public TitleAdapter.TitleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.title_row, parent, false));

    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {
        /**
         * The container is the row's click target, so a tap anywhere on it opens the chat.
         */
        public ConstraintLayout container;
        public TextView nameView;
        public TextView messageView;
        public TextView timeView;

        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            ImageView imageView = itemView.findViewById(R.id.app_icon);
            container = itemView.findViewById(R.id.const_main_titlerow);
            nameView = itemView.findViewById(R.id.tv_title_titlerow);
            messageView = itemView.findViewById(R.id.tv_message_titlerow);
            timeView = itemView.findViewById(R.id.tv_time_titilerow);
        }
    }
}
