package indi.shinado.piping.account

import android.content.Context
import org.json.JSONObject

/**
 * The signed-in account, as stored on the server ("Users") and kept by UserManager.
 * points holds the points per app, as JSON keyed by package name.
 */
class UserInfo(
    var id: String,
    var platformId: String,
    var email: String,
    var nickName: String,
    var profilePic: String,
    var contributions: Int,
    var collections: Int,
    var points: String,
    var invitationCode: String,
    var language: String
) {
    var phoneNumber = ""
    var location = ""
    var configs = ""
    var isVIPPremium = false
    var isPremiumPlus = false
    var go_review = false

    val isPremium: Boolean
        get() = isVIPPremium || isPremiumPlus

    private fun pointsJson() = try {
        JSONObject(points)
    } catch (e: Exception) {
        JSONObject()
    }

    fun getPoints(context: Context): Int = pointsJson().optInt(context.packageName)

    fun putPoints(context: Context, points: Int) {
        this.points = pointsJson().put(context.packageName, points).toString()
    }
}
