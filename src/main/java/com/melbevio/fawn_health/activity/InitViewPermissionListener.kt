/*
 * Permission listener whose grant and deny callbacks both do nothing.
 */
package com.melbevio.fawn_health.activity

import com.base.utils.PermissionHelper

class InitViewPermissionListener: PermissionHelper.PermissionListener {
    override fun onPermissionsGranted() {
    }

    override fun onPermissionsDenied() {
    }
}
