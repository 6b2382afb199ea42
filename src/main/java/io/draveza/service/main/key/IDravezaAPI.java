package io.draveza.service.main.key;

/**
 * The key the tracker was started with, and the settings it carries.
 */
public interface IDravezaAPI {
    String getKey();

    String getUploadUrl();

    boolean isDevMode();
}
