/*
 * Saves a person under the code "p1", changes a text, a number and a boolean field, runs the three
 * typed updates in turn, and reads the row back by that code to check that every change was
 * stored.
 */
package com.melbevio.fawn_health.model

import com.base.utils.DBHelper
import com.melbevio.fawn_health.ServerTestBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** A person saved in the app's database and then changed by its three updates. */
class PersonModelTest : ServerTestBase() {

    @Test
    fun eachUpdateWritesItsColumns() {
        val db = DBHelper.dbInstance
        val person = PersonModel().apply { personcode = "p1"; name = "张三" }
        assertTrue(person.saveBindingId(db))
        person.name = "李四"
        person.update_time = 1700000000
        person.is_black = true
        assertTrue(person.updateStringData(db))
        assertTrue(person.updateIntData(db))
        assertTrue(person.updateBooleanData(db))
        val saved = db.findById(PersonModel::class.java, "p1")
        // The time is compared as a Long because listOf<Any> compares boxed values, so a field
        // read back as an Int would not equal 1700000000L.
        assertEquals(listOf<Any>("李四", 1700000000L, true), listOf<Any>(saved.name, saved.update_time, saved.is_black))
    }
}
