/*
 * Default SmartConfig that builds each store lazily on first request. It provides one
 * SharedPreferences-backed Config for app-wide values, one Config per user id kept in a map, and
 * an in-memory Bundle for runtime-only values that are never written to disk.
 */
package com.evnolin.android.arch.base.app;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class SmartConfigImpl implements SmartConfig {
    private Config appConfig;
    private Map<String, Config> userConfigs;
    private Bundle runtimeConfig;

    @Override
    public Config getAppConfig() {
        if (appConfig == null) {
            appConfig = new SpConfigImpl(APP_CONFIG_NAME);
        }
        return appConfig;
    }

    @Override
    public Config getUserConfig(String userId) {
        if (userConfigs == null) {
            userConfigs = new HashMap<>();
        }
        // The same id returns the same cached instance, so its in-memory layer stays consistent; a
        // new id creates a store whose preferences file is named by that id.
        Config userConfig = userConfigs.get(userId);
        if (userConfig == null) {
            userConfig = new SpConfigImpl(userId);
            userConfigs.put(userId, userConfig);
        }
        return userConfig;
    }

    @Override
    public Bundle getRuntimeConfig() {
        if (runtimeConfig == null) {
            runtimeConfig = new Bundle();
        }
        return runtimeConfig;
    }
}
