package info.brarorex.sweespo.Home;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Where the shop server lives. mainURL1 is the base URL, ending in "/", that every request path is
 * joined to. It comes from the system property "sweespo.server", and points at this machine by
 * default. requestQueue is the app's one Volley queue, so that no request starts threads of its own.
 */
public class BaseClass {

    public static String mainURL1 = System.getProperty("sweespo.server", "http://localhost:8080/");

    private static RequestQueue queue;

    public BaseClass() {
    }

    /**
     * Synchronized so two first callers cannot build two queues. The application context keeps the
     * queue from holding an activity.
     */
    public static synchronized RequestQueue requestQueue(Context context) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }
}
