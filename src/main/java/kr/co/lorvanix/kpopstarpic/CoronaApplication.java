package kr.co.lorvanix.kpopstarpic;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * The application named in the manifest. It registers NativeCall with Lua under the library
 * "plugin.library" once the Corona runtime has loaded, and owns the app's one request queue.
 */
public class CoronaApplication extends Application {
    public static final String LOG_ID = "KpopStarpic";
    public static final String LUA_LIBRARY = "plugin.library";

    private static CoronaApplication instance;
    private RequestQueue requestQueue;

    public static CoronaApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        CoronaEnvironment.addRuntimeListener(new CoronaRuntimeListener() {
            @Override
            public void onLoaded(CoronaRuntime runtime) {
                LuaState L = runtime.getLuaState();
                L.register(LUA_LIBRARY, new NamedJavaFunction[] { new NativeCall() });
                L.pop(1);
            }
        });
    }

    public synchronized <T> void addToRequestQueue(Request<T> request) {
        if (requestQueue == null) {
            requestQueue = new RequestQueue();
        }
        requestQueue.add(request);
    }
}
