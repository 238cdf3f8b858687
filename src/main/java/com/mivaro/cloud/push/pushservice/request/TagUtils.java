package com.mivaro.cloud.push.pushservice.request;

import android.util.Log;

/**
 * tag工具类
 */
public final class TagUtils {

    /**
     * tag工具方法
     *
     * @param tagContent tag
     * @return 列表
     */
    public static String[] parseTags(final String tagContent) {
        // This expects a bracketed list. For example, ["a","b"] yields {a, b}: the text between
        // the first "[" and the next "]" is split on commas, quotes are stripped, and spaces are kept.
        if (tagContent == null || tagContent.length() == 0) {
            Log.w("MethodUtils", "No tags specified, do nothing.");
            return null;
        }
        int fromIndex = tagContent.indexOf("[");
        if (fromIndex < 0) {
            return null;
        }
        int toIndex = tagContent.indexOf("]", fromIndex + 1);
        if (toIndex < 0) {
            return null;
        }
        String[] tags = tagContent.substring(fromIndex + 1, toIndex).split(
                ",");
        for (int i = 0; i < tags.length; i++) {
            tags[i] = tags[i].replace("\"", "");
        }
        return tags;
    }
}
