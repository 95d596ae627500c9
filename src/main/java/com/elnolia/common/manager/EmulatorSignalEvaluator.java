/*
 * Decides whether a device looks like an emulator from a DeviceSignals snapshot of build
 * properties and probe results. isProbablyEmulator runs checks in a fixed order and returns true
 * on the first hit. It looks for known emulator names in build fields, then a qemu kernel value
 * equal to "1", then an x86-family CPU description, and finally a precomputed legacy verdict. Name
 * matching is a case-insensitive substring search. Null, empty or the literal text "null" never
 * matches.
 */
package com.elnolia.common.manager;

final class EmulatorSignalEvaluator {

    /**
     * Immutable holder of raw device readings. String fields may be null, which the string checks
     * treat as blank.
     */
    static final class DeviceSignals {
        final String baseBand;
        final String platform;
        final String flavor;
        final String model;
        final String brand;
        final String board;
        final String fingerPrint;
        final String manufacturer;
        final String hardware;
        final String cpuInfo;
        final boolean hasLightSensor;
        final boolean canResolveDialIntent;
        final String qemuKernel;
        final boolean legacyEmulator;

        DeviceSignals(
                String baseBand,
                String platform,
                String flavor,
                String model,
                String brand,
                String board,
                String fingerPrint,
                String manufacturer,
                String hardware,
                String cpuInfo,
                boolean hasLightSensor,
                boolean canResolveDialIntent,
                String qemuKernel,
                boolean legacyEmulator
        ) {
            this.baseBand = baseBand;
            this.platform = platform;
            this.flavor = flavor;
            this.model = model;
            this.brand = brand;
            this.board = board;
            this.fingerPrint = fingerPrint;
            this.manufacturer = manufacturer;
            this.hardware = hardware;
            this.cpuInfo = cpuInfo;
            this.hasLightSensor = hasLightSensor;
            this.canResolveDialIntent = canResolveDialIntent;
            this.qemuKernel = qemuKernel;
            this.legacyEmulator = legacyEmulator;
        }
    }

    /**
     * Markers must stay lowercase, because containsAny lowercases only the device value; an
     * uppercase marker would never match. This list is tested against platform, flavor, model,
     * board and fingerprint.
     */
    private static final String[] STRONG_BUILD_MARKERS = {
            "android sdk built for x86",
            "bluestacks",
            "droid4x",
            "emulator",
            "genymotion",
            "goldfish",
            "google_sdk",
            "ldplayer",
            "memu",
            "mumu",
            "nox",
            "ranchu",
            "sdk_gphone",
            "ttvm",
            "vbox",
            "vmos",
            "vphone",
            "xiemeng",
            "android_x86"
    };

    private EmulatorSignalEvaluator() {
    }

    static boolean isProbablyEmulator(DeviceSignals signals) {
        // A null snapshot counts as a real device instead of throwing.
        if (signals == null) {
            return false;
        }
        if (hasStrongBuildSignal(signals)) {
            return true;
        }
        // Exact comparison: "1" counts, while "0", null or " 1" do not.
        if ("1".equals(signals.qemuKernel)) {
            return true;
        }
        // Example: cpuInfo "GenuineIntel" lowercases to "genuineintel", which contains "intel", so
        // the result is true.
        if (hasX86Cpu(signals.cpuInfo)) {
            return true;
        }
        // Reached only when no string check matched, so the legacy flag then decides alone.
        return signals.legacyEmulator;
    }

    static boolean hasX86Cpu(String cpuInfo) {
        if (isBlank(cpuInfo)) {
            return false;
        }
        final String value = cpuInfo.toLowerCase();
        // Plain substring tests, so any text containing one of these four words anywhere in the
        // CPU description counts.
        return value.contains("intel")
                || value.contains("amd")
                || value.contains("x86")
                || value.contains("i686");
    }

    private static boolean hasStrongBuildSignal(DeviceSignals signals) {
        if (containsAny(signals.platform, STRONG_BUILD_MARKERS)) {
            return true;
        }
        if (containsAny(signals.flavor, STRONG_BUILD_MARKERS)) {
            return true;
        }
        if (containsAny(signals.model, STRONG_BUILD_MARKERS)) {
            return true;
        }
        if (containsAny(signals.board, STRONG_BUILD_MARKERS)) {
            return true;
        }
        if (containsAny(signals.fingerPrint, STRONG_BUILD_MARKERS)) {
            return true;
        }
        // Manufacturer uses its own shorter list, so a value such as "goldfish" in the
        // manufacturer field alone does not count.
        if (containsAny(
                signals.manufacturer,
                "genymotion",
                "netease",
                "bluestacks",
                "bignox",
                "microvirt",
                "windroy")) {
            return true;
        }
        // Hardware also has a separate list. Example: hardware "ranchu" returns true here even if
        // every other field is blank.
        return containsAny(
                signals.hardware,
                "goldfish",
                "ranchu",
                "vbox",
                "nox",
                "ttvm",
                "android_x86",
                "ldplayer");
    }

    private static boolean containsAny(String value, String... markers) {
        if (isBlank(value)) {
            return false;
        }
        final String lowerValue = value.toLowerCase();
        for (String marker : markers) {
            // Returns on the first marker found, so the order of markers changes only speed, not
            // the result.
            if (lowerValue.contains(marker)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isBlank(String value) {
        // Example: null, "" and "NULL" all count as blank and never match a marker, while " " (a
        // single space) is not blank.
        return value == null || value.length() == 0 || "null".equalsIgnoreCase(value);
    }
}
