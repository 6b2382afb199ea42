package com.dorretec.android.share;

/**
 * Marks a holder of ad request keys (DeviceInfoBean).
 */
public interface AdInfoKey {
}
