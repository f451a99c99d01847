// Stand-in for JNLua's LuaType: the types of Lua values.
package com.naef.jnlua;

public enum LuaType {
    NIL, BOOLEAN, NUMBER, STRING, TABLE, FUNCTION;

    public String displayText() {
        return name().toLowerCase();
    }
}
