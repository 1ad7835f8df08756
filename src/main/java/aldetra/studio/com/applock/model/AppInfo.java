package aldetra.studio.com.applock.model;

import android.graphics.drawable.Drawable;

import java.util.Arrays;
import java.util.List;

/**
 * An installed launcher app. The index groups the lists: the name's first letter upper-cased, or
 * "1" (shown first, as "Advance") for the packages that guard the device itself.
 */
public class AppInfo {

    static final List<String> ADVANCE_PACKAGES = Arrays.asList("com.android.settings", "com.android.vending", "com.android.systemui");

    String name;
    String packageName;
    Drawable icon;
    boolean systemApp;
    boolean locked;
    String index;

    public AppInfo(String name, String packageName, Drawable icon, boolean systemApp, boolean locked) {
        this.name = name;
        this.packageName = packageName;
        this.icon = icon;
        this.systemApp = systemApp;
        this.locked = locked;
        this.index = ADVANCE_PACKAGES.contains(packageName) ? "1" : name.substring(0, 1).toUpperCase();
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public boolean isSystemApp() {
        return systemApp;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public String getIndex() {
        return index;
    }
}
