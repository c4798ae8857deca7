/*
 * Checks and requests groups of Android runtime permissions for a BaseActivity or BaseFragment
 * through EasyPermissions. Every public request method in MyPermissionHelper passes a fixed
 * permission array, a rationale string resource and a request code to the private
 * requestPermission. That method first stores the PermissionListener on the caller, then either
 * reports success at once or starts the system request. The request codes in the companion object
 * travel with that request, so the caller can tell one permission flow from another when results
 * return.
 */
package com.base.utils

import android.Manifest
import com.base.activity.BaseActivity
import com.base.fragment.BaseFragment
import com.melbevio.fawn_health.R
import org.xutils.common.util.LogUtil
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions
import java.util.Arrays

class PermissionHelper {

    companion object {
        const val REQUEST_PERMISSION_CAMERA = 100
        const val REQUEST_PERMISSION_STORAGE = 101
        const val REQUEST_PERMISSION_CAMERA_STORAGE = 102
        const val REQUEST_PERMISSION_CALL_PHONE = 103
        const val REQUEST_PERMISSION_LOCATION = 104
        const val REQUEST_PERMISSION_READ_PHONE_STATE = 105
        const val REQUEST_PERMISSION_READ_CONTACTS = 106
        const val REQUEST_PERMISSION_VOICE = 107
        const val REQUEST_PERMISSION_CALENDAR = 108
        const val REQUEST_PERMISSION_all = 107
        const val RESULT_PERMISSION_ERROR = 10000 //权限错误
    }

    object MyPermissionHelper {

        @AfterPermissionGranted(Companion.REQUEST_PERMISSION_CAMERA)
        fun requestCamera(caller: Any, permissionListener: PermissionListener) {
            requestPermission(caller, arrayOf(Manifest.permission.CAMERA), R.string.tips_permission_camera, Companion.REQUEST_PERMISSION_CAMERA, permissionListener)
        }

        @AfterPermissionGranted(Companion.REQUEST_PERMISSION_STORAGE)
        fun requestStorage(caller: Any, permissionListener: PermissionListener) {
            // The storage group also asks for READ_PHONE_STATE, so a user who grants storage but
            // denies phone state still counts as not granted.
            requestPermission(caller, arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE
            ), R.string.tips_permission_storage, Companion.REQUEST_PERMISSION_STORAGE, permissionListener)
        }

