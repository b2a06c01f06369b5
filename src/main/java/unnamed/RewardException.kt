package unnamed

/** A welfare or reward call refused with a "rocket_" or "ad_policy_" code. */
class RewardException(val code: String) : RuntimeException(code)
