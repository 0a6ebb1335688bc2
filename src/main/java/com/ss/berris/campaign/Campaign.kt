/*
 * Describes one promotional campaign taken from remote config JSON, and loads lists of them.
 * fetchCampaigns reads up to three config keys: the language key, then the country key with a
 * fallback to the bare key. It parses each non-blank value with parseCampaigns and appends the
 * results in that order. Campaign is Serializable so that it can travel as an Intent extra, as
 * InterstitialCampaignActivity does.
 */
package com.ss.berris.campaign

import android.content.Context

import com.ss.common.Logger

import info.AppInfo
import config.RemoteConfig

import java.io.Serializable
import java.util.ArrayList
import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

/**
 * Remote Configs (JSONArray format), items below:
 *              - "id": String, identifier.
 *              - "title": String, campaign title.
 *              - "content": String, campaign detail text.
 *              - "banner": String, the URL of a banner icon.
 *              - "cta": String, text of Call-to-action button.
 *              - "url": String, a link to go; campaigns whose url contains this app's package name are skipped.
 *              - "interval": int.
 *              - "maxTries": int.
 *              - "priority": int, optional, by default=0.
 *              - "preview": String, optional, a "drawable://" resource name.
 *              - "persistent": boolean, optional, by default=false.
 *
 */
class Campaign(
    var id: String = "",
    var title: String = "",
    var content: String = "",
    var banner: String = "",
    var cta: String = "",
    var url: String = "",
    var interval: Int = 0,
    var maxTries: Int = 0,
    var priority: Int = PRIORITY_NONE,
    var persistent: Boolean = false,
    var preview: String = "",
) : Serializable {

    /**
     * NONE is the default when the JSON has no priority. Only HIGH and TOP are exposed through
     * getters.
     */
    companion object {
        private const val PRIORITY_NONE = 0
        private const val PRIORITY_LOW = -1
        private const val PRIORITY_HIGH = 1
        private const val PRIORITY_TOP = 10

        fun getPriorityHigh(): Int {
            return PRIORITY_HIGH
        }

        fun getPriorityTop(): Int {
            return PRIORITY_TOP
        }

        /**
         * Any failure inside the loop is caught, printed, and turned into an empty list. This
         * covers bad JSON, a missing required key or a wrong type. A single bad entry therefore
         * drops the whole array, including entries already parsed.
         */
        private fun parseCampaigns(context: Context, campaigns: String): List<Campaign> {
            try {
                val cps = ArrayList<Campaign>()
                val array = JSONArray(campaigns)
                for (i in 0 until array.length()) {
                    val campaign = array.getJSONObject(i)
                    // A missing url is treated as "" and does not cause the campaign to be
                    // skipped.
                    val url = if (campaign.has("url")) campaign.getString("url") else ""
                    val packageName = context.packageName
                    if (url.contains(packageName)) {
                        // deny this campaign
                    } else {
                        // Unlike the optional fields below, these getters throw JSONException when
                        // the key is absent, which aborts the whole parse.
                        val id = campaign.getString("id")
                        val title = campaign.getString("title")
                        val content = campaign.getString("content")
                        val banner = campaign.getString("banner")
                        val cta = campaign.getString("cta")
                        val interval = campaign.getInt("interval")
                        val maxTries = campaign.getInt("maxTries")
                        val priority = if (campaign.has("priority")) campaign.getInt("priority") else PRIORITY_NONE
                        val persistent = if (campaign.has("persistent")) campaign.getBoolean("persistent") else false
                        var preview = ""
                        if (campaign.has("preview")) {
                            preview = campaign.getString("preview")
                        }
                        val campaign1 = Campaign(id, title, content, banner, cta, url, interval, maxTries, priority, persistent, preview)
                        cps.add(campaign1)
                    }
                }
                return cps
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return ArrayList()
        }

        /**
         * The language result and the country-or-default result are both kept. The country key
         * only decides between itself and the bare remoteKey. Duplicates are not removed, so a
         * campaign listed under both keys is returned twice.
         */
        fun fetchCampaigns(context: Context, remoteKey: String): List<Campaign> {
            val language = AppInfo.getLang()
            // Example: if remoteKey is "home" and the language is "EN", the key becomes "home_en".
            val languageKey = language.lowercase(Locale.getDefault())
            val countryKey = remoteKey + "_" + languageKey

            Logger.d("Campaign", "country key -> $countryKey")

            val cps: MutableList<Campaign> = ArrayList<Campaign>()
            val countryCamp: String = RemoteConfig().getString(countryKey)
            if (countryCamp.isNotBlank()) {
                cps.addAll(parseCampaigns(context, countryCamp))
            }
            val cityKey: String = remoteKey + "_" + AppInfo.getCountry(context)
            var json: String = RemoteConfig().getString(cityKey)
            // The bare remoteKey is read only when the country key is blank, so country campaigns
            // replace the default list instead of adding to it.
            if (json.isBlank()) {
                json = RemoteConfig().getString(remoteKey)
            }

            if (json.isNotBlank()) {
                cps.addAll(parseCampaigns(context, json))
            }
            return cps;
        }
    }
}
