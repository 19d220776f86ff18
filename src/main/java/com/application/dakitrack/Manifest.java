package com.application.dakitrack;

/**
 * Wrapper class that exposes the Manifest constants.
 */
public final class Manifest {

    /**
     * Permissions specified in the AndroidManifest.xml
     */
    public static final class permission {

        /**
         * The permission that grants access to the C2D messaging service.
         */
        public static final String C2D_MESSAGE = "com.application.dakitrack.permission.C2D_MESSAGE";
    }
}
