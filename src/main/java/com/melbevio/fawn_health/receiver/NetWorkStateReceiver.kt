/*
 * Reacts to network-change broadcasts. After the first delivery to an instance, each broadcast
 * invokes the listener set through setOnStateChangeListener and then reports connectivity. Before
 * Lollipop it shows a toast of the Wi-Fi and mobile state; on newer releases it walks every
 * network.
 */
package com.melbevio.fawn_health.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Build
import android.widget.Toast

class NetWorkStateReceiver : BroadcastReceiver() {
    /**
     * Cleared by the first onReceive, which therefore never calls the listener.
     */
    var is_first = true
    /**
     * Must be set through setOnStateChangeListener before a second broadcast reaches this
     * instance, or reading it throws UninitializedPropertyAccessException.
     */
    lateinit var mOnStateChangeListener: (Unit) -> Unit


    fun setOnStateChangeListener(listener: (Unit) -> Unit) {
        this.mOnStateChangeListener = listener
    }

    override fun onReceive(context: Context, intent: Intent) {
        org.xutils.common.util.LogUtil.e("网络状态发生变化")

        if (is_first){
            is_first = false
        }else{
            mOnStateChangeListener.invoke(Unit)
        }

        // Below API 21 only the per-type getNetworkInfo is used. Its two results pick one of four
        // toasts; for example, Wi-Fi off with mobile on shows the third.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            var networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
            val mobNetInfoActivity = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
            // A device without Wi-Fi or without a mobile radio has no info for that type.
            if (networkInfo?.isConnected == true) {
                if (mobNetInfoActivity?.isConnected == true) {
                    Toast.makeText(context, "WIFI已连接,移动数据已连接", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(context, "WIFI已连接,移动数据已断开", Toast.LENGTH_SHORT).show()
                }
            } else if (mobNetInfoActivity?.isConnected == true) {
                Toast.makeText(context, "WIFI已断开,移动数据已连接", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(context, "WIFI已断开,移动数据已断开", Toast.LENGTH_SHORT).show()
            }
        } else {
            //API level 21 及以上的处理
            println("API level 大于23")

            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            //获取所有网络连接信息
            val networks = connectivityManager.getAllNetworks()
            //通过循环将网络信息逐个取出来
            val stringBuilder = StringBuilder()
            // Each network that still has NetworkInfo adds its type name and connected flag, with
            // no separator between entries.
            for (i in networks.indices) {
                //获取ConnectivityManager对象对应的NetworkInfo对象 (none once the network is gone)
                val networkInfo = connectivityManager.getNetworkInfo(networks[i]) ?: continue
                stringBuilder.append(networkInfo.typeName + " connect is " + networkInfo.isConnected)
            }
        }
    }
}
