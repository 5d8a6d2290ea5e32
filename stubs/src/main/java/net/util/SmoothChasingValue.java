// Replacement for the JJC library's net.util.SmoothChasingValue: a value that eases toward its target each tick.
package net.util;

public class SmoothChasingValue {
    private float value;
    private float target;
    private float speed = 0.1f;

    /** Sets value and target at once. */
    public SmoothChasingValue start(float value) {
        this.value = value;
        this.target = value;
        return this;
    }

    /** Fraction of the remaining distance covered per game tick (0.05 s). */
    public SmoothChasingValue withSpeed(float speed) {
        this.speed = speed;
        return this;
    }

    public void target(float target) {
        this.target = target;
    }

    /** Advances by deltaSeconds of time. */
    public void tick(float deltaSeconds) {
        float fraction = Math.max(0.0f, Math.min(1.0f, this.speed * deltaSeconds / 0.05f));
        this.value += (this.target - this.value) * fraction;
        if (Math.abs(this.target - this.value) < 1.0e-3f) {
            this.value = this.target;
        }
    }

    public float get() {
        return this.value;
    }
}
