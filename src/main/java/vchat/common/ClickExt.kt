/*
 * Throttles a view's clicks for each listener: with the default 600, taps at 0, 300 and 700 ms run
 * block at 0 and at 700.
 */
package vchat.common

import android.view.View

/**
 * Runs block on a click, unless the last click it ran for was less than time ms ago.
 */
fun <T : View> T.clickWithTrigger(time: Long = 600, block: (T) -> Unit) {
    var last = 0L
    setOnClickListener {
        val now = System.currentTimeMillis()
        if (now - last >= time) {
            last = now
            block(this)
        }
    }
}
