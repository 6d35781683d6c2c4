package com.mivavo.learningkorean.controller;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.common.Util;
import com.mivavo.learningkorean.database.CommunicateDB;
import com.mivavo.learningkorean.database.VocabularyDB;

import mivavo.lib.common.UtilStorage;
import mivavo.lib.common.WebserviceMess;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Does the work of a message off the main thread and answers the caller's handler with a Message
 * whose what is the message id and whose obj is the same WebserviceMess, its data replaced by the
 * result. Ids: 0 phrases of a communicate category (data: its id), 1 words of a vocabulary
 * category (data: its id), 4 unpack the databases when missing, 5 communicate categories, 6 all
 * communicate phrases, 7 vocabulary categories, 10 unzip a downloaded audio zip (data: the
 * relative audio folder). 4 and 10 answer a Def.RST_CODE_* Integer.
 */
public class ServerDataController extends AsyncTask<Void, Void, WebserviceMess> {
    private static final int MESS_ID_GET_LIST_PHRASE_COMMUNICATE = 0;
    private static final int MESS_ID_GET_LIST_PHRASE_VOCABULARY = 1;
    /** Free space the data and audio folders ask for, as Util.getDatabasePath does. */
    private static final long MIN_FREE_SPACE = 5 * 1024 * 1024;

    private final Context context;
    private final Handler handler;
    private final WebserviceMess mess;

    public ServerDataController(Context context, Handler handler, WebserviceMess mess) {
        this.context = context;
        this.handler = handler;
        this.mess = mess;
    }

    @Override
    protected WebserviceMess doInBackground(Void... params) {
        switch (mess.getMessId()) {
            case MESS_ID_GET_LIST_PHRASE_COMMUNICATE:
                mess.setData(new CommunicateDB(context).getListPharse((Integer) mess.getData()));
                break;
            case MESS_ID_GET_LIST_PHRASE_VOCABULARY:
                mess.setData(new VocabularyDB(context).getListPharse((Integer) mess.getData()));
                break;
            case Def.MESS_ID_CHECK_DB_ON_START_UP:
                mess.setData(checkDatabases());
                break;
            case Def.MESS_ID_GET_LIST_CATEGORY_COMMUNICATE:
                mess.setData(new CommunicateDB(context).getListCategory());
                break;
            case Def.MESS_ID_GET_ALL_LIST_PHRASE:
                mess.setData(new CommunicateDB(context).getAllListPharse());
                break;
            case Def.MESS_ID_GET_LIST_CATEGORY_VOCABULARY:
                mess.setData(new VocabularyDB(context).getListCategory());
                break;
            case Def.MESS_ID_UNZIP_MP3:
                mess.setData(unzipAudio((String) mess.getData()));
                break;
            default:
                break;
        }
        return mess;
    }

    @Override
    protected void onPostExecute(WebserviceMess result) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(result.getMessId(), result));
        }
    }

    /**
     * Puts both databases into <storage>/jalnotia.learnlanguages/data from the data.zip of the
     * assets unless both are there already.
     */
    private int checkDatabases() {
        if (Util.getDatabaseCommunicatePath(context) != null && Util.getDatabaseVocabularyPath(context) != null) {
            return Def.RST_CODE_OK;
        }
        File folder = UtilStorage.getStorageDirByMinFreeSpace(context, Def.SDCARD_FOLDER, MIN_FREE_SPACE, true);
        if (folder == null) {
            return Def.RST_CODE_FAIL_SDCARD;
        }
        try {
            unzip(context.getAssets().open(Def.SDCARD_DB_ZIP), new File(folder, Def.SDCARD_DATA_FOLDER));
            return Def.RST_CODE_OK;
        } catch (IOException e) {
            return Def.RST_CODE_FAIL;
        }
    }

    /**
     * Unzips the file "audio" that DownloadAudioActivity saved in the audio folder into that folder,
     * then removes it.
     */
    private int unzipAudio(String audioFolder) {
        File zip = UtilStorage.getCacheFile(context, Def.SDCARD_FOLDER + File.separator + audioFolder, Def.AUDIO_ZIP_FILENAME);
        if (zip == null) {
            return Def.RST_CODE_FAIL;
        }
        try {
            unzip(new FileInputStream(zip), zip.getParentFile());
            return Def.RST_CODE_OK;
        } catch (IOException e) {
            return Def.RST_CODE_FAIL;
        } finally {
            zip.delete();
        }
    }

    /** Unpacks a zip stream into folder and closes the stream. */
    private static void unzip(InputStream in, File folder) throws IOException {
        ZipInputStream zip = new ZipInputStream(new BufferedInputStream(in));
        try {
            folder.mkdirs();
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(folder, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(target);
                try {
                    int count;
                    while ((count = zip.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            zip.close();
        }
    }
}
