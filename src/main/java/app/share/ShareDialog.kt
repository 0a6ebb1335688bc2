/*
 * Shows a share dialog with a preview and a row of target buttons, and passes the chosen target to
 * ShareLauncher. Callers set options through the chained setters and then call show. showDialog
 * builds the dialog, fills the preview from image or shareText, and attaches one click listener to
 * every child of the share group. Each click reads the child's tag, looks up the package and
 * activity pair in targetMap, and tags URL text with the target as a source parameter. It then
 * dismisses the dialog on success or shows a toast otherwise.
 */
package app.share

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import app.resources.ViewIds as IdRes
import hacker.world.jarvis.ai.R.layout as LayoutRes
import hacker.world.jarvis.ai.R.string as StringRes
import hacker.world.jarvis.ai.R.style as StyleRes

class ShareDialog(private val context: Context, private val shareText: String) {
    /**
     * Preview and attachment image; when it is non-null it replaces the text preview.
     */
    private var image: Bitmap? = null
    private var listener: ShareListener? = null
    private var shareContent: ShareContent? = null
    private var allowFallback: Boolean = true
    /**
     * Set in show and cleared by the dismiss listener, so calling show again while the dialog is
     * open creates no second dialog.
     */
    private var showing = false

    interface ShareContent {
        fun loadImage(target: String?): Bitmap?
        fun getText(target: String?): String
    }

    interface ShareListener {
        fun share(target: String)
    }

    fun setImage(image: Bitmap?): ShareDialog {
        this.image = image
        return this
    }

    fun setListener(listener: ShareListener): ShareDialog {
        this.listener = listener
        return this
    }

    fun show() {
        if (showing) {
            return
        }
        showing = true
        showDialog()
    }

    private fun appendSource(text: String, target: String): String {
        var text = text
        if (text.startsWith("http://") || text.startsWith("https://")) {
            text = if (!text.contains("?")) text + "?source=" + target else text + "&source=" + target
        }
        return text
    }

    private fun showDialog() {
        val dialog = Dialog(context, StyleRes.MGDialog)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setOnDismissListener { showing = false }
        dialog.setContentView(LayoutRes.menu_share)
        // One listener serves all buttons, and the view tag is the key into targetMap. A child
        // whose tag is missing from the map passes a null target name on.
        val listener = View.OnClickListener { v ->
            val target = v.tag as String
            val shareTargetName = targetMap.get(target)
            val content = shareContent
            var success: Boolean
            if (content != null) {
                success = ShareLauncher.share(
                    context,
                    shareTargetName,
                    appendSource(content.getText(target), target),
                    content.loadImage(target),
                    allowFallback
                )
            } else {
                success = ShareLauncher.share(context, shareTargetName, appendSource(shareText, target), image, allowFallback)
            }
            // Runs whether or not the launch succeeded.
            this.listener?.share(target)
            if (success) {
                dialog.dismiss()
            } else {
                // On failure the dialog stays open so another target can be tried.
                Toast.makeText(context, StringRes.app_not_installed, Toast.LENGTH_SHORT).show()
            }
        }
        if (image != null) {
            (dialog.findViewById<View?>(IdRes.share_image) as ImageView).setImageBitmap(image)
            (dialog.findViewById<View?>(IdRes.share_text) as TextView).visibility = View.GONE
        } else {
            (dialog.findViewById<View?>(IdRes.share_text) as TextView).visibility = View.VISIBLE
            (dialog.findViewById<View?>(IdRes.share_text) as TextView).text = shareText
        }

        // Every child of this group becomes a share button, so its tag must be one of the
        // targetMap keys.
        val group = dialog.findViewById<View?>(IdRes.share_group) as ViewGroup?
        val childCount = group!!.childCount
        var i = 0
        while (i < childCount) {
            group.getChildAt(i).setOnClickListener(listener)
            i++
        }
        dialog.show()
    }

    companion object {
        /**
         * Each target value is a package name and an activity class name separated by a semicolon.
         */
        private val facebookTarget: String = "com.facebook.katana;com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias"
        val whatsappTarget: String = "com.whatsapp;com.whatsapp.ContactPicker"
        private val instagramTarget: String =
            "com.instagram.android;com.instagram.share.handleractivity.ShareHandlerActivity"
        private val twitterTarget: String = "com.twitter.android;com.twitter.composer.ComposerActivity"
        private val wechatTarget: String = "com.tencent.mm;com.tencent.mm.ui.tools.ShareImgUI"
        private val wechatTimelineTarget: String = "com.tencent.mm;com.tencent.mm.ui.tools.ShareToTimeLineUI"
        private val qqTarget: String = "com.tencent.mobileqq;com.tencent.mobileqq.activity.JumpActivity"
        private val targetMap: Map<String, String> = mapOf(
            "facebook" to facebookTarget,
            "whatsapp" to whatsappTarget,
            "instagram" to instagramTarget,
            "wechat" to wechatTarget,
            "wc_tl" to wechatTimelineTarget,
            "qq" to qqTarget,
            "twitter" to twitterTarget
        )
    }
}
