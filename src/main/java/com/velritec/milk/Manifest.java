package com.velritec.milk;

public final class Manifest {
    public static final class permission {
        /**
         * Full permission name, built from the package name com.velritec.milk plus a suffix.
         */
        public static final String JPUSH_MESSAGE="com.velritec.milk.permission.JPUSH_MESSAGE";
    }
}
