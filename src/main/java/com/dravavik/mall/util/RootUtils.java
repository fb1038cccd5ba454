/*
 * Reports whether an executable file named su exists, either in a fixed set of system directories
 * or in any directory listed in PATH. isRooted runs the fixed-directory check first and searches
 * PATH only when that finds nothing.
 */
package com.dravavik.mall.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Root检测工具类
 */
class RootUtils {

    private static List<String> getPathEntries() {
        List<String> pathEntries = new ArrayList<>();
        try {
            String path = System.getenv("PATH");
            // PATH is split on ':'. An unset PATH yields an empty list, and the list from
            // Arrays.asList is fixed-size.
            pathEntries = Arrays.asList(path != null ? path.split(":") : new String[]{});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pathEntries;
    }

    /**
     * 检测设备是否已Root
     */
    static boolean isRooted() {
        return checkSuPaths() || checkSuInPath();
    }

    /**
     * 检查常见su路径
     */
    private static boolean checkSuPaths() {
        // Each entry ends with a slash because the file name is appended by string concatenation,
        // whereas checkSuInPath uses File(parent, child).
        String[] paths = {
            "/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/"
        };
        try {
            for (String path : paths) {
                File f = new File(path + "su");
                if (f.exists() && f.canExecute()) return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;

    }

    /**
     * 检查PATH中的su
     */
    private static boolean checkSuInPath() {
        List<String> paths = getPathEntries();
        try {
            for (int i = 0; i < paths.size(); i++) {
                File f = new File(paths.get(i), "su");
                if (f.exists() && f.canExecute()) return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
