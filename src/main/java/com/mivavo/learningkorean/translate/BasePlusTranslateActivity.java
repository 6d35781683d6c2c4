/*
 * Reads the text passed in the intent into the field, lets the user edit it and sends the trimmed
 * text with the learning language's code to Util.translate. The back button only finishes the
 * activity.
 */
package com.mivavo.learningkorean.translate;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.jalnotia.learnlanguages.R;
import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.common.Util;

import mivavo.lib.base.BaseActivity;
import mivavo.lib.common.UtilLanguage;
import mivavo.lib.common.UtilToast;

/**
 * A field holding EXTRA_PHRASE (editable) and a button translating it from the learning language
 * into the user's through Util.translate. Started by Util.startPlusTranslate.
 */
public class BasePlusTranslateActivity extends BaseActivity {

    EditText edtPhrase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilLanguage.updateLanguage(this);
        Util.changeSystemStatusBar(R.color.main_jalnotia_status_bar, this);
        setContentView(R.layout.activity_plus_translate);

        edtPhrase = findViewById(R.id.edt_phrase);
        // The literal key "EXTRA_PHRASE" must match the key used by the starter. When it is
        // absent, the field starts empty.
        String phrase = getIntent().getStringExtra("EXTRA_PHRASE");
        if (phrase != null) {
            edtPhrase.setText(phrase);
        }

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_translate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                translate();
            }
        });
    }

    private void translate() {
        // Trimming makes text of only spaces count as empty, which shows a message instead of
        // translating.
        String text = edtPhrase.getText().toString().trim();
        if (text.length() == 0) {
            UtilToast.showMessage(getString(R.string.translate_empty), this);
            return;
        }
        // The learning language code is passed as the language the text is written in.
        Util.translate(this, text, Def.getLanguageCodeLearning(this));
    }
}
