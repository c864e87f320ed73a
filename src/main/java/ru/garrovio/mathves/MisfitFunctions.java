package ru.garrovio.mathves;

public final class MisfitFunctions {

    static {
        // Repeat loads of the same library name in one class loader are ignored, so each class can
        // load it on its own.
        System.loadLibrary(Lib.NAME);
    }

    private MisfitFunctions() {
    }

    /**
     * Calculates the relative deviation between expected and actual values.
     *
     * @param expected expected value
     * @param actual   measured value
     * @return relative deviation
     */
    public static native double calculateRelativeDeviation(double expected, double actual);

    /**
     * Calculates the relative deviation between expected and actual values considering the error.
     *
     * @param expected expected value
     * @param actual   measured value
     * @param error    error
     * @return relative deviation
     */
    public static native double calculateRelativeDeviationWithError(double expected, double actual,
                                                                    double error);

    /**
     * Calculates an apparent resistance.
     *
     * @param power          power
     * @param voltage        Voltage [V] between potential electrode (MN)
     * @param current        Amperage [A] between supply electrode (AB)
     * @param geometryFactor geometry factor
     * @return apparent resistance [Ohm * m]
     */
    public static native double calculateResistanceApparent(double power, double voltage, double current,
                                                            double geometryFactor);
}
