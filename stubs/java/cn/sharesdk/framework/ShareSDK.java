package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Stand-in for Mob's ShareSDK (served only from Mob's own repository): the platforms a game can
 * share to, by id and name, each with the developer info registered for it. Sharing hands the
 * content to the platform's own app (see Platform).
 */
public class ShareSDK {
    /** Platform names by id (the index) and the package of each one's app. */
    static final String[] NAMES = {"", "Facebook", "Twitter", "Instagram", "Line", "WhatsApp"};
    static final String[] PACKAGES = {"", "com.facebook.katana", "com.twitter.android", "com.instagram.android",
            "jp.naver.line.android", "com.whatsapp"};

    private static final HashMap<String, Platform> sPlatforms = new HashMap<String, Platform>();

    public static String platformIdToName(int id) {
        return id > 0 && id < NAMES.length ? NAMES[id] : null;
    }

    /** The platform of that name, null for an unknown name. */
    public static synchronized Platform getPlatform(String name) {
        for (int i = 1; i < NAMES.length; i++) {
            if (NAMES[i].equals(name)) {
                Platform platform = sPlatforms.get(name);
                if (platform == null) {
                    platform = new Platform(name, PACKAGES[i]);
                    sPlatforms.put(name, platform);
                }
                return platform;
            }
        }
        return null;
    }

    public static void setPlatformDevInfo(String name, HashMap<String, Object> info) {
        Platform platform = getPlatform(name);
        if (platform != null) {
            platform.mDevInfo = new HashMap<String, Object>(info);
        }
    }
}
