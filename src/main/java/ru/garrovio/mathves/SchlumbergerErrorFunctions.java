package ru.garrovio.mathves;

/**
 * Several methods return a double[] holding more than one value, and the native side alone fixes
 * which index holds which value. The approximate and exact apparent-resistivity error methods take
 * identical parameter lists, so either can be called with the same arguments. Spacings are
 * half-distances in metres, so pass AB/2 and MN/2: an AB of 100 m goes in as 50.
 */
public final class SchlumbergerErrorFunctions {

    static {
        // Every native method below depends on this load; a call made without it throws
        // UnsatisfiedLinkError.
        System.loadLibrary(Lib.NAME);
    }

    /**
     * Only static natives live here, so the class is never instantiated.
     */
    private SchlumbergerErrorFunctions() {
    }

    /**
     * Calculates the measured error.
     *
     * @param halfAb  half of AB (electrode spacing). [m]
     * @param halfMn  half of MN (potential electrode spacing). [m]
     * @param voltage Voltage [V] between potential electrodes
     * @return array with machine and total error
     */
    public static native double[] calculateMeasureError(double halfAb, double halfMn, double voltage);

    /**
     * Calculates the error of the geometric factor.
     *
     * @param halfAb     half of AB. [m]
     * @param halfMn     half of MN. [m]
     * @param halfAbErr  error of AB. [m]
     * @param halfMnErr  error of MN. [m]
     * @return array with minimum, maximum K and error
     */
    public static native double[] calculateKError(double halfAb, double halfMn, double halfAbErr,
                                                  double halfMnErr);

    /**
     * Approximately calculates error of apparent resistivity.
     *
     * @param voltage               measured voltage [V]
     * @param current               measured current [A]
     * @param voltageMeasError      measured total error
     * @param currentMachineError   measured machine error
     * @param halfAb                half of AB. [m]
     * @param halfMn                half of MN. [m]
     * @param halfAbError           error of AB. [m]
     * @param halfMnError           error of MN. [m]
     * @param geometryFactor        geometry factor
     * @return apparent resistivity error
     */
    public static native double[] approximateCalculateResistanceApparentError(double voltage, double current,
                                                                              double voltageMeasError,
                                                                              double currentMachineError,
                                                                              double halfAb, double halfMn,
                                                                              double halfAbError, double halfMnError,
                                                                              double geometryFactor);

    /**
     * Calculates error of apparent resistivity.
     *
     * @param voltage               measured voltage [V]
     * @param current               measured current [A]
     * @param voltageMeasError      measured total error
     * @param currentMachineError   measured machine error
     * @param halfAb                half of AB. [m]
     * @param halfMn                half of MN. [m]
     * @param halfAbError           error of AB. [m]
     * @param halfMnError           error of MN. [m]
     * @param geometryFactor        geometry factor
     * @return apparent resistivity error
     */
    public static native double[] calculateResistanceApparentError(double voltage, double current, double voltageMeasError,
                                                                   double currentMachineError,
                                                                   double halfAb, double halfMn,
                                                                   double halfAbError, double halfMnError,
                                                                   double geometryFactor);
}
