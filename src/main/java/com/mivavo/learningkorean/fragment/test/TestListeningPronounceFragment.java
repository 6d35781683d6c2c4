/*
 * Runs one listening question: it plays a phrase's audio and asks the user to pick that phrase's
 * pinyin from four choices. The question entry and three distractors arrive as fragment arguments
 * and are restored from saved state after recreation. onCreateView wires the views, and
 * initQuestion then hides the phrase text, shuffles the correct pinyin into one slot and plays the
 * audio half a second later. A tap goes through onClick to next, which reports the score to
 * TestActivity. On the first correct pick, initNewQuestion reveals the phrase, highlights the
 * right choice and asks for the next question two seconds later.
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

public class TestListeningPronounceFragment extends BaseFragment implements View.OnClickListener{
    private View fragment;
    /**
     * Single player shared by playSound and playSoundFromAsset, so a feedback sound cuts off
     * phrase audio and the reverse. It is null until the first sound, null again after a failed
     * phrase playback, and released in onDestroy.
     */
    private MediaPlayer mp;
    private TextView tvLanguage;
    private TextView tvTranslate;
    private TextView tvAnswer1;
    private TextView tvAnswer2;
    private TextView tvAnswer3;
    private TextView tvAnswer4;
    private CircleButton cbPlaySound;
    /**
     * The entry being asked: its pinyin is the correct choice, and its audio, Korean text and
     * translation belong to the question. The three ran entries supply the wrong choices.
     */
    private GeneralEntry currenPhraseEntry;
    private GeneralEntry ran2Entry;
    private GeneralEntry ran3Entry;
    private GeneralEntry ran4Entry;
    /**
     * Set after the first correct pick, so later taps on the right choice neither score again nor
     * schedule a second nextQuestion. Nothing in this class clears it.
     */
    boolean isCorrect = false;
    
    /**
     * Stores the question entry and distractors as Serializable arguments under the same keys that
     * onCreate reads and onSaveInstanceState writes, so the entries survive the fragment being
     * recreated.
     */
    public static TestListeningPronounceFragment newInstance(GeneralEntry ranPhraseEntry, GeneralEntry ran2Entry, GeneralEntry ran3Entry, GeneralEntry ran4Entry) {
        TestListeningPronounceFragment fragment = new TestListeningPronounceFragment();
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
        // Arguments give the initial entries. Saved state, when present, is read afterwards and
        // overwrites them, so a recreated fragment keeps the entries it last saved.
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
        fragment = inflater.inflate(R.layout.fragment_test_listening_pronounce, container, false);
        cbPlaySound = fragment.findViewById(R.id.ic_speak);
        tvAnswer1 = fragment.findViewById(R.id.tv_answer1);
        tvAnswer2 = fragment.findViewById(R.id.tv_answer2);
        tvAnswer3 = fragment.findViewById(R.id.tv_answer3);
        tvAnswer4 = fragment.findViewById(R.id.tv_answer4);
        tvLanguage = fragment.findViewById(R.id.tv_language);
        tvTranslate = fragment.findViewById(R.id.tvtranslate);
        // Lets the user replay the same phrase audio at any time, including after the question is
        // answered.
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
        // Runs only after every view is found and the listeners are set, because it writes to all
        // four answer views and the two text views.
        initQuestion();
        return fragment;
    }
    
    public void initQuestion() {
        if (!isAdded()) {
            // fragment has been unloaded, can't continue
            return;
        }
        // Blanks the Korean text and translation so the phrase is heard rather than read;
        // initNewQuestion fills them in after a correct answer.
        tvLanguage.setText("");
        tvTranslate.setText("");
        // Puts back the normal card background, clearing any correct-answer highlight left by
        // initNewQuestion.
        tvAnswer1.setBackgroundResource(R.drawable.layer_card_background_selector_answer);
        tvAnswer2.setBackgroundResource(R.drawable.layer_card_background_selector_answer);
        tvAnswer3.setBackgroundResource(R.drawable.layer_card_background_selector_answer);
        tvAnswer4.setBackgroundResource(R.drawable.layer_card_background_selector_answer);
        
        // Plays the phrase automatically 500 ms after the question is set up, on the thread that
        // created the Handler.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
              playSound(currenPhraseEntry.getMp3() + ".mp3");
          }
        }, 500);
        
        // Cases 0 to 3 put the correct pinyin in that slot and fill the others with ran2, ran3 and
        // ran4 in that order. For example, 2 gives ran2, ran3, correct, ran4. Any other value
        // reaches default and leaves the answer texts unchanged.
        int indexOfCorrectAnswer = Util.random(0, 3);
        switch (indexOfCorrectAnswer) {
            case 0:
                tvAnswer1.setText(currenPhraseEntry.getPinyin());
                tvAnswer2.setText(ran2Entry.getPinyin());
                tvAnswer3.setText(ran3Entry.getPinyin());
                tvAnswer4.setText(ran4Entry.getPinyin());
                break;
            case 1:
                tvAnswer1.setText(ran2Entry.getPinyin());
                tvAnswer2.setText(currenPhraseEntry.getPinyin());
                tvAnswer3.setText(ran3Entry.getPinyin());
                tvAnswer4.setText(ran4Entry.getPinyin());
                break;
            case 2:
                tvAnswer1.setText(ran2Entry.getPinyin());
                tvAnswer2.setText(ran3Entry.getPinyin());
                tvAnswer3.setText(currenPhraseEntry.getPinyin());
                tvAnswer4.setText(ran4Entry.getPinyin());
                break;
            case 3:
                tvAnswer1.setText(ran2Entry.getPinyin());
                tvAnswer2.setText(ran3Entry.getPinyin());
                tvAnswer3.setText(ran4Entry.getPinyin());
                tvAnswer4.setText(currenPhraseEntry.getPinyin());
                break;
            default:
                break;
        }
    }
    
    /**
     * Plays a bundled asset such as correct.mp3. The asset lies inside the app package, so the
     * descriptor's start offset and length are passed to read only that file's bytes. Any
     * exception is ignored, and the method returns false.
     */
    protected boolean playSoundFromAsset(String uriFileMp3) {
        // A reset returns the reused player to the idle state it must be in before a new data
        // source can be set.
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
            // The player no longer needs the descriptor once setDataSource has returned, so it is
            // closed before prepare.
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
    public void onClick(View view) {
        if (!isAdded()) {
            // fragment has been unloaded, can't continue
            return;
        }
        // Each answer view passes its own displayed text to next, where it is compared with the
        // correct pinyin.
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
     * A mismatch plays the incorrect sound and reports an incorrect score but keeps the question
     * open for another try. A match reports a correct score once, plays the correct sound and
     * starts the reveal. Returns whether the choice matched.
     */
    private boolean next(String correctAnswer) {
        if (!isAdded()) {
            // fragment has been unloaded, can't continue
            return false;
        }
        // A null choice is scored as wrong but, unlike a wrong text, it also goes on to the reveal
        // and the next question.
        if (correctAnswer == null) {
            playincorrect();
            ((TestActivity)getActivity()).updateScore(Def.NUM_SCORE_INCORRECT);
            initNewQuestion();
            return false;
        }
        
        // Wrong picks are still scored after a correct one, because this comparison runs before
        // the isCorrect check.
        if (!correctAnswer.equals(currenPhraseEntry.getPinyin())) {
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
     * Reveals the phrase's Korean text and translation, highlights the choice whose text equals
     * the correct pinyin, then asks TestActivity for the next question after 2000 ms.
     */
    private void initNewQuestion() {
        tvLanguage.setText(currenPhraseEntry.getKorean());
        tvTranslate.setText(currenPhraseEntry.getTranslate());
        //check mark button of correct Answer
        if (tvAnswer1.getText().equals(currenPhraseEntry.getPinyin())) {
            tvAnswer1.setBackgroundResource(R.drawable.background_answer_correct);
        } else if (tvAnswer2.getText().equals(currenPhraseEntry.getPinyin())) {
            tvAnswer2.setBackgroundResource(R.drawable.background_answer_correct);
        } else if (tvAnswer3.getText().equals(currenPhraseEntry.getPinyin())) {
            tvAnswer3.setBackgroundResource(R.drawable.background_answer_correct);
        } else {
            // Answer four is highlighted whenever none of the first three texts equals the pinyin;
            // its own text is not compared.
            tvAnswer4.setBackgroundResource(R.drawable.background_answer_correct);
        }
        
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
              // The fragment may be removed during the two-second delay. The check stops
              // getActivity from being used once it is detached.
              if (isAdded()) {
                  ((TestActivity)getActivity()).nextQuestion();
              }
          }
        }, 2000);
    }
    
    protected void playincorrect() {
        playSoundFromAsset("incorrect.mp3");
    }
    protected void playCorrect() {
        playSoundFromAsset("correct.mp3");
    }
    
    /**
     * Plays the phrase's audio file from cache storage through the shared player and returns true
     * once playback starts. On any failure it speaks the Korean text instead and returns false.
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
            // When no cache file is found, no data source is set, so prepare throws and the catch
            // falls back to speech.
            if (null != outFile) {
                // The stream is closed as soon as its descriptor has been passed to the player,
                // which is enough for the player to keep reading.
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
            // Releasing and dropping the player makes the next call build a new one instead of
            // reusing one left in an error state.
            mp.release();
            mp = null;
            // fall back to text-to-speech when the audio file can't be played
            HomeActivity.speakLanguageLocale(getActivity(), currenPhraseEntry.getKorean());
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // The shared player is null here if no sound was ever played or the last phrase playback
        // failed.
        if (mp != null) {
            mp.release();
        }
        super.onDestroy();
    }
}
