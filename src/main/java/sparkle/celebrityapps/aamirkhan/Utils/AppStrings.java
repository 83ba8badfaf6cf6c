/*
 * Holds one shared static string, the "Selfie With " prefix, for other code to read.
 */
package sparkle.celebrityapps.aamirkhan.Utils;

/**
 * Static Contents
 */

public class AppStrings {

    public static String selfiePrefix = "Selfie With ";
}
