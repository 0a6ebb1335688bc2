/*
 * Runs a chat session inside a console overlay. The first instant run opens the overlay, starts a
 * repeating single-line input loop, and adds an "exit" result and an EXIT button. From then on,
 * each line is either a built-in command or a chat message. A chat message is added to the adapter
 * together with a loading placeholder. requestResponse posts the whole conversation as JSON and
 * replaces that same placeholder with the reply or an error. A non-null overlay field marks an
 * open session, and onDismiss resets it so the next run starts a new session.
 */
package indi.shinado.piping.pipes.impl.instant

import ads.logging.AnalyticsManager
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Typeface
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.console.impl.DeviceConsole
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
import tutorial.PlacementChecker
import hacker.world.jarvis.ai.R.color as AppIds
import hacker.world.jarvis.ai.R.string as AppStrings
import hacker.world.jarvis.ai.R.drawable as DrawableRes
import hacker.world.jarvis.ai.R.layout as LayoutIds
import app.res.ViewIds
import tutorial.shape.TutorialHighlight as HighlightShape
import tutorial.target.TutorialBuilder as Tutorial

class JarvisPipe : AbsInstantRunPipe(88) {
    /**
     * These values serve both as Conversation.from and as adapter item types. LOADING rows reuse
     * the layout of Jarvis rows.
     */
    val FROM_ME = 0
    val FROM_YOU = 1
    val LOADING = 2

    private var overlay: Overlay? = null
    private var typeface: Typeface? = null
    private var textColor = 0

    private lateinit var sp: SharedPreferences

    /**
     * The item type is read from the mutable from field, so replaceLastMessage can turn a loading
     * row into a reply row in place.
     */
    class Conversation(var from: Int, var content: String) : MultiItemEntity {
        override fun getItemType(): Int {
            return from
        }

        companion object {
            fun loading(): Conversation {
                // The literal 2 equals LOADING, so requestResponse leaves the placeholder out of
                // the request and convert shows it without the typing animation.
                return Conversation(2, "Loading....")
            }
        }
    }

    val adapter: BaseMultiItemQuickAdapter<Conversation, BaseViewHolder> =
        object : BaseMultiItemQuickAdapter<Conversation, BaseViewHolder>() {
            // Holds adapter positions whose text has already been typed out. Later binds of the
            // same position set the text directly.
            private val inputViews = HashSet<Int>()

            init {
                addItemType(FROM_ME, LayoutIds.layout_item_gpt_me)
                addItemType(FROM_YOU, LayoutIds.layout_item_gpt_you)
                addItemType(LOADING, LayoutIds.layout_item_gpt_you)
            }

            override fun addData(data: Conversation) {
                super.addData(data)
                // The scroll is posted 100 ms later so that it runs after the new row has been
                // added to the list. It relies on the RecyclerView set by bindToRecyclerView in
                // displayOverlay.
                Handler().postDelayed({
                    recyclerView.scrollToPosition(itemCount - 1)
                }, 100)
            }

            private fun startAnimation(view: View) {
                val mRotateAnimation = RotateAnimation(
                    0f, 360f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f
                )
                // One turn takes 6.5 s around the view's centre. A repeatCount of -1 repeats it
                // without end.
                mRotateAnimation.duration = 6500
                mRotateAnimation.interpolator = LinearInterpolator()
                mRotateAnimation.repeatCount = -1
                mRotateAnimation.repeatMode = Animation.RESTART
                // Clearing the old animation first means a rebound view restarts its rotation
                // rather than keeping the previous one.
                view.clearAnimation()
                view.startAnimation(mRotateAnimation)
            }

