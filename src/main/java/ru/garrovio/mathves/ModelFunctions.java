package ru.garrovio.mathves;

public final class ModelFunctions {
    
    static {
        // Runs on first use of the class, before joinLayers can be called, so its native symbol is
        // available.
        System.loadLibrary(Lib.NAME);
    }

    private ModelFunctions() {}

    /**
     * Calculates the combined parameters of 2 horizontal layers.
     *
     * @param upperLayers resistivities and thickness of the upper layer set
     * @param lowerLayers resistivities and thickness of the lower layer set
     *
     * @return resistivities and thickness of combined layer set
     */
    public static native double[] joinLayers(double[] upperLayers, double[] lowerLayers);
}
