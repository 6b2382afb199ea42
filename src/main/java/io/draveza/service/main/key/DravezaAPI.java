package io.draveza.service.main.key;

/**
 * A key of the form "appKey@uploadUrl": the part after the first '@' is where DravezaService
 * uploads the events. A key without '@' has no upload URL, so its events stay on the device.
 */
public class DravezaAPI implements IDravezaAPI {
    private final String key;
    private final String uploadUrl;

    public DravezaAPI(String key) {
        int at = key.indexOf('@');
        this.key = at < 0 ? key : key.substring(0, at);
        this.uploadUrl = at < 0 ? null : key.substring(at + 1);
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getUploadUrl() {
        return uploadUrl;
    }

    @Override
    public boolean isDevMode() {
        return false;
    }
}
