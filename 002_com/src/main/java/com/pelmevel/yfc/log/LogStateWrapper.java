/*
 * Captures the names on YFCLogRegistry's traceable stack that have a type in its log context map,
 * as ordered (type, name) pairs, and replays them around a delegate Callable. call adds each pair
 * in captured order and runs the delegate. In a finally block it removes the pairs in reverse
 * order, whether the delegate returns or throws. getLogState must be called where the wanted state
 * is current, before the wrapper runs elsewhere.
 */
package com.pelmevel.yfc.log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Allows to wrap a Callable and still retain the current log state. This is similar to
 * java.util.concurrent.Executors#privilegedCallable. The YFCLogRegistry state is
 * captured by getLogState and applied to the delegate just for
 * the duration of the Callable.call method.
 */
public class LogStateWrapper<T> implements Callable<T> {

    public static final class LogState {

        private final List<Pair> data;

        private LogState(List<Pair> data){
            this.data = data;
        }
    }

    /**
     * Inverts the context map into name-to-type, then keeps stack names that have a type, in stack
     * order. A name listed under two types keeps the type seen last, and untyped names are
     * dropped: map {A=[x,y]} with stack [x,z] gives [(A,x)].
     */
    public static LogState getLogState(){
        Map<String, String> nameToType = new HashMap<String, String>();
        List<Pair> ret = new ArrayList<Pair>();
        for (java.util.Map.Entry<String, List<String>> e : YFCLogRegistry.getLogContextMapSorted().entrySet()) {
            for (String val : e.getValue()){
                nameToType.put(val, e.getKey());
            }
        }
        for (String name : YFCLogRegistry.getTraceableStack()){
            String type = nameToType.get(name);
            if (type != null){
                ret.add(new Pair(type, name));
            }
        }
        return new LogState(ret);
    }

    private static final class Pair {

        private final String key;
        private final String value;

        public Pair(String key, String value){
            this.key = key;
            this.value = value;
        }

        public String getKey(){
            return this.key;
        }

        public String getValue(){
            return this.value;
        }
    }

    private final List<Pair> logState;
    private final Callable<T> delegate;

    public LogStateWrapper(LogState logState, Callable<T> delegate){
        // A null logState throws NullPointerException here; the list is shared with the LogState,
        // not copied.
        this.logState=logState.data;
        this.delegate=delegate;
    }

    public T call() throws Exception {
        for (int i = 0; i < logState.size(); i++){
            Pair p = logState.get(i);
            YFCLogRegistry.add(p.getKey(), p.getValue());
        }
        try {
            return delegate.call();
        } finally {
            for (int i = logState.size() - 1; i >= 0; i--){ // intentionally descending
                Pair p = logState.get(i);
                YFCLogRegistry.remove(p.getKey(), p.getValue());
            }
        }
    }
}
