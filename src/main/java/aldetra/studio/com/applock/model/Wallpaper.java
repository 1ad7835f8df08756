/*
 * Describes one wallpaper entry in one of two shapes: a drawable with an int path, or a Uri with a
 * theme name, and either shape has an id and an image name. Fields the chosen constructor does not
 * fill keep Java defaults, null or zero, so callers must use the getters that match how the entry
 * was built. The setters can replace any field at any time.
 */
package aldetra.studio.com.applock.model;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public class Wallpaper {
    int id;
    String imageName;
    Drawable image;
    String themName;
    int path;
    Uri uri;

    public Wallpaper(int id, Drawable image, String imageName, int path) {
        this.id = id;
        this.image = image;
        this.imageName = imageName;
        this.path = path;
    }

    public Wallpaper(int id, String imageName, Uri uri, String themName) {
        this.id = id;
        this.image = image;
        this.imageName = imageName;
        this.uri = uri;
        this.themName = themName;
    }

    public int getId() {
        return id;
    }

    public Drawable getImage() {
        return image;
    }

    public String getImageName() {
        return imageName;
    }

    public int getPath() {
        return path;
    }

    public String getThemName() {
        return themName;
    }

    public Uri getUri() {
        return uri;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(Drawable image) {
        this.image = image;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setPath(int path) {
        this.path = path;
    }

    public void setThemName(String themName) {
        this.themName = themName;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
