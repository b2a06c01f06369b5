package com.belvetec.ang.invitations

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.benben.tuopeng.rocket.R
import kotlinx.coroutines.launch
import unnamed.BackgroundWorkLambda
import unnamed.InvitationInfo
import unnamed.InvitationRepository
import unnamed.VerificationRequiredException
import unnamed.launchBlockDelayDefault
import unnamed.launchBlockInviteBind

/**
 * The invitation screen: this device's code and share link, the inviter code to bind, and the
 * invitation status. A required security check leaves its page in [invitationUrl].
 */
class InvitationActivity : AppCompatActivity() {
    private lateinit var repository: InvitationRepository
    private lateinit var statusView: TextView
    private lateinit var codeView: TextView
    @JvmField var codeInput: TextView? = null
    @JvmField var currentInvitation: InvitationInfo? = null
    /** The security check page to open in the browser, once one was asked for. */
    @JvmField var invitationUrl: String? = null
    @JvmField var challenge: String? = null
    @JvmField var errorMessage: String? = null
    @JvmField var loadedAt = 0L
    /** A load of the invitation state is under way. */
    @JvmField var isLoading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invitation)
        repository = InvitationRepository(this)
        statusView = findViewById<TextView>(R.id.invitation_status)!!
        codeView = findViewById<TextView>(R.id.invitation_code)!!
        codeInput = findViewById<EditText>(R.id.invitation_code_input)
        findViewById<Button>(R.id.invitation_share)!!.setOnClickListener { share() }
        // The first commit's bind action: checks the code (not malformed, not one's own), then asks to confirm.
        findViewById<Button>(R.id.invitation_bind)!!.setOnClickListener { unnamed.InvitationAction(this, 2).get() }
        // The status line opens the security check page (or refreshes), the code shows its QR dialog.
        statusView.setOnClickListener { unnamed.InvitationAction(this, 0).get() }
        findViewById<Button>(R.id.invitation_refresh)!!.setOnClickListener { unnamed.InvitationAction(this, 3).get() }
        codeView.setOnClickListener { currentInvitation?.let { lifecycleScope.launch { launchBlockDelayDefault(this@InvitationActivity, it) } } }
        refreshState()
    }

    fun getViewState(): InvitationRepository = repository

    fun isAlive(): Boolean = !isDestroyed

    /** Loads the invitation state again and shows it. */
    fun refreshState() {
        statusView.text = "正在加载邀请信息…"
        lifecycleScope.launch {
            launchBlockInviteBind(this@InvitationActivity, load { BackgroundWorkLambda.refreshInvitation(this@InvitationActivity) as InvitationInfo })
        }
    }

    /** The loader, which keeps a security check's page and releases a bind request the state shows bound. */
    private fun load(loader: suspend () -> InvitationInfo): suspend () -> InvitationInfo = {
        try {
            // A load that passes drops a security check's page, so the status line reloads again.
            loader().also { invitationUrl = null; repository.releaseIfBound(it) }
        } catch (e: VerificationRequiredException) {
            invitationUrl = e.url
            throw e
        }
    }

    fun render() {
        val info = currentInvitation
        codeView.text = if (info != null && info.code.isNotEmpty()) "我的邀请码：" + info.code else ""
        statusView.text = errorMessage ?: when {
            info == null -> ""
            !info.enabled -> "邀请活动暂未开放"
            info.status == "none" -> "已邀请 ${info.invited} 人，获得 ${info.earnedCoins} ${info.coinName}" +
                if (info.canBind) "" else "\n" + info.rejectionReason
            else -> "已绑定邀请人 ${info.inviterCode}"
        }
    }

    private fun share() {
        val url = currentInvitation?.shareUrl?.takeIf { it.isNotEmpty() } ?: return
        startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url), null))
    }

    /** The invitation state is loaded and shown without an error, so a bind can start from it (ActionTask kind 10). */
    fun isSyncFresh(): Boolean = currentInvitation != null && errorMessage == null

    /** Binds an inviter code through the loader (the confirm dialog's, or ActionTask kind 10's); a bind that passes sets RESULT_OK. */
    fun startSync(loader: suspend () -> InvitationInfo) {
        lifecycleScope.launch { launchBlockInviteBind(this@InvitationActivity, load { loader().also { setResult(Activity.RESULT_OK) } }) }
    }

    companion object {
        /** The screen's state before anything is loaded. */
        @JvmField val INITIAL_STATE = 0
    }

    /** The view the invitation is shown in: this screen. */
    fun invitationPanel(): InvitationActivity = this

    /** Shows a loaded invitation. */
    fun bind(info: InvitationInfo) {
        currentInvitation = info
        errorMessage = null
        render()
    }

    fun dp(value: Int): Int = (value * resources.displayMetrics.density + 0.5f).toInt()

    /** A centred text line of the invitation dialog: size in sp, colour, bold or not. */
    fun createLabel(sizeSp: Int, color: Int, text: String, bold: Boolean): TextView = TextView(this).apply {
        this.text = text
        textSize = sizeSp.toFloat()
        setTextColor(color)
        gravity = android.view.Gravity.CENTER_HORIZONTAL
        if (bold) setTypeface(typeface, android.graphics.Typeface.BOLD)
    }

    /** Full-width layout params with the given top margin in dp. */
    fun marginTop(valueDp: Int): android.widget.LinearLayout.LayoutParams =
        android.widget.LinearLayout.LayoutParams(
            android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
            android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
        ).apply { topMargin = dp(valueDp) }

    /** The server's time now, estimated from the last loaded invitation (InvitationAction checks binding against it). */
    fun currentState(): Long =
        (currentInvitation?.serverTimeMillis ?: 0L) + SystemClock.elapsedRealtime() - loadedAt
}
