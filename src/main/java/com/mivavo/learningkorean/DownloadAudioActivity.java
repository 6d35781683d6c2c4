/*
 * Downloads a category's audio file into device storage while showing progress, then passes the
 * audio folder path to ServerDataController in a message tagged MESS_ID_UNZIP_MP3 and closes when
 * that task reports back. onCreate checks the entry from the intent, prepares a cache folder,
 * wires the "not now" button and starts a download tagged "downloadAudio". The completion callback
 * calls unzipMp3Downloaded, whose handler finishes the activity. The shared tag is what lets the
 * button cancel the request.
 */
package com.mivavo.learningkorean;

import android.app.Activity;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.jalnotia.learnlanguages.R;
import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.common.Util;
import com.mivavo.learningkorean.controller.ServerDataController;
import com.mivavo.learningkorean.entry.GeneralEntry;

import mivavo.lib.common.UtilDialog;
import mivavo.lib.common.UtilLanguage;
import mivavo.lib.common.UtilStorage;
import mivavo.lib.common.WebserviceMess;

import java.io.File;

public class DownloadAudioActivity extends Activity {

	GeneralEntry categoryEntry = new GeneralEntry();
	ProgressBar progressBar;
	TextView txtDownloadStatus;
	
	// Back is disabled while the download runs
	@Override
	public void onBackPressed() {
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		UtilLanguage.updateLanguage(this);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		setContentView(R.layout.activity_download_audio);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setLayout(Util.getSreenWidth(this, 0.9), LayoutParams.WRAP_CONTENT);
		this.setFinishOnTouchOutside(false);
		
		// An entry without an audio URL ends the activity with result code 1 before any storage or
		// network work.
		categoryEntry = (GeneralEntry) getIntent().getSerializableExtra("EXTRA_CATEFORY_ENTRY");
		if(categoryEntry.getUrlAudio() == null || categoryEntry.getUrlAudio().equals("")) {
			setResult(1);
			finish();
			return;
		}
		
		File sdcardAudioFolderFile = UtilStorage.createCacheFile(this, 3 * 1024 * 1024, "jalnotia.learnlanguages", categoryEntry.getSdcardAudioFolder(this), "audio", false);
		// If the cache folder cannot be created, the activity closes without setting a result.
		if(sdcardAudioFolderFile == null) {
			finish();
			return;
		}
		
		progressBar = findViewById(R.id.progressBar);
		txtDownloadStatus = findViewById(R.id.txtDownloadStatus);
		
		findViewById(R.id.tv_not_now).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// forceCancel uses the same tag as setTag below, so it stops the in-flight request
				// before closing.
				AndroidNetworking.forceCancel("downloadAudio");
				finish();
			}
		});
		
		// Picks a storage directory with at least 5242880 bytes free, and the file is saved there
		// under the name "audio".
		File storageFolder = UtilStorage.getStorageDirByMinFreeSpace(this, "jalnotia.learnlanguages" + File.separator + categoryEntry.getSdcardAudioFolder(this), 5242880L, true);
		AndroidNetworking.download(categoryEntry.getUrlAudio(),
                storageFolder.getAbsolutePath(), "audio")
                .setTag("downloadAudio")
                .setPriority(Priority.MEDIUM)
                .build()
                .setDownloadProgressListener(new DownloadProgressListener() {
                    @Override
                    public void onProgress(long bytesDownloaded, long totalBytes) {
                    	try {
                    		// Multiplying by 100 before dividing keeps integer division from
                    		// truncating to 0. For example, 524288 of 1048576 bytes gives 50. A
                    		// totalBytes of 0 throws ArithmeticException, which is caught.
                    		progressBar.setProgress((int) (100 * bytesDownloaded / totalBytes));
                    		// Divides by 1048576 to show megabytes with two decimals, so 1572864
                    		// bytes reads "1.50MB".
                    		String sMB = String.format("%.2f", bytesDownloaded/1048576f) + "MB / " + String.format("%.2f", totalBytes/1048576f) + "MB";
                    		txtDownloadStatus.setText(sMB);
                    	} catch(ArithmeticException e) {
                    		e.printStackTrace();
                    	}
                        
                    }
                })
                .startDownload(new DownloadListener() {
                	@Override
                	public void onDownloadComplete() {
                		unzipMp3Downloaded();
                	}
                    
                    @Override
                    public void onError(ANError error) {
                    	// Skips the error dialog when the activity is already closing, such as
                    	// after the user cancels with "not now".
                    	if(isFinishing())
                    		return;
                    	UtilDialog.showMyMessage(DownloadAudioActivity.this, getString(R.string.error_downloading));
                    }
                });
	}
	
	private void unzipMp3Downloaded() {
		
		txtDownloadStatus.setText(R.string.extracting);
		// Hides "not now" once the download is done, and back is already disabled, so the user
		// cannot close the activity during this step.
		findViewById(R.id.tv_not_now).setVisibility(View.INVISIBLE);
		
		WebserviceMess mess = new WebserviceMess();
		mess.setMessId(Def.MESS_ID_UNZIP_MP3);
		mess.setData(categoryEntry.getSdcardAudioFolder(this));
		Handler handler = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				finish();
				return false;
			}
		});
		// The thread pool executor keeps this task from queuing behind other AsyncTasks on the
		// default serial executor.
		new ServerDataController(this, handler, mess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
}