            override fun convert(helper: BaseViewHolder, item: Conversation) {
                // Jarvis rows and loading rows get a spinning icon. Rows from the user keep a
                // still icon.
                if (item.from != FROM_ME) {
                    startAnimation(helper.getView(ViewIds.item_gpt_icon))
                }

                // The colour and typeface come from the fields that displayOverlay fills in.
                // Before that call they are 0 and null.
                helper.getView<ImageView>(ViewIds.item_gpt_icon).setColorFilter(textColor)
                helper.setText(
                    ViewIds.item_gpt_name,
                    if (item.from == FROM_ME) "Me" else "Jarvis AI"
                )
                helper.setTextColor(ViewIds.item_gpt_name, textColor)
                helper.getView<TextView>(ViewIds.item_gpt_name).typeface = typeface
                val autoTypeTextView = helper.getView<AutoTypeTextView>(ViewIds.item_gpt_content)
                autoTypeTextView.setTextColor(textColor)
                autoTypeTextView.typeface = typeface

                // Type out each message once; rebound items just show their text
                if (item.from != LOADING) {
                    // For example, position 3 is typed out on its first bind as a reply. When it
                    // is scrolled back into view, it only gets setText. A loading row at position
                    // 3 never enters the set, so the reply that later replaces it is still typed
                    // out.
                    if (!inputViews.contains(helper.adapterPosition)) {
                        inputViews.add(helper.adapterPosition)
                        autoTypeTextView.animateText(item.content)
                    } else {
                        autoTypeTextView.setText(item.content)
                    }
                } else {
                    autoTypeTextView.setText(item.content)
                }
            }
        }

