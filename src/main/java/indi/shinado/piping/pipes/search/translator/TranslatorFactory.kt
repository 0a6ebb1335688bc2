package indi.shinado.piping.pipes.search.translator

import android.content.Context
import com.ss.aris.open.pipes.search.translator.AbsTranslator

/**
 * The translator for searchable names. Korean romanization leaves every other script as it is,
 * so it serves all locales.
 */
object TranslatorFactory {

    @JvmStatic
    fun getTranslator(context: Context): AbsTranslator = KoreanTranslator.getInstance(context)
}
