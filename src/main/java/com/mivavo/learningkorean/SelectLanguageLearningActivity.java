/*
 * First-run screen that lists the languages available for learning and, on the get-started button,
 * records that setup is done and moves to HomeActivity. The choices come from a string array and
 * fill one adapter shared by a list and a grid, both scrolled to the language already stored in
 * ReferenceControl.
 */
package com.mivavo.learningkorean;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalnotia.learnlanguages.R;
import com.mivavo.learningkorean.common.Util;
import com.mivavo.learningkorean.adapter.LanuageAdapter;
import com.mivavo.learningkorean.controller.ReferenceControl;
import com.mivavo.learningkorean.entry.GeneralEntry;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import mivavo.lib.base.BaseActionBarActivity;
import mivavo.lib.common.UtilLanguage;

import java.util.ArrayList;

public class SelectLanguageLearningActivity extends BaseActionBarActivity implements View.OnClickListener {
    ArrayList<GeneralEntry> entries;
    ListView listView;
    GridView gridView;
    LanuageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.changeSystemStatusBar(R.color.main_jalnotia_status_bar, this);
        UtilLanguage.updateLanguage(this);
        setContentView(R.layout.activity_select_language_learning);
        findViewById(R.id.btn_get_start).setOnClickListener(this);
        listView = findViewById(R.id.listcategory);
        gridView = findViewById(R.id.gridview_category);
        initLanguage();
        initImageLoader(this);
    }

    /**
     * Sets the get-started flag that SplashActivity checks, so later launches skip this screen;
     * finish removes it from the back stack.
     */
    private void startMainActivity() {
        ReferenceControl.setGetStarted(this, true);
        Intent mainIntent = new Intent(this, HomeActivity.class);
        this.startActivity(mainIntent);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_get_start) {
            startMainActivity();
        }
    }

    /**
     * Each array item must hold a display name and a language code separated by a comma, such as
     * "Korean, ko", giving name "Korean" and code "ko" after trimming; an item without a comma
     * fails at lang[1]. If no code matches the stored one the selection stays at 0, and with
     * duplicate codes the last match wins.
     */
    private void initLanguage() {
        entries = new ArrayList<>();
        String[] language = getResources().getStringArray(R.array.language_learning_array);
        int selectPos = 0;
        String langCode = ReferenceControl.getLanguageCodeLearning(this);
        for (int i = 0; i < language.length; i++) {
            String[] lang = language[i].split(",");
            GeneralEntry generalEntry = new GeneralEntry();
            generalEntry.setLanguageLearning(lang[0].trim());
            generalEntry.setLangCode(lang[1].trim());
            if (generalEntry.getLangCode().equals(langCode)) {
                selectPos = i;
            }
            entries.add(generalEntry);
        }
        adapter = new LanuageAdapter(this, entries);
        gridView.setAdapter(adapter);
        gridView.setSelection(selectPos);
        listView.setAdapter(adapter);
        listView.setSelection(selectPos);
    }

    /**
     * Loads a flag image, showing ic_flag while loading and on failure and caching results in
     * memory and on disk; nothing is displayed while the shared imageloader is null.
     */
    public static void mDisplayImage(String url, ImageView v) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.ic_flag)
                .showImageOnLoading(R.drawable.ic_flag)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        if (imageloader != null) {
            imageloader.displayImage(url, v, options);
        }
    }
}
