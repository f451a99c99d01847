// Stand-in for Corona's CoronaRuntimeTaskDispatcher: runs tasks later on the runtime's thread,
// here the main looper.
package com.ansca.corona;

import android.os.Handler;
import android.os.Looper;

import com.naef.jnlua.LuaState;

public class CoronaRuntimeTaskDispatcher {
    private final CoronaRuntime runtime;

    public CoronaRuntimeTaskDispatcher(LuaState L) {
        runtime = new CoronaRuntime(L);
    }

    public void send(CoronaRuntimeTask task) {
        new Handler(Looper.getMainLooper()).post(() -> task.executeUsing(runtime));
    }
}
