// Stand-in for the Google Mobile Ads SDK's initialization status, which is not served here.
package com.google.android.gms.ads.initialization;

/**
 * Lacks the SDK's getAdapterStatusMap.
 */
public interface InitializationStatus {
}
