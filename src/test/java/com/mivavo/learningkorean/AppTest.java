package com.mivavo.learningkorean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivavo.learningkorean.controller.ServerDataController;

import contentserver.ContentServer;

import mivavo.lib.common.WebserviceMess;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the main looper, waiting for the app's background work, the app's own
 * messages, the content server stand-in and the texts a screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Lets the timers a screen started (HomeActivity's upgrade offer after 500 ms) fire within the test. */
    @After
    public void settle() throws InterruptedException {
        Thread.sleep(600);
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background threads and timers go on meanwhile). */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 800; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not reached");
    }

    /** Sends the app's ServerDataController a message and returns the reply's data. */
    protected static Object send(int messId, Object data) {
        final WebserviceMess mess = new WebserviceMess();
        mess.setMessId(messId);
        mess.setData(data);
        final Object[] reply = new Object[1];
        new ServerDataController(context(), new Handler(msg -> {
            reply[0] = ((WebserviceMess) msg.obj).getData();
            return true;
        }), mess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        waitFor(() -> reply[0] != null);
        return reply[0];
    }

    /** Puts the shipped databases in place, as message 4 does at start-up. */
    protected static void unpackDatabases() {
        send(4, null);
    }

    protected static ContentServer startContentServer() throws Exception {
        return ContentServer.start(new File("stubs/content"), Integer.getInteger("content.port"));
    }

    protected static <T extends Activity> T start(Class<T> activity, Intent intent) {
        T a = Robolectric.buildActivity(activity, intent).setup().get();
        idle();
        return a;
    }

    /** The activity that this one started last, waiting for it to be started. */
    protected static Intent started(Activity activity) {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The texts of the visible TextViews under the view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
