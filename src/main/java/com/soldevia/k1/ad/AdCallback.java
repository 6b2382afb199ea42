package com.soldevia.k1.ad;

/**
 * Receives what AdOverlay's player reports: the LoadPackCallback pairs, and ("Click", "Close" | "Sound" | "Replay").
 */
public interface AdCallback {
    void onTrigger(String key, String value);
}
