package com.elnolia.common.utils.checkemulator;

/**
 * Callback interface used to return the result of an emulator check.
 */
public interface EmulatorCheckCallback {

    /**
     * If an emulator is found this method is called passing the
     * suspect parameter as the string that matched one of the
     * suspect strings.
     *
     * @param suspect The suspect string that matched.
     */
    void findEmulator(String suspect);

}
