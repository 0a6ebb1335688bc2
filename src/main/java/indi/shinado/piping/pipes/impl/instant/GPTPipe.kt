/*
 * Runs a chat assistant inside a console overlay. The first instant run opens an overlay that
 * holds a RecyclerView, reads a stored API key from shared preferences and starts a self-renewing
 * single-line input listener that feeds every typed line to handleInput. A line that matches a
 * command in INSTRUCTIONS runs the function at the same index in FUNCTIONS. Any other line is
 * either checked as an API key or sent, with the visible history, to the chat completions
 * endpoint. Each network call first adds a loading placeholder and later rewrites that same item
 * in place with the reply or an error. Dismissing the overlay resets this state, so the next run
 * sets everything up again.
 */
package indi.shinado.piping.pipes.impl.instant

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Typeface
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import hacker.world.jarvis.ai.R.drawable as DrawableRes
import hacker.world.jarvis.ai.R.layout as LayoutIds
import app.res.ViewIds
import ads.logging.AnalyticsManager
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.console.impl.IConsoleResult
import com.ss.aris.open.console.impl.Overlay
import com.ss.aris.open.pipes.BasePipe
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.aris.open.util.HttpUtil
import com.ss.aris.open.util.Logger
import com.ss.arison.views.AutoTypeTextView
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject

class GPTPipe : AbsInstantRunPipe(88) {
    /**
     * These three values serve both as adapter view types and as Conversation.from values; LOADING
     * must stay equal to the 2 that Conversation.loading() uses.
     */
    var FROM_ME = 0
        private set
    val FROM_YOU = 1
    val LOADING = 2
    /**
     * A non-null overlay marks an open session, and handleInstantRun skips its setup while it is
     * set.
     */
    private var overlay: Overlay? = null
    private lateinit var sp: SharedPreferences
    private var api_key: String? = null
    /**
     * While true, the next input that is not a command is treated as an API key candidate instead
     * of a chat message.
     */
    private var requestingApiKey: Boolean = false

    /**
     * Picks a layout per row from Conversation.from; LOADING reuses the assistant layout, so the
     * placeholder looks like an assistant row.
     */
    val adapter = object: BaseMultiItemQuickAdapter<Conversation, BaseViewHolder>(){
        // Holds the adapter positions whose text has already been typed out, so a later rebind of
        // the same position shows the text at once.
        private val inputViews: HashSet<Int> = HashSet()
        private var initialized = false
        // textColor and typeface are copied from the console on the first bind and reused for
        // every later row.
        private var textColor = 0
        private var typeface: Typeface? = null

        init {
            addItemType(
                FROM_ME, LayoutIds.layout_item_gpt_me
            )
            addItemType(
                FROM_YOU, LayoutIds.layout_item_gpt_you
            )
            addItemType(
                LOADING, LayoutIds.layout_item_gpt_you
            )
        }

        override fun addData(data: Conversation) {
            // The scroll is posted 100 ms later so that it runs after the new item has been
            // inserted and the last position exists.
            super.addData(data)
            Handler().postDelayed({
                this.recyclerView.scrollToPosition(itemCount - 1)
            }, 100)
        }

        private fun startAnimation(view: View){
            // Spins the view about its own centre: one full turn every 6500 ms (500 × 13), at
            // constant speed, repeated forever. clearAnimation runs first so that a rebind
            // replaces any running spin.
            val animation: Animation =
                RotateAnimation(0.0f, 360.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f)
            //设置动画时长
            animation.duration = (500.toLong() * 13)
            animation.interpolator =LinearInterpolator()
            animation.repeatCount = Animation.INFINITE
            animation.repeatMode = Animation.RESTART
            view.clearAnimation();
            view.startAnimation(animation)
        }

        override fun convert(helper: BaseViewHolder, item: Conversation) {
            if(!initialized){
                initialized = true
                val advanceConsole = console as AdvanceConsole
                textColor = advanceConsole.textColor
                typeface = advanceConsole.typeface
            }
            // Every row that is not from the user spins its icon, the loading placeholder
            // included.
            if(item.from != FROM_ME){
                val icon: View = helper.getView(ViewIds.item_gpt_icon)
                startAnimation(icon)
            }
            helper.getView<ImageView>(ViewIds.item_gpt_icon).setColorFilter(textColor)
            helper.setText(ViewIds.item_gpt_name, if (item.from == FROM_ME) "Me" else "Jarvis Assistant")
                .setTextColor(ViewIds.item_gpt_name, textColor)
            helper.getView<TextView>(ViewIds.item_gpt_name).typeface = typeface

            val textView = helper.getView<AutoTypeTextView>(ViewIds.item_gpt_content)
            textView.setTextColor(textColor)
            textView.typeface = typeface
            // Only newly shown messages are typed out; re-bound ones are set directly
            if(item.from != LOADING){
                // When the placeholder at, say, position 4 is later rewritten through setData,
                // position 4 is not yet in the set. The reply is therefore typed out once, and any
                // rebind after that sets it directly.
                if(!inputViews.contains(helper.adapterPosition)){
                    inputViews.add(helper.adapterPosition)
                    textView.typeText(item.content)
                }else{
                    textView.setText(item.content)
                }
            }else{
                textView.setText(item.content)
            }

        }
    }

