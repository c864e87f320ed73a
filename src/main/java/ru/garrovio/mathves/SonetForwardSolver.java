/*
 * Wraps one native forward computation in the library named by Lib.NAME.
 */
package ru.garrovio.mathves;

public class SonetForwardSolver {

    static {
        System.loadLibrary(Lib.NAME);
    }

    /**
     * solve is an instance method, so callers must construct a solver first.
     */
    public native double[] solve(double[] resistivity,
                                 double[] thickness,
                                 int layerCount,
                                 double[] frequency,
                                 double[] positions,
                                 int positionCount);
}
