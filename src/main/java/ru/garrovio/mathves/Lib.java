package ru.garrovio.mathves;

/**
 * Name of the native library loaded by the static initializers.
 */
final class Lib {
    /**
     * Renaming this means renaming the native file too; the runtime adds the platform prefix and
     * suffix.
     */
    static final String NAME = "MathVES_JNI";
}
