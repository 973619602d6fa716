package common;

/** Stand-in for the launcher's remote service (another app): it keeps what it is asked. */
public class LauncherService extends IThemeService.Stub {
    public String currentTheme = "";
    public boolean defaultHomeRequested;

    @Override
    public String getCurrentTheme() {
        return currentTheme;
    }

    @Override
    public void setDefaultHome() {
        defaultHomeRequested = true;
    }

    @Override
    public void applyTheme(String pkg) {
        currentTheme = pkg;
    }
}
