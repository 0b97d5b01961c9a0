// Stand-in for the Facebook Audience Network SDK, an ad service that is not rebuilt here: no ad
// ever loads, so every load reports an error to the listener that is set.
package com.facebook.ads;

/**
 * Empty here, whereas the SDK's AdError offers getErrorCode and getErrorMessage.
 */
public class AdError {
}
