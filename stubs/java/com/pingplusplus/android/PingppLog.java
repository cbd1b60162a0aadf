// Stand-in for Ping++'s PingppLog: only the debug switch the app sets.
package com.pingplusplus.android;

public final class PingppLog {
    public static boolean DEBUG = false;

    private PingppLog() {
    }
}
