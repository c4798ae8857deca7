/*
 * Serializable marker class with no fields, only a fixed serialVersionUID.
 */
package com.melbevio.fawn_health.model

import java.io.Serializable

class A_Temp : Serializable{
    companion object{
        private const val serialVersionUID = 1L
    }
}
