/*
 * Recording is a toggle on one button: a non-null recorder means a recording is running.
 * startRecording sets up the recorder and starts the tick loop, and stopRecording ends both and
 * enables playback only when data was kept. The recorder, the player, the file and the start time
 * are fields shared by these methods, the handler's tick and onPause. A denied permission is asked
 * for first, and the result comes back through onRequestPermissionsResult.
 */
package com.mivavo.learningkorean.fragment;

import android.Manifest;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalnotia.learnlanguages.R;
import com.mivavo.learningkorean.RecorderActivity;
import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.common.DefMessage;
import com.mivavo.learningkorean.common.Util;
import com.mivavo.learningkorean.entry.GeneralEntry;

import mivavo.lib.common.UtilStorage;
import mivavo.lib.common.UtilToast;

import java.io.File;

/**
 * One phrase of RecorderActivity: plays the phrase, records the user's voice for at most
 * Def.NUM_TIME_RECODER ms (a second tap stops earlier) and plays the recording back.
 */
public class RecorderFragment extends Fragment {

    /**
     * The request code is checked in onRequestPermissionsResult to pick out this request.
     */
    static final int REQUEST_RECORD_AUDIO = 1;
    /** Free space asked for the recording folder. */
    static final long MIN_RECORD_BYTES = 1024 * 1024;
    /**
     * The file name is fixed, so each new recording replaces the previous one.
     */
    static final String RECORD_FILE_NAME = "my_voice.3gp";

    private GeneralEntry entry;
    private MediaRecorder recorder;
    private MediaPlayer player;
    private File recordFile;
    private long startTime;
    private Button btnRecord;
    private Button btnPlayRecord;
    private TextView tvTime;
    /**
     * This Handler is created with the fragment on the main thread, so tick runs there and may
     * touch the views.
     */
    private final Handler handler = new Handler();

    /** Shows the elapsed time every second and stops the recording at the limit. */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // elapsedRealtime is unaffected by changes to the wall clock.
            long elapsed = SystemClock.elapsedRealtime() - startTime;
            // Integer division truncates, so 1999 ms shows as 1 second.
            tvTime.setText(Util.toMinuteString((int) (elapsed / 1000)));
            if (elapsed >= Def.NUM_TIME_RECODER) {
                stopRecording();
            } else {
                // The last wait is shortened to land on the limit. With a limit of, say, 2500 ms
                // and elapsed 2004, the wait is min(1000, 496) = 496.
                handler.postDelayed(this, Math.min(1000, Def.NUM_TIME_RECODER - elapsed));
            }
        }
    };

    public static RecorderFragment newInstance(GeneralEntry entry) {
        RecorderFragment fragment = new RecorderFragment();
        Bundle args = new Bundle();
        args.putSerializable(DefMessage.EXTRA_PHRASE_ENTRY, entry);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without newInstance there are no arguments. An empty entry then keeps the view setup
        // from meeting a null entry.
        if (getArguments() != null) {
            entry = (GeneralEntry) getArguments().getSerializable(DefMessage.EXTRA_PHRASE_ENTRY);
        }
        if (entry == null) {
            entry = new GeneralEntry();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recorder, container, false);
        ((TextView) view.findViewById(R.id.tvkorean)).setText(entry.getKorean());
        TextView tvPinyin = view.findViewById(R.id.tv_pinyin);
        tvPinyin.setText(entry.getPinyin());
        // TextUtils.isEmpty covers both null and "", so the pinyin row is hidden in either case.
        tvPinyin.setVisibility(TextUtils.isEmpty(entry.getPinyin()) ? View.GONE : View.VISIBLE);
        ((TextView) view.findViewById(R.id.tv_translate)).setText(entry.getTranslate());
        tvTime = view.findViewById(R.id.tv_time);
        tvTime.setText(Util.toMinuteString(0));
        btnRecord = view.findViewById(R.id.btn_record);
        btnPlayRecord = view.findViewById(R.id.btn_play_record);
        // Playback stays off until a recording has stopped with data.
        btnPlayRecord.setEnabled(false);

        // The host activity plays the sound named by the entry's mp3 value plus ".mp3".
        view.findViewById(R.id.btn_listen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RecorderActivity) getActivity()).playSound(entry.getMp3() + ".mp3");
            }
        });
        btnRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recorder != null) {
                    stopRecording();
                } else if (Build.VERSION.SDK_INT < 23 || getActivity().checkSelfPermission(
                        Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    // Runtime permission exists only from API 23. Below that, it is granted at
                    // install.
                    startRecording();
                } else {
                    // Calling the fragment's requestPermissions sends the result to this
                    // fragment's onRequestPermissionsResult.
                    requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
                }
            }
        });
        btnPlayRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playRecording();
            }
        });
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The answer can arrive after the fragment is detached, when getString and getActivity
        // could not be used.
        if (requestCode != REQUEST_RECORD_AUDIO || !isAdded()) {
            return;
        }
        // An interrupted request gives an empty grantResults, which is treated as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startRecording();
        } else {
            UtilToast.showMessage(getString(R.string.recorder_no_permission), getActivity());
        }
    }

    /** Records into <storage>/jalnotia.learnlanguages/recorder/my_voice.3gp, replacing the last one. */
    private void startRecording() {
        // A null result means no folder under that path offered MIN_RECORD_BYTES (1 MiB) free.
        File dir = UtilStorage.getStorageDirByMinFreeSpace(getActivity(),
                Def.SDCARD_FOLDER + File.separator + Def.SDCARD_RECORD_FOLDER_NAME, MIN_RECORD_BYTES, true);
        if (dir == null) {
            UtilToast.showMessage(getString(R.string.recorder_no_storage), getActivity());
            return;
        }
        // Stops any playback before the file it may be reading is overwritten.
        releasePlayer();
        recordFile = new File(dir, RECORD_FILE_NAME);
        recorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: source, format, encoder, output file, prepare,
            // start. Another order throws.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(recordFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // Resetting to null makes the next tap try to start again instead of stop.
            recorder.release();
            recorder = null;
            UtilToast.showMessage(getString(R.string.recorder_failed), getActivity());
            return;
        }
        // Taken after start so the timer counts only real recording time.
        startTime = SystemClock.elapsedRealtime();
        btnRecord.setText(R.string.recorder_stop);
        btnPlayRecord.setEnabled(false);
        // post runs the first tick at once, before any delay.
        handler.post(tick);
    }

    /** Stops and releases the recorder; the recording can then be played back. */
    private void stopRecording() {
        if (recorder == null) {
            return;
        }
        // Stops the pending tick, so it cannot call stopRecording again.
        handler.removeCallbacks(tick);
        boolean recorded = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() right after start() has no data to keep.
            recorded = false;
            // The empty file is removed. The play button then stays disabled through recorded =
            // false.
            recordFile.delete();
        }
        recorder.release();
        recorder = null;
        btnRecord.setText(R.string.recorder_record);
        btnPlayRecord.setEnabled(recorded);
    }

    private void playRecording() {
        // Nothing has been recorded since the fragment was created.
        if (recordFile == null) {
            return;
        }
        releasePlayer();
        player = new MediaPlayer();
        try {
            player.setDataSource(recordFile.getAbsolutePath());
            // Synchronous prepare on a local file. Any failure below frees the player and shows a
            // message.
            player.prepare();
            player.start();
        } catch (Exception e) {
            releasePlayer();
            UtilToast.showMessage(getString(R.string.recorder_failed), getActivity());
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onPause() {
        // Leaving the screen keeps what was recorded so far and frees the microphone and the
        // player.
        stopRecording();
        releasePlayer();
        super.onPause();
    }
}
