/*
 * Builds the three answer slots once in onCreate, binds them to the three answer views in
 * onCreateView and plays the phrase in onStart and on each tap of the listen button. One
 * MediaPlayer field is shared by every play call and released in onPause. The isAnswered flag
 * closes the question after the first right tap, so only one delayed call to the host is posted.
 */
package com.mivavo.learningkorean.fragment;

import android.app.Fragment;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnotia.learnlanguages.R;
import com.mivavo.learningkorean.ListeningTestActivity;
import com.mivavo.learningkorean.PracticePhraseActivity;
import com.mivavo.learningkorean.common.DefMessage;
import com.mivavo.learningkorean.common.Util;
import com.mivavo.learningkorean.entry.GeneralEntry;

/**
 * One listening question: plays a phrase and offers its text with two others as answers. A
 * wrong answer is marked and the user tries again; the right one is marked and
 * ListeningTestActivity.nextQuestion follows after a short pause.
 */
public class ListeningPhraseFragment extends Fragment implements View.OnClickListener {

    static final long DELAY_NEXT_QUESTION = 1500;

    private GeneralEntry phraseEntry;
    private GeneralEntry[] entries;
    private TextView[] tvAnswers = new TextView[3];
    /** Position (0..2) of the right answer among the three. */
    private int indexCorrect;
    private boolean isAnswered = false;
    private MediaPlayer mp;

    /**
     * The three entries travel in the arguments Bundle, so a fragment that the framework recreates
     * from its arguments gets them back in onCreate.
     */
    public static ListeningPhraseFragment newInstance(GeneralEntry phrase, GeneralEntry ran2, GeneralEntry ran3) {
        ListeningPhraseFragment fragment = new ListeningPhraseFragment();
        Bundle args = new Bundle();
        args.putSerializable(DefMessage.EXTRA_PHRASE_ENTRY, phrase);
        args.putSerializable(DefMessage.EXTRA_PHRASE_RAN2_ENTRY, ran2);
        args.putSerializable(DefMessage.EXTRA_PHRASE_RAN3_ENTRY, ran3);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        phraseEntry = (GeneralEntry) args.getSerializable(DefMessage.EXTRA_PHRASE_ENTRY);
        GeneralEntry ran2 = (GeneralEntry) args.getSerializable(DefMessage.EXTRA_PHRASE_RAN2_ENTRY);
        GeneralEntry ran3 = (GeneralEntry) args.getSerializable(DefMessage.EXTRA_PHRASE_RAN3_ENTRY);
        // The right answer goes to a random slot; the other two keep their order around it.
        indexCorrect = Util.random(0, 2);
        entries = new GeneralEntry[3];
        entries[indexCorrect] = phraseEntry;
        // Example: indexCorrect 0 puts ran2 at 1 and ran3 at 2; indexCorrect 1 puts ran2 at 0 and
        // ran3 at 2; indexCorrect 2 puts ran2 at 0 and ran3 at 1.
        entries[indexCorrect == 0 ? 1 : 0] = ran2;
        entries[indexCorrect == 2 ? 1 : 2] = ran3;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listening_phrase, container, false);
        int[] ids = {R.id.tv_answer1, R.id.tv_answer2, R.id.tv_answer3};
        for (int i = 0; i < ids.length; i++) {
            tvAnswers[i] = view.findViewById(ids[i]);
            tvAnswers[i].setText(entries[i].getKorean());
            tvAnswers[i].setOnClickListener(this);
        }
        view.findViewById(R.id.btn_listen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playPhrase();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        playPhrase();
    }

    private void playPhrase() {
        // The current player goes in and the one returned is kept, so the next play and onPause
        // act on the latest player.
        mp = PracticePhraseActivity.playPhrase(getActivity(), mp, phraseEntry);
    }

    @Override
    public void onClick(View v) {
        // After the right answer, further taps do nothing, so nextQuestion is posted only once.
        if (isAnswered || !isAdded()) {
            return;
        }
        for (int i = 0; i < tvAnswers.length; i++) {
            if (v != tvAnswers[i]) {
                continue;
            }
            // A wrong tap leaves isAnswered false, so the user can pick again. Earlier wrong marks
            // stay on screen.
            if (i != indexCorrect) {
                tvAnswers[i].setBackgroundResource(R.drawable.background_answer_wrong);
                return;
            }
            isAnswered = true;
            tvAnswers[i].setBackgroundResource(R.drawable.background_answer_correct);
            // The Handler is made on the main thread here, so nextQuestion runs there
            // DELAY_NEXT_QUESTION ms (1.5 s) later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The fragment may have been removed during the pause. The cast needs the host
                    // to be a ListeningTestActivity.
                    if (isAdded()) {
                        ((ListeningTestActivity) getActivity()).nextQuestion();
                    }
                }
            }, DELAY_NEXT_QUESTION);
        }
    }

    /**
     * Releasing here frees the player while the screen is hidden. onStart plays the phrase again
     * with a new player on return.
     */
    @Override
    public void onPause() {
        if (mp != null) {
            mp.release();
            mp = null;
        }
        super.onPause();
    }
}