    override fun setContext(context: Context, packageName: String) {
        super.setContext(context, packageName)
        // sp is lateinit, so setContext must run before handleInstantRun reads the key.
        sp = context.getSharedPreferences("ad_sys_config", Context.MODE_PRIVATE)
    }

    override fun resolveDefaultIcon(pipe: Pipe): Int {
        return (DrawableRes.ic_logo_jarvis)
    }

    override fun doExecute(pipe: Pipe?, callback: BasePipe.OutputCallback) {
        // Reacts only to the "#exit" pipe that displayResults offers; other pipes do nothing here.
        if(pipe?.executable == "#exit"){
            overlay?.dismiss(OnDismiss())
        }
    }

    override fun handleInstantRun(result: Pipe, input: String) {
        // The setup runs once per session. After it, the same input goes to the key prompt while
        // no key is known; otherwise it goes to handleInput.
        if(overlay == null){
            overlay = displayOverlay(result)
            api_key = sp.getString("api_key", null)
            registerInputMethod()
            displayResults()
            report("start")
        }

        if(this.api_key == null){
            enterApiKey()
        }else{
            handleInput(input)
        }
    }

    private fun displayResults(){
        // Shows an "exit" entry in the console results 500 ms later; running that entry reaches
        // doExecute and closes the overlay.
        val exit = Pipe(defaultPipe)
        exit.displayName = "exit"
        exit.executable = "#exit"
        val handler = Handler()
        handler.postDelayed({
            (console as IConsoleResult).displayResults(exit)
        }, 500)
    }

    @SuppressLint("MissingInflatedId")
    private fun displayOverlay(pipe: Pipe): Overlay {
        val contentView = LayoutInflater.from(context).inflate(
            LayoutIds.layout_gpt, null
        )
        val recyclerView: RecyclerView = contentView.findViewById(ViewIds.recyclerView)
        recyclerView.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter =adapter
        adapter.bindToRecyclerView(recyclerView)

        // Closing the overlay window runs onDismiss; returning true reports the close as handled.
        return (console as AdvanceConsole).displayOverlay(
            contentView,
            "Jarvis",
            300,
            300,
            object : AdvanceConsole.ViewEventCallback {
                override fun onViewClosed(): Boolean {
                    onDismiss()
                    return true
                }
                override fun onFocusChange(hasFocus: Boolean) {
                }
            })
    }

    /**
     * Wraps onDismiss as a Function0 so that it can be passed to Overlay.dismiss.
     */
    private inner class OnDismiss : Function0<Unit> {
        override fun invoke() {
            onDismiss()
        }
    }

