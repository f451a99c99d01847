// Stand-in for Corona's CoronaRuntime: the running engine, holding its Lua state.
package com.ansca.corona;

import com.naef.jnlua.LuaState;

public class CoronaRuntime {
    private final LuaState luaState;

    CoronaRuntime(LuaState luaState) {
        this.luaState = luaState;
    }

    public LuaState getLuaState() {
        return luaState;
    }
}
