/*
 * Holds permission name strings as compile-time constants, so other code can refer to each one by
 * field name instead of repeating the literal.
 */
package com.nornefen.test1;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.nornefen.test1.permission.C2D_MESSAGE";
        public static final String MESSAGE = "com.nornefen.test1.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.nornefen.test1.permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG = "com.nornefen.test1.permission.PROCESS_PUSH_MSG";
        /**
         * Unlike the other four, this value does not begin with the package prefix.
         */
        public static final String test1 = "getui.permission.GetuiService.com.uniapp.test1";
    }
}
