/*
 * Stateless float-array helpers: random weight setup, the backward pass of per-sample
 * normalization, an Adam update with an anchor pull and decoupled weight decay, and
 * length-prefixed array persistence.
 */
package net.velvaro.ai.network;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

public final class NeuralNetworkMath {
    private NeuralNetworkMath() {}

    /**
     * Fills w with independent Gaussian draws of std gain * sqrt(2 / fanIn); fanIn 8 with gain
     * 1.414 gives std ≈ 0.707.
     */
    public static void orthogonalInit(float[] w, int fanIn, float gain, Random rand) {
        float std = gain * (float)Math.sqrt(2.0 / fanIn);
        for (int i = 0; i < w.length; i++) {
            w[i] = (float) (rand.nextGaussian() * std);
        }
    }

    /**
     * Turns the gradient on the normalized outputs into one on the raw inputs: subtract its mean
     * and its projection on norm, then divide by std.
     */
    public static float[] layerNormBackward(float[] d_norm, float[] norm, float std, int size) {
        float sumDNorm = 0f;
        float sumDNormNorm = 0f;
        for (int i = 0; i < size; i++) {
            sumDNorm += d_norm[i];
            sumDNormNorm += d_norm[i] * norm[i];
        }
        float meanDNorm = sumDNorm / size;
        float meanDNormNorm = sumDNormNorm / size;

        float invStd = 1.0f / (std + 1e-5f);
        float[] d_z = new float[size];
        for (int i = 0; i < size; i++) {
            d_z[i] = invStd * (d_norm[i] - meanDNorm - norm[i] * meanDNormNorm);
        }
        return d_z;
    }

    public static float sumSquares(float[] arr) {
        float sum = 0;
        for (float v : arr) sum += v * v;
        return sum;
    }

    // Adam step with EWC regularization and decoupled weight decay
    public static void adamStepVectorEWC(float[] w, float[] b,
                                        float[] mw, float[] vw, float[] mb, float[] vb,
                                        float[] gw, float[] gb,
                                        float[] starW, float[] starB, float[] fishW, float[] fishB,
                                        int rows, int cols,
                                        float lr, int step, float clipScale, float weightDecay, float lambdaEWC) {
        final float beta1 = 0.9f, beta2 = 0.999f, eps = 1e-8f, fisherEma = 0.999f;
        // Bias correction: at step 1 with zero starting moments, bc1 = 0.1 and bc2 = 0.001, so
        // mHat and vHat equal the gradient and its square.
        float bc1 = 1.0f - (float)Math.pow(beta1, step);
        float bc2 = 1.0f - (float)Math.pow(beta2, step);

        for (int r = 0; r < rows; r++) {
            float gBiasSq = gb[r] * gb[r];
            // Importance is a running average of the unclipped squared gradient, refreshed before
            // the anchor pull uses it.
            fishB[r] = fisherEma * fishB[r] + (1.0f - fisherEma) * gBiasSq;
            float ewcGradB = lambdaEWC * fishB[r] * (b[r] - starB[r]);
            // Only the batch gradient is clipped; the pull lambdaEWC * importance * (value -
            // anchor) is added unscaled.
            float gBias = gb[r] * clipScale + ewcGradB;
            
            mb[r] = beta1 * mb[r] + (1.0f - beta1) * gBias;
            vb[r] = beta2 * vb[r] + (1.0f - beta2) * gBias * gBias;
            float mHat = mb[r] / bc1;
            float vHat = vb[r] / bc2;
            b[r] -= lr * mHat / ((float)Math.sqrt(vHat) + eps);

            int rowOffset = r * cols;
            for (int c = 0; c < cols; c++) {
                int idx = rowOffset + c;
                float gWeightSq = gw[idx] * gw[idx];
                fishW[idx] = fisherEma * fishW[idx] + (1.0f - fisherEma) * gWeightSq;
                float ewcGradW = lambdaEWC * fishW[idx] * (w[idx] - starW[idx]);
                float gWeight = gw[idx] * clipScale + ewcGradW;

                mw[idx] = beta1 * mw[idx] + (1.0f - beta1) * gWeight;
                vw[idx] = beta2 * vw[idx] + (1.0f - beta2) * gWeight * gWeight;
                float mwHat = mw[idx] / bc1;
                float vwHat = vw[idx] / bc2;
                
                // Decay applies to weights only, not biases, outside Adam's normalization but
                // scaled by lr.
                w[idx] -= lr * (mwHat / ((float)Math.sqrt(vwHat) + eps) + weightDecay * w[idx]);
            }
        }
    }

    public static void writeArray(DataOutputStream dos, float[] arr) throws Exception {
        dos.writeInt(arr.length);
        for(float f : arr) dos.writeFloat(f);
    }

    /**
     * Fills up to arr.length values and discards extras: stored 5 into length 3 reads 3 and skips
     * 2; stored 2 into length 3 leaves arr[2] unchanged.
     */
    public static void readArray(DataInputStream dis, float[] arr) throws Exception {
        int len = dis.readInt();
        for(int i=0; i<Math.min(len, arr.length); i++) arr[i] = dis.readFloat();
        if(len > arr.length) for(int i=arr.length; i<len; i++) dis.readFloat();
    }
}
