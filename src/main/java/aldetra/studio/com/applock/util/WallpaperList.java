/*
 * Builds a new list on each call, one Wallpaper per entry of the two parallel name arrays, using
 * the position as the id. Each Uri points by name to the drawable in this app's package.
 */
package aldetra.studio.com.applock.util;

import android.content.Context;
import android.net.Uri;

import aldetra.studio.com.applock.model.Wallpaper;

import java.util.ArrayList;

/**
 * The lock screen wallpapers shipped in res/drawable-nodpi. The id is what AppPreferences stores;
 * id 0 is the default.
 */
public class WallpaperList {

    /**
     * The two arrays are parallel and must stay the same length; index 2, for example, gives
     * wallpaper_sunset titled Sunset.
     */
    private static final String[] IMAGE_NAMES = {"wallpaper_midnight", "wallpaper_forest", "wallpaper_sunset", "wallpaper_slate"};
    private static final String[] THEME_NAMES = {"Midnight", "Forest", "Sunset", "Slate"};

    Context context;

    public WallpaperList(Context context) {
        this.context = context;
    }

    public ArrayList<Wallpaper> getWallpapersList() {
        ArrayList<Wallpaper> list = new ArrayList<>();
        for (int id = 0; id < IMAGE_NAMES.length; id++) {
            Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/drawable/" + IMAGE_NAMES[id]);
            list.add(new Wallpaper(id, IMAGE_NAMES[id], uri, THEME_NAMES[id]));
        }
        return list;
    }
}
