/*
 * Runs the VPN start and stop transactions of one screen, keeps the filtered server list shown
 * there, and runs real-ping batches over that list. A start or stop writes its state, token,
 * target guid and deadline into the SavedStateHandle, asks VpnSessionManager on an IO coroutine to
 * act, and arms one watchdog in dispatchJob; when the deadline passes, onTransactionDeadline
 * settles the outcome, climbs the stop-recovery ladder or resets. Server-list reloads go through a
 * conflated channel and are published only while snapshotGeneration has not moved under lock. Ping
 * results and every resumed coroutine are checked against sequences, tokens, generations and
 * epochs, so work from an older transaction or batch is dropped.
 */
package unnamed

import android.app.Application
import android.content.IntentFilter
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.belvetec.ang.AngApplication
import com.belvetec.ang.dto.ServerAreaInfo
import com.belvetec.ang.dto.ServersCache
import com.belvetec.ang.handler.AppConfigHandler
import java.util.Collections
import java.util.Locale
import java.util.UUID
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class VpnController(
  application: Application,
  private val store: SavedStateHandle
) : AndroidViewModel(application) {

  /**
   * The one pending watchdog; every schedule* method cancels the previous job before storing its
   * own, so at most one deadline check runs at a time.
   */
  var dispatchJob: Job? = null
  /**
   * Count of finished nodes in the current ping batch; onPingTimeout shows it as the done count of
   * a failed batch.
   */
  @Volatile var lastStatus: Int = 0
  var receiverRegistered = false
  /**
   * Compared under lock by reloadServerList and refreshServerList; a value different from the one
   * read before the work means the result is stale and another reload is requested.
   */
  var snapshotGeneration: Long = 0L
  /**
   * The last profile snapshot that loaded; refreshServerList refilters from it, and it stays null
   * until the first load succeeds.
   */
  @Volatile var serverCache: ServerListSnapshot? = null
  var lastStartOutcome: Pair<ServerProfile, String>? = null
  var lastStopOutcome: Pair<ServerConfig, String>? = null
  /**
   * Bumped whenever a running VPN is observed; committed snapshots carry it, so a bump makes every
   * earlier snapshot fail isSnapshotCurrent.
   */
  @Volatile var eventSequence: Long = 0L
  /**
   * Elapsed-realtime start of the ping batch, with attemptCount its node count; both are zeroed
   * when the batch ends, and reportPingResults returns early when both are non-positive.
   */
  @Volatile var attemptStartTime: Long = 0L
  @Volatile var attemptCount: Int = 0
  /**
   * Counter of ping attempts; raised for each new batch and on timeout, so results still arriving
   * for an older attempt fail isTransactionCurrent.
   */
  @Volatile var transactionSequence: Long = 0L
  var startupInFlight: Boolean = false
  /**
   * The ConnectionPoller job of the current batch; clearActiveAttempt cancels it.
   */
  var timeoutJob: Job? = null
  /** A field for Java: a getter would clash with getTransactionToken(), the stored token. */
  @JvmField @Volatile var transactionToken: String? = null
  var lastPingOutcome: Pair<ServerProfile?, Long?>? = null
  /**
   * A subscription selection whose persisted cleanup failed; reloadServerList tries it before
   * selectedSubscriptionId, so the cleanup is retried on the next reload.
   */
  @Volatile var pendingSubscriptionId: String? = null

  private val lock = Any()
  /**
   * Distinct node ids in first-seen order, since toSet keeps iteration order; it is replaced only
   * under lock.
   */
  private var serverSnapshot: ArrayList<String> = ArrayList(AppConfigHandler.getServerList().toSet().toList())
  /**
   * Empty means the list is not filtered by subscription.
   */
  @Volatile var selectedSubscriptionId: String =
    AppConfigHandler.settingsStorage().decodeString("cache_subscription_id", "") ?: ""
  @Volatile private var nameFilter: String = ""
  @Volatile private var areaFilter: String = ""
  /**
   * The filtered list; it is cleared and refilled inside the same lock that getServerListSnapshot
   * takes, so readers never see it half-filled.
   */
  private val servers: MutableList<ServersCache> = Collections.synchronizedList(ArrayList())
  val vpnReadyState: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
  val updateListAction: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }
  val failedFlag: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
  val pendingFlag: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
  val startRequest = MutableLiveData(ServerProfile())
  val snapshotFlag: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
  val startFlag: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
  val errorFlag: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
  /**
   * One LiveData published under three names; a value set through any of them is seen by observers
   * of all three.
   */
  private val pingProgressState = MutableLiveData(RealPingBatchProgress(0, 0, SpeedTestState.IDLE))
  val pingProgress: MutableLiveData<RealPingBatchProgress> = pingProgressState
  /** The ping progress, as the receivers and jobs name it. */
  val status: MutableLiveData<RealPingBatchProgress> = pingProgressState
  val serverSelectFlag: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
  /**
   * Without replay a collector that starts late misses earlier snapshots; with one buffer slot and
   * SUSPEND, tryEmit in commitSnapshot returns false and drops the snapshot while a previous one
   * is still buffered.
   */
  private val serverSnapshotFlow = MutableSharedFlow<ServerConfig>(
    replay = 0,
    extraBufferCapacity = 1,
    onBufferOverflow = BufferOverflow.SUSPEND
  )
  val serverSnapshots: SharedFlow<ServerConfig> = serverSnapshotFlow.asSharedFlow()
  val serverListFlag: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
  val connectingFlag: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
  /**
   * Initialised from the saved transaction, so a restored screen shows connecting or stopping at
   * once.
   */
  private val stopState = MutableLiveData(computeStopState())
  val stopStateView: MutableLiveData<ConnectionEvent> = stopState
  private val alertEvent = MutableLiveData<ServiceAction?>()
  val alerts: MutableLiveData<ServiceAction?> = alertEvent
  /**
   * Token of the last stop whose intent was applied; recoverStop and onTransactionDeadline return
   * early for it, and applyStopIntent acts only once per token.
   */
  var lastStopIntentToken: String = ""
  private val probeIds = LinkedHashSet<String>()
  private val selectedNodeIds = MutableLiveData<Set<String>>(emptySet())
  /**
   * Cancelled in onCleared, together with its supervisor job.
   */
  private val ioScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
  /**
   * Conflated: requests arriving while a reload runs collapse into a single further reload.
   */
  private val refreshRequests = Channel<Unit>(Channel.CONFLATED)
  /**
   * Unlimited capacity, so trySend never fails for lack of space; onPingTimeout queues the failed
   * batch report on pingReportTasks.
   */
  val pendingTasks = Channel<() -> Unit>(Channel.UNLIMITED)
  val pingReportTasks = Channel<() -> Unit>(Channel.UNLIMITED)

  init {
    // Each received request reloads the list once on IO; the loop lasts as long as viewModelScope.
    viewModelScope.launch(Dispatchers.IO) {
      for (request in refreshRequests) reloadServerList()
    }
    @Suppress("UNCHECKED_CAST")
    viewModelScope.launch(Dispatchers.IO, block = ServerMutationCoroutine(this, null, 0) as suspend CoroutineScope.() -> Unit)
    @Suppress("UNCHECKED_CAST")
    viewModelScope.launch(Dispatchers.IO, block = ServerMutationCoroutine(this, null, 1) as suspend CoroutineScope.() -> Unit)
  }

  /**
   * Restored from saved state and written back on each bump by bumpTransactionGeneration, so a
   * recreated controller continues the same numbering.
   */
  @Volatile var transactionGeneration: Long = store.get<Long>("vpn_transaction_generation") ?: 0L
  /**
   * Node ids of the running batch; reportPingResults counts successes over a copy taken under this
   * set's monitor.
   */
  val activeNodeIds: MutableSet<String> = Collections.synchronizedSet(LinkedHashSet())
  /** Nodes of the running ping batch that reported a result; each extends the deadline once. */
  val failedNodeIds: MutableSet<String> = Collections.synchronizedSet(LinkedHashSet())
  /**
   * Ids of the current batch; recordPingResult ignores guids outside it and ends the batch once
   * the finished count reaches its size.
   */
  var allNodes: Set<String> = emptySet()
  val pendingProbeIds = LinkedHashSet<String>()
  /**
   * Guarded by probeLock; being a set, a second result for the same node does not count twice.
   */
  private val finishedProbeIds = LinkedHashSet<String>()
  /**
   * Follows one attempt by its (sequence, token) key; touchPingDeadline moves lastActivityAt
   * forward only while that key is still active.
   */
  val deadlineTracker = DeadlineTracker()
  private val reportedNodeIds = LinkedHashSet<String>()
  private val translationCache = LinkedHashMap<String, MutableMap<String, String>>()
  private val probeLock = Any()
  val vpnServiceCallbacks: VpnCommandReceiver = VpnCommandReceiver(this)

  /** The service's broadcasts (action.activity) reach the controller while it lives; onCleared unregisters. */
  init {
    // Registered as not exported, so only broadcasts sent from within the app reach the receiver.
    ContextCompat.registerReceiver(application, vpnServiceCallbacks, IntentFilter("com.benben.tuopeng.rocket.action.activity"), ContextCompat.RECEIVER_NOT_EXPORTED)
    // Kotlin runs initialisers in text order, so this block runs after the fields above exist; the
    // flag lets onCleared unregister only a receiver that was registered.
    receiverRegistered = true
    // A start or stop restored from saved state belonged to a process that is gone and nothing would end it:
    // it is dropped, and the running state asked for below brings back a running VPN.
    if (isTransactionActive()) resetTransaction()
    // A new screen asks the service's process for the running state (answered by key 11).
    RocketHelper.sendBroadcastMessage(application, "com.benben.tuopeng.rocket.action.service", 1, "", null)
  }

  /**
   * Returns the selected server's guid only while the receipt and snapshot are still current; an
   * exception thrown by any check also yields null through runCatching.
   */
  fun selectedServerIfCurrent(
    receipt: ServerProfile? = null,
    attemptSequence: Long? = null,
    snapshot: ServerConfig? = null
  ): String? = runCatching {
    if (isStillCurrent(receipt, attemptSequence, snapshot)) AppConfigHandler.getSelectedServer() else null
  }.getOrNull()

  /**
   * A receipt must match the running start, and, when given, the attempt sequence must equal
   * transactionSequence; a snapshot must still be current. With both receipt and snapshot null the
   * result is true.
   */
  fun isStillCurrent(receipt: ServerProfile?, attemptSequence: Long?, snapshot: ServerConfig?): Boolean {
    if (receipt != null) {
      if (!isStartSequenceCurrent(receipt, receipt.guid)) return false
      if (attemptSequence != null && attemptSequence != transactionSequence) return false
    }
    return snapshot == null || isSnapshotCurrent(snapshot, snapshot.guid)
  }

  /**
   * Clears the recorded outcome of a superseded start on IO. The key is emptied only if it still
   * holds the same token after the suspension, so a token written meanwhile by restartNodeSwitch
   * is kept for a later clear.
   */
  suspend fun clearSupersededStartOutcome() {
    val token = store.get<String>("vpn_superseded_start_operation_token") ?: ""
    if (!token.isBlank()) {
      val cleared = withContext(Dispatchers.IO) { VpnSessionManager.clearStartOutcome(token) }
      if (!cleared) {
        Log.e("Shadowrocket", "Failed to clear superseded VPN start outcome")
      }
    }
    if (store.get<String>("vpn_superseded_start_operation_token") == token) {
      store["vpn_superseded_start_operation_token"] = ""
    }
  }

  /**
   * Only outside a transaction: eventSequence is bumped first so older snapshots go stale, then
   * the current generation, session sequence and epoch are captured into a snapshot that
   * commitSnapshot checks again before it publishes.
   */
  fun notifyServiceRunning(guid: String) {
    if (!isTransactionActive() && VpnSessionManager.isRunningForServer(guid)) {
      eventSequence += 1L
      val sequence = eventSequence
      val generation = transactionGeneration
      val stopSequence = VpnSessionManager.latestSequence()
      val epoch = VpnSessionManager.currentEpoch()
      viewModelScope.launch {
        commitSnapshot(ServerConfig(guid, generation, stopSequence, epoch, sequence))
      }
    }
  }

  /**
   * Acts only if no newer transaction or start token replaced this one and the transaction is
   * still starting; the reset is followed by a request for the running state, whose answer
   * restores any VPN that did come up.
   */
  fun onStartTimeout(generation: Long, startToken: String) {
    if (transactionGeneration == generation && getStartToken() == startToken) {
      val state = getTransactionState()
      if (state == ConnectionState.DIRECT_STARTING || state == ConnectionState.NODE_SWITCH_STARTING) {
        resetTransaction()
        RocketHelper.sendBroadcastMessage(getApplication<Application>(), "com.benben.tuopeng.rocket.action.service", 1, "", null)
      }
    }
  }

  fun onPingTimeout(sequence: Long, token: String?) {
    // A timeout from an earlier attempt changes nothing.
    if (!isTransactionCurrent(sequence, token)) return
    // A started batch ends at its timeout as at its last result: sorted, shown finished and the
    // fastest line measured so far picked (ServerListRefreshTask).
    val end = batchEnd
    batchEnd = null
    if (end != null) {
      end.get()
      return
    }

    // Start time and count are read before clearActiveAttempt, and a new sequence and token are
    // then set so that late results of this batch fail isTransactionCurrent. For a batch of 10
    // with 7 results the progress becomes (10, 7, FAILED), and the report is queued marked
    // incomplete.
    val startTime = attemptStartTime
    val count = attemptCount
    clearActiveAttempt()
    transactionSequence += 1L
    transactionToken = UUID.randomUUID().toString()
    lastPingOutcome = null
    attemptStartTime = 0L
    attemptCount = 0
    pingProgressState.value = RealPingBatchProgress(allNodes.size, lastStatus, SpeedTestState.FAILED)
    failedFlag.value = true
    pingReportTasks.trySend { reportPingResults(count, startTime, false) }
  }

  /**
   * Stop-recovery ladder driven by the stored retry count. Counts 0 and 1 retry the stop with a 5
   * s deadline; count 2 forces recovery once with a 750 ms recheck and raises the unrecovered
   * alert once; count 3 or more rechecks and sets the count back to 2. Traced: calls see 0, 1, 2,
   * 3, 2, 3… so force and recheck alternate.
   */
  suspend fun recoverStop(token: String) {
    val lastToken = lastStopIntentToken
    // A stop whose intent was already applied needs no recovery.
    if (!token.isBlank() && token == lastToken) return

    val completed = withContext(Dispatchers.IO) { VpnSessionManager.isStopConfirmed(token) }
    if (completed) {
      applyStopIntent(token)
      return
    }
    // A newer start that supersedes this stop ends the transaction instead.
    if (stopVpnIfOwned(token, null, false)) return

    val retryCount = store.get<Int>("vpn_stop_retry_count") ?: 0
    // A negative stored count counts as 0 when choosing the step.
    val attempts = if (retryCount < 0) 0 else retryCount
    val step = when {
      attempts < 2 -> StopRecoveryStep.RETRY_STOP
      attempts == 2 -> StopRecoveryStep.FORCE_RECOVER
      else -> StopRecoveryStep.RECHECK_FORCED_RECOVERY
    }
    // Every step except a plain retry shows the stop as timed out.
    if (step != StopRecoveryStep.RETRY_STOP) {
      markStopTimedOut()
    }
    val reported = store.get<Boolean>("vpn_stop_unrecovered_reported") ?: false
    if (step == StopRecoveryStep.FORCE_RECOVER && !reported) {
      store["vpn_stop_unrecovered_reported"] = true
      alertEvent.value = ServiceAction.STOP_UNRECOVERED
    }

    when (step) {
      StopRecoveryStep.RETRY_STOP -> {
        store["vpn_stop_retry_count"] = retryCount + 1
        store["vpn_transaction_deadline"] = System.currentTimeMillis() + 5000L
        // Runs stop recovery of kind 2 on IO and reads its result as a Boolean; true means the
        // stop completed.
        val stopped = withContext(Dispatchers.IO, ServiceStopRecovery(this, token, null, 2) as suspend CoroutineScope.() -> Any?) as Boolean
        if (stopped) {
          applyStopIntent(token)
          return
        }
        // The stop is re-armed only if this token still owns a stopping transaction; when a newer
        // one replaced it, the newer transaction has its own watchdog.
        if (token == getTransactionToken()) {
          val state = getTransactionState()
          if (state == ConnectionState.DIRECT_START_TIMEOUT_STOPPING || state == ConnectionState.EXPLICIT_STOP ||
            state == ConnectionState.NODE_SWITCH_STOPPING || state == ConnectionState.START_TIMEOUT_STOPPING) {
            markStopTimedOut()
            scheduleStopCheck()
          }
        }
      }
      StopRecoveryStep.FORCE_RECOVER -> {
        store["vpn_stop_retry_count"] = retryCount + 1
        val recovered = withContext(Dispatchers.IO, ServiceStopRecovery(this, token, null, 0) as suspend CoroutineScope.() -> Any?) as Boolean
        if (recovered) {
          applyStopIntent(token)
          return
        }
        store["vpn_transaction_deadline"] = System.currentTimeMillis() + 750L
        scheduleStopCheck()
      }
      StopRecoveryStep.RECHECK_FORCED_RECOVERY -> {
        val stopped = withContext(Dispatchers.IO, ServiceStopRecovery(this, token, null, 1) as suspend CoroutineScope.() -> Any?) as Boolean
        if (stopped) {
          applyStopIntent(token)
          return
        }
        // Setting the count back to 2 makes the next pass force recovery again, while the reported
        // flag keeps the alert from repeating.
        store["vpn_stop_retry_count"] = 2
        store["vpn_transaction_deadline"] = System.currentTimeMillis() + 5000L
        scheduleStopCheck()
      }
    }
  }

  /**
   * A null token or a key other than the active one leaves the deadline alone; maxOf keeps
   * lastActivityAt from moving backwards.
   */
  fun touchPingDeadline(sequence: Long, token: String?) {
    if (token != null) {
      val key = TransactionKey(sequence, token)
      val now = SystemClock.elapsedRealtime()
      if (deadlineTracker.activeKey == key) {
        deadlineTracker.lastActivityAt = maxOf(deadlineTracker.lastActivityAt, now)
      }
    }
  }

  fun reloadServerList() {
    // The generation is read before any data, so a change during the slow reads below is caught at
    // publish time.
    val generation = synchronized(lock) { snapshotGeneration }
    // If reading the node list fails, the old list is refiltered from the cached snapshot and the
    // stored ids are kept.
    val nodeIds = runCatching { AppConfigHandler.getServerList() }.getOrNull()
    if (nodeIds == null) {
      Log.e("Shadowrocket", "Keeping the previous server snapshot because journal recovery failed")
      refreshServerList(generation)
      return
    }

    // A selected subscription that no longer exists is cleared in memory. If persisting the empty
    // value fails, its id stays pending so the next reload retries; a pending id that exists again
    // becomes the selection.
    val subscriptionId = pendingSubscriptionId ?: selectedSubscriptionId
    if (subscriptionId.isNotEmpty()) {
      if (AppConfigHandler.getSubscription(subscriptionId) == null) {
        selectedSubscriptionId = ""
        if (AppConfigHandler.storeString("cache_subscription_id", "")) {
          pendingSubscriptionId = null
        } else {
          pendingSubscriptionId = subscriptionId
          Log.e("Shadowrocket", "Failed to persist deleted subscription selection cleanup; will retry")
        }
      } else if (pendingSubscriptionId != null) {
        selectedSubscriptionId = subscriptionId
        pendingSubscriptionId = null
      }
    }

    val snapshot = ServerSnapshotLoader.load()
    // A failed profile load keeps the previous cache and refilters from it.
    if (snapshot == null) {
      Log.e("Shadowrocket", "Keeping the previous server cache because profile access recovery failed")
      refreshServerList(generation)
      return
    }
    // Filtering happens outside the lock; only the swap below holds it.
    val filteredServers = filterServers(nodeIds, snapshot)
    serverCache = snapshot
    snapshot.subscriptions.mapValues { it.value.remarks }

    val decision = synchronized(lock) {
      // Publish only if no other reload advanced the generation since it was read; otherwise read
      // again through the conflated channel.
      val current = if (generation == snapshotGeneration) SwapStep.PUBLISH else SwapStep.READ_AGAIN
      when (current) {
        SwapStep.PUBLISH -> {
          serverSnapshot = ArrayList(nodeIds)
          servers.clear()
          servers.addAll(filteredServers)
        }
        else -> Unit
      }
      current
    }
    when (decision) {
      // Posts -1 as the list update, as refreshServerList does.
      SwapStep.PUBLISH -> updateListAction.postValue(-1)
      SwapStep.READ_AGAIN -> requestRefresh()
      else -> Unit
    }
  }

  /**
   * Runs when a watchdog fires for expectedState and does nothing if the state has moved on.
   * Starts first try to resolve their outcome; a recorded success without live proof waits 25 s
   * more. Stops are checked for an applied intent, a confirmed stop or a superseding start; an
   * expired stop runs recovery of kind 3 and then the ladder, an expired start times out, and
   * anything else re-arms its watchdog and asks for the running state.
   */
  suspend fun onTransactionDeadline(expectedState: ConnectionState) {
    if (getTransactionState() != expectedState) return

    val starting = expectedState == ConnectionState.DIRECT_STARTING || expectedState == ConnectionState.NODE_SWITCH_STARTING
    // True means the start was settled, either completed, failed or reset as stale.
    if (starting && resumeStartTransaction()) return

    if (starting) {
      val action = when (VpnSessionManager.getStartOutcome(getStartToken(), getTargetGuid())) {
        StartResult.SUCCESS -> StartOutcomeAction.WAIT_FOR_LIVE_RUNNING_PROOF
        StartResult.FAILURE -> StartOutcomeAction.APPLY_FAILURE
        else -> StartOutcomeAction.WAIT_FOR_OUTCOME
      }
      if (action == StartOutcomeAction.WAIT_FOR_LIVE_RUNNING_PROOF) {
        store["vpn_transaction_deadline"] = System.currentTimeMillis() + 25000L
        RocketHelper.sendBroadcastMessage(getApplication<Application>(), "com.benben.tuopeng.rocket.action.service", 1, "", null)
        scheduleStartWatchdog()
        return
      }
    }

    val token = getTransactionToken()
    val stopping = expectedState == ConnectionState.DIRECT_START_TIMEOUT_STOPPING ||
      expectedState == ConnectionState.EXPLICIT_STOP ||
      expectedState == ConnectionState.NODE_SWITCH_STOPPING ||
      expectedState == ConnectionState.START_TIMEOUT_STOPPING
    if (stopping) {
      val lastToken = lastStopIntentToken
      if (!token.isBlank() && token == lastToken) return

      val completed = withContext(Dispatchers.IO) { VpnSessionManager.isStopConfirmed(token) }
      if (completed) {
        applyStopIntent(token)
        return
      }
      if (stopVpnIfOwned(token, null, false)) return
    }

    val deadline = store.get<Long>("vpn_transaction_deadline")
    val now = System.currentTimeMillis()
    if (stopping && (deadline == null || deadline <= now)) {
      val stopped = withContext(Dispatchers.IO, ServiceStopRecovery(this, token, null, 3) as suspend CoroutineScope.() -> Any?) as Boolean
      // The suspension may have let a newer transaction in; its state and token must not be
      // touched.
      if (getTransactionState() != expectedState || getTransactionToken() != token) return
      if (stopped) {
        applyStopIntent(token)
        return
      }
      // Not stopped in time: the recovery ladder retries, forces and rechecks, and re-arms the check.
      recoverStop(token)
      return
    }
    // No outcome by the start's deadline: the start is reset as timed out and the screen says so.
    if (starting && (deadline == null || deadline <= now)) {
      onStartTimeout(transactionGeneration, getStartToken())
      alertEvent.value = ServiceAction.START
      return
    }

    // The deadline has not passed, or this is neither a start nor a stop; the matching watchdog is
    // re-armed for the same transaction.
    if (getTransactionState() == expectedState && getTransactionToken() == token) {
      when (expectedState) {
        ConnectionState.NONE -> Unit
        ConnectionState.DIRECT_STARTING, ConnectionState.NODE_SWITCH_STARTING -> scheduleStartWatchdog()
        ConnectionState.DIRECT_START_TIMEOUT_STOPPING, ConnectionState.EXPLICIT_STOP,
        ConnectionState.NODE_SWITCH_STOPPING, ConnectionState.START_TIMEOUT_STOPPING -> scheduleStopCheck()
        else -> scheduleReconnectCheck()
      }
      RocketHelper.sendBroadcastMessage(getApplication<Application>(), "com.benben.tuopeng.rocket.action.service", 1, "", null)
    }
  }

  /**
   * True only when the selected server is the expected one, the VPN is ready and idle, the
   * receipt's guid is the running server, and its start sequence equals the latest stored start.
   * For example, a receipt for guid "a" with sequence 5 fails once a new start stores sequence 6.
   */
  fun isStartSequenceCurrent(receipt: ServerProfile, expectedGuid: String): Boolean {
    if (AppConfigHandler.getSelectedServer() == expectedGuid) {
      val runningGuid = VpnSessionManager.getRunningServerGuid()
      val latestStart = AppConfigHandler.settingsStorage().decodeLong("vpn_latest_start_sequence", 0L)
      val vpnReady = vpnReadyState.value == true
      val busy = stopStateView.value != ConnectionEvent.IDLE || VpnSessionManager.isStopTransitionActive()
      val guid = receipt.guid
      if (!guid.isBlank() && vpnReady && !busy && guid == runningGuid && receipt.startSequence == latestStart) {
        return true
      }
    }
    return false
  }

  /**
   * Both must match; a null token matches only while transactionToken is also null.
   */
  fun isTransactionCurrent(sequence: Long, token: String?): Boolean {
    val currentSequence = transactionSequence
    val currentToken = transactionToken
    return sequence == currentSequence && token == currentToken
  }

  /**
   * A change of selected server, transaction generation, session sequence, epoch or event
   * sequence, or any stop in progress, makes a snapshot stale; a blank guid is never current.
   */
  fun isSnapshotCurrent(snapshot: ServerConfig, expectedGuid: String): Boolean {
    val selectedGuid = AppConfigHandler.getSelectedServer()
    val generation = transactionGeneration
    val sequence = VpnSessionManager.latestSequence()
    val stopping = stopStateView.value != ConnectionEvent.IDLE
    val epoch = VpnSessionManager.currentEpoch()
    val eventSeq = eventSequence
    return !snapshot.guid.isBlank() && expectedGuid == selectedGuid && snapshot.generation == generation &&
      snapshot.sequence == sequence && snapshot.epoch == epoch && snapshot.eventSequence == eventSeq && !stopping
  }

  /** A committed snapshot reports a failed start when it is still current and the VPN did not come up. */
  fun shouldReportFailure(snapshot: ServerConfig, expectedGuid: String): Boolean =
    vpnReadyState.value != true && isSnapshotCurrent(snapshot, expectedGuid)

  fun isTransactionActive(): Boolean {
    return getTransactionState() != ConnectionState.NONE
  }

  fun reportPingResults(nodeCount: Int, startTime: Long, completed: Boolean) {
    // Nothing is reported for a batch that never started.
    if (startTime <= 0L && nodeCount <= 0) return

    val nodeIds = synchronized(activeNodeIds) { activeNodeIds.toList() }

    // A node counts as successful when its stored delay is positive; a missing entry counts as -1
    // and fails. With 10 active nodes of which 6 have a positive delay: tested 10, successful 6,
    // failed 4.
    val successCount = nodeIds.count { nodeId ->
      (AppConfigHandler.getServerAffiliationInfo(nodeId)?.testDelayMillis ?: -1L) > 0L
    }
    val testedCount = nodeIds.size
    val failedCount = (nodeIds.size - successCount).coerceAtLeast(0)
    // Measured on the same elapsedRealtime clock that testAllRealPing stored the start with.
    val duration = (SystemClock.elapsedRealtime() - startTime).coerceAtLeast(0L)

    val bundle = Bundle().apply {
      putInt("node_count", nodeCount.coerceAtLeast(0))
      putInt("tested_count", testedCount.coerceAtLeast(0))
      putInt("successful_count", successCount.coerceAtLeast(0))
      putInt("failed_count", failedCount.coerceAtLeast(0))
      putString("test_type", "real_ping".take(100))
      putLong("duration_ms", duration.coerceAtLeast(0L))
      putInt("completed", if (completed) 1 else 0)
    }
  }

  fun markStopTimedOut() {
    // The flag is read before it is set, so the stop alert fires only on the first transition to
    // timed out.
    val alreadyTimedOut = store.get<Boolean>("vpn_stop_timed_out") ?: false
    store["vpn_stop_timed_out"] = true
    stopState.value = computeStopState()
    if (!alreadyTimedOut) {
      alertEvent.value = ServiceAction.STOP
    }
  }

  /**
   * Resets only a starting transaction whose non-blank start token and target both match the event
   * and whose recorded outcome is FAILURE; it returns true only then.
   */
  fun tryRecoverFailedStart(eventToken: String, targetGuid: String): Boolean {
    val state = getTransactionState()
    val currentToken = getStartToken()
    val currentGuid = getTargetGuid()
    if ((state == ConnectionState.DIRECT_STARTING || state == ConnectionState.NODE_SWITCH_STARTING) &&
      !currentToken.isBlank() && !currentGuid.isBlank() && eventToken == currentToken && targetGuid == currentGuid) {
      if (VpnSessionManager.getStartOutcome(eventToken, targetGuid) == StartResult.FAILURE) {
        resetTransaction()
        return true
      }
    }
    return false
  }

  fun applyStopIntent(token: String) {
    val state = getTransactionState()
    val activeToken = getTransactionToken()
    val lastToken = lastStopIntentToken
    // Only the current stopping transaction's token, applied once: the token is recorded before
    // the launch, so a second call for it does nothing.
    if (!token.isBlank() && token == activeToken && token != lastToken &&
      (state == ConnectionState.DIRECT_START_TIMEOUT_STOPPING || state == ConnectionState.EXPLICIT_STOP ||
        state == ConnectionState.NODE_SWITCH_STOPPING || state == ConnectionState.START_TIMEOUT_STOPPING)) {
      lastStopIntentToken = token
      // The floor stored by beginTransaction is passed on, so the supersede check uses the
      // sequence the stop began at.
      val floor = store.get<Long>("vpn_stop_intent_sequence_floor")
      viewModelScope.launch { stopVpnIfOwned(token, floor, true) }
    }
  }

  /**
   * Refilters the kept node ids against the cached snapshot, as after a filter change; with no
   * cache it only posts the update. If the generation moved, a reload is requested instead.
   */
  fun refreshServerList(snapshotId: Long) {
    val snapshot = serverCache
    if (snapshot != null) {
      val nodeIds = synchronized(lock) { serverSnapshot.toList() }
      val filteredServers = filterServers(nodeIds, snapshot)
      val isCurrent = synchronized(lock) {
        if (snapshotId == snapshotGeneration) {
          servers.clear()
          servers.addAll(filteredServers)
          true
        } else {
          false
        }
      }
      if (!isCurrent) {
        requestRefresh()
        return
      }
    }
    updateListAction.postValue(-1)
  }

  /**
   * Settles a start from what the session recorded. A stale start is reset; a recorded failure is
   * applied and committed; a recorded success counts only when the service is running the target.
   * It returns true when the start was settled or replaced, and false while it must keep waiting.
   */
  suspend fun resumeStartTransaction(): Boolean {
    val startToken = getStartToken()
    val targetGuid = getTargetGuid()
    if (VpnSessionManager.isStartStale(startToken, targetGuid)) {
      // When the caller is the watchdog itself, dropping the reference first keeps
      // resetTransaction from cancelling the running coroutine.
      if (coroutineContext[Job] == dispatchJob) {
        dispatchJob = null
      }
      resetTransaction()
      if (!VpnSessionManager.isRunningForServer("")) {
        vpnReadyState.value = false
      }
      RocketHelper.sendBroadcastMessage(getApplication<Application>(), "com.benben.tuopeng.rocket.action.service", 1, "", null)
      return true
    }

    val action = when (VpnSessionManager.getStartOutcome(startToken, targetGuid)) {
      StartResult.SUCCESS -> StartOutcomeAction.WAIT_FOR_LIVE_RUNNING_PROOF
      StartResult.FAILURE -> StartOutcomeAction.APPLY_FAILURE
      else -> StartOutcomeAction.WAIT_FOR_OUTCOME
    }
    when (action) {
      StartOutcomeAction.WAIT_FOR_OUTCOME -> return false
      StartOutcomeAction.APPLY_FAILURE -> {
        // Built from the target guid before the reset empties it.
        val confirmedServer = buildTransactionSnapshot(targetGuid)
        // As above: the calling watchdog must not cancel itself before commitSnapshot suspends.
        if (coroutineContext[Job] == dispatchJob) {
          dispatchJob = null
        }
        if (!tryRecoverFailedStart(startToken, targetGuid)) {
          return false
        }
        commitSnapshot(confirmedServer)
        return true
      }
      StartOutcomeAction.WAIT_FOR_LIVE_RUNNING_PROOF -> Unit
    }

    // Captured before the suspension and compared after it, so a change made meanwhile is
    // detected.
    val stateSnapshot = getTransactionState()
    val generationSnapshot = transactionGeneration
    val sequenceSnapshot = VpnSessionManager.latestSequence()
    val epochSnapshot = VpnSessionManager.currentEpoch()
    // The first commit's probeRunning: the stored state, as the core runs in the services' process.
    val isRunning = withContext(Dispatchers.IO) { VpnSessionManager.isRunning() }

    // Another transaction took over; this one is no longer ours to settle.
    if (getTransactionState() != stateSnapshot || transactionGeneration != generationSnapshot ||
      getStartToken() != startToken || getTargetGuid() != targetGuid) {
      return true
    }
    // The session moved on while the check ran, so this start cannot be proven; it is reset and
    // the running state is requested again.
    if (VpnSessionManager.isStartStale(startToken, targetGuid) ||
      VpnSessionManager.latestSequence() != sequenceSnapshot || VpnSessionManager.currentEpoch() != epochSnapshot) {
      resetTransaction()
      RocketHelper.sendBroadcastMessage(getApplication<Application>(), "com.benben.tuopeng.rocket.action.service", 1, "", null)
      return true
    }
    if (VpnSessionManager.isRunningForServer(targetGuid)) {
      val state = getTransactionState()
      val result = VpnSessionManager.getStartOutcome(startToken, targetGuid)
      val runningGuid = VpnSessionManager.getRunningServerGuid() ?: ""
      // Success needs all of these: still starting, a recorded SUCCESS, the stored running flag,
      // and the running guid equal to the non-blank target.
      if ((state == ConnectionState.DIRECT_STARTING || state == ConnectionState.NODE_SWITCH_STARTING) &&
        result == StartResult.SUCCESS && isRunning && !targetGuid.isBlank() && runningGuid == targetGuid) {
        resetTransaction()
        VpnSessionManager.clearStartingFlags()
        // Bumped so snapshots taken before this start no longer count as current.
        eventSequence += 1L
        vpnReadyState.value = true
        return true
      }
    }
    return false
  }

  fun requestRefresh() {
    refreshRequests.trySend(Unit)
  }

  /**
   * A new generation makes earlier watchdogs stale. A stop already underway keeps its token and
   * deadline, so the ladder and its floor carry on; otherwise a fresh token starts a new explicit
   * stop.
   */
  fun restartTransaction() {
    bumpTransactionGeneration()
    val state = getTransactionState()
    val isTerminalStop = state == ConnectionState.DIRECT_START_TIMEOUT_STOPPING || state == ConnectionState.EXPLICIT_STOP || state == ConnectionState.NODE_SWITCH_STOPPING || state == ConnectionState.START_TIMEOUT_STOPPING
    val token = if (isTerminalStop) getTransactionToken() else UUID.randomUUID().toString()
    beginTransaction(ConnectionState.EXPLICIT_STOP, token, transientOnly = false, preserveDeadline = isTerminalStop, stopSignalFloor = null)
  }

  /**
   * Returns true when a start was begun or one for the same server is already running. From NONE
   * it writes a fresh direct start with a 25 s deadline and resets the stop-recovery flags; a
   * direct start for the same target only re-arms its watchdog; any other state returns false.
   */
  fun startVpnIfNeeded(): Boolean {
    val guid = AppConfigHandler.getSelectedServer() ?: ""
    if (guid.isBlank()) return false

    val state = getTransactionState()
    if (state == ConnectionState.NONE) {
      bumpTransactionGeneration()
      store["vpn_transaction"] = "DIRECT_STARTING"
      store["vpn_transaction_target_guid"] = guid
      store["vpn_start_operation_token"] = UUID.randomUUID().toString()
      // Empties the superseded and stop tokens so resetTransaction later clears only this start's
      // outcome.
      store["vpn_superseded_start_operation_token"] = ""
      store["vpn_transaction_token"] = ""
      store["vpn_transaction_deadline"] = System.currentTimeMillis() + 25000L
      store["vpn_stop_retry_count"] = 0
      store["vpn_stop_timed_out"] = false
      store["vpn_stop_unrecovered_reported"] = false
      stopState.value = computeStopState()
      val startToken = getStartToken()
      val generation = transactionGeneration
      val epoch = VpnSessionManager.currentEpoch()
      // The values are captured before launching, so the session receives the identity of this
      // start even if the store changes before the coroutine runs.
      viewModelScope.launch(Dispatchers.IO) {
        VpnSessionManager.beginStart(getApplication<Application>(), guid, startToken, generation, epoch)
      }
      scheduleStartWatchdog()
      return true
    }

    if (state == ConnectionState.DIRECT_STARTING && getTargetGuid() == guid) {
      scheduleStartWatchdog()
      return true
    }
    return false
  }

  /**
   * Writes the empty profile only when a request is held, so observers are not notified of an
   * unchanged value.
   */
  fun resetStartRequest() {
    val current = startRequest.value
    if (current != ServerProfile()) {
      startRequest.value = ServerProfile()
    }
  }

  /**
   * Switches to the selected server by stopping whatever runs first. The first start token
   * replaced is kept as superseded so its outcome can be cleared later; a second switch does not
   * overwrite it. Starting or idle states begin a new switch stop, an existing stop is converted
   * keeping its token and deadline, a switch stop only re-arms, and other states get a 100 ms
   * reconnect check.
   */
  fun restartNodeSwitch() {
    val guid = AppConfigHandler.getSelectedServer() ?: ""
    if (guid.isBlank()) return

    val state = getTransactionState()
    val hasStartToken = !getStartToken().isBlank()
    if (hasStartToken) {
      val current = store.get<CharSequence>("vpn_superseded_start_operation_token")
      if (current == null || current.isBlank()) {
        store["vpn_superseded_start_operation_token"] = getStartToken()
      }
    }
    bumpTransactionGeneration()
    store["vpn_transaction_target_guid"] = guid
    store["vpn_start_operation_token"] = UUID.randomUUID().toString()

    when (state) {
      ConnectionState.NONE, ConnectionState.DIRECT_STARTING, ConnectionState.NODE_SWITCH_STARTING -> {
        val token = UUID.randomUUID().toString()
        beginTransaction(ConnectionState.NODE_SWITCH_STOPPING, token, transientOnly = true, preserveDeadline = false, stopSignalFloor = null)
      }
      ConnectionState.EXPLICIT_STOP, ConnectionState.DIRECT_START_TIMEOUT_STOPPING, ConnectionState.START_TIMEOUT_STOPPING -> {
        beginTransaction(ConnectionState.NODE_SWITCH_STOPPING, getTransactionToken(), transientOnly = true, preserveDeadline = true, stopSignalFloor = null)
      }
      ConnectionState.NODE_SWITCH_STOPPING -> {
        scheduleStopCheck()
      }
      else -> {
        store["vpn_transaction_deadline"] = System.currentTimeMillis() + 100L
        scheduleReconnectCheck()
      }
    }
  }

  /**
   * Captures the transaction's identity and fires only if generation, token, start token and
   * target are unchanged when the deadline is reached. A deadline 25 s ahead delays 25000 ms; a
   * missing or past deadline fires at once.
   */
  fun scheduleStartWatchdog() {
    dispatchJob?.cancel(null)

    val currentState = getTransactionState()
    val currentToken = getTransactionToken()
    val startToken = getStartToken()
    val guid = getTargetGuid()
    val generation = transactionGeneration
    val deadline = store.get<Long>("vpn_transaction_deadline") ?: System.currentTimeMillis()
    dispatchJob = viewModelScope.launch {
      delay((deadline - System.currentTimeMillis()).coerceAtLeast(0L))
      if (transactionGeneration == generation && getTransactionToken() == currentToken &&
        getStartToken() == startToken && getTargetGuid() == guid) {
        onTransactionDeadline(currentState)
      }
    }
  }

  /**
   * Also requires the session epoch to be unchanged, and reads the state only when it fires, so a
   * state reached later is the one handled.
   */
  fun scheduleReconnectCheck() {
    dispatchJob?.cancel(null)

    val token = getTransactionToken()
    val generation = transactionGeneration
    val epoch = VpnSessionManager.currentEpoch()
    val deadline = store.get<Long>("vpn_transaction_deadline") ?: System.currentTimeMillis()
    dispatchJob = viewModelScope.launch {
      delay((deadline - System.currentTimeMillis()).coerceAtLeast(0L))
      if (transactionGeneration == generation && getTransactionToken() == token &&
        VpnSessionManager.currentEpoch() == epoch) {
        onTransactionDeadline(getTransactionState())
      }
    }
  }

  /**
   * Fires for the state captured when it was armed, provided the generation and token are
   * unchanged.
   */
  fun scheduleStopCheck() {
    dispatchJob?.cancel(null)

    val state = getTransactionState()
    val token = getTransactionToken()
    val generation = transactionGeneration
    val deadline = store.get<Long>("vpn_transaction_deadline") ?: System.currentTimeMillis()
    dispatchJob = viewModelScope.launch {
      delay((deadline - System.currentTimeMillis()).coerceAtLeast(0L))
      if (transactionGeneration == generation && getTransactionToken() == token) {
        onTransactionDeadline(state)
      }
    }
  }

  fun getServerListSnapshot(): List<ServersCache> = synchronized(lock) { servers.toList() }

  fun buildTransactionSnapshot(token: String): ServerConfig {
    // A blank value falls back to the selected server, or to an empty guid.
    val guid = token.ifBlank { AppConfigHandler.getSelectedServer() ?: "" }
    return ServerConfig(guid, transactionGeneration, VpnSessionManager.latestSequence(), VpnSessionManager.currentEpoch(), eventSequence)
  }

  fun clearActiveAttempt() {
    // Detaches the deadline tracker only if it still follows this attempt, so a newer attempt's
    // key is not cleared.
    transactionToken?.let { id ->
      val key = TransactionKey(transactionSequence, id)
      if (deadlineTracker.activeKey == key) deadlineTracker.activeKey = null
    }
    timeoutJob?.cancel(null)
    timeoutJob = null
  }

  /**
   * Only when the VPN is ready, no transaction or stop transition runs, and a running guid and a
   * positive start sequence are known. The held request is replaced only when it differs or when
   * forced; forcing adds elapsedRealtimeNanos so an equal request still counts as new. The key-62
   * broadcast is sent whenever these conditions hold; otherwise the request is dropped.
   */
  fun requestVpnStart(force: Boolean) {
    if (vpnReadyState.value == true && !isTransactionActive() && !VpnSessionManager.isStopTransitionActive()) {
      val guid = VpnSessionManager.getRunningServerGuid() ?: ""
      val releaseSequence = AppConfigHandler.settingsStorage().decodeLong("vpn_latest_start_sequence", 0L)
      if (!guid.isBlank() && releaseSequence > 0L) {
        val current = startRequest.value
        if (force || current == null || current.guid != guid || current.startSequence != releaseSequence) {
          startRequest.value = ServerProfile(
            releaseSequence,
            guid,
            if (force) SystemClock.elapsedRealtimeNanos() else 0L
          )
        }
        val app = getApplication<Application>()
        val payload = JSONObject()
          .put("guid", guid)
          .put("start", releaseSequence)
          .put("force", force)
          .toString()
        RocketHelper.sendBroadcastMessage(app, "com.benben.tuopeng.rocket.action.service", 62, payload, null)
        return
      }
      resetStartRequest()
      return
    }
    resetStartRequest()
  }

  public override fun onCleared() {
    // Unregisters only a receiver that was registered, and only once; a failure is logged rather
    // than thrown.
    if (receiverRegistered) {
      try {
        getApplication<AngApplication>().unregisterReceiver(vpnServiceCallbacks)
      } catch (e: Exception) {
        Log.w("Shadowrocket", "Failed to unregister receiver: " + e.message)
      }
      receiverRegistered = false
    }
    ioScope.cancel()
    // Closes and forgets every registered socket while holding the registry's lock.
    synchronized(SocketRegistry.lock) {
      for (socket in SocketRegistry.sockets) {
        socket?.close()
      }
      SocketRegistry.sockets.clear()
    }
  }

  fun bumpTransactionGeneration() {
    transactionGeneration += 1L
    // Persisted so a recreated controller keeps the counter.
    store["vpn_transaction_generation"] = transactionGeneration
  }

  /**
   * Publishes a snapshot only while it is current, checking both before and after the running
   * state is read on IO. Running sets ready; not running clears the starting flags, the running
   * state and the start guid and sets not ready. It returns false only for a stale snapshot; a
   * snapshot dropped by a full buffer still returns true.
   */
  suspend fun commitSnapshot(snapshot: ServerConfig): Boolean {
    if (!isSnapshotCurrent(snapshot, snapshot.guid)) {
      return false
    }

    // The first commit's probeRunning: the stored state, as the core runs in the services' process.
    val isRunning = withContext(Dispatchers.IO) { VpnSessionManager.isRunning() }
    if (!isSnapshotCurrent(snapshot, snapshot.guid)) {
      return false
    }
    if (isRunning) {
      VpnSessionManager.clearStartingFlags()
      vpnReadyState.value = true
    } else {
      VpnSessionManager.clearStartingFlags()
      VpnSessionManager.clearRunningState()
      VpnSessionManager.startGuid = ""
      vpnReadyState.value = false
    }
    serverSnapshotFlow.tryEmit(snapshot)
    return true
  }

  fun beginTransaction(startState: ConnectionState, token: String, transientOnly: Boolean, preserveDeadline: Boolean, stopSignalFloor: Long?) {
    val now = System.currentTimeMillis()
    // Reusing the same token keeps the floor stored when that stop began; otherwise the given
    // floor is used, or the session's latest sequence at this moment.
    val samePlan = getTransactionToken() == token
    val storedFloor = if (samePlan) store.get<Long>("vpn_stop_intent_sequence_floor") else null
    val effectiveFloor = storedFloor ?: stopSignalFloor ?: VpnSessionManager.latestSequence()
    store["vpn_stop_intent_sequence_floor"] = effectiveFloor
    store["vpn_transaction"] = startState.name
    store["vpn_transaction_token"] = token

    // A fresh stop, or one without a stored deadline, gets 5 s and clean recovery flags; a
    // preserved stop keeps its deadline and place on the ladder.
    if (!preserveDeadline || store.get<Long>("vpn_transaction_deadline") == null) {
      store["vpn_transaction_deadline"] = now + 5000L
      store["vpn_stop_retry_count"] = 0
      store["vpn_stop_timed_out"] = false
      store["vpn_stop_unrecovered_reported"] = false
    }
    stopState.value = computeStopState()

    viewModelScope.launch(Dispatchers.IO) {
      VpnSessionManager.requestStop(getApplication<Application>(), token, effectiveFloor, transientOnly)
    }
    scheduleStopCheck()
  }

  /**
   * Keeps nodes present in the snapshot that pass all active filters: matching subscription, a
   * name containing the query ignoring case, and a normalized area equal to the area query. For
   * example, query "HK" keeps remarks "hk-01". The filters are read once, so one call applies a
   * consistent set.
   */
  fun filterServers(
    nodeIds: List<String>,
    snapshot: ServerListSnapshot
  ): ArrayList<ServersCache> {
    val filtered = ArrayList<ServersCache>()
    val subscriptionId = selectedSubscriptionId
    val nameQuery = nameFilter
    val areaQuery = areaFilter

    for (nodeId in nodeIds) {
      val profile = snapshot.getProfile(nodeId)
      // Nodes missing from the snapshot are skipped, as are nodes of another subscription when one
      // is selected.
      if (profile == null || subscriptionId.isNotEmpty() && subscriptionId != profile.subscriptionId) continue

      if (nameQuery.isNotEmpty()) {
        val name = profile.remarks.lowercase(Locale.ROOT)
        val query = nameQuery.lowercase(Locale.ROOT)
        if (!name.contains(query, false)) continue
      }

      // A node's area is read from its cached JSON; a blank id or blank entry gives no area, and
      // with an empty area only an empty area query can match.
      if (areaQuery.isNotEmpty()) {
        val areaCache = if (!nodeId.isBlank()) AppConfigHandler.areaStorage().decodeString(nodeId) else null
        val info = if (areaCache != null && !areaCache.isBlank()) {
          Gson().fromJson(areaCache, ServerAreaInfo::class.java) as ServerAreaInfo?
        } else {
          null
        }
        val context = getApplication<Application>()

        val area = info?.country
        var areaName = ""
        if (!area.isNullOrEmpty()) {
          areaName = area
          // Country translations are loaded once from the bundled raw resource
          if (CountryTranslator.translations == null) {
            // A failed load stores an empty map, so loading is not retried and every lookup falls
            // through to keyword and prefix matching.
            try {
              val json = context.resources.openRawResource(com.benben.tuopeng.rocket.R.raw.data)
                .bufferedReader()
                .use { it.readText() }
              val parsed = Gson().fromJson(json, TypeToken.get(Map::class.java)) as? Map<*, *> ?: emptyMap<Any?, Any?>()
              @Suppress("UNCHECKED_CAST")
              CountryTranslator.translations = parsed.mapValues { (_, value) ->
                (value as? Map<*, *>)
                  ?.mapKeys { it.key.toString() }
                  ?.mapValues { it.value.toString() }
                  ?: emptyMap()
              } as Map<String, Map<String, String>>
            } catch (e: Exception) {
              Log.e("CountryTranslator", "Failed to load country translations: " + e.message, e)
              CountryTranslator.translations = emptyMap()
            }
          }
          val translations = CountryTranslator.translations
          // An area that is not a translation key is normalized: one containing any keyword
          // becomes a fixed name, otherwise the first key that prefixes it. If "Japan" were a key,
          // "Japan Tokyo" would become "Japan". Both matches are case-sensitive.
          if (translations == null || !translations.containsKey(areaName)) {
            val keywords: List<String> = CountryTranslator.keywords
            if (keywords.any { areaName.contains(it, false) }) {
              areaName = "中国"
            } else {
              val knownNames = CountryTranslator.translations?.keys
              if (knownNames != null) {
                for (known in knownNames) {
                  if (areaName.startsWith(known, false)) {
                    areaName = known
                    break
                  }
                }
              }
            }
          }
        }
        // Exact comparison with the area query.
        if (areaName != areaQuery) continue
      }

      filtered.add(ServersCache(profile, nodeId))
    }
    return filtered
  }

  /**
   * Ends any transaction: cancels the watchdog, writes NONE with empty tokens, target and a zero
   * deadline, drops the stop floor and resets the recovery flags. The tokens are read before the
   * store is cleared so their recorded outcomes can still be cleared on IO.
   */
  fun resetTransaction() {
    dispatchJob?.cancel(null)
    dispatchJob = null
    val startToken = getStartToken()
    val supersededToken = store.get<String>("vpn_superseded_start_operation_token") ?: ""

    store["vpn_transaction"] = "NONE"
    store["vpn_transaction_token"] = ""
    store["vpn_transaction_target_guid"] = ""
    store["vpn_start_operation_token"] = ""
    store["vpn_superseded_start_operation_token"] = ""
    store["vpn_transaction_deadline"] = 0L
    store.remove<Long>("vpn_stop_intent_sequence_floor")

    store["vpn_stop_retry_count"] = 0
    store["vpn_stop_timed_out"] = false
    store["vpn_stop_unrecovered_reported"] = false
    if (!startToken.isBlank()) {
      viewModelScope.launch(Dispatchers.IO) { VpnSessionManager.clearStartOutcome(startToken) }
    }
    // A superseded token equal to the start token is not cleared twice.
    if (supersededToken != startToken && !supersededToken.isBlank()) {
      viewModelScope.launch(Dispatchers.IO) { VpnSessionManager.clearStartOutcome(supersededToken) }
    }
    stopState.value = computeStopState()
  }

  /**
   * Returns false only when the service is not running the guid and the start is not stale.
   * Bumping eventSequence when running makes older snapshots stale before the start is resumed.
   */
  fun requestReconnect(guid: String): Boolean {
    val isRunning = VpnSessionManager.isRunningForServer(guid)
    if (!isRunning && !VpnSessionManager.isStartStale(getStartToken(), guid)) {
      return false
    }
    if (isRunning) eventSequence += 1L
    viewModelScope.launch { resumeStartTransaction() }
    return true
  }

  /**
   * NONE is idle, both starting states are connecting, and every other state is stopping, timed
   * out or not.
   */
  fun computeStopState(): ConnectionEvent {
    val state = getTransactionState()
    val timedOut = store.get<Boolean>("vpn_stop_timed_out") ?: false
    return when (state) {
      ConnectionState.NONE -> ConnectionEvent.IDLE
      ConnectionState.DIRECT_STARTING, ConnectionState.NODE_SWITCH_STARTING -> ConnectionEvent.CONNECTING
      else -> {
        if (timedOut) ConnectionEvent.STOPPING_TIMED_OUT else ConnectionEvent.STOPPING
      }
    }
  }

  fun getStartToken(): String {
    return store.get<String>("vpn_start_operation_token") ?: ""
  }

  fun getTargetGuid(): String {
    return store.get<String>("vpn_transaction_target_guid") ?: ""
  }

  fun getTransactionState(): ConnectionState {
    val name = store.get<String>("vpn_transaction")
    // A missing or unknown name counts as NONE.
    return ConnectionState.entries.firstOrNull { it.name == name } ?: ConnectionState.NONE
  }

  fun getTransactionToken(): String {
    return store.get<String>("vpn_transaction_token") ?: ""
  }

  /**
   * Drops a stop that a newer start supersedes. It acts only for the current token in a stop
   * state, asks the session on IO with the given or stored floor, and rechecks state and token
   * after the suspension. Unless forced, a stop whose intent was already applied is left alone;
   * otherwise the transaction is reset and true is returned.
   */
  suspend fun stopVpnIfOwned(sourceToken: String, stopSignalFloor: Long?, forceOldStartSupersede: Boolean): Boolean {
    val firedState = getTransactionState()

    val isStopState = firedState == ConnectionState.DIRECT_START_TIMEOUT_STOPPING ||
        firedState == ConnectionState.EXPLICIT_STOP ||
        firedState == ConnectionState.NODE_SWITCH_STOPPING ||
        firedState == ConnectionState.START_TIMEOUT_STOPPING

    if (sourceToken.isBlank() || sourceToken != getTransactionToken() || !isStopState) return false

    val functionFloor = stopSignalFloor ?: store.get<Long>("vpn_stop_intent_sequence_floor")
    val result = withContext(Dispatchers.IO) { VpnSessionManager.resolveStopSupersede(sourceToken, functionFloor) }
    val superseded = result.first
    val keepRunning = result.second

    if (!superseded || getTransactionState() != firedState || getTransactionToken() != sourceToken) return false

    if (!forceOldStartSupersede) {
      val currentSourceToken = lastStopIntentToken
      if (!sourceToken.isBlank() && sourceToken == currentSourceToken) return false
    }

    Log.w("Shadowrocket", "Dropping managed VPN stop: a newer start supersedes it")
    resetTransaction()
    VpnSessionManager.markStopSuperseded(sourceToken)
    // The ready state is lowered only when the session does not report that the VPN keeps running.
    if (!keepRunning) vpnReadyState.value = false
    RocketHelper.sendBroadcastMessage(getApplication<Application>(), "com.benben.tuopeng.rocket.action.service", 1, "", null)
    return true
  }

  fun getLatestStartSequence(): Long? {
    val sequence = transactionSequence
    // The sequence of the running batch, or null while no batch runs.
    return if (pingProgressState.value?.phase == SpeedTestState.RUNNING) sequence else null
  }

  /**
   * Starts a real-ping batch over the listed servers as a new attempt: the attempt's sequence and
   * token make the results of an earlier batch stale, and ConnectionPoller ends the batch as
   * failed when no result extends its deadline for too long.
   */
  fun testAllRealPing() {
    val nodeIds = getServerListSnapshot().map { it.guid }
    // An empty list starts no batch and leaves the current attempt untouched.
    if (nodeIds.isEmpty()) return
    clearActiveAttempt()
    transactionSequence += 1L
    val token = UUID.randomUUID().toString()
    transactionToken = token
    val sequence = transactionSequence
    lastPingOutcome = null
    startupInFlight = false
    // A batch end left by an earlier batch must not run for this one.
    batchEnd = null
    allNodes = nodeIds.toSet()
    synchronized(activeNodeIds) {
      activeNodeIds.clear()
      activeNodeIds.addAll(nodeIds)
    }
    failedNodeIds.clear()
    synchronized(probeLock) { finishedProbeIds.clear() }
    lastStatus = 0
    attemptStartTime = SystemClock.elapsedRealtime()
    attemptCount = nodeIds.size
    pingProgressState.value = RealPingBatchProgress(nodeIds.size, 0, SpeedTestState.RUNNING)
    // The tracker follows this attempt's key from now on, and ConnectionPoller checks the deadline
    // against it.
    deadlineTracker.activeKey = TransactionKey(sequence, token)
    deadlineTracker.lastActivityAt = SystemClock.elapsedRealtime()
    timeoutJob = viewModelScope.launch {
      ConnectionPoller(this@VpnController, sequence, token, ConnectionState.NONE).run(this)
    }
    // A copy taken under lock, so the task works on a list that later reloads do not change.
    val servers = ArrayList(synchronized(lock) { serverSnapshot.toList() })
    viewModelScope.launch(Dispatchers.IO) {
      VpnStateTask(this@VpnController, sequence, token, servers, nodeIds.toTypedArray()).get()
    }
  }

  /**
   * Checks once whether the running server's VPN still runs, and publishes the result as the ready
   * state unless a newer event or transaction came in meanwhile.
   */
  suspend fun checkVpnState() {
    VpnStatusCheck(
      this, eventSequence, transactionGeneration, VpnSessionManager.latestSequence(),
      VpnSessionManager.getStopRequestCount(), VpnSessionManager.getRunningServerGuid() ?: ""
    )
  }

  /** The server after the failed one in the shown list, or null when it is the last or not listed. */
  fun findNextServerId(failedServer: ServerConfig): String? {
    // For the shown list [a, b, c]: failed b gives c, failed c gives null, and an unlisted guid
    // gives null.
    val nodeIds = getServerListSnapshot().map { it.guid }
    val index = nodeIds.indexOf(failedServer.guid)
    return if (index >= 0 && index + 1 < nodeIds.size) nodeIds[index + 1] else null
  }

  /**
   * The next line of an auto-switch run (BackgroundTask kind 1): the tried line counts as failed,
   * the untried lines are ranked and the best is activated; null once none is left.
   */
  suspend fun resumeStartTransaction(server: ServerProfile, profileId: Long, isAutoSwitch: Boolean): String? =
    BackgroundTask(this, server, if (isAutoSwitch) profileId else null, coroutineContext[Job], 1).get() as String?

  /** The saved state the transaction is kept in. */
  val transactionStore: SavedStateHandle get() = store

  /**
   * A stop event (key 41) while a transaction runs. A node switch whose stop this is goes on to
   * start the selected server (nodeSwitchWatchdog); any other stop is settled as its stop intent.
   */
  fun handleEventDuringTransaction(content: String) {
    // The token is read before the state changes, so the watchdog follows this switch.
    val token = getTransactionToken()
    if (getTransactionState() == ConnectionState.NODE_SWITCH_STOPPING) {
      // The switch's stop is done; ready is lowered and the watchdog is replaced by the switch's
      // own start watchdog.
      store["vpn_transaction"] = ConnectionState.NODE_SWITCH_READY_TO_START.name
      vpnReadyState.value = false
      stopState.value = computeStopState()
      val generation = transactionGeneration
      val epoch = VpnSessionManager.currentEpoch()
      dispatchJob?.cancel(null)
      dispatchJob = viewModelScope.launch {
        nodeSwitchWatchdog(System.currentTimeMillis(), token, generation, epoch)
      }
    } else {
      applyStopIntent(token)
    }
  }

  /**
   * One result of the running ping batch: the node counts once and the progress is shown; the
   * last node ends the batch as finished and reports it. Runs off the main thread.
   */
  fun recordPingResult(sequence: Long, token: String?, guid: String) {
    // Results of an older attempt or of nodes outside the batch are ignored.
    if (!isTransactionCurrent(sequence, token) || !allNodes.contains(guid)) return
    val done = synchronized(probeLock) {
      finishedProbeIds.add(guid)
      finishedProbeIds.size
    }
    lastStatus = done
    val total = allNodes.size
    // For a batch of 5, the fourth result posts (5, 4, RUNNING) and the fifth ends the batch.
    if (done < total) {
      pingProgressState.postValue(RealPingBatchProgress(total, done, SpeedTestState.RUNNING))
      return
    }
    // The batch's end that key 74 left for the last result: it reports, sorts and shows the
    // batch finished, which picks the fastest line.
    val end = batchEnd
    batchEnd = null
    if (end != null) {
      end.get()
      return
    }
    // No batch end was set: the batch finishes here, with the start time and count read before
    // they are cleared.
    val startTime = attemptStartTime
    val count = attemptCount
    clearActiveAttempt()
    attemptStartTime = 0L
    attemptCount = 0
    pingProgressState.postValue(RealPingBatchProgress(total, done, SpeedTestState.FINISHED))
    updateListAction.postValue(-1)
    reportPingResults(count, startTime, true)
  }

  /** The end of the running ping batch (set when the test service is ready, key 74), run on its last result. */
  @Volatile var batchEnd: ServerListRefreshTask? = null

  /** Shows the connection state the stored transaction stands for. */
  fun updateConnectionStatus() {
    stopState.value = computeStopState()
  }

  companion object {
    /** An auto-switch probe still belongs to the current start and has not been cancelled. Read by BackgroundTask. */
    @JvmStatic
    fun matchesCurrentSnapshot(receipt: ServerProfile, controller: VpnController, attemptSequence: Long?, probeJob: Job?): Boolean =
      (probeJob == null || probeJob.isActive) && controller.isStillCurrent(receipt, attemptSequence, null)

    /** The service reports it runs guid: outside a transaction this becomes a checked snapshot. */
    @JvmStatic
    fun scheduleConnectionProbe(controller: VpnController, guid: String) {
      controller.notifyServiceRunning(guid)
    }

    /** Extends the deadline of the attempt (sequence, token) if it is still the followed one. */
    @JvmStatic
    fun updateDeadline(controller: VpnController, sequence: Long, token: String?) {
      controller.touchPingDeadline(sequence, token)
    }
  }

  /** Subscription updates for the main screen (lines or subscription entries changed). Read by MainStartupJob. */
  val eventFlow = MutableSharedFlow<SubscriptionNotice>(extraBufferCapacity = 16)


  /** The refresh requests as ServerListReloader reads them. */
  val refreshChannelInternal: Channel<Unit> get() = refreshRequests

  /** The lock and the live server snapshot as ServerListRefreshTask reorders it. */
  val snapshotLock: Any get() = lock
  val serverSnapshotList: ArrayList<String> get() = serverSnapshot

  /** The latest post-connect check status of the running session (broadcast key 63). Set by VpnCommandReceiver. */
  val checkStatus: MutableLiveData<VpnCheckStatus?> by lazy { MutableLiveData<VpnCheckStatus?>() }

  /** The content of the last start-flag (key 61) and snapshot-flag (key 67) broadcasts. Set by VpnCommandReceiver. */
  val startContent: MutableLiveData<String?> by lazy { MutableLiveData<String?>() }
  val snapshotContent: MutableLiveData<String?> by lazy { MutableLiveData<String?>() }

  /** Whether a selected server is set and still stored. Read by ActivityLaunchTask. */
  fun hasSelectedServer(): Boolean {
    val guid = AppConfigHandler.getSelectedServer()
    return !guid.isNullOrEmpty() && AppConfigHandler.getProfile(guid) != null
  }

  /** The stop alerts as the main screen shows them (MainActivityCallback kind 6); the screen resets it to null once shown. */
  @JvmField val stopReason: MutableLiveData<ServiceAction?> = alertEvent

  /** The VPN is up: the start request of the running server is published (forced when [force]). */
  fun updateConnectionState(force: Boolean) {
    requestVpnStart(force)
  }

  /** The VPN is down or the stop state changed: the held start request is dropped. */
  fun clearConnectionState() {
    resetStartRequest()
  }

  /** Whether a start request of a running server is held. */
  fun hasPendingConnection(): Boolean {
    // The empty profile stands for no request.
    val current = startRequest.value
    return current != null && current != ServerProfile()
  }

  /** A start or stop outcome is still current: the line list and the shown state follow it. */
  fun applyServerChange() {
    reloadServerList()
    updateConnectionStatus()
  }

  /** Auto-switch bookkeeping (servers tried this round, failures per server) guarded by stateLock. Kept by BackgroundTask kind 1. */
  @JvmField val stateLock = Any()
  fun getProbeIds(): LinkedHashSet<String> = probeIds
  fun getTranslationCache(): LinkedHashMap<String, MutableMap<String, String>> = translationCache
  /** The position of the server an auto-switch run is at; -1 once a server was activated. */
  private val autoSwitchIndex = MutableLiveData<Int>()
  fun getStopState(): MutableLiveData<Int> = autoSwitchIndex
}
