package info.brarorex.sweespo;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.android.volley.NetworkDispatcher;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import info.brarorex.sweespo.Home.BaseClass;
import shopserver.ShopServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the stub shop server started in-process with the app pointed at it, a form
 * POST to it, and a bounded wait that runs the main looper while Volley, Retrofit and Picasso answer
 * on their own threads.
 */
public final class Shop {

    private Shop() {
    }

    /** The activities this test created, which stop() destroys. */
    private static final List<Activity> created = new ArrayList<>();

    /**
     * Call before any activity is set up. Only activities created after this are recorded for
     * stop(), and the list left by a previous test is dropped here.
     */
    public static ShopServer start() throws IOException {
        ShopServer server = ShopServer.start();
        BaseClass.mainURL1 = server.baseUrl();
        created.clear();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) { created.add(activity); }
            public void onActivityStarted(Activity activity) { }
            public void onActivityResumed(Activity activity) { }
            public void onActivityPaused(Activity activity) { }
            public void onActivityStopped(Activity activity) { }
            public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            public void onActivityDestroyed(Activity activity) { }
        });
        return server;
    }

    /**
     * Ends a test: destroys the activities it left running, so that no timer of theirs (the home
     * page's slider, say) posts into the next test, cancels the requests still in the app's queue,
     * so that no answer or error of theirs is delivered in the next test, and stops the server.
     */
    public static void stop(ShopServer server) {
        // Activities the test has already destroyed are skipped.
        for (Activity activity : created) {
            if (!activity.isDestroyed()) {
                InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);
            }
        }
        // The filter takes every request, whatever its tag.
        BaseClass.requestQueue(RuntimeEnvironment.getApplication()).cancelAll(request -> true);
        server.stop();
    }

    /** Seeds or reads server state without the app: a form POST to the stub server; returns its answer. */
    public static String post(String path, String form) throws Exception {
        // Uses the base URL set by start(), so this works only after start(). The path is given
        // without a leading slash, since the base already ends in one.
        HttpURLConnection c = (HttpURLConnection) new URL(BaseClass.mainURL1 + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // A 404, 400 or 500 from the server makes this throw an IOException rather than return the
        // message.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The fragment shown in the activity's content_frame. */
    public static Fragment current(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // This is real time, not Robolectric's clock. idle() runs only what is due now on the
        // looper's clock, and this loop never moves that clock, so work posted with a delay needs
        // idleFor on the shadow looper.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idling before the first check lets a condition met by already queued tasks pass
            // without sleeping. The check also comes before the deadline test, so a last pass
            // still counts.
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                // The pause gives the network threads time to answer and post back.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for a while, for answers that change nothing a test can wait on. */
    public static void idleFor(long millis) {
        // Like waitFor, this counts real milliseconds and never moves the looper's clock.
        long end = System.currentTimeMillis() + millis;
        waitFor("a while", () -> System.currentTimeMillis() > end);
    }

    /** Volley's network threads alive now: the app's one request queue keeps four, and no request adds any. */
    public static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /** Every text shown (visible) under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    public static boolean shows(View view, String text) {
        for (String t : texts(view)) {
            // Part of a text is enough: shows(view, "Mango") matches "Alphonso Mango".
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static void collect(View view, List<String> out) {
        // A hidden view hides its whole subtree, whether it is INVISIBLE or GONE.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so the list holds only what is actually shown.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
