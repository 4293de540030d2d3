/*
 * A lazily created singleton that keeps weak references to activities in the order they were
 * added. currentActivity walks back from the newest and returns the first one that is still alive
 * and not finishing. finishAllActivity finishes every live activity and empties the list. Nothing
 * else removes entries, so cleared references stay in the list until then.
 */
package com.dalvovia.baselibrary

import android.app.Activity

import java.lang.ref.WeakReference
import java.util.ArrayList

/**
 * Stack of the app's activities. Activities are only added, never removed, so they are held
 * weakly and finished ones are skipped.
 */
class CustomActivityManager private constructor() {
    private val activityStack = ArrayList<WeakReference<Activity>>()

    companion object {
        private var customActivityManager: CustomActivityManager? = null

        fun getCustomActivityManager(): CustomActivityManager {
            if (customActivityManager == null) {
                customActivityManager = CustomActivityManager()
            }
            return customActivityManager!!
        }
    }

    fun addActivity(activity: Activity) {
        activityStack.add(WeakReference(activity))
    }

    /**
     * 当前的activity（最后加入且未结束的）
     */
    fun currentActivity(): Activity? {
        // Newest first: with [A, B, C] where C is finishing, B is returned; if all are gone or
        // finishing, the result is null.
        for (i in activityStack.indices.reversed()) {
            val activity = activityStack[i].get()
            if (activity != null && !activity.isFinishing) {
                return activity
            }
        }
        return null
    }

    /**
     * 结束所有的activity
     */
    fun finishAllActivity() {
        for (reference in activityStack) {
            val activity = reference.get()
            if (activity != null && !activity.isFinishing) {
                activity.finish()
            }
        }
        // Clearing after the loop drops the references, including cleared ones, so currentActivity
        // returns null until another activity is added.
        activityStack.clear()
    }
}
