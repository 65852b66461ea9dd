/*
 * Builds decorated copies of the user's input text and shows them in a one-column list.
 * onCreateView inflates the layout, keeps references to the input field and the list, and
 * registers a button listener. Each tap clears generatedTexts and appends the current input
 * wrapped in a fixed series of prefix and suffix ornaments, in a fixed order. It then installs a
 * new TextShareAdapter over that same list. Because generatedTexts is a field shared by every tap,
 * each tap replaces its contents rather than adding to them.
 */
package app.fragment;

import androidx.fragment.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.lorrilio.goldenwp.whatstools.gbwa.R;

import app.adapters.TextShareAdapter;

import java.util.ArrayList;

public class TextGenerateFragment extends Fragment {


    EditText textInput;
    RecyclerView recyclerView;
    StaggeredGridLayoutManager layoutManager;

    Button generateButton;
    /**
     * Stays null until the first button tap, because the adapter is only created inside the click
     * handler.
     */
    TextShareAdapter adapter;

    /**
     * One list instance lives for the fragment's lifetime; it is emptied and refilled on each tap
     * and passed to each adapter built in the click handler.
     */
    ArrayList<String> generatedTexts = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because onCreateView only returns the view; the fragment manager
        // adds it to the container.
        View inflate = layoutInflater.inflate(R.layout.fragment_textgeneratenew, viewGroup, false);
        textInput = (EditText) inflate.findViewById(R.id.etTextGene);
        recyclerView = (RecyclerView) inflate.findViewById(R.id.rvGene);
        // Span count 1 with vertical orientation gives a single scrolling column.
        layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        generateButton = (Button) inflate.findViewById(R.id.btnGene);
        // All output is produced here, on demand; nothing is generated when the view is first
        // created, so the list starts with no adapter.
        generateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Clearing first leaves exactly one set of results per tap; without it, tapping
                // twice would show every decoration twice.
                TextGenerateFragment.this.generatedTexts.clear();

                // Each entry re-reads the field through getText().toString(), so all entries use
                // the text as it is at tap time. An empty field gives only the ornaments with two
                // spaces between them, for example "人人人  人人人". The order of these add calls is the
                // order shown in the list.
                TextGenerateFragment.this.generatedTexts.add("¯\\_(ツ)_/¯ " + TextGenerateFragment.this.textInput.getText().toString() + " ¯\\_(ツ)_/¯");
                TextGenerateFragment.this.generatedTexts.add("★彡彡 " + TextGenerateFragment.this.textInput.getText().toString() + " ミミ★");
                TextGenerateFragment.this.generatedTexts.add("人人人 " + TextGenerateFragment.this.textInput.getText().toString() + " 人人人");
                TextGenerateFragment.this.generatedTexts.add("└╏ ･ " + TextGenerateFragment.this.textInput.getText().toString() + " ･ ╏┐");
                TextGenerateFragment.this.generatedTexts.add("░▒▓█ " + TextGenerateFragment.this.textInput.getText().toString() + " █▓▒░");
                TextGenerateFragment.this.generatedTexts.add("»»————- " + TextGenerateFragment.this.textInput.getText().toString() + " ————-««");
                TextGenerateFragment.this.generatedTexts.add("【☆】★【☆】 " + TextGenerateFragment.this.textInput.getText().toString() + " 【☆】★【☆】");
                TextGenerateFragment.this.generatedTexts.add("▁ ▂ ▄ ▅ ▆ ▇ █ " + TextGenerateFragment.this.textInput.getText().toString() + " █ ▇ ▆ ▅ ▄ ▂ ▁");
                TextGenerateFragment.this.generatedTexts.add("▂▃▅▇█▓▒░ " + TextGenerateFragment.this.textInput.getText().toString() + " ░▒▓█▇▅▃▂");
                TextGenerateFragment.this.generatedTexts.add("✧∭✧∰✧∭✧ " + TextGenerateFragment.this.textInput.getText().toString() + " ✧∭✧∰✧∭✧");
                TextGenerateFragment.this.generatedTexts.add("¨°o.O " + TextGenerateFragment.this.textInput.getText().toString() + " O.o°¨");
                TextGenerateFragment.this.generatedTexts.add("(¯`·._.· " + TextGenerateFragment.this.textInput.getText().toString() + " ·._.·´¯)");
                TextGenerateFragment.this.generatedTexts.add("◄]·♦·» " + TextGenerateFragment.this.textInput.getText().toString() + " «·♦·[►");
                TextGenerateFragment.this.generatedTexts.add("-·=»★«=·- " + TextGenerateFragment.this.textInput.getText().toString() + " -·=»★«=·-");
                TextGenerateFragment.this.generatedTexts.add("╱(●_●)(^_^) " + TextGenerateFragment.this.textInput.getText().toString() + " (^_^)(●_●)╲");
                TextGenerateFragment.this.generatedTexts.add("<.•ˆ•… " + TextGenerateFragment.this.textInput.getText().toString() + " …•ˆ•.>");
                TextGenerateFragment.this.generatedTexts.add("»-(¯`v´¯)-» " + TextGenerateFragment.this.textInput.getText().toString() + " «-(¯`v´¯)-«");
                TextGenerateFragment.this.generatedTexts.add("ıllıllı " + TextGenerateFragment.this.textInput.getText().toString() + " ıllıllı");
                TextGenerateFragment.this.generatedTexts.add("*•.¸♡ " + TextGenerateFragment.this.textInput.getText().toString() + " ♡¸.•*");
                TextGenerateFragment.this.generatedTexts.add("◦•●◉✿ " + TextGenerateFragment.this.textInput.getText().toString() + " ✿◉●•◦");
                TextGenerateFragment.this.generatedTexts.add("▄▀▀▄▀▀▄ " + TextGenerateFragment.this.textInput.getText().toString() + " ▄▀▀▄▀▀▄");
                TextGenerateFragment.this.generatedTexts.add("▀▄▀▄▀▄ " + TextGenerateFragment.this.textInput.getText().toString() + " ▄▀▄▀▄▀");
                TextGenerateFragment.this.generatedTexts.add("╭₪₪₪ " + TextGenerateFragment.this.textInput.getText().toString() + " ₪₪₪╮");
                TextGenerateFragment.this.generatedTexts.add("✖✖✖✖ " + TextGenerateFragment.this.textInput.getText().toString() + " ✖✖✖✖");
                TextGenerateFragment.this.generatedTexts.add("╚»★«╝ " + TextGenerateFragment.this.textInput.getText().toString() + " ╚»★«╝");
                TextGenerateFragment.this.generatedTexts.add("*l¯l_l¯l•° " + TextGenerateFragment.this.textInput.getText().toString() + " °l¯l_l¯l*");
                TextGenerateFragment.this.generatedTexts.add("➶➶➶➶➶ " + TextGenerateFragment.this.textInput.getText().toString() + " ➷➷➷➷➷");


                // A fresh adapter is built on every tap instead of notifying an existing one;
                // setAdapter makes the RecyclerView rebind from the first item. getContext()
                // supplies the fragment's host context.
                TextGenerateFragment.this.adapter = new TextShareAdapter(getContext(), generatedTexts);
                TextGenerateFragment.this.recyclerView.setAdapter(TextGenerateFragment.this.adapter);
            }
        });
        return inflate;
    }
}
