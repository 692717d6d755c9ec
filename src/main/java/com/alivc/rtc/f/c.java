/*
 * Resolves the SDK's working directory by making sure an Ali_RTC_INFO subdirectory exists, or can
 * be created, under a candidate base path. It tries the app-specific external files dir, or the
 * internal files dir when external storage is neither mounted nor built in, then the internal
 * files dir, and finally returns the external storage root. getRtcDir is synchronized and keeps
 * the first base path that works in a static field, so later calls skip the file system. The
 * storage-root fallback is never cached.
 */
package com.alivc.rtc.f;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * @brief 确定 sdk 的工作目录.
 */
public class c {

    // 已确定的工作目录缓存
    private static String cachedPath = "";

    private static String getSdcardPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * @brief 获取 Android 的 RTC 工作目录.
     * @note 如果当前目录下能找到或创建 Ali_RTC_INFO，则直接返回当前目录.否则：
     * 1. fallback 到 内置文件目录
     * 2. fallback 到 sd卡文件目录
     */
    public static synchronized String getRtcDir(Context context) {
        if (context == null) {
            return "";
        }
        // An empty value means nothing has been resolved yet. It is only ever set to a non-empty
        // path, so once cached the same path is returned for the life of the process.
        if (!cachedPath.isEmpty()) {
            return cachedPath;
        }
        // 如果没有外部存储，则fallback到内置存储
        String rtcDir;
        // The external branch runs when storage is mounted or is non-removable (emulated).
        // getExternalFilesDir can still return null, which becomes an empty path that
        // ensureRtcInfoDir rejects, falling through to the internal dir.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
            || !Environment.isExternalStorageRemovable()) {
            // 优先存于外部存储中
            File sdcardDir = context.getExternalFilesDir(null);
            rtcDir = (sdcardDir == null) ? "" : sdcardDir.getPath();
        } else {
            // 存于与APP的内置存储上
            rtcDir = context.getFilesDir().getPath();
        }
        boolean ensured = ensureRtcInfoDir(rtcDir);
        if (ensured) {
            cachedPath = rtcDir;
            return rtcDir;
        }

        // 使用内置存储路径
        rtcDir = getInternalFilesPath(context);
        a.c("AlivcFileUtils", String.format("try inner file dir path: %s", rtcDir));
        ensured = ensureRtcInfoDir(rtcDir);
        if (ensured) {
            cachedPath = rtcDir;
            return rtcDir;
        }

        // 使用sd根文件目录，不缓存
        a.c("AlivcFileUtils", "switch to sdcard disk file dir");
        // Reached only when both candidates fail. Ali_RTC_INFO is not ensured here, and because
        // nothing is cached the next call retries both candidates.
        return getSdcardPath();
    }

    /**
     * 确保 Ali_RTC_INFO 目录存在
     */
    private static boolean ensureRtcInfoDir(String basePath) {
        // Without this check an empty base would resolve to "/Ali_RTC_INFO" at the filesystem
        // root.
        if (basePath.isEmpty()) {
            return false;
        }
        final String kRtcWorkingDirName = "Ali_RTC_INFO";
        File workDir = new File(basePath + "/" + kRtcWorkingDirName);
        if (workDir.exists()) {
            a.c("AlivcFileUtils", String.format("%s exist: %s", kRtcWorkingDirName, workDir.getPath()));
            return true;
        }
        // mkdirs also creates any missing parents and returns false when the directory could not
        // be created.
        boolean ensured = workDir.mkdirs();
        a.c("AlivcFileUtils", String.format("%s create in %s with result: %b", kRtcWorkingDirName, workDir.getPath(), ensured));
        return ensured;
    }

    /**
     * 获取应用内置文件目录，取不到时返回空串
     */
    private static String getInternalFilesPath(Context context) {
        File protectedFilesDir = context.getFilesDir();
        String internalDir = "";
        if (protectedFilesDir != null) {
            internalDir = protectedFilesDir.getPath();
        }
        return internalDir;
    }
}
