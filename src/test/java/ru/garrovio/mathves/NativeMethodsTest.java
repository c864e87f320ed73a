/*
 * JUnit checks of the package's misfit, layer-joining, normalization, Schlumberger error,
 * anisotropic modeling, start-model, inversion and Sonet routines against hand-derived numbers.
 * The model helper wraps the forward call and sizes its output, and the modeling and inversion
 * tests use it to produce reference curves.
 */
package ru.garrovio.mathves;

import static org.junit.Assert.*;
import static ru.garrovio.mathves.SchlumbergerErrorFunctions.*;

import org.junit.Test;

public class NativeMethodsTest {

    private static double[] of(double... values) {
        return values;
    }

    private static double[] model(double[] h, short[] types, double[] horRes, double[] vertRes, double[] dip,
            double[] azimuths, double[] a) {
        // One output value per azimuth and spacing pair, and the same spacing array fills all
        // three spacing arguments.
        double[] out = new double[azimuths.length * a.length];
        AnizotropyFunctions.signalModelingWithAzimuthSchlumberger((short) types.length, h, (short) a.length, types,
            horRes, vertRes, dip, (short) azimuths.length, azimuths, a, a, a, out);
        return out;
    }

    @Test
    public void misfitsAndJoinedLayers() {
        // Deviation from 10 to 11 is 1/10 = 0.1, and dividing by the 0.05 error gives 2.
        assertEquals(0.1, MisfitFunctions.calculateRelativeDeviation(10, 11), 1e-12);
        assertEquals(2, MisfitFunctions.calculateRelativeDeviationWithError(10, 11, 0.05), 1e-12);
        assertEquals(0.15, MisfitFunctions.calculateResistanceApparent(-3, 30, 2, 10), 1e-12);
        assertArrayEquals(of(200 / 11.0, 105, 20), ModelFunctions.joinLayers(of(100, 200, 10), of(10, 10, 10)), 1e-9);
    }

    @Test
    public void normalization() {
        assertArrayEquals(of(1, 3), Normalization.distinctMn2(of(1, 1, 5, 3), new short[] {1, 1, 0, 1}), 0);
        double[] apparents = new double[4], differences = new double[4];
        assertArrayEquals(of(4, 1), Normalization.signalNormalizationSchlumberger(of(10, 10, 10, 30),
            new boolean[] {true, true, false, true}, of(20, 80, 1, 1), new short[] {1, 1, 1, 0}, of(1, 1, 1, 5),
            apparents, differences), 0);
        assertArrayEquals(of(40, 40, 40, 30), apparents, 1e-12);
        assertArrayEquals(of(1, -0.5, 0, 0), differences, 1e-12);
    }

    @Test
    public void schlumbergerErrors() {
        // Each error routine returns an array whose expected entries are compared here.
        assertArrayEquals(of(0.00101, 0.00301), calculateMeasureError(10, 1, -0.2), 1e-12);
        assertArrayEquals(of(150.8429, 160.3004, 4.7287), calculateKError(10, 1, 0.1, 0.01), 1e-4);
        double k = Math.PI * 49.5, exact[] = calculateResistanceApparentError(0.2, 0.1, 1e-4, 1e-5, 10, 1, 0.01, 0.001, k);
        // The approximation must match the exact triple to within 1% of exact[2].
        assertArrayEquals(exact, approximateCalculateResistanceApparentError(0.2, 0.1, 1e-4, 1e-5, 10, 1, 0.01, 0.001,
            k), exact[2] / 100);
        // The first two entries must bracket the nominal 2k, since 0.2 / 0.1 = 2.
        assertTrue(exact[0] < 2 * k && 2 * k < exact[1]);
    }

