/*
 * Decides whether the app runs on an emulator by combining up to three sources. The first is an
 * optional EmulatorDetectUtil.isEmulator found by reflection. The second is a device-info check
 * that feeds system properties, Build fields, /proc/cpuinfo, light-sensor presence and dial-intent
 * resolution into EmulatorSignalEvaluator. The third, CheckSimulator, runs only when the first two
 * both say no. During isSimulator each stage appends "key : value" text to the shared
 * outLineBuilder, and at the end that text is reshaped into a JSON-like string in outMessage,
 * which getDetectInfo returns. isPad is a separate static tablet test.
 */
package com.elnolia.common.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.elnolia.common.utils.CheckSimulator;
import com.elnolia.common.utils.ClassUtils;
import com.elnolia.common.utils.logger.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class SimulatorManager {

    /**
     * volatile is required by the double-checked locking in getInstance so other threads never see
     * a partly constructed instance.
     */
    private volatile static SimulatorManager instance;

    /**
     * Scratch report buffer, recreated at the start of each isSimulator call; deviceInfoCheck
     * appends to it and so must only run after that reset.
     */
    private StringBuilder outLineBuilder;

    /**
     * Last formatted report; stays null until isSimulator has completed once.
     */
    private String outMessage;

    private SimulatorManager() {

    }

    public static SimulatorManager getInstance() {
        if (instance == null) {
            synchronized (SimulatorManager.class) {
                if (instance == null) {
                    instance = new SimulatorManager();
                }
            }
        }
        return instance;
    }

    public boolean isRunInEmulator(Context context) {
        return isSimulator(context);
    }


    /**
     * 检测
     *
     * @param context 上下文环境
     * @return true 表示是模拟器，false表示不是模拟器
     */
    public boolean isSimulator(Context context) {
        // A null context returns false without touching outMessage, so getDetectInfo keeps the
        // previous report.
        if (context == null) {
            return false;
        }

        outLineBuilder = new StringBuilder();

        boolean isEmulator = false;
        try {
            // If the class cannot be loaded or any reflection step throws, isEmulator stays false
            // and detection goes on with the other sources.
            Class<?> aClass = ClassUtils.getInstance().loadClass(context, "com.snail.antifake.jni.EmulatorDetectUtil");
            if (aClass != null) {
                Method declaredMethod = aClass.getDeclaredMethod("isEmulator", Context.class);
                declaredMethod.setAccessible(true);
                Object obj = declaredMethod.invoke(null, context);
                if (obj instanceof Boolean) {
                    isEmulator = (boolean) obj;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        // The reflected result is passed in so the evaluator can weigh it; the device-info check
        // runs whatever that result is.
        boolean deviceCheck = deviceInfoCheck(context, isEmulator);
        // CheckSimulator is consulted only when both earlier sources said no; if it throws,
        // deviceCheck stays false.
        if (!isEmulator && !deviceCheck) {
            try {
                deviceCheck = CheckSimulator.isSimulator(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String message = "Emulator Detect : " + isEmulator + " , Device Check : " + deviceCheck;
        outLineBuilder.append(message);

        if (outLineBuilder.length() > 0) {
            message = outLineBuilder.toString();
            outLineBuilder = new StringBuilder("{");
            // Splits the report on commas, removes every space, and splits each piece at its first
            // colon; for example "Emulator Detect : false , Device Check : true" becomes
            // {"EmulatorDetect":"false","DeviceCheck":"true"}, pieces with no colon after the
            // first character are dropped, and values that contain commas are cut at them.
            String[] strings = message.split(",");
            for (String s : strings) {
                String s1 = s.replaceAll(" ", "");
                int index = s1.indexOf(":");
                if (index > 0) {
                    String key = s1.substring(0, index), value = s1.substring(index + 1);
                    outLineBuilder.append("\"").append(key).append("\"").append(":").append("\"").append(value).append("\"").append(",");
                }
            }
            // Removes the comma that follows the last pair.
            outLineBuilder.deleteCharAt(outLineBuilder.length() - 1);
            outLineBuilder.append("}");
            outMessage = outLineBuilder.toString().trim();
        }
        // Reports an emulator when either the reflected check or any device check said so.
        return isEmulator || deviceCheck;
    }


    /**
     * Returns "NULL" until a report exists.
     */
    public String getDetectInfo() {
        if (!TextUtils.isEmpty(outMessage)) {
            return outMessage;
        }
        return "NULL";
    }

    /**
     * 避开敏感信息读取被系统抛出异常
     *
     * @param context 上下文
     * @return true 表示是模拟器，false 表示不是模拟器
     */
    private boolean deviceInfoCheck(Context context, boolean isEmulator) {
        // Any exception here returns false, the not-emulator answer, and lines already appended
        // stay in the report.
        try {
            String basebandVersion = getSystemProperty(context, "gsm.version.baseband");
            String platform = getSystemProperty(context, "ro.board.platform");
            String buildFlavor = getSystemProperty(context, "ro.build.flavor");
            String productHardWare = getSystemProperty(context, "ro.hardware");
            String kernelQemu = getSystemProperty(context, "ro.kernel.qemu");

            String message = "baseBand : " + basebandVersion + " , platform : " + platform + " , flavor : " +
                    buildFlavor + " , hardware : " + productHardWare + " , qemuKernel : " + kernelQemu;
            // The trailing comma joins this line with the next ones and with the final summary
            // into one comma-separated list for the reshaping in isSimulator.
            outLineBuilder.append(message).append(",");
            Logger.i(message);

            String board = Build.BOARD;
            String brand = Build.BRAND;
            String model = Build.MODEL;
            String fingerPrint = Build.FINGERPRINT;
            String manufacturer = Build.MANUFACTURER;

            message = "board : " + board + " , brand : " + brand + " , model : " + model + " , fingerPrint : " + fingerPrint +
                    " , manufacturer : " + manufacturer;
            outLineBuilder.append(message).append(",");
            Logger.i(message);

            String cpuInfo = readCpuInfo();
            // The cpu flag is computed only for the log line; the evaluator receives the raw
            // cpuInfo text instead.
            boolean cpu = checkIfIsPhoneCpu(cpuInfo);
            boolean lightSensorManager = hasLightSensorManager(context);
            boolean intent = canResolveIntent(context);
            // Arguments are positional and must follow the DeviceSignals constructor order.
            EmulatorSignalEvaluator.DeviceSignals signals = new EmulatorSignalEvaluator.DeviceSignals(
                    basebandVersion,
                    platform,
                    buildFlavor,
                    model,
                    brand,
                    board,
                    fingerPrint,
                    manufacturer,
                    productHardWare,
                    cpuInfo,
                    lightSensorManager,
                    intent,
                    kernelQemu,
                    isEmulator
            );
            // The decision rules live in EmulatorSignalEvaluator; this method only collects inputs
            // and logs the verdict.
            boolean emulatorByDeviceInfo = EmulatorSignalEvaluator.isProbablyEmulator(signals);

            message = "cpu : " + cpu + " , lightSensorManager : " + lightSensorManager + " , resolveIntent : " + intent +
                    " , legacyEmulator : " + isEmulator + " , emulatorByDeviceInfo : " + emulatorByDeviceInfo;
            outLineBuilder.append(message).append(",");
            Logger.i(message);

            if (emulatorByDeviceInfo) {
                Logger.i("Device info matched emulator signals");
                return true;
            }
        } catch (Exception e) {
            Logger.e(e.toString());

        }
        return false;
    }

    /**
     * Calls the hidden SystemProperties.get(String) by reflection; a null result or any failure
     * returns "", so callers never receive null.
     */
    private String getSystemProperty(Context context, String key) {
        try {
            Class<?> classType = ClassUtils.getInstance().loadClass(context, "android.os.SystemProperties");
            Method method = classType.getMethod("get", new Class[]{String.class});
            Object result = method.invoke(null, new Object[]{key});
            return result == null ? "" : String.valueOf(result);
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        return "";
    }

    /**
     * Reads /proc/cpuinfo itself and delegates to the overload below.
     */
    private boolean checkIfIsPhoneCpu() {
        String cpuInfo = readCpuInfo();
        return checkIfIsPhoneCpu(cpuInfo);
    }

    private boolean checkIfIsPhoneCpu(String cpuInfo) {
        boolean isPhoneCpu;
        try {
            Logger.i("Cpu Info : " + cpuInfo);
            // A phone CPU means no x86 marker as judged by hasX86Cpu; if that check throws, the
            // CPU is taken to be a phone CPU.
            isPhoneCpu = !EmulatorSignalEvaluator.hasX86Cpu(cpuInfo);
        } catch (Exception e) {
            Logger.e(e.toString());
            isPhoneCpu = true;
        }
        return isPhoneCpu;
    }

    /**
     * 通过读取系统文件 cat /proc/cpuinfo来读取CPU信息
     *
     * @return 小写的cpu信息
     */
    private String readCpuInfo() {
        // Output lines are joined without separators and lowercased; any failure returns "".
        String result = "";
        try {
            String[] args = {"/system/bin/cat", "/proc/cpuinfo"};
            ProcessBuilder cmd = new ProcessBuilder(args);
            Process process = cmd.start();
            StringBuilder sb = new StringBuilder();
            String readLine;
            BufferedReader responseReader = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));
            while ((readLine = responseReader.readLine()) != null) {
                sb.append(readLine);
            }
            responseReader.close();
            result = sb.toString().toLowerCase();
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        return result;
    }

    // 光敏传感器
    private boolean hasLightSensorManager(Context context) {
        try {
            SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            if (null == sm) {
                // A missing SensorManager, like an exception below, returns true, the same answer
                // as a device that has a light sensor.
                return true;
            }
            Sensor sensor = sm.getDefaultSensor(Sensor.TYPE_LIGHT);
            return null != sensor;
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        return true;
    }

    // 能否解析拨号 intent
    private boolean canResolveIntent(Context context) {
        try {
            String url = "tel:" + "10000";
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            intent.setAction(Intent.ACTION_DIAL);
            // True when some activity can handle ACTION_DIAL for a tel: URI; an exception returns
            // true.
            ComponentName componentName = intent.resolveActivity(context.getPackageManager());
            return null != componentName;
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        return true;
    }

    /**
     * 判断是否是pad
     */

    public static boolean isPad(Context context) {
        // Counts as a tablet when the screen size class is LARGE or above, or the physical
        // diagonal is at least 7 inches; a null context or any exception gives false.
        if (context == null) {
            return false;
        }
        try {
            boolean isLargeScreen = (context.getResources().getConfiguration().screenLayout &
                    Configuration.SCREENLAYOUT_SIZE_MASK) >=
                    Configuration.SCREENLAYOUT_SIZE_LARGE;
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm == null || wm.getDefaultDisplay() == null) {
                return isLargeScreen;
            }
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            // Non-positive dpi would make the inch sizes infinite or meaningless, so only the
            // layout size class is used.
            if (dm.xdpi <= 0 || dm.ydpi <= 0) {
                return isLargeScreen;
            }
            double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
            double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
            // Example: 1080 x 2400 px at 400 dpi gives 2.7 and 6.0 inches, so the diagonal is
            // sqrt(7.29 + 36) ≈ 6.58, which is below 7.
            double screenInches = Math.sqrt(x + y);// 屏幕尺寸
            return isLargeScreen || screenInches >= 7.0;
        } catch (Exception e) {
            return false;
        }
    }
}
