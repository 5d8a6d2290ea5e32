/*
 * Holds the single string key that TargetIdentityResolver builds for a target.
 */
package net.velvaro.ai;

public record TargetIdentity(String id)
{
}
