/*
 * A three-layer policy network: two hidden layers, each a matrix product followed by a per-sample
 * layer normalization without learned scale and then ReLU, and a linear output layer whose logits
 * become action probabilities through softmax. forward records every intermediate value in a
 * ForwardResult. accumulateGradients walks those values backwards and adds into the g_* buffers
 * until newBatch clears them. applyBatchGradients clips all gradients by one global norm and hands
 * each layer to NeuralNetworkMath with its Adam moments, EWC anchor and Fisher arrays. The stream
 * methods save and restore the weights, the anchors and the Adam step count.
 */
package net.velvaro.ai.network;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Arrays;
import java.util.Random;

/**
 * Every weight matrix is row-major with one row per output unit, so the weight from input j to
 * unit i sits at index i * fanIn + j. For example, w1 has h1 * in entries.
 */
public class ActorNetwork {
    private final int inSize, h1Size, h2Size, outSize;
    private final float lr;

    // star_* = EWC-Ankergewichte, fish_* = Fisher-Diagonale
    private final float[] w1, b1, m_w1, v_w1, m_b1, v_b1, g_w1, g_b1;
    private final float[] star_w1, star_b1, fish_w1, fish_b1;

    private final float[] w2, b2, m_w2, v_w2, m_b2, v_b2, g_w2, g_b2;
    private final float[] star_w2, star_b2, fish_w2, fish_b2;

    private final float[] wOut, bOut, m_wOut, v_wOut, m_bOut, v_bOut, g_wOut, g_bOut;
    private final float[] star_wOut, star_bOut, fish_wOut, fish_bOut;

    /**
     * Only incrementAdamStep raises this count; applyBatchGradients reads it for bias correction
     * but never changes it.
     */
    private int adamStep = 0;

    /**
     * Holds the input copy, the pre-norm sums, the normalized values, the activations and the
     * per-layer mean and std from one forward pass, which accumulateGradients needs to rebuild the
     * backward pass without recomputing.
     */
    public static class ForwardResult {
        public float[] x, z1, norm1, a1, z2, norm2, a2, logits, actionProbs;
        public float mean1, std1, mean2, std2;
    }

    public ActorNetwork(int in, int h1, int h2, int out, float lr) {
        this.inSize = in; this.h1Size = h1; this.h2Size = h2; this.outSize = out;
        this.lr = lr;

        w1 = new float[h1 * in]; b1 = new float[h1];
        m_w1 = new float[h1 * in]; v_w1 = new float[h1 * in];
        m_b1 = new float[h1]; v_b1 = new float[h1];
        g_w1 = new float[h1 * in]; g_b1 = new float[h1];

        star_w1 = new float[h1 * in]; star_b1 = new float[h1];
        fish_w1 = new float[h1 * in]; fish_b1 = new float[h1];

        w2 = new float[h2 * h1]; b2 = new float[h2];
        m_w2 = new float[h2 * h1]; v_w2 = new float[h2 * h1];
        m_b2 = new float[h2]; v_b2 = new float[h2];
        g_w2 = new float[h2 * h1]; g_b2 = new float[h2];

        star_w2 = new float[h2 * h1]; star_b2 = new float[h2];
        fish_w2 = new float[h2 * h1]; fish_b2 = new float[h2];

        wOut = new float[out * h2]; bOut = new float[out];
        m_wOut = new float[out * h2]; v_wOut = new float[out * h2];
        m_bOut = new float[out]; v_bOut = new float[out];
        g_wOut = new float[out * h2]; g_bOut = new float[out];

        star_wOut = new float[out * h2]; star_bOut = new float[out];
        fish_wOut = new float[out * h2]; fish_bOut = new float[out];

        initWeights();
    }

    /**
     * The Random is unseeded, so each new network starts from different weights. Biases keep
     * Java's zero default.
     */
    private void initWeights() {
        Random rand = new Random();
        NeuralNetworkMath.orthogonalInit(w1, inSize, 1.414f, rand);
        NeuralNetworkMath.orthogonalInit(w2, h1Size, 1.414f, rand);
        // The small 0.01 gain keeps the initial logits close to zero, so the first action
        // probabilities are nearly uniform.
        NeuralNetworkMath.orthogonalInit(wOut, h2Size, 0.01f, rand);

        // Anchors start equal to the initial weights, so the distance from each weight to its
        // anchor, and with it any EWC term, starts at zero.
        System.arraycopy(w1, 0, star_w1, 0, w1.length); System.arraycopy(b1, 0, star_b1, 0, b1.length);
        System.arraycopy(w2, 0, star_w2, 0, w2.length); System.arraycopy(b2, 0, star_b2, 0, b2.length);
        System.arraycopy(wOut, 0, star_wOut, 0, wOut.length); System.arraycopy(bOut, 0, star_bOut, 0, bOut.length);
        // The Fisher arrays start at a small non-zero value rather than zero.
        Arrays.fill(fish_w1, 1e-4f); Arrays.fill(fish_b1, 1e-4f);
        Arrays.fill(fish_w2, 1e-4f); Arrays.fill(fish_b2, 1e-4f);
        Arrays.fill(fish_wOut, 1e-4f); Arrays.fill(fish_bOut, 1e-4f);
    }

