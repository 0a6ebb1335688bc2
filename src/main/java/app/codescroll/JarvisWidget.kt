/*
 * Shows a chat list in a RecyclerView where the user's messages, AI replies, loading placeholders
 * and posted notifications each get their own row type. A user message arrives through error(),
 * which appends it with a loading placeholder and posts the conversation as a JSON array of
 * role/content pairs to a configurable endpoint. The reply, or an error text, then replaces that
 * placeholder in place through updateMessage. convert styles each row with the textColor and
 * typeface last given to the widget, and it types AI text out once per position, tracked in
 * animatedPositions. Strong vertical flings open the notification shade or ask the console to
 * dismiss, and tapping a row fires its PendingIntent.
 */
package app.codescroll

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.graphics.Typeface
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.res.Dismissible
import hacker.world.jarvis.ai.R.layout as LayoutIds
import hacker.world.jarvis.ai.R.string as AppStrings
import app.res.ViewIds
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.ss.aris.open.util.HttpUtil
import com.ss.aris.open.util.Logger
import com.ss.aris.open.widget.ArisWidget
import com.ss.arison.views.AutoTypeTextView
import indi.shinado.piping.bridge.ISwipe
import indi.shinado.piping.config.InternalConfigs
import indi.shinado.piping.pipes.core.PipeManager
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject

class JarvisWidget : ArisWidget(), LogWriter, PendingActionSender {
    /**
     * Row types; each must match the type a ChatMessage carries, and the factory methods below use
     * the literal values 2 and 3 for loading and notification rows.
     */
    val myType = 0
    val aiType = 1
    val loadingType = 2
    val notificationType = 3

    /**
     * Adapter positions whose text has already been typed out; clear() empties it so rows that
     * later take the same positions are typed again.
     */
    private val animatedPositions = HashSet<Int>()

    /**
     * Each type is mapped to a layout with addItemType, and getItemType on ChatMessage picks it
     * for each row.
     */
    val adapter: BaseMultiItemQuickAdapter<ChatMessage, BaseViewHolder> = object : BaseMultiItemQuickAdapter<ChatMessage, BaseViewHolder>() {

        init {
            addItemType(myType, LayoutIds.layout_item_gpt_me)
            addItemType(aiType, LayoutIds.layout_item_gpt_you)
            // Loading shares the AI layout because updateMessage turns the placeholder into an
            // AI reply in place, and the rebound row has to keep the same views.
            addItemType(loadingType, LayoutIds.layout_item_gpt_you)
            addItemType(notificationType, LayoutIds.layout_item_gpt_notification)
        }

        // Reads adapter.recyclerView, so it needs the adapter bound by bindToRecyclerView in
        // getView.
        private fun scrollToBottom(adapter: BaseMultiItemQuickAdapter<*, *>) {
            adapter.recyclerView.scrollToPosition(adapter.itemCount - 1)
        }

        // Spins the view a full turn around its centre every 6.5 s without end; clearing first
        // cancels a rotation left on the same view by an earlier bind.
        private fun startAnimation(view: View) {
            val animation = RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            animation.duration = 6500
            animation.interpolator = LinearInterpolator()
            animation.repeatCount = Animation.INFINITE
            animation.repeatMode = Animation.RESTART
            view.clearAnimation()
            view.startAnimation(animation)
        }

        // The scroll is posted 100 ms later so the list can first take in the inserted row before
        // moving to the last position.
        override fun addData(data: ChatMessage) {
            super.addData(data)
            Handler().postDelayed({
                scrollToBottom(this)
            }, 100)
        }

        override fun convert(helper: BaseViewHolder, item: ChatMessage) {
            if (item.type == notificationType) {
                helper.setText(ViewIds.item_notification_title, item.title)
                helper.setTextColor(ViewIds.item_notification_title, textColor)
                helper.getView<TextView>(ViewIds.item_notification_title).typeface = typeface

                helper.setText(ViewIds.item_notification_content, item.content)
                helper.setTextColor(ViewIds.item_notification_content, textColor)
                helper.getView<TextView>(ViewIds.item_notification_content).typeface = typeface


                // Looks up the pipe for the notification's package; when one is found, its display
                // name and icon label the row, otherwise the app name view is hidden.
                val pipe = (console.pipeManager as PipeManager).getBasePipeById(2).getByValue("app://exe="+item.packageName)

                if(pipe!=null){
                    helper.setVisible(ViewIds.item_notification_app_name, true)
                    helper.setText(ViewIds.item_notification_app_name, pipe.displayName)
                    helper.setTextColor(ViewIds.item_notification_app_name, textColor)
                    helper.getView<TextView>(ViewIds.item_notification_app_name).typeface = typeface
                    helper.setImageDrawable(ViewIds.item_notification_icon, pipe.iconDrawable)
                }else{
                    helper.setVisible(ViewIds.item_notification_app_name, false)
                }

            } else {
                // Only AI and loading rows spin their icon.
                if (item.type == aiType || item.type == loadingType) {
                    val icon = helper.getView<View>(ViewIds.item_gpt_icon)
                    startAnimation(icon)
                }
                helper.getView<ImageView>(ViewIds.item_gpt_icon).setColorFilter(textColor)
                helper.setText(ViewIds.item_gpt_name, if (item.type == myType) "Me" else "Jarvis AI")
                helper.setTextColor(ViewIds.item_gpt_name, textColor)
                helper.getView<TextView>(ViewIds.item_gpt_name).typeface = typeface

                val contentTextView = helper.getView<AutoTypeTextView>(ViewIds.item_gpt_content)

                contentTextView.setTextColor(textColor)
                contentTextView.typeface = typeface

                // Loading text is set plainly and its position is not recorded, so the rebind
                // after updateMessage still types the reply. Example: welcome at 0, user text at
                // 1, placeholder at 2; the reply makes row 2 aiType, position 2 is not yet in
                // animatedPositions, so it is added and the reply is typed out.
                if (item.type == loadingType) {
                    contentTextView.text = item.content
                } else {
                    // Each position is typed out only once; later binds show the text directly
                    if (!animatedPositions.contains(helper.adapterPosition)) {
                        animatedPositions.add(helper.adapterPosition)
                        contentTextView.typeText(item.content)
                    } else {
                        contentTextView.text = item.content
                    }
                }
            }
        }
    }

