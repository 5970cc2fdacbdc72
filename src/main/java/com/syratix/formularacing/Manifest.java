package com.syratix.formularacing;

/* Declares the app's own C2D_MESSAGE permission name. */
public final class Manifest
{
        /**
         * A nested class named "permission" that mirrors the shape of Android's
         * Manifest.permission constants.
         */
        public static final class permission
        {
                public static final String C2D_MESSAGE = "com.syratix.formularacing.permission.C2D_MESSAGE";
        }
}
