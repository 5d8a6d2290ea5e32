/*
 * Holds the HUD's shared static metric state in two layers: target fields that updateMetrics
 * overwrites whenever new values arrive, and anim fields that interpolate moves toward those
 * targets on each call so the displayed numbers change gradually. Only the floats shown as moving
 * numbers have anim twins; training steps, losses, stance id and the opponent fields are read
 * straight from their targets. Each anim field starts equal to its target's default, so nothing
 * sweeps before the first update.
 */
package net.velvaro.client;

import net.minecraft.util.Mth;

/**
 * Store target/interpolation data for smooth HUD animations
 */
public class HUDMetricsCache {
  /** Target metrics */
  public static boolean hudEnabled = false;
  public static float targetEntropy = 1.6f;
  public static int targetTrainingSteps = 0;
  public static int targetBufferSize = 0;
  public static float targetBlockRatio = 0f, targetAggressiveRatio = 0f, targetEvasiveRatio = 0f, targetAttackFrequency = 0f;
  public static float targetLastReward = 0f, targetPolicyLoss = 0f, targetValueLoss = 0f, targetStateValue = 0f;
  /**
   * Raw id handed to CognitiveStance.fromId by the renderer every frame; it is not interpolated,
   * so the stance badge switches at once.
   */
  public static int targetStanceId = 0;
  public static float targetConfidence = 0.85f, targetSurpriseIndex = 0.0f, targetAdaptationRate = 0.5f;
  /**
   * Never null after updateMetrics, because null inputs become "None", which the renderer treats
   * like an empty string: no opponent.
   */
  public static String targetOpponentName = "None", targetOpponentTechnique = "None";
  public static int targetOpponentEncounters = 0;

  /** Animated / interpolated metrics for smooth transitioning */
  public static float animEntropy = 1.6f;
  public static float animBufferSize = 0, animBlockRatio = 0, animAggressiveRatio = 0, animEvasiveRatio = 0, animAttackFrequency = 0;
  public static float animReward = 0, animStateValue = 0;
  public static float animConfidence = 0.85f, animSurpriseIndex = 0.0f, animAdaptationRate = 0.5f;

  /**
   * Replaces every target in one call and also sets hudEnabled, so each update decides visibility
   * too and overrides any earlier toggle. The anim fields are untouched here; new values show only
   * as interpolate runs.
   */
  public static void updateMetrics(boolean enabled, float entropy, int trainingSteps, int bufferSize,
      float blockRatio, float aggressiveRatio, float evasiveRatio, float attackFrequency,
      float lastReward, float policyLoss, float valueLoss, float stateValue, int stanceId, float confidence,
      float surpriseIndex, float adaptationRate, String oppName, String oppTechnique, int oppEncounters) {
    hudEnabled = enabled;
    targetEntropy = entropy;
    targetTrainingSteps = trainingSteps;
    targetBufferSize = bufferSize;
    targetBlockRatio = blockRatio;
    targetAggressiveRatio = aggressiveRatio;
    targetEvasiveRatio = evasiveRatio;
    targetAttackFrequency = attackFrequency;
    targetLastReward = lastReward;
    targetPolicyLoss = policyLoss;
    targetValueLoss = valueLoss;
    targetStateValue = stateValue;
    targetStanceId = stanceId;
    targetConfidence = confidence;
    targetSurpriseIndex = surpriseIndex;
    targetAdaptationRate = adaptationRate;
    targetOpponentName = oppName != null ? oppName : "None";
    targetOpponentTechnique = oppTechnique != null ? oppTechnique : "None";
    targetOpponentEncounters = oppEncounters;
  }

  /**
   * Called by NeuralLearningHUD.renderHUD with 0.15 on every render, so the approach speed follows
   * frame rate, not game ticks. The int buffer size widens to float, so animBufferSize can sit
   * between whole steps.
   */
  public static void interpolate(float lerpSpeed) {
    animEntropy = Mth.m_14179_(lerpSpeed, animEntropy, targetEntropy);
    animBufferSize = Mth.m_14179_(lerpSpeed, animBufferSize, targetBufferSize);
    animBlockRatio = Mth.m_14179_(lerpSpeed, animBlockRatio, targetBlockRatio);
    animAggressiveRatio = Mth.m_14179_(lerpSpeed, animAggressiveRatio, targetAggressiveRatio);
    animEvasiveRatio = Mth.m_14179_(lerpSpeed, animEvasiveRatio, targetEvasiveRatio);
    animAttackFrequency = Mth.m_14179_(lerpSpeed, animAttackFrequency, targetAttackFrequency);
    animReward = Mth.m_14179_(lerpSpeed, animReward, targetLastReward);
    animStateValue = Mth.m_14179_(lerpSpeed, animStateValue, targetStateValue);
    animConfidence = Mth.m_14179_(lerpSpeed, animConfidence, targetConfidence);
    animSurpriseIndex = Mth.m_14179_(lerpSpeed, animSurpriseIndex, targetSurpriseIndex);
    animAdaptationRate = Mth.m_14179_(lerpSpeed, animAdaptationRate, targetAdaptationRate);
  }
}
