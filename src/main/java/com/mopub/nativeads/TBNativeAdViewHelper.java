package com.mopub.nativeads;

/**
 * Proxy class to give access to the MoPub's NativeAdViewHelper class.
 */
public class TBNativeAdViewHelper {

    public static Class getNativeAdViewHelperClass() {
        // The class sits in the MoPub package so it can name NativeAdViewHelper. Code elsewhere
        // gets only the Class object.
        return NativeAdViewHelper.class;
    }
}
