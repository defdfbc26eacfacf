package com.qihoo.unityrtc.common;

/**
 * Process-wide switches of the SDK.
 */
public class x {

    public static class Ext {
        /**
         * Static and unsynchronized; false until setDebug is called.
         */
        private static boolean debug;

        public static void setDebug(boolean debug) {
            Ext.debug = debug;
        }
    }
}