    private fun handleInput(input: String){
        // Commands are checked before key mode, so "request" or "exit" still work while a key is
        // awaited. For example, "clear" has index 1 and runs FUNCTIONS[1].
        val index = INSTRUCTIONS.indexOf(input)
        if(index >= 0){
            FUNCTIONS[index].invoke()
        }else{
            if(requestingApiKey){
                try {
                    report("set_key")
                    checkAPIKey(input)
                }catch (e: Exception){
                    // Only exceptions thrown while the key request is being built land here; the
                    // message replaces the last item.
                    error("Error(code 0).")
                }
            }else{
                // The user line and the placeholder are added together, so the placeholder is the
                // last item when requestResponse reads it.
                adapter.addData(listOf(Conversation(FROM_ME, input), Conversation.loading()))
                requestResponse()
            }
        }
    }

    private fun onDismiss() {
        // Resets the session: it drops key mode, empties the chat and clears the overlay reference
        // so the next instant run rebuilds it. It also ends the input wait that
        // registerInputMethod keeps renewing.
        requestingApiKey = false
        adapter.clear()
        overlay = null
        console.quitWaitForSingleLineInput()
    }

    private fun enterApiKey(){
        this.requestingApiKey = true
        adapter.addData(Conversation(FROM_YOU, "Please enter your API key. Or\ntype 'request' to request free tokens! "))
    }

    private fun registerInputMethod(){
        // After each line is handled, the listener registers itself again, so input keeps reaching
        // handleInput until the session ends.
        console.waitForSingleLineInput({
            handleInput(it)
            registerInputMethod()
        }, false)
    }

    /**
     * The order must match INSTRUCTIONS: exit, clear, reset and request map to the entries at
     * indexes 0 to 3.
     */
    private val FUNCTIONS = arrayOf<Function0<*>>(object : Function0<Any?> {
        override fun invoke(): Any? {
            return overlay?.dismiss(OnDismiss())
        }
    }, {
        adapter.clear()
    }, {
        // Forgets the stored key, then asks for a new one.
        sp.edit().remove("api_key").apply()
        api_key = null
        enterApiKey()
    }, object : Function0<Any?> {
        override fun invoke(): Any? {
            // Shows a placeholder and replaces it with a fixed message after 2000 ms; no request
            // is sent.
            val placeholder = Conversation.loading()
            adapter.addData(placeholder)
            val handler = Handler()
            return handler.postDelayed({
                replaceLastMessage("No free tokens available. ", placeholder)
            }, 2000)
        }

    })
    /**
     * Array.indexOf compares with equals, so a command must match exactly, case included, with no
     * extra spaces.
     */
    private val INSTRUCTIONS = arrayOf("exit",   "clear", "reset", "request")

    /**
     * Tests a candidate key by sending a one-message request with it. The reply decides whether
     * the key is kept.
     */
    private fun checkAPIKey(api_key: String){
        Logger.d("GPT", "requesting api key")
        val placeholder = Conversation.loading()
        adapter.addData(placeholder)
        val messages = JSONArray()
            .put(
                JSONObject()
                    .put("role", "system")
                    .put("content", "you are a helpful assistant")
            )
        val params = JSONObject()
        params.put("model", "gpt-3.5-turbo")
        params.put("messages", messages)
        val mediaType: MediaType? = MediaType.parse("application/json; charset=utf-8")
        val body: RequestBody = RequestBody.create(mediaType, params.toString())
        val request: Request = Request.Builder()
            .post(body)
            .url("https://api.openai.com/v1/chat/completions")
            .header("Authorization", "Bearer $api_key")
            .build()
        HttpUtil.post(
            request,
            object : HttpUtil.OnSimpleStringResponse {
                override fun failed(e: String) {
                    Logger.d("GPT", "failed: " + e)
                    error("Error(code 1).", placeholder)
                }

                override fun onResponse(response: String?) {
                    Logger.d("GPT", "respond: " + response)
                    if(response != null){
                        // A response without an error message means the key was accepted
                        try {
                            val jsonObject = JSONObject(response)
                            val mess = jsonObject.getJSONObject("error").getString("message")
                            error(mess, placeholder)
                        }catch (ee: Exception){
                            requestingApiKey = false
                            this@GPTPipe.api_key = api_key
                            sp.edit().putString("api_key", api_key).apply()
                            replaceLastMessage("API Key has been set. ", placeholder)
                            report("set_success")
                        }

                    }else{
                        error("Error(code 2).", placeholder)
                    }
                }
            })
    }

