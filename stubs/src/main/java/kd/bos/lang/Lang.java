/*
 * Stand-in for the platform's Lang.
 */
package kd.bos.lang;

public enum Lang {

    zh_CN,
    zh_TW,
    en_US;

    /**
     * The language of the name, or null for an unknown name.
     */
    public static Lang from(String name) {
        for (Lang lang : values()) {
            if (lang.name().equals(name)) {
                return lang;
            }
        }
        return null;
    }
}
