package pl.obvelio;

public final class BuildConfig {
    public static final String APPLICATION_ID = "pl.obvelio";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 78;
    public static final String VERSION_NAME = "4.6.2";
}
