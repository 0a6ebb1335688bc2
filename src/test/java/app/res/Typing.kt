package app.res

import android.widget.TextView
import com.ss.berris.HomeDriver
import com.ss.berris.home.Home
import hacker.world.jarvis.ai.R

/** Types [command] on Home's keyboard, turning to the page (?123, #+=) that holds each key, then GO as HomeDriver.type. */
fun typeAll(home: Home, command: String, millis: Long = 3_000): List<String> {
    fun keys() = HomeDriver.views(home.findViewById(R.id.keyboard_view)).filterIsInstance<TextView>().filter { it.isShown }
    fun has(label: String) = keys().any { it.text.toString() == label }
    fun click(label: String) = keys().first { it.text.toString() == label }.performClick()
    for (c in command) {
        val label = if (c == ' ') "" else c.toString()
        if (has("ABC")) click("ABC")
        for (page in listOf("?123", "#+=")) if (!has(label)) click(page)
        click(label)
    }
    if (has("ABC")) click("ABC")
    return HomeDriver.type(home, "", millis = millis)
}
