/*
 * Shows the user's reminder (bookmarked) phrases and plays their audio. Entries load from
 * BookMarkDB on a background thread, then a message to a Handler builds the adapter, toggles the
 * empty and practice panels, and optionally scrolls to and plays a preselected phrase. Three
 * practice buttons pass the list and indexCurrentEntry to the recorder, speaking and listening
 * activities. A single MediaPlayer serves both single-tap playback and a play-all loop that chains
 * clips 1.5 s apart. Both paths share indexCurrentEntry and the isPlayingAllSound flag. Pausing
 * ends the loop and detaching releases the player.
 */
package com.mivavo.learningkorean.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.jalnotia.learnlanguages.R;
import com.mivavo.learningkorean.HomeActivity;
import com.mivavo.learningkorean.ListeningTestActivity;
import com.mivavo.learningkorean.PracticePhraseActivity;
import com.mivavo.learningkorean.RecorderActivity;
import com.mivavo.learningkorean.adapter.PhraseAdapter;
import com.mivavo.learningkorean.database.BookMarkDB;
import com.mivavo.learningkorean.entry.GeneralEntry;
import com.mivavo.learningkorean.interfaceobject.OnClickPhrase;

import mivavo.lib.common.AdsUtil;
import mivavo.lib.common.UtilFunction;
import mivavo.lib.common.UtilStorage;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public class FavoriteFragment extends Fragment implements OnClickPhrase {

    ListView list;
    PhraseAdapter adapter;
    ArrayList<GeneralEntry> entries;
    private View fragment;
    //Toolbar
    Toolbar toolbar;
    /**
     * When true, the handler reuses the existing adapter instead of creating a new one.
     */
    boolean isResume = false;
    MediaPlayer mp;
    LinearLayout ln_empty;
    /**
     * Position handed in through newInstance; -1 means no phrase is preselected.
     */
    int posReminder = -1;
    /**
     * Index of the highlighted and playing entry. It is also the start position handed to the
     * recorder and speaking practice screens.
     */
    int indexCurrentEntry = 0;
    ImageView imgPlayAllSound;
    /**
     * Read by the completion listener to decide whether to advance to the next clip.
     */
    boolean isPlayingAllSound = false;

    /**
     * Created during construction, so it runs on the Looper of the constructing thread. The
     * message content is ignored: every message re-renders from the current entries field.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message ms) {
            UtilFunction.fadeInView(list, 400);
            // A null or empty list shows the empty panel and hides both practice rows.
            if (entries == null || entries.size() == 0) {
                ln_empty.setVisibility(View.VISIBLE);
                fragment.findViewById(R.id.ln_practice).setVisibility(View.GONE);
                fragment.findViewById(R.id.line_practice).setVisibility(View.GONE);
                if (isResume && adapter != null) {
                    adapter.setData(entries);
                    adapter.notifyDataSetChanged();
                    isResume = false;
                }
            } else {
                ln_empty.setVisibility(View.GONE);
                // Practice is offered only with more than four entries: five entries show the row,
                // four hide it.
                if (entries.size() > 4) {
                    fragment.findViewById(R.id.ln_practice).setVisibility(View.VISIBLE);
                    fragment.findViewById(R.id.line_practice).setVisibility(View.VISIBLE);
                } else {
                    fragment.findViewById(R.id.ln_practice).setVisibility(View.GONE);
                    fragment.findViewById(R.id.line_practice).setVisibility(View.GONE);
                }

                if (isResume && adapter != null) {
                    adapter.setData(entries);
                    adapter.notifyDataSetChanged();
                    isResume = false;
                } else {
                    adapter = new PhraseAdapter(getActivity(), entries, FavoriteFragment.this);
                    list.setAdapter(adapter);
                    if (posReminder != -1) {
                        // Waits 400 ms, the same length as the fade-in above, before scrolling to,
                        // highlighting and playing the preselected phrase.
                        Handler h = new Handler();
                        h.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                list.smoothScrollToPositionFromTop(posReminder, 0, 500);
                                // playSoundPhrase checks that posReminder is below entries.size(),
                                // so a stale position past the end plays nothing.
                                playSoundPhrase(posReminder);

                                adapter.setPosReminder(posReminder);
                                adapter.notifyDataSetChanged();
                            }
                        }, 400);

                    }
                }
            }

            return false;
        }
    });

    public FavoriteFragment() {
    }

    public static FavoriteFragment newInstance(int posReminder) {
        FavoriteFragment fragment = new FavoriteFragment();
        Bundle args = new Bundle();
        // The int is boxed and stored as a Serializable Integer. onCreate can still read it with
        // getInt, because the Bundle stores the same Integer object.
        args.putSerializable("EXTRA_PHRASE_ENTRY_POS", posReminder);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extra = getArguments();
        if (extra != null) {
            posReminder = extra.getInt("EXTRA_PHRASE_ENTRY_POS", -1);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        fragment = inflater.inflate(R.layout.fragment_favorite, container,
                false);
        ln_empty = fragment.findViewById(R.id.ln_empty);
        list = fragment.findViewById(R.id.list_fav);
        imgPlayAllSound = fragment.findViewById(R.id.img_play_all_sound);
        // The toolbar belongs to the host activity, so this title replaces whatever the previous
        // screen set.
        toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.favorite));
        fragment.findViewById(R.id.cb_recorder).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent startPractice = new Intent(getActivity(), RecorderActivity.class);
                startPractice.putExtra("EXTRA_POSITION_PHRASE_ENTRY", indexCurrentEntry);
                // The ArrayList is serialized into the Intent, so the practice screen works on its
                // own copy of the entries.
                startPractice.putExtra("EXTRA_PHRASE_LIST_DATA", entries);
                startActivity(startPractice);

            }
        });

        fragment.findViewById(R.id.cb_speaking).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent startPractice = new Intent(getActivity(), PracticePhraseActivity.class);
                startPractice.putExtra("EXTRA_POSITION_PHRASE_ENTRY", indexCurrentEntry);
                startPractice.putExtra("EXTRA_PHRASE_LIST_DATA", entries);
                startActivity(startPractice);

            }
        });
        fragment.findViewById(R.id.cb_listening).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent startPractice = new Intent(getActivity(), ListeningTestActivity.class);
                startPractice.putExtra("EXTRA_PHRASE_LIST_DATA", entries);
                startActivity(startPractice);

            }
        });
        fragment.findViewById(R.id.ic_play_all_sound).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Turning the mode off only flips the flag and the icon. The clip already playing
                // finishes, and the completion listener then does not advance.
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
        getListFav();
        ViewGroup lnAdmob = fragment.findViewById(R.id.lnAdmob);
        AdsUtil.addAdMod(getActivity(), lnAdmob);
        return fragment;
    }

    private void getListFav() {
        // The database query runs off the main thread. The result is assigned to entries there,
        // and the handler message moves the rendering back to the handler's thread.
        Thread background = new Thread(new Runnable() {

            @Override
            public void run() {
                BookMarkDB db = new BookMarkDB(getActivity());
                entries = db.getAllRemindEntry();
                handler.sendEmptyMessage(0);

            }
        });
        background.start();

    }

    /**
     * @return true when play current phrase, otherwise return false
     */
    protected boolean playAllSound() {
        // Reuses one MediaPlayer. reset() returns it to the idle state so a new data source can be
        // set, and any exception from reset is ignored.
        boolean isSuccess = false;
        if (mp != null) {
            try {
                mp.reset();
            } catch (Exception e) {

            }

        } else
            mp = new MediaPlayer();
        try {
            if (mp.isPlaying()) {
                mp.stop();
                mp.release();
                mp = new MediaPlayer();
            }
            // Highlights the entry about to play before loading its file.
            adapter.setIndexCurrent(indexCurrentEntry);
            adapter.notifyDataSetChanged();
            // The file is looked up in the app's cache under the entry's audio folder, named after
            // its mp3 field plus ".mp3". If no file is returned, no data source is set, prepare()
            // throws, and the catch below ends play-all mode.
            File file = UtilStorage.getCacheFile(getActivity(), "jalnotia.learnlanguages" + File.separator + entries.get(indexCurrentEntry).getSdcardAudioFolder(getActivity()), entries.get(indexCurrentEntry).getMp3() + ".mp3");
            if (file != null) {
                // The stream is closed right after setDataSource. MediaPlayer keeps its own
                // reference to the file descriptor, so playback is unaffected.
                try (FileInputStream fileInputStream = new FileInputStream(file)) {
                    mp.setDataSource(fileInputStream.getFD());
                }
            }
            mp.prepare();
            mp.setVolume(1f, 1f);
            mp.setLooping(false);
            // When a clip ends and play-all is still on, the next entry plays after 1500 ms. The
            // index wraps after the last entry: with three entries the order is 0, 1, 2, 0, and so
            // on.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (isPlayingAllSound) {
                        Handler h = new Handler();
                        h.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                indexCurrentEntry++;
                                if (indexCurrentEntry > entries.size() - 1)
                                    indexCurrentEntry = 0;
                                list.smoothScrollToPositionFromTop(indexCurrentEntry, 0, 500);
                                playAllSound();
                            }
                        }, 1500);
                    }
                }
            });
            mp.start();
            isSuccess = true;

        } catch (Exception e) {
            // Any failure while preparing or starting ends play-all mode and resets the button
            // icon.
            isPlayingAllSound = false;
            imgPlayAllSound.setImageResource(R.drawable.ic_play);
        }
        return isSuccess;

    }

    /**
     * Plays the named file from the audio folder of the entry at indexCurrentEntry, so callers set
     * that index first. On any failure it falls back to HomeActivity.speakLanguageLocale with that
     * entry's korean text.
     */
    protected boolean playSound(String sound) {
        boolean isSuccess = false;
        if (mp != null)
            mp.reset();
        else
            mp = new MediaPlayer();
        try {
            if (mp.isPlaying()) {
                mp.stop();
                mp.release();
                mp = new MediaPlayer();
            }
            File file = UtilStorage.getCacheFile(getActivity(), "jalnotia.learnlanguages" + File.separator + entries.get(indexCurrentEntry).getSdcardAudioFolder(getActivity()), sound);
            if (file != null) {
                try (FileInputStream fileInputStream = new FileInputStream(file)) {
                    mp.setDataSource(fileInputStream.getFD());
                }
            }
            mp.prepare();
            mp.setVolume(1f, 1f);
            mp.setLooping(false);
            mp.start();
            isSuccess = true;
        } catch (Exception e) {
            HomeActivity.speakLanguageLocale(getActivity(), entries.get(indexCurrentEntry).getKorean());
        }
        return isSuccess;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped on the first resume because the adapter only exists once the background load has
        // finished. Later resumes pass the entries through BookMarkDB.setBookmark and refresh the
        // list, so changes made on other screens show up.
        if (adapter != null && entries != null) {
            BookMarkDB db = new BookMarkDB(getActivity());
            db.setBookmark(entries);
            adapter.setData(entries);
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void playSoundPhrase(int pos) {
        // Out-of-range positions are ignored. A valid tap stops play-all mode before playing the
        // single phrase.
        if (entries != null && entries.size() != 0 && pos < entries.size()) {
            indexCurrentEntry = pos;
            adapter.setIndexCurrent(indexCurrentEntry);
            adapter.notifyDataSetChanged();
            isPlayingAllSound = false;
            imgPlayAllSound.setImageResource(R.drawable.ic_play);
            playSound(entries.get(pos).getMp3() + ".mp3");
        }

    }


    @Override
    public void onPause() {
        // Stops the play-all chain from scheduling further clips; the current clip is not stopped
        // here.
        isPlayingAllSound = false;
        imgPlayAllSound.setImageResource(R.drawable.ic_play);
        super.onPause();
    }

    @Override
    public void onDetach() {
        // The player is released when the fragment detaches; before that it is reused across
        // plays.
        if (mp != null) {
            mp.release();
        }
        super.onDetach();
    }

}
