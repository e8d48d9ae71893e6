/*
 * Holds a float value tied to a min..max range. setValue clamps to both ends. setValueFromFraction
 * maps a fraction onto the range and caps the result at max; for example, 0.5 on 0..10 gives 5.
 * getFraction maps back, first raising values below min to min.
 */
package app.util;

public class FloatRange {
    private final float min;
    private final float max;
    private float value;

    public FloatRange(float initial, float rangeMin, float rangeMax) {
        value = initial;
        min = rangeMin;
        max = rangeMax;
    }

    public float getValue() {
        return value;
    }

    public float getFraction() {
        float current = value;
        float range = max - min;
        // A zero-width range returns the raw value instead of dividing by zero.
        if (range == 0) return current;
        if (current < min) current = min;
        return (current - min) / range;
    }

    public void setValue(float value) {
        if (value < min) value = min;
        if (value > max) value = max;
        this.value = value;
    }

    public void setValueFromFraction(float fr) {
        float vv = min + (max - min) * fr;
        if (vv < max) {
        } else {
            vv = max;
        }
        value = vv;
    }
}
