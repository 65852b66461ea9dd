/*
 * Lists strings with two actions per row. One sends the string as plain text through an
 * ACTION_SEND intent limited to the "com.whatsapp" package. The other copies it to the clipboard
 * with a "Copied" toast. The backing list is the caller's own object and stays publicly reachable
 * through the texts field.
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

public class TextShareAdapter extends RecyclerView.Adapter<TextShareAdapter.TextViewHolder> {

    private Context context;
    /**
     * Public and shared with the caller; changes made through it show only after the adapter is
     * notified.
     */
    public ArrayList<String> texts;

    public TextShareAdapter(Context context, ArrayList<String> texts) {
        this.context = context;
        this.texts = texts;
    }

    @Override
    public int getItemCount() {
        return texts.size();
    }

    @Override
    public void onBindViewHolder(@NonNull TextShareAdapter.TextViewHolder holder, int position) {
        holder.textView.setText(texts.get(position));

        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both listeners read texts at the bound position when tapped, not when bound.
                shareText(texts.get(position));
            }
        });

        holder.copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyText(texts.get(position));
            }
        });

    }


    /**
     * Stores the text as a plain-text clip labeled "text"; any exception is caught and ignored, so
     * a failure shows no toast.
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
    public TextShareAdapter.TextViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TextViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_tvgenenew, parent, false));
    }

    /**
     * setPackage limits the intent to one app; any exception from startActivity, including
     * ActivityNotFoundException, produces the same "app not installed" toast.
     */
    public void shareText(String text) {
        try {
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
     * Looks up the text and both button views once per inflated row.
     */
    public class TextViewHolder extends RecyclerView.ViewHolder {

        TextView textView;
        ImageView shareButton;
        ImageView copyButton;

        public TextViewHolder(@NonNull View itemView) {
            super(itemView);

            textView = itemView.findViewById(R.id.tvGene1New);
            shareButton = itemView.findViewById(R.id.ivSendtxt);
            copyButton = itemView.findViewById(R.id.ivCopyTxt);
        }
    }
}
