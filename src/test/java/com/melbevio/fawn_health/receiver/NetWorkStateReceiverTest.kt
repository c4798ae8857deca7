package com.melbevio.fawn_health.receiver

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import com.melbevio.fawn_health.ServerTestBase
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork

/** The manifest's connectivity receiver, as the system delivers a connectivity change to it. */
class NetWorkStateReceiverTest : ServerTestBase() {

    @Test
    fun aNetworkGoneBeforeItsInfoIsReadIsPassedOver() {
        val app = RuntimeEnvironment.getApplication()
        val manager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // still in the list of networks, but its info is gone already
        shadowOf(manager).addNetwork(ShadowNetwork.newInstance(7), null)
        NetWorkStateReceiver().onReceive(app, Intent(ConnectivityManager.CONNECTIVITY_ACTION))
    }
}
