package com.base.model

/**
 * The signed-in user, as the login answer gives it and BaseInfo stores it.
 */
class User {
    var uid: String? = null
    var phone: String? = null
    var appToken: String? = null
    var avatar: String? = null
    var appNickname: String? = null
    var pcToken: String? = null
    var followCount: Int = 0
    var isLabel: Int = 0
    var isUserActivity: Int = 0
}
