/*
 * Estimates a single value from an input vector through two fully connected layers, each followed
 * by parameter-free per-sample normalization and ReLU, then a linear output. Training is batched:
 * newBatch zeroes the gradient sums, accumulateGradients adds one sample's backpropagated gradient
 * using the ForwardResult from forward, and applyBatchGradients clips by global norm and updates
 * each layer through NeuralNetworkMath's Adam routine, which also pulls parameters toward anchor
 * copies weighted by running importance values. consolidateAnchorWeights moves the anchors toward
 * the live weights, and the stream methods persist weights, anchors and importance in one fixed
 * order.
 */
package net.velvaro.ai.network;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Arrays;
import java.util.Random;

public class CriticNetwork {
    private final int inSize, h1Size, h2Size;
    private final float lr;

    /**
     * Weights are row-major (row i is output unit i, at offset i * fan-in); every weight and bias
     * array has same-shaped Adam moments (m_, v_), batch gradient sums (g_), anchor copies (star_)
     * and importance values (fish_).
     */
    private final float[] w1, b1, m_w1, v_w1, m_b1, v_b1, g_w1, g_b1, star_w1, star_b1, fish_w1, fish_b1;
    private final float[] w2, b2, m_w2, v_w2, m_b2, v_b2, g_w2, g_b2, star_w2, star_b2, fish_w2, fish_b2;
    private final float[] wOut, bOut, m_wOut, v_wOut, m_bOut, v_bOut, g_wOut, g_bOut, star_wOut, star_bOut, fish_wOut, fish_bOut;
    /**
     * Step count for Adam bias correction; applyBatchGradients only reads it, so callers advance
     * it through incrementAdamStep.
     */
    private int adamStep = 0;

    /**
     * Holds what accumulateGradients needs from one pass: post-ReLU activations for weight
     * gradients, normalized values as the ReLU mask and normalization-backward input, and each
     * layer's std.
     */
    public static class ForwardResult {
        public float[] x, z1, norm1, a1, z2, norm2, a2;
        public float mean1, std1, mean2, std2, value;
    }

    /**
     * These sizes fix every array length, so readFromStream only lines values up correctly for a
     * stream written by a network of the same sizes.
     */
    public CriticNetwork(int inSize, int h1Size, int h2Size, float lr) {
        this.inSize = inSize;
        this.h1Size = h1Size;
        this.h2Size = h2Size;
        this.lr = lr;

        w1 = new float[h1Size * inSize]; b1 = new float[h1Size];
        m_w1 = new float[h1Size * inSize]; v_w1 = new float[h1Size * inSize];
        m_b1 = new float[h1Size]; v_b1 = new float[h1Size];
        g_w1 = new float[h1Size * inSize]; g_b1 = new float[h1Size];
        star_w1 = new float[h1Size * inSize]; star_b1 = new float[h1Size];
        fish_w1 = new float[h1Size * inSize]; fish_b1 = new float[h1Size];

        w2 = new float[h2Size * h1Size]; b2 = new float[h2Size];
        m_w2 = new float[h2Size * h1Size]; v_w2 = new float[h2Size * h1Size];
        m_b2 = new float[h2Size]; v_b2 = new float[h2Size];
        g_w2 = new float[h2Size * h1Size]; g_b2 = new float[h2Size];
        star_w2 = new float[h2Size * h1Size]; star_b2 = new float[h2Size];
        fish_w2 = new float[h2Size * h1Size]; fish_b2 = new float[h2Size];

        wOut = new float[h2Size]; bOut = new float[1];
        m_wOut = new float[h2Size]; v_wOut = new float[h2Size];
        m_bOut = new float[1]; v_bOut = new float[1];
        g_wOut = new float[h2Size]; g_bOut = new float[1];
        star_wOut = new float[h2Size]; star_bOut = new float[1];
        fish_wOut = new float[h2Size]; fish_bOut = new float[1];

        initWeights();
    }

