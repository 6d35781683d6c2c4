/*
 * Runs a listening quiz in which each question is a ListeningPhraseFragment built from one entry
 * of the phrase list plus two more entries picked by random index helpers. The list comes from the
 * launching intent. When a category with an id is passed instead, the list comes from a background
 * ServerDataController request whose result arrives through handler, gets its bookmark flags
 * applied and then starts the first question. initSpeakPhrase shows the first question without
 * animation and may open the audio download screen. nextQuestion slides in the next question. Both
 * do nothing while data is null or empty.
 */
package com.mivavo.learningkorean;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jalnotia.learnlanguages.R;
import com.mivavo.learningkorean.common.Util;
import com.mivavo.learningkorean.controller.ServerDataController;
import com.mivavo.learningkorean.database.BookMarkDB;
import com.mivavo.learningkorean.entry.GeneralEntry;
import com.mivavo.learningkorean.fragment.ListeningPhraseFragment;

import mivavo.lib.base.BaseActivity;
import mivavo.lib.common.UtilFunction;
import mivavo.lib.common.UtilLanguage;
import mivavo.lib.common.UtilRandom;
import mivavo.lib.common.UtilStorage;
import mivavo.lib.common.UtilToast;
import mivavo.lib.common.WebserviceMess;

import java.io.File;
import java.util.ArrayList;

public class ListeningTestActivity extends BaseActivity {

	ListeningPhraseFragment curentFragment;
	ArrayList<GeneralEntry> data = new ArrayList<GeneralEntry>();
	GeneralEntry phraseCurrentEntry = new GeneralEntry();
	GeneralEntry categoryEntry = new GeneralEntry();

	int indexCurrent = 0;
	int ran2 = 1;
	int ran3 = 2;
	/**
	 * Stays -1 when no category extra arrives; onCreate uses -1 to choose the intent list over a
	 * server fetch.
	 */
	int categoryId = -1;

	/**
	 * Receives the fetch result on the main thread; a null obj leaves the screen with no question
	 * shown.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message ms) {
			WebserviceMess obj = (WebserviceMess) ms.obj;
			if (obj == null) {
				return false;
			}
			data = (ArrayList<GeneralEntry>) obj.getData();
			new BookMarkDB(ListeningTestActivity.this).setBookmark(data);
			UtilFunction.fadein(ListeningTestActivity.this, R.id.main_fragment, 500);
			initSpeakPhrase();
			return false;
		}
	});

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UtilLanguage.updateLanguage(this);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.activity_practice_phrase);
		// May be null if the extra is missing, in which case initSpeakPhrase shows nothing.
		data = (ArrayList<GeneralEntry>) getIntent().getSerializableExtra("EXTRA_PHRASE_LIST_DATA");
		indexCurrent = getIntent().getIntExtra("EXTRA_POSITION_PHRASE_ENTRY", 0);
		categoryEntry = (GeneralEntry) getIntent().getSerializableExtra("EXTRA_CATEFORY_ENTRY");
		if (categoryEntry != null) {
			categoryId = categoryEntry.getId();
		}

		findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.img_hand_right).setVisibility(View.GONE);
		findViewById(R.id.img_hand_left).setVisibility(View.GONE);
		initAds(true);

		// With a category, the list from the intent is replaced once the fetch completes.
		if (categoryId != -1) {
			getData();
		} else {
			UtilFunction.fadein(this, R.id.main_fragment, 1200);
			initSpeakPhrase();
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	public void initSpeakPhrase() {
		if (data != null && data.size() != 0) {
			downloadAudio();
			// The launching position is only an input to the random helper; the question entry is
			// whichever index it returns, and ran3 is drawn with both other indexes passed in.
			indexCurrent = Util.getRandomIndex(indexCurrent, 0, data.size() - 1);
			ran2 = Util.getRandomIndex(indexCurrent, 0, data.size() - 1);
			ran3 = UtilRandom.getRandomIndex(indexCurrent, ran2, 0, data.size() - 1);
			phraseCurrentEntry = data.get(indexCurrent);
			curentFragment = ListeningPhraseFragment.newInstance(phraseCurrentEntry, data.get(ran2), data.get(ran3));
			changeFragment(curentFragment);
		}
	}

	public void nextQuestion() {
		if (data != null && data.size() != 0) {
			indexCurrent = Util.getRandomIndex(indexCurrent, 0, data.size() - 1);
			ran2 = Util.getRandomIndex(indexCurrent, 0, data.size() - 1);
			ran3 = UtilRandom.getRandomIndex(indexCurrent, ran2, 0, data.size() - 1);
			phraseCurrentEntry = data.get(indexCurrent);
			curentFragment = ListeningPhraseFragment.newInstance(phraseCurrentEntry, data.get(ran2), data.get(ran3));
			changeFragment(curentFragment, true);
		}
	}

	private void getData() {
		WebserviceMess mess = new WebserviceMess();
		mess.setMessId(categoryEntry.getType());
		mess.setData(categoryId);
		new ServerDataController(this, handler, mess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * commitAllowingStateLoss lets the first question be placed even after the activity state was
	 * saved; any other exception is swallowed.
	 */
	protected void changeFragment(Fragment targetFragment) {
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.main_fragment, targetFragment, "fragment");
		try {
			fragmentTransaction.commitAllowingStateLoss();
		} catch (Exception e) {
		}
	}

	/**
	 * Only nextQuestion calls this, always with forward true. A plain commit throws once state is
	 * saved, and the catch then leaves the old question on screen.
	 */
	private void changeFragment(Fragment targetFragment, boolean forward) {
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		if (forward) {
			fragmentTransaction.setCustomAnimations(
					R.animator.slide_fragment_horizontal_right_in,
					R.animator.slide_fragment_horizontal_left_out);
		} else {
			fragmentTransaction.setCustomAnimations(
					R.animator.slide_fragment_horizontal_left_in,
					R.animator.slide_fragment_horizontal_right_out);
		}
		fragmentTransaction.replace(R.id.main_fragment, targetFragment, "fragment");
		try {
			fragmentTransaction.commit();
		} catch (Exception e) {
		}
	}

	/*
	 * DOWNLOAD AUDIO
	 */
	private void downloadAudio() {
		// With no category (a list passed in directly) there is no audio folder to check.
		// Otherwise one random entry's mp3 is probed: a cached file means no download, and only a
		// missing file while online opens DownloadAudioActivity.
		if (categoryEntry == null) {
			return;
		}
		int i = Util.random(0, data.size() - 1);
		File f = UtilStorage.getCacheFile(this, "jalnotia.learnlanguages"
				+ File.separator + categoryEntry.getSdcardAudioFolder(this),
				data.get(i).getMp3() + ".mp3");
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
}
