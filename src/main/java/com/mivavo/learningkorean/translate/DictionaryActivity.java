/*
 * Shows a word from the starting intent and loads its translation page into a WebView. onCreate
 * reads the word and the two language codes from the extras and turns a missing word into an empty
 * one. It then passes all three to getUrlTranslate, which URL-encodes the word and fills it, with
 * the two codes, into the address pattern string.
 */
package com.mivavo.learningkorean.translate;

import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jalnotia.learnlanguages.R;
import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.common.Util;

import mivavo.lib.base.BaseActivity;
import mivavo.lib.common.UtilLanguage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Shows a word and, in a WebView, its online translation (R.string.url_translate) from
 * EXTRA_FROM_TRANSLATE into EXTRA_TO_TRANSLATE. Started by Util.translate.
 */
public class DictionaryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app language is applied before setContentView, so the layout is inflated after the
        // chosen locale is set.
        UtilLanguage.updateLanguage(this);
        Util.changeSystemStatusBar(R.color.main_jalnotia_status_bar, this);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.activity_dictionary);

        String word = getIntent().getStringExtra(Def.EXTRA_WORD_TRANSLATE);
        String from = getIntent().getStringExtra(Def.EXTRA_FROM_TRANSLATE);
        String to = getIntent().getStringExtra(Def.EXTRA_TO_TRANSLATE);
        // A missing word becomes an empty string, so neither the title view nor URLEncoder.encode
        // receives null.
        if (word == null) {
            word = "";
        }
        ((TextView) findViewById(R.id.tv_word)).setText(word);

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WebView webView = findViewById(R.id.web_translate);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links stay inside this screen instead of opening a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getUrlTranslate(word, from, to));
    }

    /**
     * The translation page of the word, from the address pattern of R.string.url_translate.
     */
    String getUrlTranslate(String word, String from, String to) {
        String encoded;
        try {
            // A space becomes '+' and other characters outside the safe set become percent-escaped
            // UTF-8 bytes; for example "good morning" gives "good+morning".
            encoded = URLEncoder.encode(word, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so in practice this fallback to the raw word
            // is not reached.
            encoded = word;
        }
        // The pattern receives the source code, the target code and the encoded word, in that
        // order.
        return String.format(getString(R.string.url_translate), from, to, encoded);
    }
}
