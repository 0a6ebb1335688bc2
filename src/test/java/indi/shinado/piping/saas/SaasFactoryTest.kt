package indi.shinado.piping.saas

import com.ss.berris.saas.LeanCloudObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.net.URI
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class SaasFactoryTest {

    private val context = RuntimeEnvironment.getApplication()

    private fun ISObject.saved(): String {
        var id: String? = null
        save(object : ISucceedCallback {
            override fun onSucceed(key: String) { id = key }
            override fun onFail(error: String) = throw AssertionError(error)
        })
        return id!!
    }

    private fun ISQuery.found(): List<ISObject> {
        var rows: List<ISObject>? = null
        find(object : IFoundCallback {
            override fun found(list: MutableList<ISObject>?) { rows = list }
            override fun onFailed(error: String?) = throw AssertionError(error)
        })
        return rows!!
    }

    private fun purchase(sku: String, price: Int, states: Int) = SaasFactory.getObject(context, "Purchases")
        .apply { put("sku", sku); put("price", price); put("states", states) }.saved()

    private fun query() = SaasFactory.getQuery(context, "Purchases")

    private fun ISQuery.skus() = found().map { it.getString("sku") }.toSet()

    @Test
    fun eachOperatorSelectsTheRowsAsked() {
        purchase("premium_vip", 5, 1)
        purchase("premium_single", 2, 0)
        purchase("premium_vip_plus", 9, 1)

        assertEquals(setOf("premium_vip", "premium_vip_plus"), query().equalTo("states", 1).skus())
        assertEquals(setOf("premium_single", "premium_vip_plus"), query().notEqualTo("sku", "premium_vip").skus())
        assertEquals(setOf("premium_vip", "premium_vip_plus"), query().greaterThan("price", 2).skus())
        assertEquals(setOf("premium_vip", "premium_single"), query().lessThan("price", 9).skus())
        assertEquals(setOf("premium_vip", "premium_vip_plus"), query().like("sku", "^premium_v").skus())
        assertEquals(listOf("premium_vip_plus", "premium_vip"),
            query().orderByDescending("price").limit(2).found().map { it.getString("sku") })
        assertEquals(setOf("premium_single", "premium_vip_plus"),
            query().or(query().equalTo("price", 2), query().equalTo("price", 9)).skus())
        assertEquals(setOf("premium_vip"), query().and(query().greaterThan("price", 2), query().lessThan("price", 9)).skus())
    }

    @Test
    fun pagesOfThemesFollowTheirUpdateTimes() {
        val older = SaasFactory.getObject(context, "Themes").apply { put("cId", 1) }.saved()
        Thread.sleep(5)
        SaasFactory.getObject(context, "Themes").apply { put("cId", 2) }.saved()
        val boundary = SaasFactory.getThemes(context, false).equalTo("objectId", older).found()[0].getDate("updatedAt")

        assertEquals(listOf(2), SaasFactory.getThemes(context, false).greaterThan("updatedAt", boundary).found().map { it.getInt("cId") })
        assertEquals(listOf(2, 1), SaasFactory.getThemes(context, false).lessThan("updatedAt", Date()).orderByDescending("updatedAt").found().map { it.getInt("cId") })
        assertTrue(SaasFactory.getThemes(context, true).found().isEmpty())
    }

    @Test
    fun savingByIdChangesOnlyTheKeysPut() {
        val id = LeanCloudObject.getUsers().apply { put("name", "neo"); put("isVIP", false) }.saved()
        LeanCloudObject.getUsers().apply { objectId = id; put("isVIP", true); increment("logins") }.saved()

        val user = SaasFactory.getQuery(context, "User2").equalTo("objectId", id).found().single()
        assertEquals("neo", user.getString("name"))
        assertTrue(user.getBoolean("isVIP"))
        assertEquals(1, user.getInt("logins"))
    }

    @Test
    fun anUploadedFileIsReadBackFromItsUrl() {
        val bytes = byteArrayOf(1, 2, 3)
        var url: String? = null
        SaasFactory.getFile(context, "screen/1.jpg", bytes).save(object : ISucceedCallback {
            override fun onSucceed(key: String) { url = key }
            override fun onFail(error: String) = throw AssertionError(error)
        }, object : ISFile.OnProgressListener {
            override fun onProgress(progress: Int) {}
        })
        assertArrayEquals(bytes, File(URI(url!!)).readBytes())
    }
}
