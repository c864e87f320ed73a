/*
 * Runs a synthetic round trip for a two-layer anisotropic section. It models Schlumberger curves
 * at four azimuths and stores them after the spacings in one data array, builds a start model from
 * the curves and inverts the data. It then prints the true and fitted layers and a two-frequency
 * Sonet result.
 */
import java.util.Arrays;
import ru.garrovio.mathves.*;

public class Example {
    public static void main(String[] args) {
        double[] a = {2, 5, 20, 50, 200}, h = {10}, curves = new double[20], data = Arrays.copyOf(a, 25);
        double[][] layers = {{50, 300}, {50, 100}, {0, 90}, {0, 30}}, fit = new double[4][2];
        double[] fromStrike = {-30, 15, 60, 105}, ohms = {1, 1e4, 1, 1e4}, angles = {0, 90, 0, 90};
        AnizotropyFunctions.signalModelingWithAzimuthSchlumberger((short) 2, h, (short) 5, new short[] {0, 1},
            layers[0], layers[1], layers[2], (short) 4, fromStrike, a, a, a, curves);
        System.arraycopy(curves, 0, data, 5, 20);
        // The four fit rows receive the start model, and the inversion below then rewrites them in
        // place.
        AnizotropyFunctions.startModelWithAzimuthFromIsotrop((short) 2, h, (short) 5, curves, fit[0], fit[1], fit[2],
            fit[3], new double[5]);
        byte[] free = {1, 1}, base = {0, 1};
        AnizotropyFunctions.inversionWithAzimuthSchlumberger((short) 2, h, (short) 0, new byte[0], fit[0], fit[1],
            fit[2], fit[3], (short) 4, new byte[2], data, free, ohms, free, ohms, base, angles, base, angles);
        System.out.println(Arrays.deepToString(layers) + "\n" + Arrays.deepToString(fit) + "\n" + Arrays.toString(
            new SonetForwardSolver().solve(layers[0], h, 2, new double[] {1e3, 1e4}, new double[] {50}, 1)));
    }
}