    @Test
    public void modeling() {
        double[] a = of(1, 10, 100, 1000);
        for (double base : of(10, 1000)) {
            // Two isotropic layers: 100 ohm-m over 10 m resting on a base of 10 or 1000 ohm-m.
            double[] curve = model(of(10), new short[2], of(100, base), a, a, of(0), a);
            for (int i = 0; i < 4; i++) {
                double sum = 0;
                for (int n = 1; n < 5000; n++)
                    sum += Math.pow((base - 100) / (base + 100), n) * Math.pow(a[i] / Math.hypot(a[i], 20 * n), 3);
                assertEquals(100 * (1 + 2 * sum), curve[i], 1e-6 * curve[i]);
            }
        }
        // One anisotropic layer with horizontal 100 and vertical 400 at dip 90 should give 200 =
        // sqrt(100·400) at azimuth 0 and 100 at azimuth 90.
        assertArrayEquals(of(200, 100), model(a, new short[] {1}, of(100), of(400), of(90), of(0, 90), of(30)), 0);
        // dip 0: as 200 ohm-m, 20 m; MN = AB / 50: as ideal
        double[] out = new double[1];
        AnizotropyFunctions.signalModelingWithAzimuthSchlumberger((short) 2, of(10), (short) 1, new short[] {1, 0},
            of(100, 10), of(400, 1), of(0, 0), (short) 1, of(0), of(30), of(-0.3), of(0.3), out);
        assertEquals(model(of(20), new short[2], of(200, 10), a, a, of(0), of(30))[0], out[0], 1e-3 * out[0]);
        double[] horRes = new double[3], angles = new double[3], modelSignal = new double[4];
        // Paired outputs share one array, so only their final contents are checked.
        AnizotropyFunctions.startModelWithAzimuthFromIsotrop((short) 3, of(2, 8), (short) 4, of(100, 80, 50, 40),
            horRes, horRes, angles, angles, modelSignal);
        assertArrayEquals(of(100, 80, 40, 80, 80, 40, 40), of(horRes[0], horRes[1], horRes[2], modelSignal[0],
            modelSignal[1], modelSignal[2], modelSignal[3]), 0);
    }

    @Test
    public void inversion() {
        double[] a = of(2, 20, 200), h = of(10), horRes = of(30, 100), vertRes = of(50, 300), dip = of(0, 30),
            azi = of(0, 0), limits = of(1, 1e3, 1, 1e3), angles = of(0, 90, 0, 90);
        double[] curves = model(h, new short[] {0, 1}, of(50, 200), of(50, 800), of(0, 60), of(-30, 15, 60, 105), a),
            data = java.util.Arrays.copyOf(a, 15);
        // data holds the three spacings followed by the 12 values for four azimuths by three
        // spacings.
        System.arraycopy(curves, 0, data, 3, 12);
        // The first measured value is tripled, so the fit has to tolerate an outlier.
        data[3] *= 3;
        byte[] free = {0, 1}, both = {1, 1};
        AnizotropyFunctions.inversionWithAzimuthSchlumberger((short) 2, h, (short) 1, new byte[] {1}, horRes, vertRes,
            dip, azi, (short) 4, free, data, both, limits, free, limits, free, angles, both, angles);
        // vertRes[0] has flag 0 in free, so it must stay 50, while the other checks test the
        // limits 1e3 and 90.
        assertTrue(vertRes[0] == 50 && horRes[1] <= 1e3 && dip[1] <= 90 && azi[1] == azi[0]);
        // The fitted model is re-evaluated with azimuths shifted by -azi[1] and must reproduce the
        // clean curves within 0.5.
        assertArrayEquals(curves, model(h, new short[] {1, 1}, horRes, vertRes, dip,
            of(-azi[1], 45 - azi[1], 90 - azi[1], 135 - azi[1]), a), 0.5);
    }

    @Test
    public void sonet() {
        double[] f = of(10, 1e4), r = of(100), out = new SonetForwardSolver().solve(of(100), r, 1, f, r, 1);
        // 1 + Hs/Hp of the design's half-space
        assertArrayEquals(of(1.000125, 1.841772e-3, 1.270326, -0.3670817), of(1 + out[0], out[1], 1 + out[2], out[3]),
            2e-5);
        // Putting a 10 ohm-m layer under the 100 ohm-m one must raise out[1] above the half-space
        // value.
        assertTrue(new SonetForwardSolver().solve(of(100, 10), r, 2, f, r, 1)[1] > out[1]);
    }
}
