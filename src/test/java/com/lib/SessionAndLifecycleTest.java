/*
 * Checks app-wide behaviour that no single screen owns. An expired token on any call sends the
 * user to login and closes open screens. The shared HTTP callback stores session data and toasts
 * failures. Started and stopped screens drive the "isRunningForeground" tag. A stored screen size
 * is swapped on restart when width exceeds height. The default uncaught-exception handler toasts,
 * writes a crash report and kills the process. A last known location is announced and uploaded
 * once the user is logged in. Events are watched by binding Apollo receivers, and restarts are
 * simulated by calling onCreate on the application again.
 */
package com.lib;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageButton;

import cn.finalteam.okhttpfinal.BaseApiResponse;

import com.lib.http.Api;
import com.lib.http.ApiRequest;
import com.lib.http.MyBaseHttpRequestCallback;
import com.lib.http.model.Request.JobApplicationRequest;
import com.lib.ui.activity.HomeActivity;
import com.lib.ui.activity.LoginActivity;
import com.lib.ui.activity.RegisterGuideActivity;
import com.lib.ui.activity.SeeMeActivity;
import com.lib.ui.activity.SettingActivity;
import com.lib.utils.DBTools;
import com.lsxiao.apollo.core.Apollo;
import com.lsxiao.apollo.core.annotations.Receive;
import com.melmevio.base.BaseApplication;
import com.melmevio.base.util.PreferencesTools;
import com.quavovan.lib.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 16 (session expiry) and 17 (foreground state, screen size, crash handler, location upload). */
public class SessionAndLifecycleTest extends AppTestBase {

    /**
     * These are the shared preferences that every test here reads and writes.
     */
    private static final PreferencesTools PREF = PreferencesTools.getInstance();

    @Test
    public void expiredSessionOpensLoginAndClosesOtherScreens() {
        login("10000001", "123456");
        HomeActivity home = launch(HomeActivity.class, null);
        // Home must finish its start-up requests first, and settle lets leftover work drain. That
        // way, closing screens later can only be caused by the expired token.
        waitUntil(() -> !DBTools.getInstance().getCfg("lastBoxId").isEmpty() && count("POST /job/getJob") > 0);
        settle(300);
        SettingActivity settings = launch(SettingActivity.class, null);
        PREF.putString("token", "expired"); // the server no longer knows this session
        SeeMeActivity seeMe = launch(SeeMeActivity.class, null); // asks the server
        // Both earlier screens must finish, which shows that expiry closes screens that made no
        // failing call.
        waitUntil(() -> home.isFinishing() && settings.isFinishing());

        Intent next = nextScreen(seeMe);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("logicFailure", next.getStringExtra("from"));
        // The flags must match exactly: new task plus clear top, and nothing else.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
        assertEquals("登录已失效，请重新登录", toast());

        LoginActivity login = (LoginActivity) follow(next);
        // The login screen shows the account already stored, found by searching every text under
        // the decor view.
        assertTrue(texts(login.getWindow().getDecorView()).contains("10000001"));
        ViewGroup toolbar = (ViewGroup) login.findViewById(R.id.activity_main_toolbar);
        // The toolbar's navigation button has no id here, so it is found as the ImageButton child.
        // Pressing it leads to the register guide rather than back to Home.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick(); // back
        }
        assertEquals(RegisterGuideActivity.class.getName(), nextScreen(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void callbackStoresSessionOnSuccessAndToastsFailures() {
        login("10000002", "123456");
        // A successful login stores the user id, account and password in preferences.
        assertEquals("100002 10000002 123456", PREF.getString("userId") + " " + PREF.getString("account")
                + " " + PREF.getString("password"));
        assertEquals("刘芳", IApplication.getInstance().getCurrentUser().getName());

        final List<String> calls = new ArrayList<>();
        // The callback records the order of the calls. onLogicFailure calls super so the base
        // class still shows its toast.
        MyBaseHttpRequestCallback<BaseApiResponse> record = new MyBaseHttpRequestCallback<BaseApiResponse>() {
            @Override
            public void onLogicSuccess(BaseApiResponse response) {
                calls.add("success");
            }

            @Override
            public void onLogicFailure(BaseApiResponse response) {
                super.onLogicFailure(response);
                calls.add("failure");
            }

            @Override
            public void onFinish() {
                calls.add("finish");
            }
        };
        // Job 999 is unknown to the server, so the expected order is failure then finish, with no
        // success.
        ApiRequest.getInstance(null).jobApplication(new JobApplicationRequest(999), record); // state 0
        waitUntil(() -> calls.contains("finish"));
        assertEquals("[failure, finish]", calls.toString());
        assertEquals("职位不存在", toast());

        // The base URL points at a closed port. The empty callback subclass then relies on the
        // base class's network-error toast.
        Api.BASE_API_URL = "http://127.0.0.1:1/api"; // nothing listens there
        ApiRequest.getInstance(null).jobApplication(new JobApplicationRequest(1), new MyBaseHttpRequestCallback<BaseApiResponse>() {
        });
        waitUntil(() -> "网络异常".equals(toast()));
        // The server URL is restored so that later calls reach the test server again.
        Api.BASE_API_URL = server.url();
    }

    @Test
    public void startedScreensCountForegroundAndLastStopSendsBackground() {
        // The receiver is bound before any screen starts, so the first true is caught.
        List<Object> events = receive("isRunningForeground");
        ActivityController<LoginActivity> first = Robolectric.buildActivity(LoginActivity.class).setup();
        settle(50);
        assertEquals("[true]", events.toString());
        assertTrue(PREF.getBoolean("isRunningForeground", false));

        // The second screen starts before the first stops. The started count goes 1, then 2, then
        // 1 and never reaches 0, so no background event is sent.
        ActivityController<LoginActivity> second = Robolectric.buildActivity(LoginActivity.class).setup();
        first.pause().stop(); // 1 -> 2 -> 1: switching screens is no background
        settle(50);
        assertEquals("[true]", events.toString());
        assertEquals(1, BaseApplication.getInstance().getRunBackgoundFlag());

        // Stopping the last screen brings the count to 0, which emits false and stores it.
        second.pause().stop();
        settle(50);
        assertEquals("[true, false]", events.toString());
        assertFalse(PREF.getBoolean("isRunningForeground", true));
        // Starting again from 0 emits true once more.
        second.start();
        settle(50);
        assertEquals("[true, false, true]", events.toString());
    }

    @Test
    public void screenSizeIsStoredOnceAndMendedWhenWidthExceedsHeight() {
        DisplayMetrics metrics = IApplication.getInstance().getResources().getDisplayMetrics();
        // On first start the stored size equals the display metrics.
        assertEquals(metrics.widthPixels, PREF.getInt("screenWidth", -1));
        assertEquals(metrics.heightPixels, PREF.getInt("screenHeight", -1));

        // A landscape pair is stored before the simulated restart. The checks show the two values
        // swapped, width 1080 and height 1920, rather than re-read from the display.
        PREF.putInt("screenWidth", 1920);
        PREF.putInt("screenHeight", 1080);
        IApplication.getInstance().onCreate(); // the next start of the app
        assertEquals(1080, PREF.getInt("screenWidth", -1));
        assertEquals(1920, PREF.getInt("screenHeight", -1));
    }

    @Test
    public void crashHandlerToastsSavesReportAndEndsProcess() throws Exception {
        // The thread is named "objectbox-data" and has no Looper. The test expects the handler to
        // toast, save a report and kill the process even from such a thread.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("worker boom"); // as on the store's thread, which has no Looper
        }, "objectbox-data");
        worker.start();
        worker.join();

        assertEquals("很抱歉，程序出现异常，即将退出", toast());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // Each crash writes one report file under files/crash, and its text holds the exception
        // message.
        File[] reports = new File(IApplication.getInstance().getFilesDir(), "crash").listFiles();
        assertEquals(1, reports.length);
        assertTrue(new String(Files.readAllBytes(reports[0].toPath()), StandardCharsets.UTF_8).contains("worker boom"));

        // Both shadows are reset so the second crash's assertions cannot pass on records left by
        // the first.
        ShadowToast.reset();
        ShadowProcess.reset();
        // Calling the handler directly on the main thread must produce a second report, making two
        // files.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));

        assertEquals("很抱歉，程序出现异常，即将退出", toast());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals(2, new File(IApplication.getInstance().getFilesDir(), "crash").listFiles().length);
    }

