/*
 * Lists countries with their dialing codes from a bundled JSON asset and lets the user filter them
 * through a search view. onCreate sets up the toolbar, a recycler backed by CountryAdapter and the
 * search view, then calls loadCountries. loadCountries reads the text through readCountryJson and
 * turns each object into a ReplyEntry, with dial_code as the title and name as the content, before
 * handing the list to the adapter. Submitting a query filters the adapter, and losing focus on the
 * field passes it an empty query. Typing alone does not filter.
 */
package com.lorrilio.goldenwp.whatstools.gbwa.ui;

import android.app.SearchManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.CountryAdapter;

import com.lorrilio.goldenwp.whatstools.gbwa.R;
import com.lorrilio.goldenwp.whatstools.gbwa.utils.ReplyEntry;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountryCodeSelectionActivity extends AppCompatActivity {

    ArrayList<ReplyEntry> countries;

    private CountryAdapter countryAdapter;

    public CountryCodeSelectionActivity() {
        this.countries = new ArrayList<>();
    }

    /**
     * A malformed single object is skipped with a stack trace while the others are kept. If the
     * whole text fails to parse, countries stays empty, but it is still handed to the adapter.
     */
    private void loadCountries() {

        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(
                    readCountryJson());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject c = null;
                try {
                    c = jsonArray.getJSONObject(i);
                    ReplyEntry co = new ReplyEntry();
                    co.setTitle(c.getString("dial_code"));
                    co.setContent(c.getString("name"));
                    countries.add(co);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        countryAdapter.addItems(countries);
        countryAdapter.notifyDataSetChanged();
    }

    /**
     * Reads the whole asset into one buffer and decodes it as UTF-8. It returns null when the
     * asset cannot be opened or read.
     */
    public String readCountryJson() {

        String json = null;
        try {
            InputStream inStream = getAssets().open("CountryCodes.json");
            byte[] buffer = new byte[inStream.available()];
            inStream.read(buffer);
            inStream.close();
            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_code_selection);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getSupportActionBar().setTitle(getString(R.string.select_country));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        this.countryAdapter = new CountryAdapter(this);
        recyclerView.setAdapter(this.countryAdapter);
        SearchView sv = (SearchView) findViewById(R.id.search_view);
        sv.setBackgroundColor(getResources().getColor(android.R.color.white));
        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        sv.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        sv.setQueryHint(getString(R.string.search_country));
        // search_src_text is the appcompat id of the query field inside the SearchView, which the
        // reflection step below changes.
        SearchView.SearchAutoComplete editText = (SearchView.SearchAutoComplete) sv.findViewById(R.id.search_src_text);
        // Reset the search field's cursor drawable through reflection
        Field mCursorDrawableRes = null;
        try {
            // Looks up a private TextView field. When the field does not exist, mCursorDrawableRes
            // stays null and the step is skipped.
            mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        if (mCursorDrawableRes != null) {
            mCursorDrawableRes.setAccessible(true);
            try {
                mCursorDrawableRes.set(editText, 0);
            } catch (IllegalAccessException e1) {
                e1.printStackTrace();
            }
        }
        sv.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Runs only when focus is lost, not when it is gained.
                    CountryCodeSelectionActivity.this.countryAdapter.filter("");
                }
            }
        });
        sv.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false without filtering means the list changes only on submit or on
                // loss of focus.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                if (CountryCodeSelectionActivity.this.countryAdapter != null) {
                    CountryCodeSelectionActivity.this.countryAdapter.filter(query);
                }
                return false;
            }
        });
        try {
            // Runs after countryAdapter is assigned, since loadCountries calls addItems and
            // notifyDataSetChanged on it.
            loadCountries();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
