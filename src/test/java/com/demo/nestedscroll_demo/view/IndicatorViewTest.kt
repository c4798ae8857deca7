/*
 * Checks that IndicatorView's animated move to position 2 completes within two seconds of
 * main-looper time and then stops requesting redraws.
 */
package com.demo.nestedscroll_demo.view

import android.os.Looper
import com.melbevio.fawn_health.ServerTestBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The page indicator's move from one item to another.
 */
class IndicatorViewTest : ServerTestBase() {

    @Test
    fun aMoveAnimatesBothEdgesAndThenStops() {
        val view = IndicatorView(RuntimeEnvironment.getApplication())
        view.selectPosition(2, true)
        // each edge takes 250 ms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(2, view.selectedPosition)
        // Clearing the invalidated flag and idling again shows that no animation is still running
        // once the move is done.
        shadowOf(view).clearWasInvalidated()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertFalse(shadowOf(view).wasInvalidated())
    }
}
