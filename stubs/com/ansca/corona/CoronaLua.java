// Stand-in for Corona's CoronaLua: builds event tables on the Lua stack and dispatches them.
package com.ansca.corona;

import com.naef.jnlua.LuaState;

import java.util.Map;

public class CoronaLua {
    /** Pushes an event table {name=name}. */
    public static void newEvent(LuaState L, String name) {
        L.newTable();
        L.pushString(name);
        L.setField(-2, "name");
    }

    /** Pushes a Java value as a Lua value; maps become tables, nested ones too. */
    public static void pushValue(LuaState L, Object value) {
        if (value instanceof Map) {
            L.newTable();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                pushValue(L, e.getValue());
                L.setField(-2, e.getKey().toString());
            }
        } else if (value instanceof Number) {
            L.pushNumber(((Number) value).doubleValue());
        } else if (value instanceof Boolean) {
            L.pushBoolean((Boolean) value);
        } else if (value == null) {
            L.pushNil();
        } else {
            L.pushString(value.toString());
        }
    }

    /** Dispatches the event table on top of the stack to the runtime's listeners and pops it. */
    public static void dispatchRuntimeEvent(LuaState L, int nresults) {
        L.dispatchEvent();
    }
}
