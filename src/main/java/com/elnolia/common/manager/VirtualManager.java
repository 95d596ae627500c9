/*
 * Detects whether the app runs in a multi-instance (app cloning) environment by running four
 * VirtualApkCheckUtil checks in turn and stopping at the first hit. The answer is a string, "1"
 * when a check hits and "0" otherwise. It is computed once per singleton and cached in
 * cachedIsVirtual, so later calls return it without checking again, even with a different context.
 * A volatile fast path plus a synchronized second check makes concurrent first callers run the
 * checks only once.
 */
package com.elnolia.common.manager;

import android.content.Context;

import com.elnolia.common.utils.checkemulator.SecurityCheckUtil;
import com.elnolia.common.utils.checkemulator.VirtualApkCheckUtil;
import com.elnolia.common.utils.logger.Logger;

/**
 * 多开应用检测控制类
 */
public class VirtualManager {

    /**
     * volatile is required by the double-checked locking in getInstance.
     */
    private volatile static VirtualManager instance;

    private StringBuilder outLineBuilder;

    private String outMessage;

    /**
     * 多开检测缓存结果: 1 - 多开设备, 0 - 非多开设备
     */
    private volatile String cachedIsVirtual = null;

    private VirtualManager() {

    }

    public static VirtualManager getInstance() {
        if (instance == null) {
            synchronized (VirtualManager.class) {
                if (instance == null) {
                    instance = new VirtualManager();
                }
            }
        }
        return instance;
    }

    public String isRunInVirtual(Context context) {
        // 首次调用后缓存结果，后续直接返回，避免重复检测
        if (cachedIsVirtual != null) {
            return cachedIsVirtual;
        }

        synchronized (this) {
            if (cachedIsVirtual != null) {
                return cachedIsVirtual;
            }

            // 提前获取检测类的单例对象，避免重复获取对象
            VirtualApkCheckUtil checkUtil = VirtualApkCheckUtil.getSingleInstance();

            /* [检测方法1] 私有目录检测 */
            if (checkUtil.checkByPrivateFilePath(context, () -> {
                // 命中回调通知
                Logger.e("多开检测命中: checkByPrivateFilePath");
            })) {
                // Each hit callback only logs; the returned boolean decides, and any hit caches
                // "1" and skips the later checks, so the order changes only the logged rule and
                // how much work runs.
                Logger.e("多开检测结果: 命中私有目录规则");
                cachedIsVirtual = "1";
                return cachedIsVirtual;
            }

            /* [检测方法2] maps 库映射检测 */
            if (checkUtil.checkByMultiApkPackageName(() -> {
                // 命中回调通知
                Logger.e("多开检测命中: checkByMultiApkPackageName");
            })) {
                Logger.e("多开检测结果: 命中 maps 库映射规则");
                cachedIsVirtual = "1";
                return cachedIsVirtual;
            }

            /* [检测方法3] 包名多路径安装检测 */
            if (checkUtil.checkByOriginApkPackageName(context, () -> {
                // 命中回调通知
                Logger.e("多开检测命中: checkByOriginApkPackageName");
            })) {
                Logger.e("多开检测结果: 命中包名多路径安装规则");
                cachedIsVirtual = "1";
                return cachedIsVirtual;
            }

            /* [检测方法4] LocalServerSocket 端口占用检测 */
            String processName = SecurityCheckUtil.getSingleInstance().getCurrentProcessName();
            // The socket name follows the current process, so each process of the app probes under
            // its own name.
            String socketName = buildSocketName(context.getPackageName(), processName);
            if (checkUtil.checkByCreateLocalServerSocket(socketName, () -> {
                // 命中回调通知
                Logger.e("多开检测命中: checkByCreateLocalServerSocket");
            })) {
                Logger.e("多开检测结果: 命中 LocalServerSocket 端口规则");
                cachedIsVirtual = "1";
                return cachedIsVirtual;
            }

            // A negative result is cached as well, so conditions that change later are never
            // rechecked in this process.
            cachedIsVirtual = "0";
            return cachedIsVirtual;
        }
    }

    /** 进程名非空时用进程名，否则用包名。 */
    static String buildSocketName(String currentPackageName, String currentProcessName) {
        // For example, a process named "com.app:remote" is used as is, while a null or empty
        // process name falls back to the package name.
        if (currentProcessName != null && currentProcessName.length() > 0) {
            return currentProcessName;
        }
        return currentPackageName;
    }
}
