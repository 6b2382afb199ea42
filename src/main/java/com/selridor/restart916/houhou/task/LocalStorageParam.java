/*
 * Names a cache entry after a base key plus every request parameter, and reads or writes that
 * entry's string through `ConfigManager`.
 */
package com.selridor.restart916.houhou.task;

import com.selridor.restart916.houhou.ConfigManager;

import java.util.HashMap;
import java.util.Map;

public class LocalStorageParam {
    String storageKey;
    public LocalStorageParam(String key, HashMap<String, String> getParams)
    {
        // 생성자
        String paramSuffix = "";
        for(Map.Entry<String, String> entry : getParams.entrySet()) {

            // For example, key "fc" with the single parameter `nx`→"60" gives the storage key
            // "fc_nx=60".
            String param = String.valueOf(entry.getKey()) + '=' + String.valueOf(entry.getValue());
            paramSuffix += "_" + param;
        }
        storageKey = key + paramSuffix;
    }

    /**
     * `time` is not stored, so entries carry no age.
     */
    public void save(String data, long time) {
        ConfigManager.instance().putConfig(storageKey, data);
    }

    public String load() {
        return ConfigManager.instance().getConfig(storageKey);
    }
}
