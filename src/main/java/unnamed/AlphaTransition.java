/*
 * Gives the opacity at time j: zero before startTime, then a rise to at most 0.5 over
 * fadeInDuration until fadeStartTime (a negative value means unset), then a rise from 1 -
 * finalAlpha to 1 over fadeDuration.
 */
package unnamed;

import androidx.core.math.MathUtils;

public final class AlphaTransition {
    public long startTime;
    public int holdDuration;
    public int fadeDuration;
    public float finalAlpha;
    public long fadeStartTime;
    public int fadeInDuration;
    public float startScale;
    public float endScale;
    public long endTime;

    public final float alphaAt(long j) {
        long j2 = this.startTime;
        if (j < j2) {
            return 0.0f;
        }
        long j3 = this.fadeStartTime;
        if (j3 < 0 || j < j3) {
            return MathUtils.clamp(((float) (j - j2)) / ((float) this.fadeInDuration), 0.0f, 1.0f) * 0.5f;
        }
        float f = this.finalAlpha;
        // With finalAlpha 0.4, 10 ms into a 20 ms fade gives 0.5 * 0.4 + 0.6 = 0.8.
        return MathUtils.clamp(((float) (j - j3)) / ((float) this.fadeDuration), 0.0f, 1.0f) * f + (1.0f - f);
    }
}