    /**
     * Set by setTypeface and setTextColor and read only at bind time, so rows already bound keep
     * their old style until they are rebound.
     */
    private var typeface: Typeface? = null
    private var textColor: Int = 0

    /**
     * Only notification rows carry a package name and intent; the intent is what a tap on the row
     * sends.
     */
    override fun sendPendingAction(title: String, content: String, pkg: String, intent: PendingIntent?) {
        adapter.addData(ChatMessage.createNotification(title, content, pkg, intent))
    }


    override fun clear() {
        animatedPositions.clear()
        adapter.clear()
    }

    override fun debug(msg: String) {
        // Shown as an AI row, so it is styled and typed like a reply.
        adapter.addData(ChatMessage(aiType, "exec: $msg"))
    }


    override fun error(msg: String) {
        // The user's text and a loading placeholder are added together; the reply replaces that
        // placeholder, wherever it then stands.
        val placeholder = ChatMessage.loadingMessage()
        adapter.addData(ChatMessage(myType, msg))
        adapter.addData(placeholder)

        requestAiReply(placeholder)
    }

    /**
     * Sends the whole conversation in list order, not just the newest message. Example: welcome,
     * "hi", placeholder gives [{"role":"user","content":"hi"}]. The server must answer with a JSON
     * object holding a text field.
     */
    private fun requestAiReply(placeholder: ChatMessage) {

        val jsonArray = JSONArray()

        adapter.data.forEach { message ->
            run {
                // Welcome and loading rows (type 2) and notifications are left out, as are the
                // "exec:" rows that debug() adds.
                if ((message.type == aiType || message.type == myType) && !message.content.startsWith("exec:"))
                    jsonArray.put(
                        JSONObject()
                        .put("role", if (message.type == myType) "user" else "model")
                        .put("content", message.content)
                    )
            }
        }

        val json = jsonArray.toString()

        // The endpoint comes from the InternalConfigs key chat_endpoint and falls back to the
        // string resource of the same name.
        val request = Request.Builder().post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)).url(InternalConfigs(context).getString("chat_endpoint", context.getString(AppStrings.chat_endpoint))).build()
        HttpUtil.post(request, object : HttpUtil.OnSimpleStringResponse {
            // Every outcome, failure or response, ends in updateMessage, so the placeholder is
            // replaced either by the reply or by an Error text.
            override fun failed(msg: String?) {
                updateMessage(placeholder, "Error: $msg")
            }

            override fun onResponse(response: String?) {
                Logger.d("HttpRequest", "response -> $response")
                if (response != null) {
                    try {
                        // A body that is not JSON or has no text field lands in the catch and is
                        // shown together with the raw response.
                        val obj = JSONObject(response)
                        updateMessage(placeholder, obj.getString("text"))
                    }catch (ex: Exception){
                        ex.printStackTrace()
                        updateMessage(placeholder, "Error: get wrong format: $response")
                    }
                } else {
                    updateMessage(placeholder, "Error: get no response")
                }
            }
        })

    }

    // Opens the notification shade through the hidden StatusBarManager API
    @SuppressLint("WrongConstant")
    private fun expandStatusBar(context: Context) {
        try {
            // Any failure in the reflective lookup or call is caught and printed, so the fling
            // then does nothing.
            val statusBarService = context.getSystemService("statusbar")
            val statusBarManager = Class.forName("android.app.StatusBarManager")
            val expand = statusBarManager.getMethod("expandNotificationsPanel")
            expand.invoke(statusBarService)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Turns the placeholder into an AI reply in place; nothing when the list was cleared meanwhile.
     */
    private fun updateMessage(placeholder: ChatMessage, text: String) {
        // indexOf compares with equals, which ChatMessage does not override, so it finds this
        // exact object even when another row has the same text.
        val position = adapter.data.indexOf(placeholder)
        if (position < 0) return
        placeholder.type = aiType
        placeholder.content = text
        // setData replaces the item and rebinds that row, which makes convert type out the reply.
        adapter.setData(position, placeholder)
    }

    override fun enter(then: () -> Unit, animate: Boolean) {
        // Added on every enter, so entering again adds another welcome row.
        adapter.addData(ChatMessage.welcomeMessage())
        then()
    }


    override fun getView(group: ViewGroup): View {
        val rootView = LayoutInflater.from(context).inflate(LayoutIds.widget_console_jarvis, group, false)
        val recyclerView: RecyclerView = rootView.findViewById(ViewIds.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter
        // Only notification rows have an intent set, so taps on other rows do nothing; a cancelled
        // intent is caught and printed.
        recyclerView.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                try {
                    this@JarvisWidget.adapter.getItem(position)?.intent?.send()
                } catch (ex: PendingIntent.CanceledException) {
                    ex.printStackTrace()
                }
            }
        })
        recyclerView.onFlingListener = object : RecyclerView.OnFlingListener() {
            override fun onFling(velocityX: Int, velocityY: Int): Boolean {
                (console as ISwipe).apply {
                    isSwipeEnabled("keyboard")

                    // Below -5000 opens the shade if "down" swipes are enabled; above 5000 asks a
                    // Dismissible console to dismiss if "up" swipes are enabled.
                    if (velocityY < -5000) {
                        if (isSwipeEnabled("down")) {
                            expandStatusBar(context)
                        }
                    } else if (velocityY > 5000) {
                        val canVerticallyDismiss = isSwipeEnabled("up")

                        if (console is Dismissible && canVerticallyDismiss) {
                            (console as Dismissible).canDismiss()
                        }
                    }
                }

                // Returning false leaves the fling to RecyclerView, so the list still scrolls as
                // usual.
                return false
            }
        }

        adapter.bindToRecyclerView(recyclerView)

        return rootView
    }

    override fun setTextColor(color: Int) {
        super.setTextColor(color)
        textColor = color
    }

    override fun setTypeface(typeface: Typeface) {
        super.setTypeface(typeface)
        this.typeface = typeface
    }

    /**
     * type and content are mutable so updateMessage can turn a placeholder into a reply in place,
     * and getItemType returns type so the adapter picks the row layout from it.
     */
    class ChatMessage(var type: Int, var content: String) : MultiItemEntity {
        var title: String? = null
        var packageName: String? = null
        var intent: PendingIntent? = null

        companion object FACTORY {
            fun welcomeMessage(): ChatMessage {
                return ChatMessage(2, "How can I assist you today? ")
            }

            fun loadingMessage(): ChatMessage {
                return ChatMessage(2, "Loading....")
            }

            fun createNotification(title: String, content: String, pkg: String, intent: PendingIntent?): ChatMessage {
                // Type 3 is notificationType; title, package and intent are set only for
                // notification rows.
                val message = ChatMessage(3, content)
                message.packageName = pkg
                message.title = title
                message.intent = intent
                return message
            }
        }

        override fun getItemType(): Int {
            return type
        }
    }
}
