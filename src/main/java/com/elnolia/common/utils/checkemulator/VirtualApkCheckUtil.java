/*
 * Detects whether the app runs inside a multi-instance or cloning host, each check looking at a
 * different sign. Three checks look for a known host package name or an unusual apk location: the
 * files directory path, the memory maps of this process, and the apk source directory. The fourth
 * binds an abstract local socket that a second running copy could not bind again. Every positive
 * result goes through hit, which calls the optional callback before returning true.
 */
package com.elnolia.common.utils.checkemulator;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.LocalServerSocket;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 多开（虚拟环境）检测。每个方法命中时先回调 callback（可为 null）再返回 true。
 */
public class VirtualApkCheckUtil {

    /**
     * 常见多开/分身应用的包名。
     */
    private static final String[] VIRTUAL_PACKAGES = {
            "com.bly.dkplat",
            "com.by.chaos",
            "com.lbe.parallel",
            "com.excelliance.dualaid",
            "com.lody.virtual",
            "com.qihoo.magic",
            "com.ludashi.dualspace",
            "com.dual.dualspace",
            "com.parallel.space",
            "com.jiubang.commerce.gomultiple",
            "io.va.exposed",
            "com.sk.spatch",
    };

    /**
     * Eager singleton; the socket check keeps its state in this one instance.
     */
    private static final VirtualApkCheckUtil INSTANCE = new VirtualApkCheckUtil();

    /** 保持监听，后启动的多开实例再创建同名 socket 时失败 */
    private LocalServerSocket localServerSocket;

    public static VirtualApkCheckUtil getSingleInstance() {
        return INSTANCE;
    }

    private VirtualApkCheckUtil() {
    }

    /**
     * 私有目录路径中出现多开应用的包名。
     */
    public boolean checkByPrivateFilePath(Context context, VirtualCheckCallback callback) {
        if (context == null) {
            return false;
        }
        String path;
        try {
            // getFilesDir() can throw or return odd paths under some hosts; any exception counts
            // as no hit.
            path = context.getFilesDir().getPath();
        } catch (Exception e) {
            return false;
        }
        // A plain substring test on the path, so any listed package name anywhere in it counts.
        return hit(containsVirtualPackage(path), callback);
    }

    /**
     * 本进程 /proc/self/maps 中映射了多开应用的文件。
     */
    public boolean checkByMultiApkPackageName(VirtualCheckCallback callback) {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/maps"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Only mappings under app install or data directories are tested, so system
                // libraries never match. The first matching line ends the scan.
                if ((line.contains("/data/app/") || line.contains("/data/data/")) && containsVirtualPackage(line)) {
                    return hit(true, callback);
                }
            }
        } catch (IOException e) {
            // 读不到 maps 时不判断
        }
        return false;
    }

    /**
     * 本应用的 apk 不在系统安装目录（/data/app、/system 等），而在其它应用的私有目录里。
     */
    public boolean checkByOriginApkPackageName(Context context, VirtualCheckCallback callback) {
        if (context == null) {
            return false;
        }
        ApplicationInfo info = context.getApplicationInfo();
        if (info == null || info.sourceDir == null) {
            return false;
        }
        String dir = info.sourceDir;
        // Only these two prefixes count as a hit, so an apk anywhere else, such as under
        // /data/app/, gives false.
        boolean insidePrivateDir = dir.startsWith("/data/data/") || dir.startsWith("/data/user/");
        return hit(insidePrivateDir, callback);
    }

    /**
     * 以 socketName 创建本地 socket；名字已被占用说明同一应用的另一份正在运行。
     */
    public boolean checkByCreateLocalServerSocket(String socketName, VirtualCheckCallback callback) {
        // The lock and the null check make the socket be bound only once per process. Every later
        // call returns false without trying again, and the open socket keeps the name taken for as
        // long as the process lives.
        synchronized (this) {
            if (localServerSocket != null) {
                return false;
            }
            try {
                // A successful bind means no other copy holds the name, so the result is false.
                localServerSocket = new LocalServerSocket(socketName);
                return false;
            } catch (IOException e) {
                // 只有"地址已被占用"（EADDRINUSE）说明另一份在运行，其它失败不作判断
                String message = String.valueOf(e.getMessage());
                // String.valueOf turns a null message into the text "null", which matches neither
                // pattern and yields false.
                return hit(message.contains("in use") || message.contains("EADDRINUSE"), callback);
            } catch (Throwable e) {
                // Errors other than IOException, such as a security exception, count as no hit.
                return false;
            }
        }
    }

    /**
     * Linear substring scan over VIRTUAL_PACKAGES; true on the first match.
     */
    private static boolean containsVirtualPackage(String text) {
        for (String pkg : VIRTUAL_PACKAGES) {
            if (text.contains(pkg)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Calls the callback only on a positive result and returns the result unchanged, so callers
     * can write return hit(test, callback).
     */
    private static boolean hit(boolean result, VirtualCheckCallback callback) {
        if (result && callback != null) {
            callback.findSuspect();
        }
        return result;
    }
}
