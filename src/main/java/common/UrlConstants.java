package common;

public class UrlConstants {
    /** The theme server; the system property theme.server points it elsewhere. */
    public static final String BASE_URL = System.getProperty("theme.server", "http://theme.server.example");
    public static final String HOME_PKG_URL = BASE_URL + "/home_pkg?";
    /**
     * The type is appended directly, as in ".../list?type=101".
     */
    public static final String LIST_URL = BASE_URL + "/list?type=";
}