    /**
     * Must run before each batch; otherwise gradients from the previous batch keep adding into the
     * g_* buffers.
     */
    public void newBatch() {
        Arrays.fill(g_w1, 0f); Arrays.fill(g_b1, 0f); Arrays.fill(g_w2, 0f); Arrays.fill(g_b2, 0f); Arrays.fill(g_wOut, 0f); Arrays.fill(g_bOut, 0f);
    }

    public ForwardResult forward(float[] inputData) {
        ForwardResult res = new ForwardResult();
        // The input is cloned so that later changes to the caller's array do not alter the
        // recorded x.
        res.x = inputData.clone();

        res.z1 = new float[h1Size]; res.norm1 = new float[h1Size]; res.a1 = new float[h1Size];
        // Computes z1 = w1 * x + b1 and the mean of z1 in one loop. Example: if z1 = [1, 3], the
        // mean is 2, the variance is 1, std is about 1, norm1 = [-1, 1] and a1 = [0, 1].
        float mean1 = 0; for (int i = 0; i < h1Size; i++) { float sum = b1[i]; int offset = i * inSize; for (int j = 0; j < inSize; j++) sum += w1[offset + j] * res.x[j]; res.z1[i] = sum; mean1 += sum; }
        mean1 /= h1Size; float var1 = 0; for (int i = 0; i < h1Size; i++) { float diff = res.z1[i] - mean1; var1 += diff * diff; }
        // Adding 1e-5 before the square root keeps std above zero when all sums are equal, so the
        // division in the next step cannot fail.
        float std1 = (float) Math.sqrt(var1 / h1Size + 1e-5f); res.mean1 = mean1; res.std1 = std1;
        for (int i = 0; i < h1Size; i++) { res.norm1[i] = (res.z1[i] - mean1) / std1; res.a1[i] = Math.max(0.0f, res.norm1[i]); }

        res.z2 = new float[h2Size]; res.norm2 = new float[h2Size]; res.a2 = new float[h2Size];
        float mean2 = 0; for (int i = 0; i < h2Size; i++) { float sum = b2[i]; int offset = i * h1Size; for (int j = 0; j < h1Size; j++) sum += w2[offset + j] * res.a1[j]; res.z2[i] = sum; mean2 += sum; }
        mean2 /= h2Size; float var2 = 0; for (int i = 0; i < h2Size; i++) { float diff = res.z2[i] - mean2; var2 += diff * diff; }
        float std2 = (float) Math.sqrt(var2 / h2Size + 1e-5f); res.mean2 = mean2; res.std2 = std2;
        for (int i = 0; i < h2Size; i++) { res.norm2[i] = (res.z2[i] - mean2) / std2; res.a2[i] = Math.max(0.0f, res.norm2[i]); }

        res.logits = new float[outSize];
        // The output layer is linear; no normalization or ReLU is applied before softmax.
        for (int i = 0; i < outSize; i++) { float sum = bOut[i]; int offset = i * h2Size; for (int j = 0; j < h2Size; j++) sum += wOut[offset + j] * res.a2[j]; res.logits[i] = sum; }
        res.actionProbs = softmax(res.logits);
        return res;
    }

