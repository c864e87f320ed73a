package ru.garrovio.mathves;

/**
 * Signal validity is passed as boolean[] but target validity as short[], so callers must supply
 * each type as declared.
 */
public final class Normalization {

    /**
     * Normalizes signal.
     *
     * @param signal         signal
     * @param validFlag      valid flags
     * @param targetSignal   target signal
     * @param targetValid    target valid flags
     * @param electrode      electrode spacings
     * @param apparents      apparent resistivities
     * @param differences    differences
     */
    public static native double[] signalNormalizationSchlumberger(
        double[] signal, boolean[] validFlag, double[] targetSignal, short[] targetValid,
        double[] electrode, double[] apparents, double[] differences);

/**
 * @param mn             electrode spacings
 * @param selection      selection flags
 */
    public static native double[] distinctMn2(double[] mn, short[] selection);


    static {
        // Although placed after the methods, this still runs at class initialization, before any
        // of them can be called.
        System.loadLibrary(Lib.NAME);
    }

    private Normalization() {}
}
