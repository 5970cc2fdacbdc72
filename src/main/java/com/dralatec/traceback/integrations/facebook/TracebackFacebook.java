package com.dralatec.traceback.integrations.facebook;

import android.content.Context;

import com.dralatec.traceback.IAgent;

/**
 * Final and stateless here. Its public surface is the version constants plus a constructor that
 * passes everything to the superclass.
 */
public final class TracebackFacebook extends n {

    /** This is the version of the Traceback Facebook Connector. */
    public static final String CONNECTOR_VERSION = "4.0.6";

    /** Minimum supported version of the Traceback Android Agent. */
    public static final String MIN_AGENT_VERSION = "4.0.0";

    /**
     * Minimum Facebook Android SDK version supported by the Traceback Facebook Connector.
     */
    public static final String SDK_MIN_SUPPORTED_VERSION = "4.22.0";

    /**
     * Maximum Facebook Android SDK version supported by the Traceback Facebook Connector.
     */
    public static final String SDK_MAX_SUPPORTED_VERSION = "5.1.0";

    /**
     * Creates the Facebook integration.
     *
     * @param appContext The app {@link Context}
     * @param agent      The Traceback agent
     */
    public TracebackFacebook(final Context appContext, final IAgent agent) {
        // All setup happens in the superclass. Both arguments are forwarded unchanged, with no
        // null checks of their own.
        super(appContext, agent);
    }

}
