/*
 * Doctor data referenced by DoctorAnswer and MFKVideoModel.
 */
package com.melbevio.fawn_health.model

class DoctorModel {
    var uid: Int = 0
    var doctorName: String = ""
    var doctorAvatar: String = ""
    // 职称
    var position: String = ""
    var hospital: String = ""
}
