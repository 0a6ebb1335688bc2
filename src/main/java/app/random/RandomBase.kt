/*
 * Defines an abstract integer random source. Its companion is itself a RandomBase that forwards
 * each call to one platform-created instance. It also keeps a single identity when serialized.
 */
package app.random

import app.platform.PlatformDefaults
import java.io.Serializable

abstract class RandomBase {
    abstract fun nextInt(): Int

    abstract fun nextInt(bound: Int): Int

    // Shared instance that forwards every call to the platform default.
    companion object DefaultRandom : RandomBase(), Serializable {

        /**
         * Created once when the companion is initialised, and shared by every caller of
         * getDefault.
         */
        private val DEFAULT: RandomBase = PlatformDefaults.implementation.createDefault()

        fun getDefault(): RandomBase = DEFAULT

        override fun nextInt(): Int = getDefault().nextInt()

        override fun nextInt(bound: Int): Int = getDefault().nextInt(bound)

        /**
         * Serialization writes the SerializedDefaultRandom marker instead of the companion's
         * state, and readResolve maps it back to DefaultRandom, so deserializing yields the
         * existing singleton.
         */
        private fun writeReplace(): Any {
            return SerializedDefaultRandom
        }

        private object SerializedDefaultRandom : Serializable {
            private const val serialVersionUID: Long = 0L

            private fun readResolve(): Any {
                return DefaultRandom
            }

        }
    }
}
