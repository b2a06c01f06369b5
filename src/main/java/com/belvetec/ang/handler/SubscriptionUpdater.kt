/*
 * Refreshes one subscription in the background as a WorkManager coroutine worker. It waits for the
 * application to be ready, resolves the subscription from the "subId" input, and proceeds only
 * when both the global and the per-subscription auto-update flags allow it. A progress
 * notification with id 3 is posted before the update and cancelled in a finally block. The update
 * outcome is turned into success, retry or failure.
 */
package com.belvetec.ang.handler

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import com.benben.tuopeng.rocket.R
import com.belvetec.ang.AngApplication
import unnamed.Kind
import unnamed.Mode
import unnamed.Priority
import unnamed.RocketHelper
import unnamed.SubscriptionUtils

const val SUBSCRIPTION_UPDATE_CHANNEL = "subscription_update_channel"

object SubscriptionUpdater {

  /**
   * 订阅自动更新
   */
  class UpdateTask(context: Context, parameters: WorkerParameters) :
    CoroutineWorker(context, parameters) {

    private val notificationManager: NotificationManagerCompat =
      NotificationManagerCompat.from(applicationContext)
    private val notificationBuilder =
      NotificationCompat.Builder(applicationContext, SUBSCRIPTION_UPDATE_CHANNEL).apply {
        setWhen(0L)
        setTicker("Update")
        setContentTitle(context.getString(R.string.title_pref_auto_update_subscription))
        setSmallIcon(R.drawable.ic_stat_name)
        setCategory(NotificationCompat.CATEGORY_SERVICE)
        priority = NotificationCompat.PRIORITY_DEFAULT
      }

    override suspend fun doWork(): Result {
      val app = applicationContext as AngApplication
      val subServiceStatus = app.awaitReady()
      if (!subServiceStatus.passed) {
        return Result.failure()
      }
      val subId = inputData.getString("subId")
      val subItem = subId?.takeIf { it.isNotEmpty() }?.let { AppConfigHandler.getSubscription(it) }
      val autoUpdate = AppConfigHandler.settingsStorage().decodeBool("pref_auto_update_subscription", false)
      // A missing id, an unknown subscription or any disabled flag skips the run; for example, a
      // subscription with autoUpdate false fails even when the global setting is on.
      val skipUpdate = subId.isNullOrEmpty() || subItem == null || !autoUpdate
              || !subItem.enabled || !subItem.autoUpdate
      if (skipUpdate) {
        return Result.failure()
      }
      // The combined check above already rules out nulls, but the compiler cannot smart-cast
      // through it, so these calls only narrow the types.
      requireNotNull(subId)
      requireNotNull(subItem)
      val isStart = "Updating " + subItem.remarks

      // The notification is posted only below Android 13 or when POST_NOTIFICATIONS is granted;
      // otherwise the update still runs, without a notification.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
        ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          val channel = NotificationChannel(SUBSCRIPTION_UPDATE_CHANNEL, "Subscription Update Service", NotificationManager.IMPORTANCE_MIN)
          notificationManager.createNotificationChannel(channel)
        }
        notificationBuilder.setContentText(isStart)
        val notification = notificationBuilder.build()
        notificationManager.notify(3, notification)
      }
      try {
        val lm = SubscriptionUtils.updateSingleSubscription(
          Pair(subId, subItem)
          , Mode.PERIODIC_WORKER
        )
        // Any status other than FAILURE counts as success and notifies the activity with code 81.
        // A TRANSIENT failure asks WorkManager to retry. Any other failure also returns success,
        // so WorkManager does not retry the work.
        val result = if (lm.status != Kind.FAILURE) {
          RocketHelper.sendActivityMessage(applicationContext, 81, subId)
          Result.success()
        } else if (lm.status == Kind.FAILURE && lm.failureType == Priority.TRANSIENT) {
          Result.retry()
        } else {
          Result.success()
        }
        return result
      } finally {
        // This repeats the posting condition, so the cancel happens only where the notification
        // could have been shown, including when the update throws.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
          ContextCompat.checkSelfPermission(
            applicationContext,
            Manifest.permission.POST_NOTIFICATIONS
          ) == PackageManager.PERMISSION_GRANTED
        ) {
          notificationManager.cancel(3)
        }
      }
    }
  }
}
