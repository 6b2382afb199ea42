package io.draveza.service.main.error;

import android.content.Context;

import io.draveza.service.main.AppConfig;
import io.draveza.service.main.key.IDravezaAPI;

/**
 * Holds the key the tracker runs with, where DravezaService and the status checks read it.
 */
public class ApiKeyStore {
    private static ApiKeyStore instance;

    public static synchronized ApiKeyStore getInstance(Context context) {
        if (instance == null) {
            instance = new ApiKeyStore();
        }
        return instance;
    }

    public void setApi(IDravezaAPI api) {
        AppConfig.getInstance().api = api;
    }
}
