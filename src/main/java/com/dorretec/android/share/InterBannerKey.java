package com.dorretec.android.share;

/**
 * Marks a holder of interstitial banner request keys (DeviceInfoBean).
 */
public interface InterBannerKey {
}
