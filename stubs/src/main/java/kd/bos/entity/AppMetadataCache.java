/*
 * Stand-in for the platform's AppMetadataCache. The stand-in platform knows applications by their
 * number alone, so an application's id is its number.
 */
package kd.bos.entity;

public class AppMetadataCache {

    private AppMetadataCache() {
    }

    public static AppInfo getAppInfo(String appNumber) {
        return new AppInfo(appNumber);
    }
}