        @AfterPermissionGranted(Companion.REQUEST_PERMISSION_CAMERA_STORAGE)
        fun requestCameraAndStorage(caller: Any, permissionListener: PermissionListener) {
            // Union of the camera and storage groups, asked for in one dialog with one rationale.
            requestPermission(caller, arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE
            ), R.string.tips_permission_camera_storage, Companion.REQUEST_PERMISSION_CAMERA_STORAGE, permissionListener)
        }

        @AfterPermissionGranted(Companion.REQUEST_PERMISSION_CALL_PHONE)
        fun requestCallPhone(caller: Any, permissionListener: PermissionListener) {
            requestPermission(caller, arrayOf(Manifest.permission.CALL_PHONE), R.string.tips_permission_call_phone, Companion.REQUEST_PERMISSION_CALL_PHONE, permissionListener)
        }

        @AfterPermissionGranted(Companion.REQUEST_PERMISSION_CALENDAR)
        fun requestCalendar(caller: Any, permissionListener: PermissionListener) {
            // Example: READ_CALENDAR already granted but WRITE_CALENDAR not, so hasPermissions
            // fails, and requestPermission sends both with code 108 and the calendar rationale.
            requestPermission(caller, arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR), R.string.tips_permission_calendar, Companion.REQUEST_PERMISSION_CALENDAR, permissionListener)
        }

        @AfterPermissionGranted(Companion.REQUEST_PERMISSION_all)
        fun requestBaiduTTSVoice(caller: Any, permissionListener: PermissionListener) {
            // Eight permissions; INTERNET, ACCESS_NETWORK_STATE, ACCESS_WIFI_STATE,
            // CHANGE_WIFI_STATE and MODIFY_AUDIO_SETTINGS are normal permissions that Android
            // grants at install when declared, so the runtime prompt mostly concerns storage,
            // phone state and camera.
            requestPermission(caller, arrayOf(
                    Manifest.permission.INTERNET,
                    Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.MODIFY_AUDIO_SETTINGS,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,Manifest.permission.CAMERA,
                    Manifest.permission.ACCESS_WIFI_STATE,Manifest.permission.CHANGE_WIFI_STATE
            ), R.string.tips_permission_voice, Companion.REQUEST_PERMISSION_all, permissionListener)
        }

        @AfterPermissionGranted(Companion.REQUEST_PERMISSION_LOCATION)
        fun requestLocation(caller: Any, permissionListener: PermissionListener) {
            requestPermission(caller, arrayOf(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            ), R.string.tips_permission_location, Companion.REQUEST_PERMISSION_LOCATION, permissionListener)
        }

        @AfterPermissionGranted(Companion.REQUEST_PERMISSION_READ_PHONE_STATE)
        fun requestReadPhoneState(caller: Any, permissionListener: PermissionListener) {
            requestPermission(caller, arrayOf(
                    Manifest.permission.READ_PHONE_STATE
            ), R.string.tips_permission_read_phone_state, Companion.REQUEST_PERMISSION_READ_PHONE_STATE, permissionListener)
        }

        @AfterPermissionGranted(Companion.REQUEST_PERMISSION_READ_PHONE_STATE)
        fun requestAllPermission(caller: Any, permissionListener: PermissionListener) {
            // Ten permissions in one request; if any one is missing, the whole array goes to
            // EasyPermissions.
            requestPermission(caller, arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,Manifest.permission.CAMERA,

                    Manifest.permission.INTERNET,
                    Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.MODIFY_AUDIO_SETTINGS,
                    Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.CHANGE_WIFI_STATE,
                    Manifest.permission.CALL_PHONE
            ), R.string.tips_permission_all, Companion.REQUEST_PERMISSION_all, permissionListener)
        }

        @AfterPermissionGranted(Companion.REQUEST_PERMISSION_READ_PHONE_STATE)
        fun requestLocationAll(caller: Any, permissionListener: PermissionListener) {
            // The widest set, with fourteen permissions, adding NFC, contacts and both location
            // levels to those of requestAllPermission.
            requestPermission(caller, arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.INTERNET,
                    Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.MODIFY_AUDIO_SETTINGS,
                    Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.CHANGE_WIFI_STATE,
                    Manifest.permission.NFC,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            ), R.string.tips_permission_all, Companion.REQUEST_PERMISSION_all, permissionListener)
        }

        @AfterPermissionGranted(Companion.REQUEST_PERMISSION_READ_CONTACTS)
        fun requestReadContacts(caller: Any, permissionListener: PermissionListener) {
            requestPermission(caller, arrayOf(
                    Manifest.permission.READ_CONTACTS
            ), R.string.tips_permission_read_contacts, Companion.REQUEST_PERMISSION_READ_CONTACTS, permissionListener)
        }

        /**
         * Shared path for every request method. It registers the listener before checking, so the
         * listener is already in place when the system dialog returns. Only onPermissionsGranted
         * is ever called from here, and only synchronously when all permissions are held.
         */
        private fun requestPermission(caller: Any, perms: Array<String>, tipsRes: Int, requestCode: Int, listener: PermissionListener) {
            LogUtil.e("requestPermission：" + Arrays.toString(perms))
            val activity: BaseActivity
            // Only these two caller types are accepted; any other object throws
            // IllegalArgumentException after the log line, and no listener is stored.
            if (caller is BaseActivity) {
                activity = caller
                caller.setPermissionListener(listener)
            } else if (caller is BaseFragment) {
                val fragment = caller
                // The fragment must be attached to a BaseActivity; a null baseActivity makes the
                // !! throw before any permission check.
                activity = fragment.baseActivity!!
                fragment.setPermissionListener(listener)
            } else {
                throw IllegalArgumentException("Caller must be a BaseActivity or a BaseFragment.")
            }

            // True only if every permission in perms is already granted; one missing entry sends
            // the whole group to the request branch.
            if (EasyPermissions.hasPermissions(activity, *perms)) {

                LogUtil.e("requestPermission onPermissionsGranted")
                // Runs on the calling thread before requestPermission returns, so callers must be
                // ready for the callback during their own call.
                listener.onPermissionsGranted()
            } else {
                LogUtil.e("requestPermission onPermissionsDenied")
                // Shows the rationale text from tipsRes and starts the system request. No callback
                // happens here; the outcome arrives later with requestCode.
                EasyPermissions.requestPermissions(activity, activity.getString(tipsRes), requestCode, *perms)
            }
        }
    }

    /**
     * Set on the caller by requestPermission. onPermissionsGranted may fire directly from
     * requestPermission, while onPermissionsDenied is never called by the code above.
     */
    interface PermissionListener {
        fun onPermissionsGranted()

        fun onPermissionsDenied()
    }
}