    private void initWeights() {
        Random rand = new Random();
        // The output layer gets gain 1.0 while the ReLU hidden layers get 1.414; biases stay zero
        // from array creation.
        NeuralNetworkMath.orthogonalInit(w1, inSize, 1.414f, rand);
        NeuralNetworkMath.orthogonalInit(w2, h1Size, 1.414f, rand);
        NeuralNetworkMath.orthogonalInit(wOut, h2Size, 1.0f, rand); 
        
        // Initialize EWC Target Anchors & Fisher
        System.arraycopy(w1, 0, star_w1, 0, w1.length); System.arraycopy(b1, 0, star_b1, 0, b1.length);
        System.arraycopy(w2, 0, star_w2, 0, w2.length); System.arraycopy(b2, 0, star_b2, 0, b2.length);
        System.arraycopy(wOut, 0, star_wOut, 0, wOut.length); System.arraycopy(bOut, 0, star_bOut, 0, bOut.length);
        
        // Importance starts small but positive, so the anchor pull is weak yet present before any
        // gradient has updated it.
        Arrays.fill(fish_w1, 1e-4f); Arrays.fill(fish_b1, 1e-4f);
        Arrays.fill(fish_w2, 1e-4f); Arrays.fill(fish_b2, 1e-4f);
        Arrays.fill(fish_wOut, 1e-4f); Arrays.fill(fish_bOut, 1e-4f);
    }

    /**
     * Call before each batch's first accumulateGradients, since gradients are summed rather than
     * overwritten; moments, anchors and importance are left untouched.
     */
    public void newBatch() {
        Arrays.fill(g_w1, 0); Arrays.fill(g_b1, 0);
        Arrays.fill(g_w2, 0); Arrays.fill(g_b2, 0);
        Arrays.fill(g_wOut, 0); Arrays.fill(g_bOut, 0);
    }

    public ForwardResult forward(float[] inputData) {
        ForwardResult res = new ForwardResult();
        res.x = inputData.clone();
        res.z1 = new float[h1Size]; res.norm1 = new float[h1Size]; res.a1 = new float[h1Size];
        float mean1 = 0f;
        for(int i=0; i<h1Size; i++){
            float sum = b1[i]; int offset = i * inSize;
            for(int j=0; j<inSize; j++) sum += w1[offset + j] * res.x[j];
            res.z1[i] = sum; mean1 += sum;
        }
        mean1 /= h1Size; float var1 = 0f;
        for(int i=0; i<h1Size; i++) { float diff = res.z1[i] - mean1; var1 += diff * diff; }
        // The 1e-5 keeps std positive when all pre-activations are equal: with var1 = 0, std1 =
        // sqrt(1e-5) ≈ 0.00316 rather than zero.
        float std1 = (float)Math.sqrt(var1 / h1Size + 1e-5f);
        res.mean1 = mean1; res.std1 = std1;
        // Since ReLU follows normalization, only units whose pre-activation exceeds this sample's
        // layer mean stay active.
        for(int i=0; i<h1Size; i++){ res.norm1[i] = (res.z1[i] - mean1) / std1; res.a1[i] = Math.max(0, res.norm1[i]); }

        res.z2 = new float[h2Size]; res.norm2 = new float[h2Size]; res.a2 = new float[h2Size];
        float mean2 = 0f;
        for(int i=0; i<h2Size; i++){
            float sum = b2[i]; int offset = i * h1Size;
            for(int j=0; j<h1Size; j++) sum += w2[offset + j] * res.a1[j];
            res.z2[i] = sum; mean2 += sum;
        }
        mean2 /= h2Size; float var2 = 0f;
        for(int i=0; i<h2Size; i++) { float diff = res.z2[i] - mean2; var2 += diff * diff; }
        float std2 = (float)Math.sqrt(var2 / h2Size + 1e-5f);
        res.mean2 = mean2; res.std2 = std2;
        for(int i=0; i<h2Size; i++){ res.norm2[i] = (res.z2[i] - mean2) / std2; res.a2[i] = Math.max(0, res.norm2[i]); }

        float vSum = bOut[0];
        for(int j=0; j<h2Size; j++) vSum += wOut[j] * res.a2[j];
        res.value = vSum;
        return res;
    }