    /**
     * dLogits is the loss gradient for each logit, supplied by the caller. The backward pass reads
     * the current wOut and w2, so it has to run before applyBatchGradients changes them, or the
     * gradients will not match the forward pass.
     */
    public void accumulateGradients(ForwardResult fwd, float[] inputData, float[] dLogits) {
        for (int i = 0; i < outSize; i++) { g_bOut[i] += dLogits[i]; int offset = i * h2Size; for (int j = 0; j < h2Size; j++) g_wOut[offset + j] += dLogits[i] * fwd.a2[j]; }

        float[] d_a2 = new float[h2Size]; for (int j = 0; j < h2Size; j++) { float sum = 0; for (int i = 0; i < outSize; i++) sum += dLogits[i] * wOut[i * h2Size + j]; d_a2[j] = sum; }
        // ReLU passes the gradient only where the normalized value was positive, since a = max(0,
        // norm).
        float[] d_norm2 = new float[h2Size]; for (int i = 0; i < h2Size; i++) d_norm2[i] = (fwd.norm2[i] > 0) ? d_a2[i] : 0.0f;
        // The normalization has no learned scale or shift, so only the stored norm2 and std2 are
        // needed to map the gradient back to z2.
        float[] d_z2 = NeuralNetworkMath.layerNormBackward(d_norm2, fwd.norm2, fwd.std2, h2Size);

        for (int i = 0; i < h2Size; i++) { g_b2[i] += d_z2[i]; int offset = i * h1Size; for (int j = 0; j < h1Size; j++) g_w2[offset + j] += d_z2[i] * fwd.a1[j]; }

        // Propagates through w2 transposed: unit j of layer one collects d_z2[i] * w2[i][j] over
        // every i.
        float[] d_a1 = new float[h1Size]; for (int j = 0; j < h1Size; j++) { float sum = 0; for (int i = 0; i < h2Size; i++) sum += d_z2[i] * w2[i * h1Size + j]; d_a1[j] = sum; }
        float[] d_norm1 = new float[h1Size]; for (int i = 0; i < h1Size; i++) d_norm1[i] = (fwd.norm1[i] > 0) ? d_a1[i] : 0.0f;
        float[] d_z1 = NeuralNetworkMath.layerNormBackward(d_norm1, fwd.norm1, fwd.std1, h1Size);

        // Uses the inputData argument, not fwd.x, as the layer-one input.
        for (int i = 0; i < h1Size; i++) { g_b1[i] += d_z1[i]; int offset = i * inSize; for (int j = 0; j < inSize; j++) g_w1[offset + j] += d_z1[i] * inputData[j]; }
    }

    public void incrementAdamStep() {
        adamStep++;
    }

    public int getAdamStep() {
        return adamStep;
    }

    public void applyBatchGradients(float maxGradNorm, float weightDecay, float lambdaEWC) {
        // Clamping to 1 keeps the step count passed to NeuralNetworkMath at 1 or above, even
        // before incrementAdamStep has ever been called.
        int st = Math.max(1, adamStep);

        float totalGradSq = 0f;
        totalGradSq += NeuralNetworkMath.sumSquares(g_wOut) + NeuralNetworkMath.sumSquares(g_bOut);
        totalGradSq += NeuralNetworkMath.sumSquares(g_w2) + NeuralNetworkMath.sumSquares(g_b2);
        totalGradSq += NeuralNetworkMath.sumSquares(g_w1) + NeuralNetworkMath.sumSquares(g_b1);
        // A single norm is taken over all six gradient buffers, so clipping scales every layer by
        // the same factor.
        float globalNorm = (float) Math.sqrt(totalGradSq);

        // Example: with globalNorm 10 and maxGradNorm 0.5, clipScale is about 0.05. A norm at or
        // below the limit leaves the gradients unscaled.
        float clipScale = globalNorm > maxGradNorm ? maxGradNorm / (globalNorm + 1e-8f) : 1.0f;

        // Each call gets its layer's row and column counts, the shared learning rate, the step
        // count and clipScale, and the EWC strength lambdaEWC.
        NeuralNetworkMath.adamStepVectorEWC(wOut, bOut, m_wOut, v_wOut, m_bOut, v_bOut, g_wOut, g_bOut, star_wOut, star_bOut, fish_wOut, fish_bOut, outSize, h2Size, lr, st, clipScale, weightDecay, lambdaEWC);
        NeuralNetworkMath.adamStepVectorEWC(w2, b2, m_w2, v_w2, m_b2, v_b2, g_w2, g_b2, star_w2, star_b2, fish_w2, fish_b2, h2Size, h1Size, lr, st, clipScale, weightDecay, lambdaEWC);
        NeuralNetworkMath.adamStepVectorEWC(w1, b1, m_w1, v_w1, m_b1, v_b1, g_w1, g_b1, star_w1, star_b1, fish_w1, fish_b1, h1Size, inSize, lr, st, clipScale, weightDecay, lambdaEWC);
    }