    /**
     * The default argument is read at call time, so a call without a conversation targets whatever
     * item is last at that moment.
     */
    private fun replaceLastMessage(message: String, conversation: Conversation? = adapter.getItem(adapter.itemCount - 1)){
        // Turns the loading placeholder added for the request, the last item unless another
        // message came after it, into an assistant reply in place. Once "clear" or a dismiss has
        // removed it, the reply is dropped.
        val position = adapter.data.indexOf(conversation ?: return)
        if (position < 0) return
        conversation.from = FROM_YOU
        conversation.content = message
        // Conversation is mutable, so the same object is updated; setData then rebinds it at its
        // position with the new view type.
        adapter.setData(position, conversation)
    }

    /**
     * Adds a retry hint to the message and writes it over the given item, by default the last one.
     */
    private fun error(message: String, conversation: Conversation? = adapter.getItem(adapter.itemCount - 1)){
        replaceLastMessage("$message\nPlease try again or type 'exit' to exit. ", conversation)
    }

    private fun requestResponse(){
        // The placeholder is captured before the request is sent, so the reply replaces it even if
        // more items are added in the meantime.
        val placeholder = adapter.getItem(adapter.itemCount - 1)
        val messages = JSONArray()
        // Sends the whole visible history on every request. The placeholder is skipped, so the
        // user line just added is the last message sent. FROM_ME maps to "user"; anything else is
        // sent as "assistant".
        for (item in adapter.data) {
            if(item.from != LOADING){
                messages.put(
                    JSONObject()
                        .put("role", if (item.from == FROM_ME) "user" else "assistant")
                        .put("content", item.content)
                )
            }
        }
        val params = JSONObject()
        params.put("model", "gpt-3.5-turbo")
        params.put("messages", messages)
        val mediaType: MediaType? = MediaType.parse("application/json; charset=utf-8")
        val body: RequestBody = RequestBody.create(mediaType, params.toString())
        val request: Request = Request.Builder()
            .post(body)
            .url("https://api.openai.com/v1/chat/completions")
            .header("Authorization", "Bearer $api_key")
            .build()
        HttpUtil.post(
            request,
            object : HttpUtil.OnSimpleStringResponse {
                override fun failed(e: String) {
                    replaceLastMessage("Error: $e", placeholder)
                }

                override fun onResponse(response: String?) {
                    Logger.d("HttpRequest", "response -> $response")
                    if(response != null){
                        // Only the text from the first "{" to the last "}" is parsed, so anything
                        // around the JSON is ignored. If there is no brace, both indexes are -1,
                        // substring(-1, 0) throws and the catch shows the exception message.
                        val i = response.indexOf("{")
                        val i1 = response.lastIndexOf("}")
                        try {
                            val string = response.substring(i, i1 + 1)
                            val jsonObject = JSONObject(string)
                            // The reply shown is the content of the first choice's message.
                            val mess = jsonObject.getJSONArray("choices").getJSONObject(0).getJSONObject("message").getString("content")
                            replaceLastMessage(mess, placeholder)
                        }catch (ex: Exception){
                            ex.printStackTrace()
                            replaceLastMessage("Error: ${ex.message}", placeholder)
                        }

                    }else{
                        replaceLastMessage("Error: get no response", placeholder)
                    }
                }
            })
    }

    private fun report(event: String){
        // Sends an analytics event with category "GPT" and the given label.
        AnalyticsManager.sendEventWithLabel(context, "GPT", event)
    }

    /**
     * from and content are mutable so that a placeholder can become a reply in place. getItemType
     * returns from, so changing from also changes the row's layout on its next bind.
     */
    class Conversation(from: Int, content: String): MultiItemEntity{
        var from: Int = from
        var content: String = content

        override fun getItemType(): Int {
            return from
        }

        companion object{
            fun loading(): Conversation{
                // 2 here is the LOADING view type of GPTPipe.
                return Conversation(2, "Loading....")
            }
        }
    }
}
