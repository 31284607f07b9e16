// Stand-in for the Gemius SDK's global settings (com.gemius.sdk.Config): it only keeps the values it is given.
package com.gemius.sdk;

public final class Config {

    private static String appName;
    private static String appVersion;
    private static boolean loggingEnabled;

    private Config() {
    }

    public static void setAppInfo(String name, String version) {
        appName = name;
        appVersion = version;
    }

    public static void setLoggingEnabled(boolean enabled) {
        loggingEnabled = enabled;
    }
}
