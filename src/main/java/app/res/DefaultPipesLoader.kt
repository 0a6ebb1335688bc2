/*
 * Supplies the console's built-in pipes through IPipesLoader. getPipes builds the list fresh on
 * each call and adds the contact pipe only when the internal configuration has contacts switched
 * on.
 */
package app.res

import android.content.Context
import com.ss.aris.open.pipes.BasePipe
import com.ss.aris.open.pipes.PConstants
import com.ss.aris.open.pipes.exec.ExecAddPipe
import com.ss.aris.open.pipes.exec.ExecLoadingPipe
import com.ss.aris.open.pipes.exec.ExecPipe
import com.ss.aris.open.pipes.exec.ExecTextPipe
import com.ss.aris.open.pipes.exec.ExecWarningPipe
import com.ss.arison.multiple.AppDrawerPipe
import com.ss.arison.plugins.PluginsPipe
import indi.shinado.piping.config.InternalConfigs
import indi.shinado.piping.pipes.IPipesLoader
import indi.shinado.piping.pipes.impl.SpecialCodePipe
import indi.shinado.piping.pipes.impl.action.AliCodePipe
import indi.shinado.piping.pipes.impl.action.CarModePipe
import indi.shinado.piping.pipes.impl.action.ColorTemplatePipe
import indi.shinado.piping.pipes.impl.action.DirectoryPipe
import indi.shinado.piping.pipes.impl.action.KeyboardPipe
import indi.shinado.piping.pipes.impl.action.PPPipe
import indi.shinado.piping.pipes.impl.action.QRScanPipe
import indi.shinado.piping.pipes.impl.action.RateUsPipe
import indi.shinado.piping.pipes.impl.action.VpnPipe
import indi.shinado.piping.pipes.impl.action.text.WebUrlPipe
import indi.shinado.piping.pipes.impl.instant.HttpRequestPipe
import indi.shinado.piping.pipes.impl.instant.InstantRunConfigPipe
import indi.shinado.piping.pipes.impl.instant.InstantRunPipe
import indi.shinado.piping.pipes.impl.instant.IntentPipe
import indi.shinado.piping.pipes.impl.instant.JarvisPipe
import indi.shinado.piping.pipes.impl.recording.RecordingPipe
import indi.shinado.piping.pipes.impl.search.ContactPipe
import indi.shinado.piping.pipes.impl.search.applications.ApplicationPipe
import indi.shinado.piping.pipes.impl.text.ClipboardPipe
import indi.shinado.piping.pipes.impl.text.TextPipe

/**
 * The built-in pipes, one per id. The launcher adds the alias pipe (18) itself, and the contact
 * pipe (1) when contacts are switched on. Of the two chat pipes with id 88, the app's own
 * assistant (JarvisPipe) is loaded.
 */
class DefaultPipesLoader : IPipesLoader {

    /**
     * A new set of pipe instances is made on every call, so two loads never share pipe objects.
     */
    override fun getPipes(context: Context): List<BasePipe> {
        // arrayListOf gives a mutable list, which the contacts step below needs; listOf would not
        // allow add. Some pipes take their id from PConstants here, while the rest are built
        // without one.
        val pipes = arrayListOf(
            ApplicationPipe(PConstants.ID_APPLICATION),
            TextPipe(),
            WebUrlPipe(PConstants.ID_WEB_URL),
            InstantRunPipe(),
            InstantRunConfigPipe(),
            ClipboardPipe(),
            PluginsPipe(PConstants.ID_PLUGINS),
            SpecialCodePipe(),
            ExecLoadingPipe(),
            ExecPipe(),
            ExecAddPipe(),
            ExecTextPipe(),
            ExecWarningPipe(),
            CarModePipe(PConstants.ID_CAR_MODE),
            DirectoryPipe(),
            VpnPipe(),
            RateUsPipe(PConstants.ID_RATE_US),
            RecordingPipe(),
            AliCodePipe(),
            IntentPipe(),
            HttpRequestPipe(),
            JarvisPipe(),
            KeyboardPipe(),
            QRScanPipe(),
            PPPipe(),
            AppDrawerPipe(PConstants.ID_APP_DRAWER),
            ColorTemplatePipe(PConstants.ID_COLOR_TEMPLATE)
        )
        // Contacts are checked on each call, so a changed setting takes effect the next time pipes
        // are loaded. ContactPipe is then appended last, which makes 28 pipes instead of 27.
        if (InternalConfigs(context).isContactsEnabled) pipes.add(ContactPipe(PConstants.ID_CONTACT))
        // The caller receives the ArrayList itself, typed only as List.
        return pipes
    }
}
