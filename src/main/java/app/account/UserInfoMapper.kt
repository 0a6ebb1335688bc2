/*
 * Maps a stored ISObject record into a UserInfo, reading each field by its string key, and returns
 * null instead of a user when the record has no usable objectId.
 */
package app.account

import indi.shinado.piping.account.UserInfo
import indi.shinado.piping.saas.ISObject

class UserInfoMapper {
    companion object Factory {
        fun toUserInfo(obj: ISObject): UserInfo? {
            // The safe call followed by == true treats both a null and an empty objectId as
            // missing, so callers must handle a null result; phone, VIP flag, configs and
            // go_review are not constructor arguments, so the apply block assigns them after
            // construction.
            if (obj.objectId?.isNotEmpty() == true) return UserInfo(
                obj.objectId,
                obj.getString("platformId"),
                obj.getString("email"),
                obj.getString("name"),
                obj.getString("profile"),
                obj.getInt("contributions"),
                obj.getInt("collections"),
                obj.getString("points"),
                obj.getString("invitationCode"),
                obj.getString("language")
            ).apply {
                phoneNumber = obj.getString("phone")
                isVIPPremium = obj.getBoolean("isVIP")
                configs = obj.getString("configs")
                go_review = obj.getBoolean("go_review")

            }
            else return null;
        }
    }
}
