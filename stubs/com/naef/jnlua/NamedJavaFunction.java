// Stand-in for JNLua's NamedJavaFunction: a Java function that Lua calls under a name.
package com.naef.jnlua;

public interface NamedJavaFunction {
    String getName();

    int invoke(LuaState L);
}
