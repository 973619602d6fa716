package common;

/** Stand-in for the analytics SDK's set-up: it logs what it is given. */
public class SdkInitializer {
    public static void setAppKey(String key) {
        Logger.d("SdkInitializer", "app key:" + key);
    }

    public static void setPackageName(String pkg) {
        Logger.d("SdkInitializer", "package:" + pkg);
    }
}
