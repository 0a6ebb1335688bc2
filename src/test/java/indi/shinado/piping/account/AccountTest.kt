package indi.shinado.piping.account

import android.app.Activity
import android.os.Looper
import app.account.UserInfoMapper
import com.ss.berris.saas.LeanCloudObject
import com.ss.berris.saas.LeanCloudQuery
import indi.shinado.piping.saas.IFoundCallback
import indi.shinado.piping.saas.ISObject
import indi.shinado.piping.saas.ISQuery
import indi.shinado.piping.saas.ISucceedCallback
import login.ThirdPartyLoginImpl
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AccountTest {

    private val context = RuntimeEnvironment.getApplication()
    private var failure: String? = null
    private val events = mutableListOf<UserLoginEvent>()

    @Subscribe
    fun onUserLogin(event: UserLoginEvent) {
        events.add(event)
    }

    /** Signs in with the account the device setting names, as LoginActivity does. */
    private fun signIn(email: String?): UserInfo? {
        context.getSharedPreferences("google_signin", 0).edit().putString("account", email).commit()
        var signedIn: UserInfo? = null
        val login = ThirdPartyLoginImpl()
        login.init(Robolectric.buildActivity(Activity::class.java).setup().get(), object : AbsLogin.OnLoginResultListener {
            override fun onFailed(msg: String) { failure = msg }
            override fun onSucceed(platform: String?, user: UserInfo?, provider: String?) { signedIn = user }
        })
        login.login()
        shadowOf(Looper.getMainLooper()).idle()
        return signedIn
    }

    private fun ISQuery.found(): List<ISObject> {
        var rows: List<ISObject>? = null
        find(object : IFoundCallback {
            override fun found(list: MutableList<ISObject>?) { rows = list }
            override fun onFailed(error: String?) = throw AssertionError(error)
        })
        return rows!!
    }

    private fun ISObject.saved(): String {
        var id: String? = null
        save(object : ISucceedCallback {
            override fun onSucceed(key: String) { id = key }
            override fun onFail(error: String) = throw AssertionError(error)
        })
        return id!!
    }

    @Test
    fun aSignedUpUserIsFoundAgainByTheLoginFlow() {
        EventBus.getDefault().register(this)
        val user = signIn("neo@example.com")!!
        assertTrue(LeanCloudQuery.getUsers().equalTo("platformId", user.platformId).found().isEmpty())

        val obj = LeanCloudObject.getUsers()
        obj.put("platformId", user.platformId)
        obj.put("name", user.nickName)
        obj.put("email", user.email)
        user.id = obj.saved()
        UserManager(context).login(user, 0)
        assertEquals(user.id, events.single().user!!.id)
        assertEquals("neo@example.com", UserManager(context).user!!.email)

        val again = signIn("neo@example.com")!!
        val found = UserInfoMapper.toUserInfo(LeanCloudQuery.getUsers().equalTo("platformId", again.platformId).found().single())!!
        assertEquals(user.id, found.id)
        assertEquals("neo", found.nickName)
        EventBus.getDefault().unregister(this)
    }

    @Test
    fun withoutAnAccountOnTheDeviceSignInFails() {
        assertNull(signIn(null))
        assertTrue(failure!!.isNotEmpty())
        assertNull(UserManager(context).user)
    }

    @Test
    fun anInvitationCodeIsKeptAndFindsItsUser() {
        val code = ConversionUtil.encode(1700000000L)
        assertEquals(1700000000L, ConversionUtil.decode(code))

        val id = LeanCloudObject.getUsers().apply { put("name", "trinity") }.saved()
        UserManager(context).login(UserInfo(id, "p1", "t@example.com", "trinity", "", 0, 0, "", "", "en"), 0)
        LeanCloudObject.getUsers().apply { objectId = id; put("invitationCode", code) }.saved()
        UserManager(context).updatePromoCode(code)

        assertEquals(code, UserManager(context).user!!.invitationCode)
        assertEquals(id, LeanCloudQuery.getUsers().equalTo("invitationCode", code).found().single().objectId)
        assertTrue(LeanCloudQuery.getUsers().equalTo("invitationCode", code + "x").found().isEmpty())
    }
}
