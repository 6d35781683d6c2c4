/*
 * Runs one multiple-choice question that shows a phrase's translation and asks the user to pick
 * its Korean text from four choices. The question entry and three distractors come in as fragment
 * arguments and are restored from saved state on recreation. onCreateView wires the views, and
 * initQuestion shows the translation and shuffles the correct Korean text into one slot. A tap
 * goes through onClick to next, which reports the score to TestActivity. On the first correct
 * pick, initNewQuestion highlights the right choice and asks for the next question two seconds
 * later. Phrase audio plays only from the speaker button.
 */
package com.mivavo.learningkorean.fragment.test;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.markushi.ui.CircleButton;

import com.jalnotia.learnlanguages.R;
import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.common.Util;
import com.mivavo.learningkorean.HomeActivity;
import com.mivavo.learningkorean.TestActivity;
import com.mivavo.learningkorean.entry.GeneralEntry;

import mivavo.lib.common.UtilStorage;

import java.io.File;
import java.io.FileInputStream;

public class TestNativeKoreanFragment extends BaseFragment implements View.OnClickListener{
    private View fragment;
    /**
     * One player is used both for phrase audio and for the correct and incorrect sounds, so
     * starting either stops the other. It becomes null after a failed phrase playback and is
     * released in onDestroy.
     */
    private MediaPlayer mp;
    private TextView tvTranslate;
    private TextView tvAnswer1;
    private TextView tvAnswer2;
    private TextView tvAnswer3;
    private TextView tvAnswer4;
    private CircleButton cbPlaySound;
    /**
     * The entry being asked: its Korean text is the correct choice, and its translation is the
     * prompt. The three ran entries supply the wrong choices.
     */
    private GeneralEntry currenPhraseEntry;
    private GeneralEntry ran2Entry;
    private GeneralEntry ran3Entry;
    private GeneralEntry ran4Entry;
    /**
     * Becomes true after the first correct pick, so repeated taps on the right choice don't add
     * score or queue another nextQuestion. It is never reset within this class.
     */
    boolean isCorrect = false;
    
    /**
     * Builds the fragment with its four entries stored as Serializable arguments, using the keys
     * that onCreate and onSaveInstanceState also use.
     */
    public static TestNativeKoreanFragment newInstance(GeneralEntry ranPhraseEntry, GeneralEntry ran2Entry, GeneralEntry ran3Entry
            , GeneralEntry ran4Entry) {
        TestNativeKoreanFragment fragment = new TestNativeKoreanFragment();
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_PHRASE_ENTRY", ranPhraseEntry);
        args.putSerializable("EXTRA_PHRASE_RAN2_ENTRY", ran2Entry);
        args.putSerializable("EXTRA_PHRASE_RAN3_ENTRY", ran3Entry);
        args.putSerializable("EXTRA_PHRASE_RAN4_ENTRY", ran4Entry);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read first. Saved state, if any, then replaces all four entries with the
        // ones saved before recreation.
        Bundle bundle = getArguments();
        if (bundle != null) {
            currenPhraseEntry = (GeneralEntry)bundle.getSerializable("EXTRA_PHRASE_ENTRY");
            ran2Entry = (GeneralEntry)bundle.getSerializable("EXTRA_PHRASE_RAN2_ENTRY");
            ran3Entry = (GeneralEntry)bundle.getSerializable("EXTRA_PHRASE_RAN3_ENTRY");
            ran4Entry = (GeneralEntry)bundle.getSerializable("EXTRA_PHRASE_RAN4_ENTRY");
        }

        if (savedInstanceState != null) {
            currenPhraseEntry = (GeneralEntry)savedInstanceState.getSerializable("EXTRA_PHRASE_ENTRY");
            ran2Entry = (GeneralEntry)savedInstanceState.getSerializable("EXTRA_PHRASE_RAN2_ENTRY");
            ran3Entry = (GeneralEntry)savedInstanceState.getSerializable("EXTRA_PHRASE_RAN3_ENTRY");
            ran4Entry = (GeneralEntry)savedInstanceState.getSerializable("EXTRA_PHRASE_RAN4_ENTRY");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("EXTRA_PHRASE_ENTRY", currenPhraseEntry);
        outState.putSerializable("EXTRA_PHRASE_RAN2_ENTRY", ran2Entry);
        outState.putSerializable("EXTRA_PHRASE_RAN3_ENTRY", ran3Entry);
        outState.putSerializable("EXTRA_PHRASE_RAN4_ENTRY", ran4Entry);
        super.onSaveInstanceState(outState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        fragment = inflater.inflate(R.layout.fragment_test_native_korean, container, false);
        cbPlaySound = fragment.findViewById(R.id.ic_speak);
        tvAnswer1 = fragment.findViewById(R.id.tv_answer1);
        tvAnswer2 = fragment.findViewById(R.id.tv_answer2);
        tvAnswer3 = fragment.findViewById(R.id.tv_answer3);
        tvAnswer4 = fragment.findViewById(R.id.tv_answer4);
        tvTranslate = fragment.findViewById(R.id.tv_translate);
        // The speaker button is the only place phrase audio starts in this fragment; initQuestion
        // does not play it automatically.
        cbPlaySound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playSound(currenPhraseEntry.getMp3() + ".mp3");
            }
        });
        
