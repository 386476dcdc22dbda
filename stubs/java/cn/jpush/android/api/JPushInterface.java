// Stand-in for the JPush client SDK (a push service is a host; the served io.github.jpush:jiguang-sdk is the server-side SDK
// and lacks this class). Written from this app's calls: it keeps the alias and tags the app registers, and delivers nothing.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
    private static boolean debug;
    private static String alias;
    private static Set<String> tags;

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void init(Context context) {
    }

    public static void setAliasAndTags(Context context, String newAlias, Set<String> newTags) {
        alias = newAlias;
        tags = newTags;
    }

    public static String getAlias() {
        return alias;
    }

    public static Set<String> getTags() {
        return tags;
    }
}
