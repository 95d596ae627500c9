/*
 * Returns true at the first sign of an emulator: any listed file that exists, checked in array
 * order, or, when a context is given, no default light sensor. The file check needs no context, so
 * isSimulator(null) still runs it.
 */
package com.elnolia.common.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.elnolia.common.utils.logger.Logger;

import java.io.File;

/**
 * 模拟器补充检测：模拟器专有的设备文件，以及真机都有而模拟器常缺的光线传感器。
 */
public class CheckSimulator {

    private static final String[] EMULATOR_FILES = {
            "/dev/socket/qemud",
            "/dev/qemu_pipe",
            "/dev/goldfish_pipe",
            "/system/lib/libc_malloc_debug_qemu.so",
            "/sys/qemu_trace",
            "/system/bin/qemu-props",
            "/system/bin/nox-prop",
            "/system/bin/ldinit",
            "/system/bin/microvirt-prop",
    };

    public static boolean isSimulator(Context context) {
        for (String path : EMULATOR_FILES) {
            if (new File(path).exists()) {
                Logger.d("CheckSimulator: " + path);
                return true;
            }
        }
        if (context != null) {
            SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            // A null SensorManager is not counted as evidence; only a present manager that reports
            // no light sensor is.
            if (sm != null && sm.getDefaultSensor(Sensor.TYPE_LIGHT) == null) {
                Logger.d("CheckSimulator: no light sensor");
                return true;
            }
        }
        return false;
    }
}
