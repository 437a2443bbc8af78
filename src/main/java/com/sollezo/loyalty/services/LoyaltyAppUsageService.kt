/*
 * Runs a repeating one-minute countdown while the service is started, and sends a process-local
 * broadcast each time a minute ends. onCreate builds the timer, onStartCommand starts it and
 * onDestroy cancels it. Binding is not offered.
 */
package com.sollezo.loyalty.services

import android.app.Service
import android.content.Intent
import android.os.CountDownTimer
import android.os.IBinder
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class LoyaltyAppUsageService : Service() {
    companion object {
        /**
         * Receivers must register for this action through LocalBroadcastManager, since the
         * broadcast never leaves the process.
         */
        val COUNTDOWN_BR = LoyaltyAppUsageService::class.java.canonicalName + ".countdown_br"
        internal const val DEFAULT_REQUIRED_APP_USAGE = 60000L
    }

    private var countDownTimer: CountDownTimer? = null

    private val broadcastIntent = Intent(COUNTDOWN_BR)

    internal var secondRemaining = DEFAULT_REQUIRED_APP_USAGE

    override fun onCreate() {
        super.onCreate()

        countDownTimer = object : CountDownTimer(DEFAULT_REQUIRED_APP_USAGE, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division floors, so 45300 ms left gives 45.
                secondRemaining = millisUntilFinished / 1000
            }

            override fun onFinish() {
                LocalBroadcastManager.getInstance(this@LoyaltyAppUsageService)
                    .sendBroadcast(broadcastIntent)
                // Restarting the same timer makes the broadcast repeat once per minute until the
                // service is destroyed.
                start()
            }
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A repeated start command restarts the countdown from a full minute.
        countDownTimer?.start()
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onDestroy() {
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroy()

    }
}
