package unnamed

import com.belvetec.ang.handler.AppConfigHandler
import com.belvetec.ang.ui.ServerActivity
import com.belvetec.ang.ui.ServerCustomConfigActivity
import com.belvetec.ang.ui.ServerGroupActivity
import com.belvetec.ang.ui.ServerProxyChainActivity
import kotlinx.coroutines.CoroutineScope

/**
 * The steps CoroutineBlock runs on another dispatcher, by kind: 12 to 15 delete the profile of a
 * server edit screen (true once deleted); 11 (the VPN switched on or off), 16 (the subscription
 * edit screen's load) and 18 (the user assets shown again) are SuspendTask's steps of those kinds.
 */
class IndexedSuspendBlock(private val target: Any, continuation: kotlin.coroutines.Continuation<*>?, private val kind: Int) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = when (kind) {
        12 -> deleteProfile((target as ServerActivity).getEditKey())
        13 -> deleteProfile((target as ServerCustomConfigActivity).getEditKey())
        14 -> deleteProfile((target as ServerGroupActivity).getEditKey())
        15 -> deleteProfile((target as ServerProxyChainActivity).getEditKey())
        else -> (SuspendTask(target, null, kind) as suspend (CoroutineScope) -> Any?).invoke(scope)
    }

    private fun deleteProfile(guid: String): Boolean {
        if (guid.isEmpty()) return false
        AppConfigHandler.removeProfiles(listOf(guid))
        return AppConfigHandler.getProfile(guid) == null
    }
}
