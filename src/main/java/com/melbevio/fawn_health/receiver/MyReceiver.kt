/*
 * Handles JPush broadcasts by their action. Every delivery first logs its extras through
 * printBundle. Registration IDs, notification IDs and connection changes are then only logged. An
 * opened notification starts TestActivity with the same extras, and a custom message goes to
 * processCustomMessage. That method reads the shared MainActivity.instance and relays the message
 * over LocalBroadcastManager, but only while that activity is in the foreground. Any exception
 * thrown along the way is caught in onReceive and dropped.
 */
package com.melbevio.fawn_health.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cn.jpush.android.helper.Logger
import com.melbevio.fawn_health.activity.MainActivity
import com.melbevio.fawn_health.activity.TestActivity
import org.json.JSONException
import org.json.JSONObject

class MyReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        try {
            val bundle = intent.extras
            val action = intent.action
            // bundle!! throws when the intent has no extras, and the empty catch then ends the
            // call before any action is checked, so nothing is logged or handled.
            org.xutils.common.util.LogUtil.e("[MyReceiver] onReceive - " + action + ", extras: " + printBundle(bundle!!))

            if ("cn.jpush.android.intent.REGISTRATION" == intent.action) {
                val regId = bundle.getString("cn.jpush.android.REGISTRATION_ID")
                org.xutils.common.util.LogUtil.e("[MyReceiver] 接收Registration Id : $regId")

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED" == intent.action) {
                org.xutils.common.util.LogUtil.e("[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"))
                processCustomMessage(context, bundle)

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED" == intent.action) {
                org.xutils.common.util.LogUtil.e("[MyReceiver] 接收到推送下来的通知")
                val notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID")
                org.xutils.common.util.LogUtil.e("[MyReceiver] 接收到推送下来的通知的ID: $notifactionId")

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED" == intent.action) {
                org.xutils.common.util.LogUtil.e("[MyReceiver] 用户点击打开了通知")

                //打开自定义的Activity
                val i = Intent(context, TestActivity::class.java)
                // The whole JPush bundle is copied onto the launch intent, so TestActivity gets
                // the same keys.
                i.putExtras(bundle)
                // NEW_TASK is needed because a receiver's context is not an Activity. CLEAR_TOP
                // clears any activities above an existing TestActivity in the task.
                i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(i)

            } else if ("cn.jpush.android.intent.CONNECTION" == intent.action) {
                val connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false)
                org.xutils.common.util.LogUtil.e("[MyReceiver]" + intent.action + " connected state change to " + connected)

            } else {
                org.xutils.common.util.LogUtil.e("[MyReceiver] Unhandled intent - " + intent.action)
            }
        } catch (e: Exception) {

        }

    }



    companion object {

        private const val TAG = "x_log"

        /**
         * Builds the log text one key at a time, reading each value by the key's type. The
         * notification ID is read as an int and the connection flag as a boolean. Each field of
         * the EXTRA JSON becomes its own line, and any other key is read through bundle.get.
         */
        private fun printBundle(bundle: Bundle): String {
            val sb = StringBuilder()
            for (key in bundle.keySet()) {
                if (key == "cn.jpush.android.NOTIFICATION_ID") {
                    // trimIndent drops the blank first and last lines and the four-space indent,
                    // so ID 7 appends "\nkey:cn.jpush.android.NOTIFICATION_ID, value:7".
                    sb.append(("\n\n    key:" + key + ", value:" + bundle.getInt(key) + "\n    ").trimIndent())
                } else if (key == "cn.jpush.android.CONNECTION_CHANGE") {
                    sb.append(("\n\n    key:" + key + ", value:" + bundle.getBoolean(key) + "\n    ").trimIndent())
                } else if (key == "cn.jpush.android.EXTRA") {
                    // A missing or empty EXTRA adds no lines and moves on to the next key.
                    if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                        Logger.i(TAG, "This message has no Extra data")
                        continue
                    }

                    try {
                        val json = JSONObject(bundle.getString("cn.jpush.android.EXTRA"))
                        val it = json.keys()

                        while (it.hasNext()) {
                            val myKey = it.next()
                            // An EXTRA of {"a":"1"} appends "\nkey:cn.jpush.android.EXTRA, value:
                            // [a - 1]".
                            sb.append("\nkey:" + key + ", value: [" +
                                    myKey + " - " + json.optString(myKey) + "]")
                        }
                    } catch (e: JSONException) {
                        // Invalid EXTRA JSON only logs here and adds no lines.
                        Logger.e(TAG, "Get message extra JSON error!")
                    }

                } else {
                    sb.append(("\n\n    key:" + key + ", value:" + bundle.get(key) + "\n    ").trimIndent())
                }
            }
            return sb.toString()
        }
    }

    // 主界面在前台时，把自定义消息通过本地广播转发给它
    private fun processCustomMessage(context: Context, bundle: Bundle) {
        // MainActivity.instance!! throws when no instance is set, and onReceive's catch then drops
        // the message. When the activity is not in the foreground, nothing is sent.
        if (MainActivity.instance!!.isForeground) {
            var message = bundle.getString("cn.jpush.android.MESSAGE")
            val extras = bundle.getString("cn.jpush.android.EXTRA")
            val msgIntent = Intent(MainActivity.instance!!.MESSAGE_RECEIVED_ACTION)
            msgIntent.putExtra(MainActivity.instance!!.KEY_MESSAGE, message)
            // Extras are attached only when they parse to a JSON object with at least one key. An
            // empty object or invalid JSON leaves them off, but the message is still broadcast.
            if (!ExampleUtil.isEmpty(extras)) {
                try {
                    val extraJson = JSONObject(extras)
                    if (extraJson.length() > 0) {
                        msgIntent.putExtra(MainActivity.instance!!.KEY_EXTRAS, extras)
                    }
                } catch (e: JSONException) {

                }

            }
            // Only receivers registered with this process's LocalBroadcastManager for that action
            // get it.
            LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent)
        }
    }
}
