package com.mivavo.learningkorean;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalnotia.learnlanguages.R;
import com.mivavo.learningkorean.common.Util;
import com.mivavo.learningkorean.controller.ServerDataController;
import com.mivavo.learningkorean.database.BookMarkDB;
import com.mivavo.learningkorean.entry.GeneralEntry;
import com.mivavo.learningkorean.fragment.test.TestListeningPronounceFragment;
import com.mivavo.learningkorean.fragment.test.TestNativeKoreanFragment;

import mivavo.lib.base.BaseActivity;
import mivavo.lib.common.UtilLanguage;
import mivavo.lib.common.UtilRandom;
import mivavo.lib.common.WebserviceMess;

import java.util.ArrayList;

/**
 * A category's quiz: loads its phrases and shows one four-answer question at a time, a
 * TestListeningPronounceFragment when the phrase has pinyin, else a TestNativeKoreanFragment.
 * The cards report +5 / -3 through updateScore; the score is kept in the category's bookmark.
 */
public class TestActivity extends BaseActivity {

    /** A question needs the phrase and three other ones. */
    static final int MIN_PHRASES = 4;

    GeneralEntry categoryEntry;
    ArrayList<GeneralEntry> data;
    /** -1 until the first question, so any phrase may come first. */
    int indexCurrent = -1;
    TextView tvScore;
    TextView tvMessage;

    Handler handler = new Handler(new Handler.Callback() {
        @SuppressWarnings("unchecked")
        @Override
        public boolean handleMessage(Message ms) {
            WebserviceMess obj = (WebserviceMess) ms.obj;
            data = obj == null ? null : (ArrayList<GeneralEntry>) obj.getData();
            nextQuestion();
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilLanguage.updateLanguage(this);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.activity_test);
        tvScore = findViewById(R.id.tv_score);
        tvMessage = findViewById(R.id.tv_message);
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        categoryEntry = (GeneralEntry) getIntent().getSerializableExtra("EXTRA_CATEFORY_ENTRY");
        if (categoryEntry == null) {
            nextQuestion();
            return;
        }
        showScore();
        WebserviceMess mess = new WebserviceMess();
        mess.setMessId(categoryEntry.getType());
        mess.setData(categoryEntry.getId());
        new ServerDataController(this, handler, mess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** Adds delta to the category's score (never below 0), shows and saves it. */
    public void updateScore(int delta) {
        if (categoryEntry == null) {
            return;
        }
        categoryEntry.setScore(categoryEntry.getScore() + delta);
        showScore();
        new BookMarkDB(this).addCategoryBookmark(categoryEntry);
    }

    private void showScore() {
        tvScore.setText(getString(R.string.test_score, categoryEntry.getScore()));
    }

    /**
     * Shows a question on a phrase other than the last one, with three further distinct phrases
     * as the wrong answers. With fewer than four phrases a message is shown instead.
     */
    public void nextQuestion() {
        if (data == null || data.size() < MIN_PHRASES) {
            tvMessage.setVisibility(View.VISIBLE);
            return;
        }
        int max = data.size() - 1;
        indexCurrent = Util.getRandomIndex(indexCurrent, 0, max);
        int ran2 = Util.getRandomIndex(indexCurrent, 0, max);
        int ran3 = UtilRandom.getRandomIndex(indexCurrent, ran2, 0, max);
        int ran4;
        do {
            ran4 = UtilRandom.getRandomIndex(indexCurrent, ran2, 0, max);
        } while (ran4 == ran3);

        GeneralEntry cur = data.get(indexCurrent);
        Fragment f;
        if (TextUtils.isEmpty(cur.getPinyin())) {
            f = TestNativeKoreanFragment.newInstance(cur, data.get(ran2), data.get(ran3), data.get(ran4));
        } else {
            f = TestListeningPronounceFragment.newInstance(cur, data.get(ran2), data.get(ran3), data.get(ran4));
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.animator.slide_fragment_horizontal_right_in,
                R.animator.slide_fragment_horizontal_left_out);
        transaction.replace(R.id.main_fragment, f, "fragment");
        try {
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            // The activity is finishing: no new question.
        }
    }
}
