package info.brarorex.sweespo.Retrofit;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import info.brarorex.sweespo.Home.BaseClass;
import retrofit2.Retrofit;

/**
 * The shared Retrofit client for {@link Api}, built on {@link BaseClass#mainURL1}. It is built again
 * when that URL has changed since the last call. Callbacks run on the main thread.
 */
public class RetrofitClient {

    private static RetrofitClient instance;
    private final String baseUrl;
    private final Api api;

    private RetrofitClient(String baseUrl) {
        this.baseUrl = baseUrl;
        final Handler main = new Handler(Looper.getMainLooper());
        Executor onMainThread = new Executor() {
            @Override
            public void execute(Runnable command) {
                main.post(command);
            }
        };
        // Retrofit callbacks are posted to the main looper's Handler, so callers may touch views
        // directly.
        api = new Retrofit.Builder().baseUrl(baseUrl).callbackExecutor(onMainThread).build().create(Api.class);
    }

    /**
     * Synchronized so that two threads never build two clients at once.
     */
    public static synchronized RetrofitClient getInstance() {
        // Compares against mainURL1 on every call. Api objects handed out earlier keep their old
        // base URL.
        if (instance == null || !instance.baseUrl.equals(BaseClass.mainURL1)) {
            instance = new RetrofitClient(BaseClass.mainURL1);
        }
        return instance;
    }

    public Api getApi() {
        return api;
    }
}
