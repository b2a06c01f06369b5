package unnamed

/** A welfare or reward call refused with a "rocket_" or "ad_policy_" code. */
class RewardException(val code: String) : RuntimeException(code)

/** The message to show the user; none for a backend refusal or request failure, whose message is its code, so the job shows its own text. */
val Throwable.shownMessage: String? get() = message.takeUnless { this is RewardException || this is ApiError }
