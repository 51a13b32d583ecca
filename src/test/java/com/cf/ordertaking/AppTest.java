package com.cf.ordertaking;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.RequestQueue;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.network.InstallIdStore;
import app.network.RequestManager;
import ordermanager.WebServiceStub;

/**
 * Runs each test on a fresh install with its own webservice stand-in, which AppUtils.baseUrl
 * points at; tests behind the licence begin with the install id stored.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {
    protected Application app;
    protected WebServiceStub server;

    /** Whether the test begins behind the licence check, with the install id stored. */
    protected boolean registered() {
        return true;
    }

    @Before
    public void startApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The app keeps its session in statics, which outlive one test in the same sandbox.
        for (Field field : AppUtils.class.getDeclaredFields()) {
            if (field.getType() == String.class && !field.getName().equals("baseUrl")) field.set(null, null);
        }
        AppUtils.loggedIn = false;
        // Drops the RequestManager singleton so that requests in this test build a fresh queue.
        stopRequestQueue();
        // This static list also outlives a test.
        DealerActivity.selectedItems.clear();
        // A new stub per test starts from the seed file, so server changes made by one test do not
        // carry over.
        server = WebServiceStub.start("stubs/webservice/seed.json", 0);
        AppUtils.baseUrl = server.baseUrl();
        // This runs after baseUrl is set and before any activity starts.
        if (registered()) InstallIdStore.saveInstallId(app, "test-install");
    }

    @After
    public void stopApp() throws Exception {
        // Work that the app started in the background must end here: it holds this test's context.
        waitForIdle();
        // The queue is stopped after the idle wait, so requests in flight get the chance to finish
        // against the stub first.
        stopRequestQueue();
        server.stop();
    }

    /** Lets the main looper run until it, the app's background tasks and its requests are idle. */
    protected static void waitForIdle() {
        // After 15 s this gives up without failing, and stopApp then stops whatever is still
        // running.
        long deadline = System.currentTimeMillis() + 15000;
        // Three quiet checks in a row are needed, because finished work can post more. Any busy
        // check resets the count to 0.
        for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < deadline; ) {
            // Advances the looper clock by 50 ms per turn, so a 300 ms postDelayed, such as the
            // load-more delay, runs after six turns.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // Real time, so the background threads can make progress between checks.
                Thread.sleep(20);
                quiet = busy() ? 0 : quiet + 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    }

    private static boolean busy() throws Exception {
        // getNextScheduledTaskTime is zero only when nothing is posted to the main looper.
        if (!shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero()) return true;
        // AsyncTask's shared pool is a ThreadPoolExecutor. Tasks still queued count as busy, just
        // like running ones.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        if (tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty()) return true;
        Field instance = RequestManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // With no RequestManager yet, no request has been made.
        if (instance.get(null) == null) return false;
        // Reads Volley's private set of in-flight requests through reflection.
        Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
        current.setAccessible(true);
        Set<?> requests = (Set<?>) current.get(((RequestManager) instance.get(null)).getQueue());
        // Volley guards this set with its own lock when it adds and removes requests, so the read
        // takes the same lock.
        synchronized (requests) {
            return !requests.isEmpty();
        }
    }

    private static void stopRequestQueue() throws Exception {
        Field instance = RequestManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) ((RequestManager) instance.get(null)).getQueue().stop();
        instance.set(null, null);
    }

    /** Lets the main looper, its delayed posts and the app's background work run until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // Unlike waitForIdle, this fails the test on timeout, after 20 s.
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle runs whatever the condition's change posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets pending work settle for a while, for checks that something did not happen. */
    protected static void settle() {
        // Gives about 1.5 s of real time, while the looper keeps advancing in 50 ms steps.
        long end = System.currentTimeMillis() + 1500;
        waitFor("settling", () -> System.currentTimeMillis() > end);
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity that the given one started last, started in turn. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the intent, so each started activity is returned only
        // once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("nothing started from " + from, intent != null);
        assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(type.getName()));
        return start(type, intent);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Logs in through the login screen and returns the main screen it opens. */
    protected DealerActivity login(String user, String password) {
        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        type(login, R.id.username, user);
        type(login, R.id.password, password);
        login.findViewById(R.id.sign_in_button).performClick();
        // Login finishes itself once accepted. The DealerActivity it started is then built from
        // its intent.
        waitFor("login", login::isFinishing);
        DealerActivity dealer = next(login, DealerActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return dealer;
    }

    protected static Toolbar toolbar(DealerActivity dealer) {
        return dealer.findViewById(R.id.toolbar);
    }
}
