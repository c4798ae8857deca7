package com.base.application

import android.app.Application
import android.content.Context
import org.xutils.x

/**
 * The app's Application: keeps the context for the base library and starts xUtils (HTTP and the
 * database) before any screen runs.
 */
class BaseApplication : Application() {

    companion object {
        var appContext: Context? = null

        /** The distribution channel sent with every request. */
        var channelValue: String = "official"
    }

    override fun onCreate() {
        super.onCreate()
        appContext = this
        x.Ext.init(this)
        x.Ext.setDebug(false)
    }
}
