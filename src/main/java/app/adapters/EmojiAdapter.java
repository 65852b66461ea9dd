/*
 * Shows each string in its own row with two actions. One sends the string as plain text through an
 * ACTION_SEND intent limited to the "com.whatsapp" package. The other puts the string on the
 * clipboard and shows a "Copied" toast. The list handed to the constructor is used directly as
 * backing data, so changes the caller makes to it show after the adapter is notified.
 */
package app.adapters;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrilio.goldenwp.whatstools.gbwa.R;

import java.util.ArrayList;

public class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.EmojiViewHolder> {

    /**
     * The empty initializer is replaced by the constructor argument.
     */
    ArrayList<String> items = new ArrayList<>();
    Context context;

    public EmojiAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull EmojiAdapter.EmojiViewHolder holder, int position) {
        holder.emoText.setText(items.get(position));

        holder.sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both listeners read items at the bound position when tapped, not when bound.
                shareToWhatsApp(items.get(position));
            }
        });

        holder.copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyText(items.get(position));
            }
        });
    }

    /**
     * Stores the text as a plain-text clip labeled "text"; any exception is caught and ignored, so
     * a failure shows no toast and reports nothing.
     */
    public void copyText(String textToCopy) {

        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("text", textToCopy);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(context, "Copied", Toast.LENGTH_SHORT).show();

        } catch (Exception e) {

        }
    }

    @NonNull
    @Override
    public EmojiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EmojiViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_emo, parent, false));
    }

    public void shareToWhatsApp(String text) {
        try {
            // setPackage limits the intent to one app; if no activity there accepts it,
            // startActivity throws ActivityNotFoundException, which the catch turns into the "app
            // not installed" toast.
            Intent sendIntent = new Intent("android.intent.action.SEND");
            sendIntent.setPackage("com.whatsapp");
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
            context.startActivity(sendIntent);
        } catch (Exception e) {
            Toast.makeText(context, "app not installed", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Looks up the text and the two button views once per inflated row, so binding does not search
     * the view tree again.
     */
    public class EmojiViewHolder extends RecyclerView.ViewHolder {

        TextView emoText;
        ImageView sendButton;
        ImageView copyButton;

        public EmojiViewHolder(@NonNull View itemView) {
            super(itemView);

            emoText = itemView.findViewById(R.id.tvEmo);
            sendButton = itemView.findViewById(R.id.ivEmoSend);
            copyButton = itemView.findViewById(R.id.ivCopyEmo);
        }
    }
}
