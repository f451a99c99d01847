/*
 * Each test calls launch. It adds a Corona runtime listener that captures the Lua state and
 * records every event Lua receives, then builds the activity through its full startup and drains
 * the main looper. Later helpers go through that Lua state: call invokes the library's call
 * function, while event and child read back what it produced.
 */
package kr.co.lorvanix.kpopstarpic;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Launches the app through its manifest and plays the part of its Lua scripts. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    protected LuaState lua;
    /**
     * A copy-on-write list lets tests iterate it while events are still being added.
     */
    protected final List<Map<Object, Object>> events = new CopyOnWriteArrayList<>();

    protected MainActivity launch(Intent intent) {
        // The listener is added before the activity is built, so it is in place when the runtime
        // loads.
        CoronaEnvironment.addRuntimeListener(runtime -> {
            lua = runtime.getLuaState();
            lua.addEventListener(events::add);
        });
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    protected MainActivity launch() {
        return launch(null);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lua's call(args...): what it returned, after the work it posted has run. */
    protected Object[] call(Object... args) {
        Object[] results = lua.call(CoronaApplication.LUA_LIBRARY, "call", args);
        // Idling runs what the call posted to the main looper, so its effects are visible on
        // return.
        idle();
        return results;
    }

    /** The data of the last event of that name Lua received, or null. */
    @SuppressWarnings("unchecked")
    protected Map<Object, Object> event(String name) {
        Map<Object, Object> found = null;
        for (Map<Object, Object> e : events) {
            // The loop keeps overwriting, so the last matching event wins.
            if (name.equals(e.get("name"))) found = (Map<Object, Object>) e.get("data");
        }
        return found;
    }

    /** The root frame's child of that class, or null. */
    protected <T extends View> T child(Class<T> type) {
        // The first child of the content view is taken as the root frame.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (type.isInstance(root.getChildAt(i))) return type.cast(root.getChildAt(i));
        }
        return null;
    }

    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for up to 10 seconds, idling the main looper each turn so work posted
        // from background threads gets to run.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            idle();
        }
    }
}
