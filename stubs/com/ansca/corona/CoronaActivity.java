// Stand-in for Corona's CoronaActivity (the engine and its renderer are not here): a FrameLayout as
// the content view's first child, and a runtime with its LuaState that every listener is told of.
package com.ansca.corona;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.naef.jnlua.LuaState;

public class CoronaActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        CoronaEnvironment.activity = this;
        CoronaRuntime runtime = new CoronaRuntime(new LuaState());
        for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) listener.onLoaded(runtime);
    }
}
