/*
 * Builds debug text for the calling thread: "{TID:<id> TNAME:<name>}" for its identity, or one "
 * at <frame>" line per stack element, each ending in a newline.
 */
package com.evrovan.map.mobile.engine.utils;

public class ThreadUtils {

    public static String currentThreadInfo() {
        Thread t = Thread.currentThread();
        StringBuilder sb = new StringBuilder();
        sb.append("{").append("TID:").append(t.getId()).append(" TNAME:" + t.getName()).append("}");
        return sb.toString(); 
    }
    
    public static String currentStackTrace() {
        StackTraceElement[] s = Thread.currentThread().getStackTrace();
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement ste : s) {
            sb.append("  at " + ste + "\n");
        }
        return sb.toString();
    }
}
