/*
 * Loads the ARM_ARCH native library and checks CPU strings for v7.
 */
package cn.bradalin.tmred.libffmpeg;

class ArmArchHelper {
    static {
        System.loadLibrary("ARM_ARCH");
    }

    boolean isArmV7(String cpu) {
        return cpu.contains("v7");
    }

    native String cpuArchFromJNI();
}
