/*
 * Holds seven public, mutable values (two ratios, a file name, sample and overlap counts, a
 * threshold and a target frequency), and its toString writes them on one line.
 */
package pl.weldevo.toolstuner.tuner;

import java.util.Locale;

public class TestData {
    public float detectionRatio;
    public float errorRatio;
    public String fileName;
    public int samples;
    public int overlap;
    public float yinTh;
    public float targetHz;

    public TestData(float detectionRatio, float errorRatio, String fileName, int samples, int overlap, float yinTh, float targetHz) {
        this.detectionRatio = detectionRatio;
        this.errorRatio = errorRatio;
        this.fileName = fileName;
        this.samples = samples;
        this.overlap = overlap;
        this.yinTh = yinTh;
        this.targetHz = targetHz;
    }

    @Override
    public String toString() {
        // Locale.US keeps the decimal point a dot in every device locale. The ratios and targetHz
        // get two decimals, but yinTh goes through %s and prints unrounded, so 0.125 stays 0.125.
        return String.format(Locale.US, "fileName = [%s], targetHz = [%.2f], samples = [%d], overlap = [%d], yinTh = [%s], detectionRatio = [%.2f], errorRatio = [%.2f]",
                fileName,
                targetHz,
                samples,
                overlap,
                yinTh,
                detectionRatio,
                errorRatio);
    }
}
