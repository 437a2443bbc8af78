package com.sollezo

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.sollezo.core.lifecycle.startSollezo
import com.sollezo.core.models.BMModule
import com.sollezo.core.viewmodels.AccountViewModel
import org.junit.Assert.assertTrue
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Restarts the app's Koin with a test's modules as the app starts it, and waits on the main looper. */
object TestApp {
    /**
     * The team ID given to every restart.
     */
    const val TEAM_ID = 1

    /** Starts Koin again with only MODULES (the app's own start, TestTorosApplication, has run already). */
    fun start(modules: List<BMModule> = emptyList()) {
        // Koin keeps one global context, which must be stopped before it can be started again.
        stopKoin()
        RuntimeEnvironment.getApplication().startSollezo(teamID = TEAM_ID, sollezoModules = modules)
    }

    fun idleUntil(condition: () -> Boolean) {
        // Waits up to 20 seconds, idling the main looper and sleeping 10 ms between checks.
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // Checks once more, so a condition met right at the deadline still passes.
        assertTrue("timed out", condition())
    }

    /** Signs in through the account view model; the error it reports, or null. */
    fun signIn(token: String, type: String = "FACEBOOK"): String? {
        var error: String? = null
        var done = false
        // Either callback ends the wait, and success leaves error null.
        GlobalContext.get().koin.get<AccountViewModel>().signIn(token, type, { done = true }, { error = it; done = true })
        idleUntil { done }
        return error
    }
}

/** Every view in a dialog's window. */
fun Dialog.views(): Sequence<View> = generateSequence(listOf(window!!.decorView)) { level ->
    level.flatMap { v -> if (v is ViewGroup) (0 until v.childCount).map(v::getChildAt) else emptyList() }.takeIf { it.isNotEmpty() }
}.flatten()

/** Runs [block], then waits a second on the main looper; what the app left uncaught meanwhile (on a device, a crash), or null. */
fun uncaughtWhile(block: () -> Unit): Throwable? {
    val thread = Thread.currentThread()
    val handler = thread.uncaughtExceptionHandler
    var error: Throwable? = null
    // Keeps only the first uncaught throwable.
    thread.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { _, e -> error = error ?: e }
    try {
        block()
        // 100 rounds of 10 ms make up the one second.
        repeat(100) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
    } finally {
        // Restores the previous handler even if block throws.
        thread.uncaughtExceptionHandler = handler
    }
    return error
}