    @SuppressLint("MissingInflatedId")
    private fun displayOverlay(pipe: Pipe): Overlay {
        // The console must implement both DeviceConsole and AdvanceConsole, or these casts throw.
        this.typeface = (console as DeviceConsole).getTypeface()
        textColor = (console as AdvanceConsole).getTextColor()

        val view = LayoutInflater.from(context).inflate(LayoutIds.layout_gpt, null)
        val recyclerView = view.findViewById<RecyclerView>(ViewIds.recyclerView)
        recyclerView.setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false))
        recyclerView.adapter = adapter
        // Binding gives the adapter the RecyclerView that addData uses for scrolling.
        adapter.bindToRecyclerView(recyclerView)

        // Closing the overlay view runs onDismiss. Returning true reports that the close was
        // handled.
        return (console as AdvanceConsole).displayOverlay(view, "Jarvis", object : AdvanceConsole.ViewEventCallback {
            override fun onViewClosed(): Boolean {
                onDismiss()
                return true
            }

            override fun onFocusChange(hasFocus: Boolean) {
            }
        })
    }

    private fun displayResults() {
        // The "#exit" executable is the value doExecute checks for, so choosing this result closes
        // the session. It is shown 500 ms later.
        val exitOverlay: Pipe = Pipe(getDefaultPipe())
        exitOverlay.setDisplayName("exit")
        exitOverlay.setExecutable("#exit")
        Handler().postDelayed({ (console as IConsoleResult).displayResults(exitOverlay) }, 500)
    }

    private fun error(s: String) {
        // The message replaces whatever item is last at the time of the call, because the default
        // argument is used.
        replaceLastMessage(s + "\nPlease try again or type 'exit' to exit. ")
    }

    /**
     * INSTRUCTIONS and FUNCTIONS must stay in the same order and have the same length.
     */
    private val INSTRUCTIONS = arrayOf("exit", "clear")

    // Actions matching INSTRUCTIONS by index
    private val FUNCTIONS = arrayOf<() -> Unit?>(
        { overlay?.dismiss { onDismiss() } },
        { adapter.clear() }
    )

    private fun handleInput(s: String) {
        // The match is exact and case-sensitive, so "Exit" or " exit" is sent as a chat message.
        val indexOf: Int = INSTRUCTIONS.indexOf(s)
        if (indexOf >= 0) {
            FUNCTIONS[indexOf].invoke()
        } else {
            // The placeholder must be the last item, because requestResponse takes the last item
            // as the placeholder that its reply or error replaces.
            adapter.addData(listOf(Conversation(FROM_ME, s), Conversation.loading()))
            requestResponse()
        }
    }

    /**
     * Setting overlay to null lets the next handleInstantRun open a fresh overlay. Quitting the
     * wait ends the input loop that registerInputMethod keeps going.
     */
    fun onDismiss() {
        (console as AdvanceConsole).clearButton()
        adapter.clear()
        overlay = null
        console.quitWaitForSingleLineInput()
    }

    private fun registerInputMethod() {
        // The callback handles the line and then registers itself again. The console therefore
        // keeps reading lines until onDismiss quits the wait.
        console.waitForSingleLineInput({
            handleInput(it)
            registerInputMethod()
        }, false)
    }

    /**
     * The default argument is evaluated at call time, so it names the current last item. A null
     * conversation makes the method return early.
     */
    private fun replaceLastMessage(s: String, conversation: Conversation? = adapter.getItem(adapter.itemCount - 1)) {
        // The reply goes to the placeholder of its own request, which need not be the last item
        // any more; once "clear" or a dismiss has removed it, the reply is dropped.
        val position = adapter.data.indexOf(conversation ?: return)
        if (position < 0) return
        conversation.from = FROM_YOU
        conversation.content = s
        // setData puts the same object back at its position and rebinds that row as a FROM_YOU
        // item.
        adapter.setData(position, conversation)
    }

    private fun report(s: String) {
        AnalyticsManager.sendEventWithLabel(context, "Jarvis", s)
    }

    private fun requestResponse() {
        // The placeholder is captured now because the callback runs later, when more items may
        // follow it.
        val placeholder = adapter.getItem(adapter.itemCount - 1)
        val jsonArray = JSONArray()
        // The whole history is sent in order. For example, [me "hi", you "Hello", me "how",
        // loading] gives three entries with roles user, model and user. Error texts shown earlier
        // are FROM_YOU, so they are sent as model turns.
        for (datum in adapter.data) {
            if (datum.from != LOADING) {
                jsonArray.put(JSONObject().put("role", if (datum.from == FROM_ME) "user" else "model")
                    .put("content", datum.content))
            }
        }

        val content = jsonArray.toString()

        val request: Request = Request.Builder()
            .post(
                RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"), content
                )
            )
            .url(configurations.getString("chat_endpoint", context.getString(AppStrings.chat_endpoint)))
            .build()

        HttpUtil.post(request, object : HttpUtil.OnSimpleStringResponse {
            override fun onResponse(response: String?) {
                Logger.d("HttpRequest", "response -> $response")

                if (response != null) {
                    try {
                        val jsonObject = JSONObject(response)
                        // The reply must be a JSON object with a string field "text". A non-JSON
                        // body or a missing field goes to the catch, which shows the raw response
                        // instead.
                        val text = jsonObject.getString("text")
                        replaceLastMessage(text, placeholder)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        replaceLastMessage("Error: get wrong format: $response", placeholder)
                    }
                } else {
                    replaceLastMessage("Error: get no response", placeholder)
                }
            }

            override fun failed(error: String) {
                replaceLastMessage("Error: $error", placeholder)
            }
        })
    }

    override fun doExecute(pipe: Pipe?, callback: BasePipe.OutputCallback?) {
        // Only the "#exit" result added by displayResults does anything here. Other executables
        // are ignored.
        if (pipe?.getExecutable() == "#exit") {
            overlay?.dismiss { onDismiss() }
        }
    }

    override fun handleInstantRun(result: Pipe, input: String) {
        // Setup happens only when no session is open. Later runs go straight to handleInput.
        if (overlay == null) {
            overlay = displayOverlay(result)
            registerInputMethod()
            displayResults()
            report("start")
            val button = (console as AdvanceConsole).displayButton(
                "EXIT"
            ) {
                overlay?.dismiss { onDismiss() }
            }

            // The tutorial appears only on the first use under the "tutorial_jarvis" key. The
            // highlight size comes from the button's width when the delayed post runs, and the
            // context must be an Activity.
            if (configurations.isFirstTimeUsing("tutorial_jarvis") && button != null) {
                Handler().postDelayed(Runnable {
                    val ss = HighlightShape(button.width.toFloat())
                    val builder = Tutorial.Builder(context as Activity)
                        .setPoint(button)
                        .setShape(ss)
                        .setTitle(context.getString(AppStrings.tutorial_jarvis_exit))
                        .build()

                    PlacementChecker.with(context as Activity).setOverlayColor(AppIds.background).setDuration(500)
                        .setAnimation(DecelerateInterpolator(2.0f)).setTargets(builder)
                        .setClosedOnTouchedOutside(true).start()
                }, 200)
            }
        }
        // Every run, including the one that opens the overlay, passes its input on. The opening
        // text therefore becomes the first message, or a command such as "exit" that closes the
        // session at once.
        handleInput(input)
    }

    override fun resolveDefaultIcon(pipe: Pipe?): Int {
        return DrawableRes.ic_logo_jarvis
    }

    override fun setContext(context: Context, packageName: String) {
        super.setContext(context, packageName)
        this.sp = context.getSharedPreferences("ad_sys_config", Context.MODE_PRIVATE)
    }
}
