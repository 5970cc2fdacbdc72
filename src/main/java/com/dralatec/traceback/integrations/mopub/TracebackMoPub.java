package com.dralatec.traceback.integrations.mopub;

public final class TracebackMoPub extends n {

    /** Current version of Traceback MoPub Integration. */
    public static final String INTEGRATION_VERSION = n.INTEGRATION_VERSION;

    /** Minimum supported version of the MoPub Android SDK. */
    public static final String SDK_MIN_SUPPORTED_VERSION = n.SDK_MIN_SUPPORTED_VERSION;

    /** Maximum supported version of the MoPub Android SDK. */
    public static final String SDK_MAX_SUPPORTED_VERSION = n.SDK_MAX_SUPPORTED_VERSION;

    /**
     * Checks the given object with the MoPub integration.
     * 
     * @param appContext The object to check.
     * @return the result of the integration's check.
     */
    public static boolean isValid(final Object appContext) {
        // Delegates entirely, returning g's result unchanged with no checks of its own.
        return g.ˏ(appContext);
    }
}
