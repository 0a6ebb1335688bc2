/*
 * Builds the fixed list of instant-search entries, each holding a pipe URL whose encoded command
 * contains a literal $s placeholder for the query, written as \$s so Kotlin does not interpolate
 * it. Web searches pass the URL straight to buildPipeUrl with pipe id 4. App searches first build
 * an "intent" PRI string from action, category, data and pkg parameters and pass it with id 86.
 * The chat entry builds an "http" PRI with url, method, request body and responseModel and passes
 * it with id 87.
 */
package app.instantsearch

import android.content.Context
import com.ss.aris.open.pipes.pri.PRI
import hacker.world.jarvis.ai.R
import indi.shinado.piping.pipes.impl.instant.InstantEntity
import java.net.URLEncoder

object InstantSearchProvider {

    private fun amapEntity(): InstantEntity {
        val pri = PRI("intent")
            .addParameter("action", "android.intent.action.VIEW")
            .addParameter(
                "category",
                "android.intent.category.DEFAULT"
            )
            .addParameter(
                "data",
                "androidamap://poi?sourceApplication=softname&keywords=\$s&dev=0"
            )
            .addParameter(
                "pkg", "com.autonavi.minimap"
            )
            .toString()

        return InstantEntity(
            5, buildPipeUrl(86, pri),"地图搜索", "在高德地图上搜索", "搜索高德: '\$s'"
        )
    }

    private fun baiduMapEntity(): InstantEntity {
        val pri = PRI("intent")
            .addParameter("action", "android.intent.action.VIEW")
            .addParameter(
                "category",
                "android.intent.category.DEFAULT"
            )
            .addParameter(
                "data",
                "baidumap://map/place/nearby?query=\$s&src=com.ss.aris"
            )
            .addParameter(
                "pkg", "com.baidu.BaiduMap"
            )
            .toString()

        return InstantEntity(
            4, buildPipeUrl(86, pri),"地图搜索", "在百度地图上搜索", "搜索地图: '\$s'"
        )
    }

    private fun gptEntity(): InstantEntity {
        // Unlike the intent entries, this PRI posts JSON text, and $s is the user message content
        // inside that body.
        val pri = PRI("http")
            .addParameter("url", "https://chat.example/v1/openai/chat/completions")
            .addParameter("method", "post")
            .addParameter(
                "data",
                "{\"model\": {\"id\":\"gpt-3.5-turbo-16k-0613\"}, \"temperature\":1, \"messages\": [{\"role\":\"user\",\"content\":\"\$s\"}], \"stream\": false }"
            )
            .addParameter("responseModel", "{\"choices\":{\"index\":0, \"data\":{\"message\":{\"content\":1}}}}")
            .toString()

        return InstantEntity(
            8, buildPipeUrl(87, pri),"GPT", "Ask GPT", "Ask GPT: '\$s'"
        )
    }

    private fun googleMapEntity(): InstantEntity {
        val pri = PRI("intent")
            .addParameter("action", "android.intent.action.VIEW")
            .addParameter(
                "pkg",
                "com.google.android.apps.maps"
            )
            .addParameter(
                "data",
                "geo:0,0?q=\$s"
            )
            .toString()

        return InstantEntity(
            6, buildPipeUrl(86, pri),"Find on Map", "Search anything on Google Map", "Find '\$s' on Map"
        )
    }

    private fun xhsEntity(): InstantEntity {
        val pri = PRI("intent")
            .addParameter("action", "android.intent.action.VIEW")
            .addParameter(
                "pkg",
                "com.xingin.xhs"
            )
            .addParameter(
                "data",
                "xhsdiscover://search/result?keyword=\$s"
            )
            .toString()

        return InstantEntity(
            7, buildPipeUrl(86, pri),"小红书", "在小红书上搜索", "小红书: '\$s'"
        )
    }

    /**
     * Entries are added in a fixed order that does not follow the first constructor argument: the
     * entries from amapEntity and baiduMapEntity carry 5 and 4. Only the three web entries use the
     * context, for their shared description string.
     */
    fun getEntities(context: Context): List<InstantEntity> {
        val list = ArrayList<InstantEntity>()

        val website = context.getString(R.string.website)

        list.add(InstantEntity(1, buildPipeUrl(4, "https://www.google.com/search?q=\$s"),"Google", website, "Search '\$s' on Google"))
        list.add(InstantEntity(2, buildPipeUrl(4, "https://play.google.com/store/search?q=\$s"),"Play", website, "Search '\$s' on Play"))
        list.add(InstantEntity(3, buildPipeUrl(4,"https://www.amazon.com/s/field-keywords=\$s"),"Amazon", website, "Search '\$s' on Amazon"))
        list.add(amapEntity())
        list.add(baiduMapEntity())
        list.add(googleMapEntity())
        list.add(xhsEntity())
        list.add(gptEntity())

        return list
    }

    private fun buildPipeUrl(id: Int, exe: String): String{
        return "pipe://id=$id/exe=${URLEncoder.encode(exe, "utf-8")}"
    }
}