    /**
     * dValue is the loss derivative with respect to the returned value, so it is the output bias
     * gradient as is. Backprop reads the current wOut and w2, so this must run before
     * applyBatchGradients changes them, with fwd from forward on the same inputData; layer-1
     * gradients use inputData, not fwd.x.
     */
    public void accumulateGradients(ForwardResult fwd, float[] inputData, float dValue) {
        g_bOut[0] += dValue;
        for(int j=0; j<h2Size; j++) g_wOut[j] += dValue * fwd.a2[j];

        float[] d_a2 = new float[h2Size];
        for(int j=0; j<h2Size; j++) d_a2[j] = dValue * wOut[j];

        float[] d_norm2 = new float[h2Size];
        // ReLU derivative: the gradient passes only where the normalized value was positive,
        // matching the forward mask.
        for(int i=0; i<h2Size; i++) d_norm2[i] = (fwd.norm2[i] > 0) ? d_a2[i] : 0.0f;

        float[] d_z2 = NeuralNetworkMath.layerNormBackward(d_norm2, fwd.norm2, fwd.std2, h2Size);

        for(int i=0; i<h2Size; i++){
            g_b2[i] += d_z2[i]; int offset = i * h1Size;
            for(int j=0; j<h1Size; j++) g_w2[offset + j] += d_z2[i] * fwd.a1[j];
        }

        // Multiplies by the transpose of w2: entry j sums d_z2[i] * w2[i][j] over all rows i.
        float[] d_a1 = new float[h1Size];
        for(int j=0; j<h1Size; j++){
            float sum = 0f;
            for(int i=0; i<h2Size; i++) sum += d_z2[i] * w2[i * h1Size + j];
            d_a1[j] = sum;
        }

        float[] d_norm1 = new float[h1Size];
        for(int i=0; i<h1Size; i++) d_norm1[i] = (fwd.norm1[i] > 0) ? d_a1[i] : 0.0f;

        float[] d_z1 = NeuralNetworkMath.layerNormBackward(d_norm1, fwd.norm1, fwd.std1, h1Size);
        for(int i=0; i<h1Size; i++){
            g_b1[i] += d_z1[i]; int offset = i * inSize;
            for(int j=0; j<inSize; j++) g_w1[offset + j] += d_z1[i] * inputData[j];
        }
    }

    public void incrementAdamStep() { this.adamStep++; }
    public int getAdamStep() { return adamStep; }

    public void applyBatchGradients(float maxGradNorm, float weightDecay, float lambdaEWC) {
        // Clamping to at least 1 keeps the bias correction 1 - beta^step nonzero; at step 0 it
        // would be 0 and the division would blow up.
        int step = Math.max(1, adamStep);
        float totalGradSq = 0f;
        totalGradSq += NeuralNetworkMath.sumSquares(g_wOut) + NeuralNetworkMath.sumSquares(g_bOut);
        totalGradSq += NeuralNetworkMath.sumSquares(g_w2) + NeuralNetworkMath.sumSquares(g_b2);
        totalGradSq += NeuralNetworkMath.sumSquares(g_w1) + NeuralNetworkMath.sumSquares(g_b1);

        float globalNorm = (float)Math.sqrt(totalGradSq);
        // One scale for all layers: a global norm of 10 with maxGradNorm 1 gives clipScale ≈ 0.1,
        // and a norm at or below the limit leaves gradients as they are.
        float clipScale = globalNorm > maxGradNorm ? (maxGradNorm / (globalNorm + 1e-8f)) : 1.0f;

        // The output layer is passed as one row of h2Size columns, so its single bias is bOut[0].
        NeuralNetworkMath.adamStepVectorEWC(wOut, bOut, m_wOut, v_wOut, m_bOut, v_bOut, g_wOut, g_bOut, star_wOut, star_bOut, fish_wOut, fish_bOut, 1, h2Size, lr, step, clipScale, weightDecay, lambdaEWC);
        NeuralNetworkMath.adamStepVectorEWC(w2, b2, m_w2, v_w2, m_b2, v_b2, g_w2, g_b2, star_w2, star_b2, fish_w2, fish_b2, h2Size, h1Size, lr, step, clipScale, weightDecay, lambdaEWC);
        NeuralNetworkMath.adamStepVectorEWC(w1, b1, m_w1, v_w1, m_b1, v_b1, g_w1, g_b1, star_w1, star_b1, fish_w1, fish_b1, h1Size, inSize, lr, step, clipScale, weightDecay, lambdaEWC);
    }

