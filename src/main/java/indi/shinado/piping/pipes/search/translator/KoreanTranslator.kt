/*
 * A single shared translator that maps each precomposed Hangul syllable to the romanized letters
 * of its initial, medial and final parts, and copies other characters unchanged.
 */
package indi.shinado.piping.pipes.search.translator

import android.content.Context
import com.ss.aris.open.pipes.search.translator.AbsTranslator

/**
 * Romanizes Hangul syllables (Revised Romanization, letter by letter) so Korean names can be found
 * on a Latin keyboard; other characters are kept.
 */
class KoreanTranslator private constructor() : AbsTranslator() {

    override fun getName(name: String): String {
        val sb = StringBuilder()
        for (c in name) {
            val code = c.code - 0xAC00
            // 19 initials × 21 medials × 28 finals give 11172 syllables, 588 per initial. E.g.
            // offset 10588 gives INITIALS[18] "h", MEDIALS[0] "a" and FINALS[4] "n", so "han".
            if (code in 0 until 11172) {
                sb.append(INITIALS[code / 588]).append(MEDIALS[code % 588 / 28]).append(FINALS[code % 28])
            } else {
                sb.append(c)
            }
        }
        return sb.toString()
    }

    companion object {
        private val INITIALS = arrayOf("g", "kk", "n", "d", "tt", "r", "m", "b", "pp", "s", "ss", "", "j", "jj", "ch", "k", "t", "p", "h")
        private val MEDIALS = arrayOf("a", "ae", "ya", "yae", "eo", "e", "yeo", "ye", "o", "wa", "wae", "oe", "yo", "u", "wo", "we", "wi", "yu", "eu", "ui", "i")
        private val FINALS = arrayOf("", "k", "k", "k", "n", "n", "n", "t", "l", "l", "l", "l", "l", "l", "l", "l", "m", "p", "p", "t", "t", "ng", "t", "t", "k", "t", "p", "t")
        private val instance = KoreanTranslator()

        /**
         * The context is unused; every call returns the same instance.
         */
        @JvmStatic
        fun getInstance(context: Context): KoreanTranslator = instance
    }
}
