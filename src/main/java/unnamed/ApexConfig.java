/*
 * Holds an immutable set of ad settings: an on/off switch, an app id, one AdConfig per ad format
 * (splash, interstitial, reward, native, banner), a user id, a unified-policy flag and a
 * fullscreen cooldown in milliseconds. Instances come from three routes: parse reads a JSON
 * object, the masked constructor fills in defaults, and withUserId copies every other field and
 * sets a new user id. Each route ends in the ten-argument constructor, which rejects null for the
 * app id and the five AdConfig values. equals, hashCode and toString cover all ten fields, so two
 * configs with the same contents behave as the same value.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class ApexConfig {
   public final boolean enabled;
   public final String appId;
   public final AdConfig splash;
   public final AdConfig interstitial;
   public final String userId;
   public final AdConfig reward;
   public final AdConfig nativeAd;
   public final AdConfig banner;
   public final boolean unifiedPolicy;
   /**
    * Minimum gap between fullscreen ads in milliseconds; both parse and the masked constructor
    * fall back to 60000, one minute.
    */
   public final long fullscreenCooldownMillis;

   // Each set bit in defaultsMask replaces the matching argument with its default; bit 0 turns enabled off and userId always starts empty.
   public ApexConfig(String appId, AdConfig splash, AdConfig interstitial, AdConfig reward, AdConfig nativeAd, AdConfig banner, boolean unifiedPolicy, long fullscreenCooldownMillis, int defaultsMask) {
      // For example, defaultsMask 0x204 keeps enabled true because bit 0 is clear, but swaps
      // splash for a fresh AdConfig and the cooldown for 60000; a mask of 0 passes every argument
      // through with enabled true.
      this((defaultsMask & 1) == 0, (defaultsMask & 2) != 0 ? "" : appId, (defaultsMask & 4) != 0 ? new AdConfig() : splash, (defaultsMask & 8) != 0 ? new AdConfig() : interstitial, "",
            (defaultsMask & 0x20) != 0 ? new AdConfig() : reward, (defaultsMask & 0x40) != 0 ? new AdConfig() : nativeAd, (defaultsMask & 0x80) != 0 ? new AdConfig() : banner,
            (defaultsMask & 0x100) != 0 ? false : unifiedPolicy, (defaultsMask & 0x200) != 0 ? 60000L : fullscreenCooldownMillis);
   }

   /**
    * Builds a copy that differs only in userId; the getClass calls throw NullPointerException when
    * userId or any copied reference is null, so unlike the ten-argument constructor this path also
    * refuses a null userId.
    */
   public static ApexConfig withUserId(ApexConfig config, String userId) {
      boolean enabled = config.enabled;
      String appId = config.appId;
      AdConfig splash = config.splash;
      AdConfig interstitial = config.interstitial;
      AdConfig reward = config.reward;
      AdConfig nativeAd = config.nativeAd;
      AdConfig banner = config.banner;
      boolean unifiedPolicy = config.unifiedPolicy;
      long fullscreenCooldownMillis = config.fullscreenCooldownMillis;
      appId.getClass();
      splash.getClass();
      interstitial.getClass();
      userId.getClass();
      reward.getClass();
      nativeAd.getClass();
      banner.getClass();
      return new ApexConfig(enabled, appId, splash, interstitial, userId, reward, nativeAd, banner, unifiedPolicy, fullscreenCooldownMillis);
   }

   @Override
   public final boolean equals(Object other) {
      // Fields are compared in declaration order and the first difference returns false; AdConfig
      // values compare through their own equals via Intrinsics.areEqual, which also treats two
      // nulls as equal.
      if (this == other) {
         return true;
      } else if (!(other instanceof ApexConfig)) {
         return false;
      } else {
         ApexConfig config = (ApexConfig)other;
         if (this.enabled != config.enabled) {
            return false;
         } else if (!Intrinsics.areEqual(this.appId, config.appId)) {
            return false;
         } else if (!Intrinsics.areEqual(this.splash, config.splash)) {
            return false;
         } else if (!Intrinsics.areEqual(this.interstitial, config.interstitial)) {
            return false;
         } else if (!Intrinsics.areEqual(this.userId, config.userId)) {
            return false;
         } else if (!Intrinsics.areEqual(this.reward, config.reward)) {
            return false;
         } else if (!Intrinsics.areEqual(this.nativeAd, config.nativeAd)) {
            return false;
         } else if (!Intrinsics.areEqual(this.banner, config.banner)) {
            return false;
         } else if (this.unifiedPolicy != config.unifiedPolicy) {
            return false;
         } else {
            return this.fullscreenCooldownMillis == config.fullscreenCooldownMillis;
         }
      }
   }

   @Override
   public final int hashCode() {
      // Folds each field into a running result scaled by 31, in the same order equals checks them,
      // so equal configs hash equally; the string and boolean steps go through the HashUtils
      // helpers.
      int result = HashUtils.combineString(Boolean.hashCode(this.enabled) * 31, 31, this.appId);
      result = (this.splash.hashCode() + result) * 31;
      result = HashUtils.combineString((this.interstitial.hashCode() + result) * 31, 31, this.userId);
      result = (this.reward.hashCode() + result) * 31;
      result = (this.nativeAd.hashCode() + result) * 31;
      result = HashUtils.combineBoolean((this.banner.hashCode() + result) * 31, 31, this.unifiedPolicy);
      return Long.hashCode(this.fullscreenCooldownMillis) + result;
   }

   @Override
   public final String toString() {
      boolean enabled = this.enabled;
      String appId = this.appId;
      AdConfig splash = this.splash;
      AdConfig interstitial = this.interstitial;
      String userId = this.userId;
      AdConfig reward = this.reward;
      AdConfig nativeAd = this.nativeAd;
      AdConfig banner = this.banner;
      boolean unifiedPolicy = this.unifiedPolicy;
      long fullscreenCooldownMillis = this.fullscreenCooldownMillis;
      StringBuilder builder = new StringBuilder("ApexConfig(enabled=");
      builder.append(enabled);
      builder.append(", appId=");
      builder.append(appId);
      builder.append(", splash=");
      builder.append(splash);
      builder.append(", interstitial=");
      builder.append(interstitial);
      builder.append(", userId=");
      builder.append(userId);
      builder.append(", reward=");
      builder.append(reward);
      // The nativeAd field is printed under the label native, the same key parse reads it from.
      builder.append(", native=");
      builder.append(nativeAd);
      builder.append(", banner=");
      builder.append(banner);
      builder.append(", unifiedPolicy=");
      builder.append(unifiedPolicy);
      builder.append(", fullscreenCooldownMillis=");
      builder.append(fullscreenCooldownMillis);
      builder.append(")");
      return builder.toString();
   }

   /**
    * Every other construction path ends here; the getClass calls throw NullPointerException for a
    * null appId or AdConfig, while userId and the primitives are stored without checks.
    */
   public ApexConfig(boolean enabled, String appId, AdConfig splash, AdConfig interstitial, String userId, AdConfig reward, AdConfig nativeAd, AdConfig banner, boolean unifiedPolicy, long fullscreenCooldownMillis) {
      appId.getClass();
      splash.getClass();
      interstitial.getClass();
      reward.getClass();
      nativeAd.getClass();
      banner.getClass();
      this.enabled = enabled;
      this.appId = appId;
      this.splash = splash;
      this.interstitial = interstitial;
      this.userId = userId;
      this.reward = reward;
      this.nativeAd = nativeAd;
      this.banner = banner;
      this.unifiedPolicy = unifiedPolicy;
      this.fullscreenCooldownMillis = fullscreenCooldownMillis;
   }

   /**
    * The "ads" object of the backend's bootstrap answer: {"enabled", "app_id", "splash", "interstitial",
    * "reward", "native", "banner", "unified_policy", "fullscreen_cooldown_ms"}. A missing cooldown is
    * the default 60000 ms.
    */
   public static ApexConfig parse(org.json.JSONObject json) {
      // Missing keys read as false, an empty string or null through the opt methods, and those
      // nulls are handed to AdConfig.parse; userId is always empty here and can be set afterwards
      // with withUserId.
      return new ApexConfig(json.optBoolean("enabled"), json.optString("app_id"), AdConfig.parse(json.optJSONObject("splash")), AdConfig.parse(json.optJSONObject("interstitial")), "",
            AdConfig.parse(json.optJSONObject("reward")), AdConfig.parse(json.optJSONObject("native")), AdConfig.parse(json.optJSONObject("banner")),
            json.optBoolean("unified_policy"), json.optLong("fullscreen_cooldown_ms", 60000L));
   }
}
