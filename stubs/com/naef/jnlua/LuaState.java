// Stand-in for JNLua's LuaState (the Lua engine is not here): a real Lua value stack, 1-based with
// negative indexes from the top. nil is null, numbers are Double, tables are LinkedHashMap.
// Host side, for the start example and tests: call() a registered function and addEventListener()
// to receive the runtime events that CoronaLua.dispatchRuntimeEvent delivers.
package com.naef.jnlua;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class LuaState {
    private final ArrayList<Object> stack = new ArrayList<>();
    private final Map<String, Map<Object, Object>> modules = new HashMap<>();
    private final List<Consumer<Map<Object, Object>>> listeners = new CopyOnWriteArrayList<>();

    private int absIndex(int index) {
        return index > 0 ? index : stack.size() + index + 1;
    }

    private Object get(int index) {
        int i = absIndex(index);
        return i >= 1 && i <= stack.size() ? stack.get(i - 1) : null;
    }

    private RuntimeException argError(int index, String expected) {
        return new IllegalArgumentException("bad argument #" + index + " (" + expected + " expected, got "
                + (get(index) == null ? "no value" : type(index).displayText()) + ")");
    }

    public String checkString(int index) {
        String s = toString(index);
        if (s == null) throw argError(index, "string");
        return s;
    }

    public double checkNumber(int index) {
        Object v = get(index);
        if (v instanceof Double) return (Double) v;
        try {
            if (v instanceof String) return Double.parseDouble(((String) v).trim());
        } catch (NumberFormatException e) {
        }
        throw argError(index, "number");
    }

    public int checkInteger(int index) {
        return (int) checkNumber(index);
    }

    public void pushNumber(double n) {
        stack.add(n);
    }

    public void pushInteger(int n) {
        stack.add((double) n);
    }

    public void pushBoolean(boolean b) {
        stack.add(b);
    }

    public void pushString(String s) {
        stack.add(s);
    }

    public void pushNil() {
        stack.add(null);
    }

    public void newTable() {
        stack.add(new LinkedHashMap<Object, Object>());
    }

    public int getTop() {
        return stack.size();
    }

    public void setTop(int index) {
        int n = index >= 0 ? index : absIndex(index);
        while (stack.size() > n) stack.remove(stack.size() - 1);
        while (stack.size() < n) stack.add(null);
    }

    public void pop(int count) {
        setTop(-count - 1);
    }

    public LuaType type(int index) {
        Object v = get(index);
        if (v == null) return LuaType.NIL;
        if (v instanceof Boolean) return LuaType.BOOLEAN;
        if (v instanceof Double) return LuaType.NUMBER;
        if (v instanceof String) return LuaType.STRING;
        if (v instanceof Map) return LuaType.TABLE;
        return LuaType.FUNCTION;
    }

    public String toString(int index) {
        Object v = get(index);
        if (v instanceof Double) {
            double d = (Double) v;
            return d == Math.rint(d) && Math.abs(d) < 1e15 ? Long.toString((long) d) : Double.toString(d);
        }
        return v instanceof String ? (String) v : null;
    }

    public double toNumber(int index) {
        Object v = get(index);
        return v instanceof Double ? (Double) v : 0;
    }

    public int toInteger(int index) {
        return (int) toNumber(index);
    }

    public boolean toBoolean(int index) {
        Object v = get(index);
        return v != null && !Boolean.FALSE.equals(v);
    }

    @SuppressWarnings("unchecked")
    private Map<Object, Object> table(int index) {
        Object v = get(index);
        if (!(v instanceof Map)) throw argError(index, "table");
        return (Map<Object, Object>) v;
    }

    /** Pops a key and pushes the next key and its value of the table at index; false at the end. */
    public boolean next(int index) {
        List<Object> keys = new ArrayList<>(table(index).keySet());
        Object key = get(-1);
        pop(1);
        int i = key == null ? 0 : keys.indexOf(key) + 1;
        if (i == 0 && key != null || i >= keys.size()) return false;
        stack.add(keys.get(i));
        stack.add(table(index).get(keys.get(i)));
        return true;
    }

    /** t[key] = the value on top, where t is the table at index; pops the value. */
    public void setField(int index, String key) {
        Map<Object, Object> t = table(index);
        Object value = get(-1);
        if (value == null) t.remove(key); else t.put(key, value);
        pop(1);
    }

    /** Makes a module table of the functions under their names and pushes it. */
    public void register(String moduleName, NamedJavaFunction[] functions) {
        Map<Object, Object> module = modules.computeIfAbsent(moduleName, k -> new LinkedHashMap<>());
        for (NamedJavaFunction f : functions) module.put(f.getName(), f);
        stack.add(module);
    }

    /** Host side: calls module.function(args...) and returns what it returned; the stack is empty after. */
    public Object[] call(String moduleName, String function, Object... args) {
        Map<Object, Object> module = modules.get(moduleName);
        Object f = module == null ? null : module.get(function);
        if (!(f instanceof NamedJavaFunction)) throw new IllegalStateException(moduleName + "." + function + " is not registered");
        setTop(0);
        for (Object a : args) stack.add(a instanceof Number ? (Object) ((Number) a).doubleValue() : a);
        int n = ((NamedJavaFunction) f).invoke(this);
        Object[] results = stack.subList(stack.size() - n, stack.size()).toArray();
        setTop(0);
        return results;
    }

    /** Host side: listens to the runtime events, each a table {name=..., ...}. */
    public void addEventListener(Consumer<Map<Object, Object>> listener) {
        listeners.add(listener);
    }

    /** Pops the event table on top and hands it to the event listeners (CoronaLua.dispatchRuntimeEvent). */
    public void dispatchEvent() {
        Map<Object, Object> event = table(-1);
        pop(1);
        for (Consumer<Map<Object, Object>> l : listeners) l.accept(event);
    }
}
