// Stand-in for Corona's CoronaEnvironment: the running Corona activity and the runtime listeners.
package com.ansca.corona;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CoronaEnvironment {
    static CoronaActivity activity;
    static final List<CoronaRuntimeListener> listeners = new CopyOnWriteArrayList<>();

    public static CoronaActivity getCoronaActivity() {
        return activity;
    }

    public static void addRuntimeListener(CoronaRuntimeListener listener) {
        listeners.add(listener);
    }
}
