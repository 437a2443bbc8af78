package com.sollezo.toros_tij

import com.facebook.internal.FacebookInitProvider
import com.google.firebase.provider.FirebaseInitProvider
import com.sollezo.stubs.StandInServer
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric

/**
 * Robolectric uses this in place of the manifest's TorosApplication: it does the host's part first — the stand-in
 * server up, and the manifest's content providers created, as Android creates them before Application.onCreate.
 * Koin is global to the JVM while Robolectric makes an Application per test, so a previous test's Koin is stopped.
 */
class TestTorosApplication : TorosApplication() {
    override fun onCreate() {
        StandInServer.start()
        Robolectric.setupContentProvider(FacebookInitProvider::class.java, "com.sollezo.toros_tij.FacebookInitProvider")
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.sollezo.toros_tij.firebaseinitprovider")
        // Koin is stopped right before super.onCreate starts this test's Koin, so a graph left by
        // the previous test cannot make that start fail.
        stopKoin()
        super.onCreate()
    }
}