    @Test
    public void knownLocationIsAnnouncedAndUploadedWhenLoggedIn() {
        // This start had no known location, so nothing is queued for upload and the sticky value
        // is false.
        assertNull(IApplication.getInstance().getUploadLocation()); // this start knew no location
        assertEquals("[false]", settled(receive("updateLocation")).toString());

        login("10000001", "123456");
        // Permissions, an enabled GPS provider and a last known fix at 22.54, 114.06 are all set
        // before the restart that reads them.
        shadowOf(IApplication.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) IApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(22.54);
        location.setLongitude(114.06);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        // The count of successful uploads is taken beforehand so the wait detects a new one.
        int uploads = count("POST /user/uploadLocation -> 1");
        IApplication.getInstance().onCreate(); // the next start of the app

        assertEquals(114.06, IApplication.getInstance().getUploadLocation().getLongitude(), 1e-9);
        assertEquals("[true]", settled(receive("updateLocation")).toString());
        waitUntil(() -> count("POST /user/uploadLocation -> 1") > uploads);
    }

    // ---------------------------------------------------------------- helpers

    /** What the app emits on this tag from now on (and its last sticky value). */
    private static List<Object> receive(String tag) {
        final List<Object> got = new ArrayList<>();
        // Apollo matches receivers by the literal tag in @Receive, so each supported tag needs its
        // own anonymous class. Any tag other than "isRunningForeground" gets the "updateLocation"
        // receiver.
        Object receiver = "isRunningForeground".equals(tag) ? new Object() {
            @Receive("isRunningForeground")
            public void on(Boolean value) {
                got.add(value);
            }
        } : new Object() {
            @Receive("updateLocation")
            public void on(Boolean value) {
                got.add(value);
            }
        };
        Apollo.bind(receiver);
        return got;
    }

    private static List<Object> settled(List<Object> events) {
        // Waiting 50 ms lets queued events, including a sticky one, reach the list before it is
        // read.
        settle(50);
        return events;
    }

}
