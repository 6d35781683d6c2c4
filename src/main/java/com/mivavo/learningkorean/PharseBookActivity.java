/*
 * Lists a category's phrases, plays their audio and opens the recorder, speaking and listening
 * practice screens with the same list. onCreate starts a ServerDataController fetch; handler
 * receives the phrases, applies bookmark flags, builds the PhraseAdapter and checks for cached
 * audio. Audio comes from a cached mp3 through one shared MediaPlayer field. playSound falls back
 * to speech, while playAllSound chains entries until isPlayingAllSound is cleared by the toggle, a
 * row's play button, onPause or an error. indexCurrentEntry is the shared position for playback,
 * highlighting and the practice intents.
 */
package com.mivavo.learningkorean;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnotia.learnlanguages.R;
import com.mivavo.learningkorean.common.Util;
import com.mivavo.learningkorean.adapter.PhraseAdapter;
import com.mivavo.learningkorean.controller.ServerDataController;
import com.mivavo.learningkorean.database.BookMarkDB;
import com.mivavo.learningkorean.entry.GeneralEntry;
import com.mivavo.learningkorean.interfaceobject.OnClickPhrase;

import mivavo.lib.base.BaseActivity;
import mivavo.lib.common.UtilFunction;
import mivavo.lib.common.UtilLanguage;
import mivavo.lib.common.UtilStorage;
import mivavo.lib.common.UtilToast;
import mivavo.lib.common.WebserviceMess;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

/*
* PHRASE BOOK
*/
public class PharseBookActivity extends BaseActivity implements OnClickPhrase {

    ListView listView;
    ArrayList<GeneralEntry> lstPhrase;

    PhraseAdapter adapter;
    MediaPlayer mp;

    /**
     * Position used by playback, the adapter highlight and the recorder and speaking intents; it
     * must stay within lstPhrase.
     */
    int indexCurrentEntry = 0;
    boolean isPlayingAllSound = false;
    ImageView imgPlayAllSound;
    GeneralEntry categoryEntry = new GeneralEntry();

