// Stand-in for Corona's CoronaRuntimeListener: told when the runtime has loaded.
package com.ansca.corona;

public interface CoronaRuntimeListener {
    void onLoaded(CoronaRuntime runtime);
}
