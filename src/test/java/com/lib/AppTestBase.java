/*
 * Shared Robolectric harness for the app's tests. One backend server runs per test class, and its
 * URL is published as a system property, and DBTools' singleton is dropped before every test.
 * Everything asynchronous is awaited by stepping the main looper together with real time, because
 * callbacks are posted to the main looper while background work runs on real threads. Helpers fire
 * the app's own HTTP requests, follow started intents to new screens and read the server log or
 * the visible TextViews.
 */
package com.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import cn.finalteam.okhttpfinal.BaseApiResponse;

import com.lib.http.ApiRequest;
import com.lib.http.MyBaseHttpRequestCallback;
import com.lib.http.model.MailBox;
import com.lib.http.model.Request.GetMailBoxRequest;
import com.lib.http.model.Request.JobApplicationRequest;
import com.lib.http.model.Request.LoginRequest;
import com.lib.http.model.Response.GetMailBoxResponse;
import com.lib.http.model.Response.LoginResponse;
import com.lib.utils.DBTools;
import com.melmevio.base.util.PreferencesTools;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric (the manifest's IApplication) against the backend replacement on
 * loopback, started once per test class and pointed at by the "api.base.url" setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Static so that the class-level hooks and the static helpers share one instance; count and
     * smsCode read its log.
     */
    protected static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.start();
        // Set only after the server has started, so that its url is known before any test makes
        // the app read the setting.
        System.setProperty("api.base.url", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** DBTools is a process-wide singleton holding the boxes of the previous test's store. */
    @Before
    public void resetDbTools() throws Exception {
        // The private static "instance" field is cleared by reflection so that no test sees the
        // previous one's singleton; if the field is renamed, every test fails here with
        // NoSuchFieldException.
        Field instance = DBTools.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs the main looper until the condition holds (HTTP and store callbacks arrive there). */
    protected static void waitUntil(Callable<Boolean> condition) {
        // The deadline is 15 seconds of wall time and is checked only after a false result, so a
        // condition that already holds returns without a single step.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                // fail throws AssertionError, which the first catch below passes on unchanged.
                if (System.currentTimeMillis() > end) fail("timed out waiting");
                step();
            }
        } catch (RuntimeException | AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Steps for a fixed wall-clock span, whatever the state: settle(100) runs about ten 10 ms
     * steps, or fewer if running the looper tasks is slow.
     */
    protected static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
        }
    }

    /** 10 ms of the app's clock and of real time, so delayed and background work both move on. */
    private static void step() {
        // idleFor moves the paused main looper's clock forward and runs every task that falls due,
        // postDelayed ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        try {
            // The real sleep gives background threads time to post their results before the next
            // idle runs them.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup drives create, start, postCreate, resume and visible, so the returned activity is
        // already laid out.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next screen this activity starts, permission dialogs aside. */
    protected static Intent nextScreen(final Activity from) {
        // A one-element array, so that the anonymous Callable can hand its result out.
        final Intent[] next = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Each call takes one intent off the shadow's queue; intents with no component are
                // skipped, and the first explicit one is kept.
                Intent i = shadowOf(from).getNextStartedActivity();
                if (i != null && i.getComponent() != null) next[0] = i;
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** Starts the screen that the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    protected static Activity follow(Intent intent) {
        try {
            // The class is resolved from the intent's component and launched with the same intent,
            // so the new screen receives the extras.
            return launch((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Logs the account in through the app's own request and callback, which store the session. */
    protected static void login(String account, String password) {
        // The anonymous callback overrides nothing, so success is handled only by the base
        // callback class; completion is detected by the saved token, not by a hook.
        ApiRequest.getInstance(null).login(new LoginRequest(account, password, 0, null),
                new MyBaseHttpRequestCallback<LoginResponse>() {
                });
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // A rejected login never sets the token, so in that case the wait ends in the 15
                // second timeout.
                return !PreferencesTools.getInstance().getString("token").isEmpty();
            }
        });
    }

    /** Applies to the job through the app's own request and waits for the answer. */
    protected static void apply(long jobId) {
        // Only onFinish is overridden, so apply waits for the request to finish without checking
        // the answer.
        final boolean[] done = {false};
        ApiRequest.getInstance(null).jobApplication(new JobApplicationRequest(jobId), new MyBaseHttpRequestCallback<BaseApiResponse>() {
            @Override
            public void onFinish() {
                done[0] = true;
            }
        });
        waitUntil(() -> done[0]);
    }

    /** Applies to the job and syncs the mailbox: the recruiter's box as the mailbox list holds it. */
    protected static MailBox applyAndSync(long jobId, final String recruiter) {
        final MailBox[] box = new MailBox[1];
        // The mailbox fetch is chained inside onLogicSuccess, so it starts only after the server
        // has accepted the application.
        ApiRequest.getInstance(null).jobApplication(new JobApplicationRequest(jobId), new MyBaseHttpRequestCallback<BaseApiResponse>() {
            @Override
            public void onLogicSuccess(BaseApiResponse r) {
                ApiRequest.getInstance(null).getMailBox(new GetMailBoxRequest(0), new MyBaseHttpRequestCallback<GetMailBoxResponse>() {
                    @Override
                    public void onLogicSuccess(GetMailBoxResponse r) {
                        // Matches boxes by uid: when several match, the last one wins; when none
                        // matches, the wait below times out.
                        for (MailBox b : r.getListBox()) if (b.getUid().equals(recruiter)) box[0] = b;
                    }
                });
            }
        });
        waitUntil(() -> box[0] != null);
        return box[0];
    }

    /** How many lines of the backend's log start so. */
    protected static int count(String prefix) {
        // Counts matching lines over the whole log since the class's server started, so tests
        // compare a count taken before an action with one taken after it.
        int n = 0;
        for (String line : server.log()) if (line.startsWith(prefix)) n++;
        return n;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        // Returns the latest toast of the whole test, not only those shown since the previous
        // call.
        return ShadowToast.getTextOfLatestToast();
    }

    /** The verification code that the backend's SMS stand-in wrote to its log for this phone. */
    protected static String smsCode(String phone) {
        String code = null;
        // The phone number is inserted into the regex unquoted. \D* skips the non-digits after the
        // colon, and the group takes the first run of digits: "SMS to 123: code 4321" yields
        // "4321".
        Pattern p = Pattern.compile("SMS to " + phone + ": \\D*(\\d+)");
        for (String line : server.log()) {
            Matcher m = p.matcher(line);
            // The scan goes on to the end, so the last code sent to this phone wins; the result is
            // null if no line matches.
            if (m.find()) code = m.group(1);
        }
        return code;
    }

    /** Texts of the shown TextViews (buttons and fields included), in layout order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // isShown checks the whole chain of ancestors, so a hidden parent prunes its entire
        // subtree.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView t = (TextView) view;
            // Empty text falls back to the hint, so an empty input field reports its placeholder.
            CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (s != null && s.length() > 0) out.add(s.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            // Children are visited depth first in index order, which gives the layout order.
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }
}