    /**
     * Moves each anchor toward its live parameter by a rate clamped to [0, 1]: rate 0.01 with
     * anchor 0 and weight 1 gives 0.01, rate 1 copies the weights and rate 0 changes nothing;
     * importance is untouched.
     */
    public void consolidateAnchorWeights(float consolidationRate) {
        float rate = Math.max(0.0f, Math.min(1.0f, consolidationRate));
        float keep = 1.0f - rate;
        // Exponential moving average of the "Anchor" task weights
        for(int i=0; i<w1.length; i++) star_w1[i] = (keep * star_w1[i]) + (rate * w1[i]);
        for(int i=0; i<b1.length; i++) star_b1[i] = (keep * star_b1[i]) + (rate * b1[i]);
        for(int i=0; i<w2.length; i++) star_w2[i] = (keep * star_w2[i]) + (rate * w2[i]);
        for(int i=0; i<b2.length; i++) star_b2[i] = (keep * star_b2[i]) + (rate * b2[i]);
        for(int i=0; i<wOut.length; i++) star_wOut[i] = (keep * star_wOut[i]) + (rate * wOut[i]);
        star_bOut[0] = (keep * star_bOut[0]) + (rate * bOut[0]);
    }

    /**
     * Writes the step, the live weights and biases, then anchors and importance per layer;
     * readFromStream reads in exactly this order, so both must change together.
     */
    public void writeToStream(DataOutputStream dos) throws Exception {
        dos.writeInt(adamStep);
        NeuralNetworkMath.writeArray(dos, w1); NeuralNetworkMath.writeArray(dos, b1);
        NeuralNetworkMath.writeArray(dos, w2); NeuralNetworkMath.writeArray(dos, b2);
        NeuralNetworkMath.writeArray(dos, wOut); NeuralNetworkMath.writeArray(dos, bOut);
        NeuralNetworkMath.writeArray(dos, star_w1); NeuralNetworkMath.writeArray(dos, star_b1); NeuralNetworkMath.writeArray(dos, fish_w1); NeuralNetworkMath.writeArray(dos, fish_b1);
        NeuralNetworkMath.writeArray(dos, star_w2); NeuralNetworkMath.writeArray(dos, star_b2); NeuralNetworkMath.writeArray(dos, fish_w2); NeuralNetworkMath.writeArray(dos, fish_b2);
        NeuralNetworkMath.writeArray(dos, star_wOut); NeuralNetworkMath.writeArray(dos, star_bOut); NeuralNetworkMath.writeArray(dos, fish_wOut); NeuralNetworkMath.writeArray(dos, fish_bOut);
    }

    /**
     * Streams below version 5 hold no anchors or importance, so anchors are reset to the
     * just-loaded weights and importance to 1e-4; Adam moments are never stored and keep whatever
     * this instance already holds.
     */
    public void readFromStream(DataInputStream dis, int version) throws Exception {
        this.adamStep = dis.readInt();
        NeuralNetworkMath.readArray(dis, w1); NeuralNetworkMath.readArray(dis, b1);
        NeuralNetworkMath.readArray(dis, w2); NeuralNetworkMath.readArray(dis, b2);
        NeuralNetworkMath.readArray(dis, wOut); NeuralNetworkMath.readArray(dis, bOut);

        if (version >= 5) {
            NeuralNetworkMath.readArray(dis, star_w1); NeuralNetworkMath.readArray(dis, star_b1); NeuralNetworkMath.readArray(dis, fish_w1); NeuralNetworkMath.readArray(dis, fish_b1);
            NeuralNetworkMath.readArray(dis, star_w2); NeuralNetworkMath.readArray(dis, star_b2); NeuralNetworkMath.readArray(dis, fish_w2); NeuralNetworkMath.readArray(dis, fish_b2);
            NeuralNetworkMath.readArray(dis, star_wOut); NeuralNetworkMath.readArray(dis, star_bOut); NeuralNetworkMath.readArray(dis, fish_wOut); NeuralNetworkMath.readArray(dis, fish_bOut);
        } else {
            System.arraycopy(w1, 0, star_w1, 0, w1.length); System.arraycopy(b1, 0, star_b1, 0, b1.length);
            System.arraycopy(w2, 0, star_w2, 0, w2.length); System.arraycopy(b2, 0, star_b2, 0, b2.length);
            System.arraycopy(wOut, 0, star_wOut, 0, wOut.length); System.arraycopy(bOut, 0, star_bOut, 0, bOut.length);
            Arrays.fill(fish_w1, 1e-4f); Arrays.fill(fish_b1, 1e-4f); Arrays.fill(fish_w2, 1e-4f); Arrays.fill(fish_b2, 1e-4f); Arrays.fill(fish_wOut, 1e-4f); Arrays.fill(fish_bOut, 1e-4f);
        }
    }
}
