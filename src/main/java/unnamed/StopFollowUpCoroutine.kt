package unnamed

import android.content.Context
import kotlin.coroutines.Continuation

/** The follow-up of a scoped stop: the first commit's ActionCoroutine body 7 (ActionTask kind 18). */
class StopFollowUpCoroutine(token: String, intent: StopIntent, context: Context, continuation: Continuation<*>?, kind: Int) :
    Function2<Any?, Any?, Any?> by ActionCoroutine(token, intent, context, continuation, kind)
