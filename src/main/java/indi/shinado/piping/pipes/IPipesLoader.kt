package indi.shinado.piping.pipes

import android.content.Context
import com.ss.aris.open.pipes.BasePipe

/**
 * Gives the base pipes a pipe manager loads.
 */
interface IPipesLoader {
    fun getPipes(context: Context): List<BasePipe>
}
