/*
 * Plain holder for a promoted app's display name, image URL and package name, set through the
 * constructor and the setters without any checks, so any value, including null, is stored as
 * given.
 */
package aldetra.studio.com.applock.model;

public class AppBanner {

    String appName;
    String imagUrl;
    String appPackgaeName;

    public AppBanner(String appName, String imagUrl, String appPackgaeName) {
        this.appName = appName;
        this.imagUrl = imagUrl;
        this.appPackgaeName = appPackgaeName;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppPackgaeName() {
        return appPackgaeName;
    }

    public String getImagUrl() {
        return imagUrl;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppPackgaeName(String appPackgaeName) {
        this.appPackgaeName = appPackgaeName;
    }

    public void setImagUrl(String imagUrl) {
        this.imagUrl = imagUrl;
    }
}
