/*
 * Builds an agent card view showing a profile image, a map image and a name. Each value comes from
 * an optional JSON object, with bundled drawables and a fixed name used when the object is null or
 * lacks the key. Later, an ExtrasLoadedEvent delivered through EventBus can swap the profile image
 * on the already shown view, so createView must have run before such an event arrives.
 */
package app.console.plugin

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import events.ExtrasLoadedEvent
import hacker.world.jarvis.ai.R.drawable as DrawableRes
import hacker.world.jarvis.ai.R.layout as LayoutIds
import app.res.ViewIds
import com.ss.aris.open.console.Console
import com.ss.arison.plugins.PluginBase
import com.ss.common.WrapImageLoader
import org.json.JSONObject

class AgentCardPlugin(context: Context, console: Console, group: ViewGroup?, private val agentInfo: JSONObject?) :
    PluginBase(context, console, group) {

    override fun createView(parent: ViewGroup): View {
        val view = LayoutInflater.from(hostContext).inflate(LayoutIds.layout_plugin_agent_card, parent, false)

        val profile = if (agentInfo?.has("profile") == true){
            agentInfo.getString("profile")
        } else "drawable://" + DrawableRes.agent_coulson;

        val map = if (agentInfo?.has("map") == true){
            agentInfo.getString("map")
        } else "drawable://" + DrawableRes.agent_map_2;

        // A null agentInfo makes the safe call yield null, which is not true, so every field falls
        // back to its default.
        val name = if (agentInfo?.has("name") == true){
            agentInfo.getString("name")
        } else {
            "Agent Coulson"
        }

        WrapImageLoader.getInstance().displayImage(profile, view.findViewById<ImageView>(ViewIds.agent_profile))
        WrapImageLoader.getInstance().displayImage(map, view.findViewById<ImageView>(ViewIds.agent_map))

        view.findViewById<TextView>(ViewIds.agent_name).text = name

        return view
    }

    /**
     * Only an "agent_profile" key is acted on and other extras are ignored; the image is found
     * through displayView, so the card view must already exist.
     */
    @org.greenrobot.eventbus.Subscribe
    fun onExtraApplied(e: ExtrasLoadedEvent) {
        if (e.extras.has("agent_profile")) {
            WrapImageLoader.getInstance().displayImage(e.extras.getString("agent_profile"),
                displayView.findViewById<ImageView>(ViewIds.agent_profile)
            )
        }
    }
}