        tvAnswer1.setOnClickListener(this);
        tvAnswer2.setOnClickListener(this);
        tvAnswer3.setOnClickListener(this);
        tvAnswer4.setOnClickListener(this);
        // Must follow the view lookups, since it sets the translation and all four answer texts
        // and backgrounds.
        initQuestion();
        return fragment;
    }

    public void initQuestion() {
        if (!isAdded()) {
            // fragment has been unloaded, can't continue
            return;
        }
        // The translation is the prompt and stays visible the whole time; only the choices are in
        // Korean.
        tvTranslate.setText(currenPhraseEntry.getTranslate());
        // Resets every choice to the normal card background so a highlight from initNewQuestion
        // does not carry over.
        tvAnswer1.setBackgroundResource(R.drawable.layer_card_background_selector_answer);
        tvAnswer2.setBackgroundResource(R.drawable.layer_card_background_selector_answer);
        tvAnswer3.setBackgroundResource(R.drawable.layer_card_background_selector_answer);
        tvAnswer4.setBackgroundResource(R.drawable.layer_card_background_selector_answer);
        // Cases 0 to 3 give the slot for the correct Korean text, and the distractors fill the
        // remaining slots in the order ran2, ran3, ran4. For example, 1 gives ran2, correct, ran3,
        // ran4. Other values reach default and set no text.
        int indexOfCorrectAnswer = Util.random(0, 3);
        switch (indexOfCorrectAnswer) {
            case 0:
                tvAnswer1.setText(currenPhraseEntry.getKorean());
                tvAnswer2.setText(ran2Entry.getKorean());
                tvAnswer3.setText(ran3Entry.getKorean());
                tvAnswer4.setText(ran4Entry.getKorean());
                break;
            case 1:
                tvAnswer1.setText(ran2Entry.getKorean());
                tvAnswer2.setText(currenPhraseEntry.getKorean());
                tvAnswer3.setText(ran3Entry.getKorean());
                tvAnswer4.setText(ran4Entry.getKorean());
                break;
            case 2:
                tvAnswer1.setText(ran2Entry.getKorean());
                tvAnswer2.setText(ran3Entry.getKorean());
                tvAnswer3.setText(currenPhraseEntry.getKorean());
                tvAnswer4.setText(ran4Entry.getKorean());
                break;
            case 3:
                tvAnswer1.setText(ran2Entry.getKorean());
                tvAnswer2.setText(ran3Entry.getKorean());
                tvAnswer3.setText(ran4Entry.getKorean());
                tvAnswer4.setText(currenPhraseEntry.getKorean());
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (!isAdded()) {
            // fragment has been unloaded, can't continue
            return;
        }
        // The tapped view's current text is what next checks against the entry's Korean text.
        switch (view.getId()) {
            case R.id.tv_answer1:
                next(tvAnswer1.getText().toString());
                break;
            case R.id.tv_answer2:
                next(tvAnswer2.getText().toString());
                break;
            case R.id.tv_answer3:
                next(tvAnswer3.getText().toString());
                break;
            case R.id.tv_answer4:
                next(tvAnswer4.getText().toString());
                break;
            default:
                break;
        }
    }
    
    /**
     * Wrong text plays the incorrect sound and reports an incorrect score, leaving the question
     * open for another attempt. Matching text scores as correct only the first time, plays the
     * correct sound and starts initNewQuestion. The result says whether the text matched.
     */
    private boolean next(String correctAnswer) {
        if (!isAdded()) {
            // fragment has been unloaded, can't continue
            return false;
        }
        // A null choice is scored as incorrect and, unlike a wrong text, also moves straight on
        // through initNewQuestion.
        if (correctAnswer == null) {
            playincorrect();
            ((TestActivity)getActivity()).updateScore(Def.NUM_SCORE_INCORRECT);
            initNewQuestion();
            return false;
        }
        
        // This comparison comes before the isCorrect check, so wrong taps are still scored after
        // the question has been answered correctly.
        if (!correctAnswer.equals(currenPhraseEntry.getKorean())) {
            playincorrect();
            ((TestActivity)getActivity()).updateScore(Def.NUM_SCORE_INCORRECT);
            return false;
        }
        
        if (!isCorrect) {
            ((TestActivity)getActivity()).updateScore(Def.NUM_SCORE_CORRECT);
            playCorrect();
            initNewQuestion();
        }
        isCorrect = true;
        return true;
    }
    
    /**
     * Highlights the choice showing the correct Korean text, then requests the next question from
     * TestActivity after 2000 ms. The translation is already visible, so nothing else is revealed.
     */
    private void initNewQuestion() {
        //check mark button of correct Answer
        if (tvAnswer1.getText().equals(currenPhraseEntry.getKorean())) {
            tvAnswer1.setBackgroundResource(R.drawable.background_answer_correct);
        } else if (tvAnswer2.getText().equals(currenPhraseEntry.getKorean())) {
            tvAnswer2.setBackgroundResource(R.drawable.background_answer_correct);
        } else if (tvAnswer3.getText().equals(currenPhraseEntry.getKorean())) {
            tvAnswer3.setBackgroundResource(R.drawable.background_answer_correct);
        } else {
            // Reached when none of the first three texts matches, so answer four is marked without
            // its text being checked.
            tvAnswer4.setBackgroundResource(R.drawable.background_answer_correct);
        }
        
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
              // Skips nextQuestion if the fragment was detached during the delay, since
              // getActivity could no longer be used.
              if (isAdded()) {
                  ((TestActivity)getActivity()).nextQuestion();
              }
          }
        }, 2000);
    }
    
    /**
     * Tries the cached audio file for the phrase first and returns true once it starts. Any
     * failure, including a missing file, falls back to speaking the Korean text and returns false.
     */
    protected boolean playSound(String mp3) {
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

            // Looks up a path like "jalnotia.learnlanguages/<audio folder>/<name>.mp3" in the cache
            // storage.
            File outFile = UtilStorage.getCacheFile(getActivity(), "jalnotia.learnlanguages" + File.separator + currenPhraseEntry.getSdcardAudioFolder(getActivity()), mp3);
            // A null file leaves the player without a data source, so prepare throws and control
            // reaches the speech fallback.
            if (null != outFile) {
                try (FileInputStream fis = new FileInputStream(outFile)) {
                    mp.setDataSource(fis.getFD());
                }
            }
            mp.prepare();
            mp.setVolume(1f,1f);
            mp.setLooping(false);
            mp.start();
            return true;
        } catch (Exception e) {
            // Released and cleared so the next call creates a new player rather than reusing one that
            // failed.
            mp.release();
            mp = null;
            // fall back to text-to-speech when the audio file can't be played
            HomeActivity.speakLanguageLocale(getActivity(), currenPhraseEntry.getKorean());
        }
        return false;
    }
    
    protected void playincorrect() {
        playSoundFromAsset("incorrect.mp3");
    }
    protected void playCorrect() {
        playSoundFromAsset("correct.mp3");
    }
    /**
     * Opens the sound from the app's bundled assets. The start offset and length bound the read to
     * that one file within the package. Exceptions are ignored, and false is returned.
     */
    protected boolean playSoundFromAsset(String uriFileMp3) {
        // Reset puts the reused player back in its idle state so it can take a new data source.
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
            AssetFileDescriptor afd = getActivity().getAssets().openFd(uriFileMp3);
            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // Once setDataSource has returned, the player does not need the descriptor, so it can
            // be closed here.
            afd.close();
            mp.prepare();
            mp.setVolume(1f,1f);
            mp.setLooping(false);
            mp.start();
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // The player may be null if nothing played yet or the last phrase playback failed, hence
        // the check before release.
        if (mp != null) {
            mp.release();
        }
        super.onDestroy();
    }
}