    public void consolidateAnchorWeights(float consolidationRate) {
        // The rate is clamped to [0, 1]. Example: a rate of 0.1 moves each anchor to 0.9 of its
        // old value plus 0.1 of the current weight; 1 copies the weights and 0 leaves the anchors
        // unchanged.
        float rate = Math.max(0.0f, Math.min(1.0f, consolidationRate));
        float keep = 1.0f - rate;

        for (int i = 0; i < w1.length; i++) star_w1[i] = keep * star_w1[i] + rate * w1[i];
        for (int i = 0; i < b1.length; i++) star_b1[i] = keep * star_b1[i] + rate * b1[i];

        for (int i = 0; i < w2.length; i++) star_w2[i] = keep * star_w2[i] + rate * w2[i];
        for (int i = 0; i < b2.length; i++) star_b2[i] = keep * star_b2[i] + rate * b2[i];

        for (int i = 0; i < wOut.length; i++) star_wOut[i] = keep * star_wOut[i] + rate * wOut[i];
        for (int i = 0; i < bOut.length; i++) star_bOut[i] = keep * star_bOut[i] + rate * bOut[i];
    }

    public float[] softmax(float[] logits) {
        return softmaxWithTemperature(logits, 1.0f);
    }

    public float[] softmaxWithTemperature(float[] logits, float temperature) {
        float temp = Math.max(0.1f, temperature); // Schutz gegen Division durch Null
        // Subtracting the largest scaled logit before exp keeps every exponent at zero or below,
        // which avoids overflow. Example: logits [2, 0] at temperature 1 give exps [1, about
        // 0.135] and probabilities of about [0.881, 0.119].
        float max = logits[0] / temp;

        for (float v : logits) {
            float scaled = v / temp;
            if (scaled > max) max = scaled;
        }

        float sum = 0;
        float[] exp = new float[logits.length];
        for (int i = 0; i < logits.length; i++) {
            exp[i] = (float) Math.exp((logits[i] / temp) - max);
            sum += exp[i];
        }

        // The 1e-8 guards the division; the largest term is always exp(0) = 1, so sum is at least
        // 1.
        for (int i = 0; i < logits.length; i++) exp[i] /= (sum + 1e-8f);
        return exp;
    }

    /**
     * The write order is adamStep, then the weights and biases of each layer, then the anchor and
     * Fisher arrays of each layer; readFromStream must read in exactly this order.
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
     * Values are read into the arrays created by the constructor, whose lengths are fixed, so the
     * reading network needs the same layer sizes as the one that wrote the data.
     */
    public void readFromStream(DataInputStream dis, int version) throws Exception {
        this.adamStep = dis.readInt();
        NeuralNetworkMath.readArray(dis, w1); NeuralNetworkMath.readArray(dis, b1);
        NeuralNetworkMath.readArray(dis, w2); NeuralNetworkMath.readArray(dis, b2);
        NeuralNetworkMath.readArray(dis, wOut); NeuralNetworkMath.readArray(dis, bOut);
        // Only data of version 5 or later carries the anchor and Fisher arrays; for older data the
        // anchors are rebuilt from the weights just loaded.
        if (version >= 5) {
            NeuralNetworkMath.readArray(dis, star_w1); NeuralNetworkMath.readArray(dis, star_b1); NeuralNetworkMath.readArray(dis, fish_w1); NeuralNetworkMath.readArray(dis, fish_b1);
            NeuralNetworkMath.readArray(dis, star_w2); NeuralNetworkMath.readArray(dis, star_b2); NeuralNetworkMath.readArray(dis, fish_w2); NeuralNetworkMath.readArray(dis, fish_b2);
            NeuralNetworkMath.readArray(dis, star_wOut); NeuralNetworkMath.readArray(dis, star_bOut); NeuralNetworkMath.readArray(dis, fish_wOut); NeuralNetworkMath.readArray(dis, fish_bOut);
        } else {
            // Ältere Daten ohne EWC-Werte: Anker auf aktuelle Gewichte, Fisher auf Startwert
            System.arraycopy(w1, 0, star_w1, 0, w1.length); System.arraycopy(b1, 0, star_b1, 0, b1.length);
            System.arraycopy(w2, 0, star_w2, 0, w2.length); System.arraycopy(b2, 0, star_b2, 0, b2.length);
            System.arraycopy(wOut, 0, star_wOut, 0, wOut.length); System.arraycopy(bOut, 0, star_bOut, 0, bOut.length);
            Arrays.fill(fish_w1, 1e-4f); Arrays.fill(fish_b1, 1e-4f);
            Arrays.fill(fish_w2, 1e-4f); Arrays.fill(fish_b2, 1e-4f);
            Arrays.fill(fish_wOut, 1e-4f); Arrays.fill(fish_bOut, 1e-4f);
        }
    }
}
