package app.state

/**
 * Posted when the keyboard sound effect is switched; holds that value, exposed via getValue().
 */
class KeyboardSoundEffectEvent(private val value: Boolean) {
    /**
     * The value is fixed at construction; there is no setter.
     */
    fun getValue(): Boolean = value
}
