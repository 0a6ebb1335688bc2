/*
 * Application entry point that configures logging, runs one-time setup and traces the activity
 * lifecycle. onCreate sets the log switches from the debug/test flags. It runs the about page,
 * startup, ads and push messaging setup only when the process name equals the package name, that
 * is, in the main process. ApplicationInitializer and the lifecycle callbacks run in every
 * process. Push setup fetches the messaging token and subscribes to topics, logging the outcomes.
 * The lifecycle callbacks log each event and remember the last activity seen for each one.
 */
package com.ss.berris

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle
import app.about.AboutPage
import app.notify.AppContextProvider
import ads2.MobileAdsInitializer
import ads.logging.AnalyticsManager
import ads.logging.LogcatAnalyticsListener
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.ss.common.Logger
import info.AppInfo
import content.util.ApplicationInitializer
import startup.StartupInitializer
import logging.LogConfig
import java.lang.reflect.Method

class BerrisApplication : AppContextProvider(), Application.ActivityLifecycleCallbacks {

    override fun onCreate() {
        super.onCreate()
        AnalyticsManager.addListeners(LogcatAnalyticsListener())
        // All three logger switches below are set from the same debug-or-test check.
        AppInfo.debugEnabled = false
        val shouldLog = AppInfo.isDebug() || AppInfo.isTest()
        LogConfig.shouldLog = shouldLog
        Logger.shouldLog = shouldLog
        com.ss.aris.open.util.Logger.shouldLog = shouldLog
        val currentProcessName = currentProcessName
        log("onCreated: $currentProcessName")
        // If the name cannot be read, currentProcessName is null, the comparison fails and
        // main-process setup is skipped.
        if (packageName == currentProcessName) {
            AboutPage.initialize(this)
            StartupInitializer.initialize(this)
            // initialized is set only inside the ads callback, which may run after onCreate
            // returns.
            MobileAdsInitializer.initAds(this) { initialized = true }
            initMessaging()
        }
        ApplicationInitializer.initialize(this)
        registerActivityLifecycleCallbacks(this)
    }

    private fun initMessaging() {
        log("start initializing")
        FirebaseMessaging.getInstance().token.addOnCompleteListener(FcmTokenListener())
        // The test topic is joined only in debug or test builds, and its completion handler does
        // nothing.
        if (AppInfo.isDebug() || AppInfo.isTest()) {
            FirebaseMessaging.getInstance().subscribeToTopic("test2")
                .addOnCompleteListener(OnCompleteListener { task: Task<Void?> -> onTestTopicSubscribed(task) })
        }
        FirebaseMessaging.getInstance().subscribeToTopic("notify")
            .addOnCompleteListener(OnCompleteListener { task: Task<Void?> -> logNotifySubscription(this, task) })
    }

    private fun log(s: String) {
        Logger.d("BerrisApp", s)
    }

    /**
     * Logs the token on success; on failure it logs the exception message, or null if the task
     * carries no exception.
     */
    class FcmTokenListener : OnCompleteListener<String?> {
        override fun onComplete(task: Task<String?>) {
            if (!task.isSuccessful) {
                val exception = task.exception
                Logger.d("FirebaseInit", "Fetching FCM registration token failed: " + exception?.message)
                return
            }

            // Get new FCM registration token
            val token = task.result
            Logger.d("FirebaseInit", token)
        }
    }

    /**
     * Each field holds the last activity passed to one lifecycle callback, and only
     * stoppedActivity is ever reset, on start.
     */
    private var createdActivity: Activity? = null
    private var startedActivity: Activity? = null
    private var resumedActivity: Activity? = null
    private var destroyedActivity: Activity? = null
    private var stoppedActivity: Activity? = null
    private var pausedActivity: Activity? = null

    val currentProcessName: String?
        get() {
            var processName: String? = null
            // From Android 9 (API 28), Application.getProcessName is public; older releases fall
            // back to the reflection below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                processName = getProcessName()
            } else {
                // Older releases: read the process name from ActivityThread via reflection
                try {
                    @SuppressLint("PrivateApi") val declaredMethod: Method = Class.forName("android.app.ActivityThread").getDeclaredMethod("currentProcessName", *arrayOfNulls<Class<*>>(0))
                    // Any failure here, such as a missing method, leaves processName null.
                    processName = declaredMethod.invoke(null, *arrayOfNulls<Any>(0)) as String
                } catch (ignored: Exception) {
                }
            }
            return processName
        }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        log("onActivityCreated: " + activity.javaClass.simpleName)
        createdActivity = activity
    }

    override fun onActivityStarted(activity: Activity) {
        log("onActivityStarted: " + activity.javaClass.simpleName)
        startedActivity = activity
        // A start clears the stopped entry, so the lastStoppedActivity logged on pause is null
        // unless a stop happened after the most recent start.
        stoppedActivity = null
    }

    override fun onActivityResumed(activity: Activity) {
        log("onActivityResumed: " + activity.javaClass.simpleName)
        resumedActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {
        log("onActivityPaused: " + activity.javaClass.simpleName)
        pausedActivity = activity
        log("lastStoppedActivity: " + stoppedActivity?.javaClass?.simpleName)
        log("lastPausedActivity: " + pausedActivity?.javaClass?.simpleName)
        log("lastResumedActivity: " + resumedActivity?.javaClass?.simpleName)
    }

    override fun onActivityStopped(activity: Activity) {
        log("onActivityStopped: " + activity.javaClass.simpleName)
        stoppedActivity = activity
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        log("onActivitySaveInstanceState: " + activity.javaClass.simpleName)
    }

    override fun onActivityDestroyed(activity: Activity) {
        log("onActivityDestroyed: " + activity.javaClass.simpleName)
        destroyedActivity = activity
    }

    companion object {
        private fun onTestTopicSubscribed(task: Task<Void?>) {
        }

        /**
         * Static helper that takes the application so it can use the instance's private log
         * method.
         */
        private fun logNotifySubscription(arisberris: BerrisApplication, task: Task<Void?>) {
            arisberris.log("subscribe[notify]: " + task.isSuccessful)
        }
    }
}
