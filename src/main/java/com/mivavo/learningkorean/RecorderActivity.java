/*
 * Shows one phrase at a time in a RecorderFragment and lets the user step through a phrase list
 * with the hand buttons. The list comes from the launching intent, or is replaced by one fetched
 * through ServerDataController when the screen is opened from search or for a category; that reply
 * arrives in handler, which then shows the first fragment. categoryId also acts as the mode: -1
 * means sequential wrap-around navigation, any other value means random jumps plus a check that
 * the category's audio is cached. The public playSound plays the current phrase's cached mp3
 * through one reused MediaPlayer and falls back to speech when playback cannot start.
 */
package com.mivavo.learningkorean;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jalnotia.learnlanguages.R;
import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.common.Util;
import com.mivavo.learningkorean.controller.ServerDataController;
import com.mivavo.learningkorean.database.BookMarkDB;
import com.mivavo.learningkorean.entry.GeneralEntry;
import com.mivavo.learningkorean.fragment.RecorderFragment;

import mivavo.lib.base.BaseActivity;
import mivavo.lib.common.UtilFunction;
import mivavo.lib.common.UtilLanguage;
import mivavo.lib.common.UtilStorage;
import mivavo.lib.common.UtilToast;
import mivavo.lib.common.WebserviceMess;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public class RecorderActivity extends BaseActivity {


    /**
     * Phrase list being practised; it is replaced wholesale when a server reply arrives, and it is
     * null if the intent carried no list, which the navigation methods guard against.
     */
    ArrayList<GeneralEntry> data = new ArrayList<>();
    private MediaPlayer mp;
    /**
     * Entry at indexCurrent; playSound reads its audio folder and its fallback text, so it is
     * updated before each new fragment is shown.
     */
    GeneralEntry phraseCurrentEntry = new GeneralEntry();
    GeneralEntry categoryEntry = new GeneralEntry();
    RecorderFragment curentFragment;
    /**
     * Position in data of the phrase on screen; starts at the intent's position, default 0.
     */
    int indexCurrent = 0;
    /**
     * -1 means no category was passed; this value selects sequential navigation in nextQuestion
     * and previousQuestion and also makes downloadAudio do nothing.
     */
    int categoryId = -1;
    boolean isSearch = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilLanguage.updateLanguage(this);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.activity_practice_phrase);

        isSearch = getIntent().getBooleanExtra("EXTRA_PHRASE_OF_SEARCH", false);
        data = (ArrayList<GeneralEntry>) getIntent().getSerializableExtra("EXTRA_PHRASE_LIST_DATA");
        indexCurrent = getIntent().getIntExtra("EXTRA_POSITION_PHRASE_ENTRY", 0);
        // The local variable shadows the field, so it is copied into the field before its id is
        // read.
        GeneralEntry categoryEntry = (GeneralEntry) getIntent().getSerializableExtra("EXTRA_CATEFORY_ENTRY");
        this.categoryEntry = categoryEntry;
        if (this.categoryEntry != null) {
            this.categoryId = categoryEntry.getId();
        }

        findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.img_hand_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextQuestion();
            }
        });
        findViewById(R.id.img_hand_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previousQuestion();
            }
        });

        // Only one loading path runs: search fetches every phrase, a category fetches that
        // category's phrases, and otherwise the intent's list is shown at once; the first two show
        // a fragment only when handler receives the reply.
        initAds(true);
        if (isSearch) {
            getAllData();
        } else if(categoryId != -1) {
            getData();
        } else {
            UtilFunction.fadein(RecorderActivity.this, R.id.main_fragment, 1200);
            initSpeakPhrase();
        }
    }

    /**
     * Uses the mp3 of one randomly chosen phrase as a probe for whether the category's audio is
     * already cached; if that file is missing it opens DownloadAudioActivity for the whole
     * category when online, otherwise it shows a toast. It needs a non-empty data, which
     * initSpeakPhrase checks first.
     */
    private void downloadAudio() {
        if (categoryEntry==null) {
            return;
        }
        int rd = Util.random(0, data.size() - 1);
        File audioFile = UtilStorage.getCacheFile(this, "jalnotia.learnlanguages" + File.separator + categoryEntry.getSdcardAudioFolder(this), data.get(rd).getMp3() + ".mp3");
        if (audioFile != null) {
            //da co audio
        } else {
            //co mang thi moi cho download
            if (UtilFunction.isOnline(this)) {
                Intent intent = new Intent(this, DownloadAudioActivity.class);
                intent.putExtra("EXTRA_CATEFORY_ENTRY", categoryEntry);
                this.startActivity(intent);
            } else {
                UtilToast.showMessage(getString(com.mivavo.library.R.string.no_internet_connect_download_audio), this);
            }
        }
    }

    /**
     * Shows the first phrase once data is ready; a null or empty list shows nothing. In category
     * mode the start index is replaced through Util.getRandomIndex, so the intent's position
     * applies only in the other modes.
     */
    private void initSpeakPhrase() {
        if (data == null || data.size() == 0) {
            return;
        }
        downloadAudio();
        if (categoryId != -1) {
            indexCurrent = Util.getRandomIndex(indexCurrent, 0, data.size() - 1);
        }
        phraseCurrentEntry = data.get(indexCurrent);
        curentFragment = RecorderFragment.newInstance(phraseCurrentEntry);
        changeFragment(curentFragment);
    }

    /**
     * The category's type becomes the message id and its id the payload; ServerDataController
     * reports back to handler.
     */
    private void getData() {
        WebserviceMess obj = new WebserviceMess();
        obj.setMessId(categoryEntry.getType());
        obj.setData(categoryId);
        new ServerDataController(this, handler, obj).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void getAllData() {
        WebserviceMess obj = new WebserviceMess();
        obj.setMessId(Def.MESS_ID_GET_ALL_LIST_PHRASE);
        new ServerDataController(this, handler, obj).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A message without a WebserviceMess is ignored. Otherwise the fetched list replaces data,
     * gets its bookmark state from BookMarkDB, fades the container in and shows the first phrase.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message ms) {
            WebserviceMess obj = (WebserviceMess) ms.obj;
            if (obj == null) {
                return false;
            }
            data = (ArrayList<GeneralEntry>) obj.getData();
            new BookMarkDB(RecorderActivity.this).setBookmark(data);
            UtilFunction.fadein(RecorderActivity.this, R.id.main_fragment, 500);
            initSpeakPhrase();
            return false;
        }
    });


    /**
     * Used for the first phrase only, with no slide animation; commitAllowingStateLoss lets a late
     * server reply still commit after state was saved, and any exception is swallowed so the old
     * fragment stays.
     */
    protected void changeFragment(Fragment f) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.main_fragment, f, "fragment");
        try {
            transaction.commitAllowingStateLoss();
        } catch (Exception ex) {
        }
    }

    /**
     * direction true uses the right-in, left-out slide for the next phrase; false uses the
     * left-in, right-out slide for the previous one.
     */
    private void changeFragment(Fragment f, boolean direction) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (direction) {
            transaction.setCustomAnimations(R.animator.slide_fragment_horizontal_right_in,
                    R.animator.slide_fragment_horizontal_left_out);
        } else {
            transaction.setCustomAnimations(R.animator.slide_fragment_horizontal_left_in,
                    R.animator.slide_fragment_horizontal_right_out);
        }
        transaction.replace(R.id.main_fragment, f, "fragment");
        try {
            transaction.commit();
        } catch (Exception ex) {
        }
    }

    /**
     * In sequential mode the index wraps past the end: with 5 phrases, index 4 becomes 5 and then
     * 0.
     */
    private void nextQuestion() {
        if (data == null || data.size() == 0) {
            return;
        }
        if (categoryId != -1) {
            indexCurrent = Util.getRandomIndex(indexCurrent, 0, data.size() - 1);
        } else {
            indexCurrent++;
            if (indexCurrent >= data.size()) {
                indexCurrent = 0;
            }
        }
        phraseCurrentEntry = data.get(indexCurrent);
        curentFragment = RecorderFragment.newInstance(phraseCurrentEntry);

        changeFragment(curentFragment, true);
    }

    /**
     * In sequential mode the index wraps below zero: with 5 phrases, index 0 becomes -1 and then
     * 4.
     */
    private void previousQuestion() {
        if (data == null || data.size() == 0) {
            return;
        }
        if (categoryId != -1) {
            indexCurrent = Util.getRandomIndex(indexCurrent, 0, data.size() - 1);
        } else {
            indexCurrent--;
            if (indexCurrent < 0) {
                indexCurrent = data.size() - 1;
            }
        }
        phraseCurrentEntry = data.get(indexCurrent);
        curentFragment = RecorderFragment.newInstance(phraseCurrentEntry);

        changeFragment(curentFragment, false);
    }

    /**
     * Returns true once playback starts. reset puts an existing player back in its idle state so
     * it can take a new source. The file is looked up by the given name in the current phrase's
     * audio folder; if it is not cached no source is set, prepare throws, and like any other
     * failure this speaks the phrase's Korean text instead and returns false.
     */
    public boolean playSound(String audio) {
        if (mp != null) {
            mp.reset();
        } else {
            mp = new MediaPlayer();
        }
        try {

            if (mp.isPlaying()) {
                mp.stop();
                mp.release();
                mp = new MediaPlayer();
            }
            File f = UtilStorage.getCacheFile(this, "jalnotia.learnlanguages" + File.separator + phraseCurrentEntry.getSdcardAudioFolder(this), audio);
            if (f != null) {
                // The stream can be closed as soon as setDataSource returns, since the player
                // keeps its own hold on the descriptor.
                try (FileInputStream fis = new FileInputStream(f)) {
                    mp.setDataSource(fis.getFD());
                }
            }
            mp.prepare();
            mp.setVolume(1, 1);
            mp.setLooping(false);
            mp.start();


            return true;
        } catch (Exception e) {
            HomeActivity.speakLanguageLocale(this, phraseCurrentEntry.getKorean());
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Frees the native player; mp exists only after playSound has run at least once.
        if (mp != null) {
            mp.release();
        }
        super.onDestroy();
    }
}
