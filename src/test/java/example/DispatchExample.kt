package example

import app.dispatch.DispatchHandler
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** What a caller writes: a string looked up by name, and a field list. */
@RunWith(RobolectricTestRunner::class)
class DispatchExample {
    class Owner

    @Test
    fun run() {
        val lookup = DispatchHandler(RuntimeEnvironment.getApplication())
        println(lookup.getStringByName("common_google_play_services_unknown_issue"))
        val fields = DispatchHandler(Owner())
        fields.appendPair(1, "a")
        fields.appendPair("x", "b")
        println(fields)
    }
}