    /**
     * Runs on the main thread after the background bulk insert in showMessageAddFav. It re-reads
     * the bookmark flags into the list and redraws the rows.
     */
    Handler handlerAddAllRemind = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            Toast.makeText(getBaseContext(), R.string.add_remind_sucessful,
                    Toast.LENGTH_SHORT).show();
            new BookMarkDB(getBaseContext()).setBookmark(lstPhrase);
            adapter.setData(lstPhrase);
            adapter.notifyDataSetChanged();
            return false;
        }
    });

    Handler handler = new Handler(new Handler.Callback() {
        @SuppressWarnings("unchecked")
        @Override
        public boolean handleMessage(Message ms) {
            // The fade-in runs even when the result is null, so the list still appears, empty.
            UtilFunction.fadeInView(listView, 500);
            WebserviceMess obj = (WebserviceMess) ms.obj;
            if (obj == null) {
                return false;
            }
            lstPhrase = (ArrayList<GeneralEntry>) obj.getData();
            new BookMarkDB(PharseBookActivity.this).setBookmark(lstPhrase);
            adapter = new PhraseAdapter(PharseBookActivity.this, lstPhrase, PharseBookActivity.this);
            listView.setAdapter(adapter);
            // Called only after the list arrives, because the audio check samples an entry from
            // it.
            downloadAudio();
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UtilLanguage.updateLanguage(this);
        Util.changeSystemStatusBar(R.color.main_jalnotia_status_bar, this);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.activity_phrase_book);
        imgPlayAllSound = findViewById(R.id.img_play_all_sound);
        categoryEntry = (GeneralEntry) getIntent().getSerializableExtra("EXTRA_CATEFORY_ENTRY");
        // Without a category, the listeners and the data fetch are all skipped.
        if (categoryEntry == null) {
            return;
        }

        if (!TextUtils.isEmpty(categoryEntry.getTranslate())) {
            ((TextView) findViewById(R.id.tv_title)).setText(categoryEntry.getTranslate());
        } else {
            ((TextView) findViewById(R.id.tv_title)).setText(categoryEntry.getTitle());
        }

        listView = findViewById(R.id.listtopic);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Unlike playSoundPhrase, this leaves isPlayingAllSound and the adapter highlight
                // as they were.
                indexCurrentEntry = pos;
                playSound();
            }
        });

        findViewById(R.id.img_back).setVisibility(View.VISIBLE);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.img_favorite).setVisibility(View.VISIBLE);
        findViewById(R.id.img_favorite).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showMessageAddFav();
            }
        });

        findViewById(R.id.cb_recorder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PharseBookActivity.this, RecorderActivity.class);
                intent.putExtra("EXTRA_POSITION_PHRASE_ENTRY", indexCurrentEntry);
                intent.putExtra("EXTRA_PHRASE_LIST_DATA", lstPhrase);
                startActivity(intent);
            }
        });

        findViewById(R.id.cb_speaking).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PharseBookActivity.this, PracticePhraseActivity.class);
                intent.putExtra("EXTRA_POSITION_PHRASE_ENTRY", indexCurrentEntry);
                intent.putExtra("EXTRA_PHRASE_LIST_DATA", lstPhrase);
                startActivity(intent);
            }
        });
        findViewById(R.id.cb_listening).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PharseBookActivity.this, ListeningTestActivity.class);
                // No category extra is sent, so ListeningTestActivity quizzes on this list as
                // given, without its own fetch or audio check.
                intent.putExtra("EXTRA_PHRASE_LIST_DATA", lstPhrase);
                startActivity(intent);
            }
        });

        findViewById(R.id.ic_play_all_sound).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning play-all off only changes the flag and icon; the current clip finishes
                // and the completion listener then stops the chain.
                isPlayingAllSound = !isPlayingAllSound;
                if (isPlayingAllSound) {
                    if (indexCurrentEntry < 0) {
                        indexCurrentEntry = 0;
                    }
                    imgPlayAllSound.setImageResource(R.drawable.ic_pause);
                    playAllSound();
                } else {
                    imgPlayAllSound.setImageResource(R.drawable.ic_play);
                }
            }
        });
        getData();
        initAds(false);
    }

    /*
     * DOWNLOAD AUDIO
     */
    private void downloadAudio() {
        if (categoryEntry == null) {
            return;
        }
        if (lstPhrase == null || lstPhrase.size() == 0) {
            return;
        }
        // One random entry stands in for the whole category; if its mp3 is cached, the audio is
        // treated as present.
        int i = Util.random(0, lstPhrase.size() - 1);
        File f = UtilStorage.getCacheFile(this, "jalnotia.learnlanguages"
                        + File.separator + categoryEntry.getSdcardAudioFolder(this),
                lstPhrase.get(i).getMp3() + ".mp3");
        if (f != null) {
            return;
        }

        if (!UtilFunction.isOnline(this)) {
            UtilToast.showMessage(getString(com.mivavo.library.R.string.no_internet_connect_download_audio), this);
            return;
        }

        Intent intent = new Intent(this, DownloadAudioActivity.class);
        intent.putExtra("EXTRA_CATEFORY_ENTRY", categoryEntry);
        startActivity(intent);
    }

    /**
     * Reuses the shared player, resetting it or creating it on first use. If the cached file is
     * missing, no data source is set, prepare throws, and the catch speaks the entry's Korean text
     * instead. Returns true only when the file started playing.
     */
    protected boolean playSound() {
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
            File f = UtilStorage.getCacheFile(this, "jalnotia.learnlanguages"
                            + File.separator + categoryEntry.getSdcardAudioFolder(this),
                    lstPhrase.get(indexCurrentEntry).getMp3() + ".mp3");
            if (f != null) {
                // The stream is closed by try-with-resources as soon as the data source is set.
                try (FileInputStream is = new FileInputStream(f)) {
                    mp.setDataSource(is.getFD());
                }
            }
            mp.prepare();
            mp.setVolume(1f, 1f);
            mp.setLooping(false);
            mp.start();
            return true;
        } catch (Exception e) {
            HomeActivity.speakLanguageLocale(this, lstPhrase.get(indexCurrentEntry).getKorean());
            return false;
        }
    }

    /**
     * Highlights and plays the current entry, then advances after a 1500 ms pause. Unlike
     * playSound there is no speech fallback, so a failure returns false, ends the chain and turns
     * play-all off.
     */
    protected boolean playAllSound() {

        if (mp != null) {
            try {
                mp.reset();
            } catch (Exception e) {
            }
        } else {
            mp = new MediaPlayer();
        }
        try {
            if (mp.isPlaying()) {
                mp.stop();
                mp.release();
                mp = new MediaPlayer();
            }
            // The row is highlighted before loading, so it shows as current even if this entry
            // then fails.
            adapter.setIndexCurrent(indexCurrentEntry);
            adapter.notifyDataSetChanged();
            File f = UtilStorage.getCacheFile(this, "jalnotia.learnlanguages"
                            + File.separator + categoryEntry.getSdcardAudioFolder(this),
                    lstPhrase.get(indexCurrentEntry).getMp3() + ".mp3");
            if (f != null) {
                try (FileInputStream is = new FileInputStream(f)) {
                    mp.setDataSource(is.getFD());
                }
            }
            mp.prepare();
            mp.setVolume(1f, 1f);
            mp.setLooping(false);
            // After each clip, if play-all is still on, waits 1500 ms, then advances and wraps
            // past the end (with 5 phrases, index 4 goes to 5 and then back to 0), scrolls that
            // row to the top and plays it.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (isPlayingAllSound) {
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                indexCurrentEntry++;
                                if (indexCurrentEntry > lstPhrase.size() - 1) {
                                    indexCurrentEntry = 0;
                                }
                                listView.smoothScrollToPositionFromTop(indexCurrentEntry, 0, 500);
                                playAllSound();
                            }
                        }, 1500);
                    }
                }
            });

            mp.start();
            return true;
        } catch (Exception e) {
            // Any failure, such as a missing mp3, turns play-all off and restores the play icon.
            isPlayingAllSound = false;
            imgPlayAllSound.setImageResource(R.drawable.ic_play);
        }
        return false;
    }

    /**
     * The category type is the request id and the category id the payload; the result is delivered
     * to handler.
     */
    private void getData() {
        WebserviceMess mess = new WebserviceMess();
        mess.setMessId(categoryEntry.getType());
        mess.setData(categoryEntry.getId());
        new ServerDataController(this, handler, mess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void finish() {
        // The shared player is released only here, when the screen closes.
        if (mp != null) {
            mp.release();
        }
        super.finish();
        overridePendingTransition(com.mivavo.library.R.animator.open_main, com.mivavo.library.R.animator.close_next);
    }

    /**
     * Asks for confirmation. OK marks every phrase as a reminder and writes each one to BookMarkDB
     * on a new thread, then signals handlerAddAllRemind. The dialog closes at once while the
     * writes continue.
     */
    private void showMessageAddFav() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.alert_dialog_general, null);
        builder.setView(dialogView);
        TextView tv_message = dialogView.findViewById(R.id.tv_message);
        TextView tv_cancel = dialogView.findViewById(R.id.tv_cancel);
        TextView tv_ok = dialogView.findViewById(R.id.tv_ok);
        tv_message.setText(com.mivavo.library.R.string.add_all_favorite);
        final AlertDialog alertDialog = builder.create();
        try {
            alertDialog.show();
            alertDialog.setCanceledOnTouchOutside(true);
        } catch (Exception e) {
        }

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // Nothing to add before the phrases have loaded.
                        if (lstPhrase == null) {
                            return;
                        }
                        BookMarkDB book = new BookMarkDB(getBaseContext());
                        for (GeneralEntry gen : lstPhrase) {
                            gen.setRemind(true);
                            book.addBookmarkEntry(gen);
                        }
                        handlerAddAllRemind.sendEmptyMessage(0);
                    }
                }).start();
                alertDialog.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Skipped until the first fetch has built the adapter. It re-reads the bookmark flags, redraws
     * the list and stores the category with its averaged star value.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null && lstPhrase != null) {
            BookMarkDB book = new BookMarkDB(this);
            book.setBookmark(lstPhrase);
            adapter.setData(lstPhrase);
            adapter.notifyDataSetChanged();
            categoryEntry.setStar(getStar());
            book.addCategoryBookmark(categoryEntry);
        }
    }

    /**
     * Integer average that truncates: stars 3, 4 and 4 give 11 / 3 = 3. An empty or null list
     * returns 0, which also avoids division by zero.
     */
    private int getStar() {
        int star = 0;
        if (lstPhrase == null || lstPhrase.size() == 0) {
            return 0;
        }
        for (GeneralEntry phrase : lstPhrase) {
            star += phrase.getStar();
        }
        star = star / lstPhrase.size();
        return star;
    }

    @Override
    public void playSoundPhrase(int pos) {
        indexCurrentEntry = pos;
        adapter.setIndexCurrent(pos);
        adapter.notifyDataSetChanged();
        isPlayingAllSound = false;
        imgPlayAllSound.setImageResource(R.drawable.ic_play);
        playSound();
    }

    @Override
    protected void onPause() {
        // Clearing the flag stops the play-all chain at the next clip's end; the player itself is
        // not paused.
        isPlayingAllSound = false;
        imgPlayAllSound.setImageResource(R.drawable.ic_play);
        super.onPause();
    }
}
