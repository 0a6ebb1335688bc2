/*
 * Hands out the java.util.Random that this instance's own RandomStorage returns from get().
 */
package app.random

import java.util.Random

class ThreadLocalRandomSource : RandomSource() {

    private val storage = RandomStorage()

    override fun random(): Random {
        return storage.get()
    }


}
