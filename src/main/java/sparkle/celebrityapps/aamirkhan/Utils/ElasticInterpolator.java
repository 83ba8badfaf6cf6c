/*
 * Maps animation progress t to 1 − e^(−t/decay)·cos(frequency·t). The result starts at 0 when t is
 * 0 and swings around 1 with shrinking amplitude.
 */
package sparkle.celebrityapps.aamirkhan.Utils;

import android.view.animation.Interpolator;

public class ElasticInterpolator implements Interpolator {

    private double decay = 1;
    private double frequency = 10;

    public ElasticInterpolator (double decay, double frequency) {
        this.decay = decay;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float t) {
        return (float) (-1.0 * Math.pow(Math.E, -t / decay) * Math.cos(frequency * t) + 1);
    }

}
