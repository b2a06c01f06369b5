package com.belvetec.ang.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.belvetec.ang.handler.AppConfigHandler
import java.io.Serializable
import java.net.InetSocketAddress
import java.net.Socket
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import unnamed.BackgroundWorkLambda
import unnamed.DelayedStopTask
import unnamed.JsonParser
import unnamed.LocalProxyManager
import unnamed.ServiceTestJob
import unnamed.TaskDispatcher

/**
 * Real-ping test of a batch of servers (message key 7). The batch of guids is read from the
 * settings store under SPEED_TEST_BATCH_ plus the intent's batch token and removed there. The
 * service answers on the activity action, tagged with the batch id: key 74 tells whether the batch
 * could be started (with speed_test_batch_initialization_failed when not), key 71 carries one
 * (guid, delay in ms) result, -1 for a failure.
 */
class V2RayTestService : Service() {

  /** Id of the latest run; a newer run makes the results and stop of older runs stale. */
  @Volatile
  var currentTestId = 0

  private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

  override fun onBind(intent: Intent?): IBinder? = null

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    if (intent?.getIntExtra("key", 0) != 7) {
      stopSelfResult(startId)
      return START_NOT_STICKY
    }
    val batchId = intent.getStringExtra("speed_test_batch_id") ?: ""
    scope.launch {
      if (BackgroundWorkLambda.checkService(this@V2RayTestService) != true) {
        ServiceTestJob(currentTestId, this@V2RayTestService, batchId, startId).invoke(this)
        return@launch
      }
      testBatch(intent, startId)
    }
    return START_NOT_STICKY
  }

  /**
   * The run of the intent's batch once the release check has passed: a newer run makes older ones
   * stale; key 74 tells the batch started, then each server's result follows as key 71.
   */
  fun testBatch(intent: Intent, startId: Int) = scope.launch {
    val batchId = intent.getStringExtra("speed_test_batch_id") ?: ""
    val testId = synchronized(this@V2RayTestService) { ++currentTestId }
    val guids = takeBatch(intent.getStringExtra("batch_token") ?: "")
    if (guids == null) {
      ServiceTestJob(testId, this@V2RayTestService, batchId, startId).invoke(this)
      return@launch
    }
    // The core environment is set up for the test run (TaskDispatcher kind 27).
    TaskDispatcher(27, this@V2RayTestService).invoke()
    sendResult(74, true, batchId, false)
    // At most the real-ping concurrency setting's number of tests run at a time.
    val permits = Semaphore(LocalProxyManager.getRealPingConcurrency(guids.size))
    val tests = launch {
      for (guid in guids) launch {
        val delayMillis = permits.withPermit { measureDelay(guid) }
        if (testId == currentTestId) {
          sendResult(71, Pair(guid, delayMillis), batchId, false)
        }
      }
    }
    // A short pause lets the last results arrive before the service stops; a newer run keeps it.
    DelayedStopTask(tests, this@V2RayTestService, testId, startId).invoke(this)
  }

  override fun onDestroy() {
    scope.cancel()
    super.onDestroy()
  }

  fun sendResult(key: Int, content: Serializable, batchId: String, initializationFailed: Boolean) {
    val intent = Intent("com.benben.tuopeng.rocket.action.activity")
      .setPackage(packageName)
      .putExtra("key", key)
      .putExtra("content", content)
      .putExtra("speed_test_batch_id", batchId)
    if (initializationFailed) {
      intent.putExtra("speed_test_batch_initialization_failed", true)
    }
    sendBroadcast(intent)
  }

  /** The guids stored for this token, removed from the store; null when none are stored. */
  private fun takeBatch(batchToken: String): List<String>? {
    if (batchToken.isBlank()) return null
    val key = "SPEED_TEST_BATCH_$batchToken"
    val json = AppConfigHandler.settingsStorage().decodeString(key, null) ?: return null
    AppConfigHandler.settingsStorage().remove(key)
    val guids = runCatching { JsonParser.DEFAULT.fromJson(json, Array<String>::class.java) }.getOrNull()
    return guids?.toList()
  }

  /**
   * The time in ms to open a connection to the server's address and port, or -1. The proxy core
   * is a stand-in here, so the delay is measured to the server itself rather than through it.
   */
  private fun measureDelay(guid: String): Long {
    val profile = AppConfigHandler.getProfile(guid) ?: return -1L
    val host = profile.server ?: return -1L
    val port = profile.serverPort?.toIntOrNull() ?: return -1L
    return try {
      Socket().use { socket ->
        // Measured on the monotonic clock and rounded up, so a connection that succeeded counts as
        // measured (at least 1 ms).
        val start = System.nanoTime()
        socket.connect(InetSocketAddress(host, port), 3000)
        (System.nanoTime() - start + 999_999L) / 1_000_000L
      }
    } catch (e: Exception) {
      -1L
    }
  }
}
