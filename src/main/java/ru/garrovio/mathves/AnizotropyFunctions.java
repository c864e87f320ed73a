/*
 * Declares three static entry points into the native library named by Lib.NAME, which the static
 * initializer loads before any of them can run; each passes its counts and arrays to native code
 * and returns an int.
 */
package ru.garrovio.mathves;

public final class AnizotropyFunctions {

    static {
        // If the library is not found on java.library.path, loadLibrary throws
        // UnsatisfiedLinkError, class initialization fails, and no method here can be called.
        System.loadLibrary(Lib.NAME);
    }

    /**
     * Counts are Java shorts, so each is limited to 32767.
     */
    public static native int signalModelingWithAzimuthSchlumberger(
        short layerCount,
        double[] layerThickness,
        short layerPointCount,
        short[] layersTypes,
        double[] horRes,
        double[] vertRes,
        double[] dip,
        short aziCount,
        double[] aziAngles,
        double[] spacing,
        double[] meas1,
        double[] meas2,
        double[] outSignal);

    public static native int inversionWithAzimuthSchlumberger(
        short layerCount,
        double[] layerThickness,
        short failureCount,
        byte[] failureTypes,
        double[] layersHorRes,
        double[] layersVertRes,
        double[] layersDip,
        double[] layersAzi,
        short aziCount,
        byte[] isConstAzi,
        double[] spacing,
        byte[] horResTypes,
        double[] horResLimits,
        byte[] vertResTypes,
        double[] vertResLimits,
        byte[] dipTypes,
        double[] dipLimits,
        byte[] aziTypes,
        double[] aziLimits);

    public static native int startModelWithAzimuthFromIsotrop(
        short layerCount,
        double[] layerThickness,
        short layerPointCount,
        double[] isotropSignal,
        double[] horRes,
        double[] vertRes,
        double[] dip,
        double[] azi,
        double[] modelSignal);
}
