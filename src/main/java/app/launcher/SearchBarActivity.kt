/*
 * Shows a search card over the launcher, lets the user type a query and pick one of the matching
 * pipes. A search call inflates the card, adds it to the placeholder container, wires a console
 * whose result callbacks fill a shared result adapter, and then opens the input method. A tap on a
 * result passes the pipe and the checkbox state to the caller's callback. A long press opens a
 * menu to alias, uninstall or inspect the pipe. Closing, entering input, selecting a result or
 * hiding the keyboard animates the card away and clears the per-search state, so the next search
 * builds a fresh card.
 */
package app.launcher

import android.animation.Animator
import android.os.Handler
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.appcompat.widget.PopupMenu
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import android.animation.AnimatorListenerAdapter as AnimatorListenerBase
import app.res.AppDrawer
import hacker.world.jarvis.ai.R.string as AppStrings
import hacker.world.jarvis.ai.R.bool as BoolResources
import hacker.world.jarvis.ai.R.layout as LayoutIds
import hacker.world.jarvis.ai.R.menu as MenuResources
import app.res.ViewIds

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.console.impl.IConsoleResult
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.aris.open.pipes.impl.ScriptExecutor
import com.ss.aris.open.pipes.pri.PRI
import com.ss.arison.views.OverlayCardviewLayout

import com.ss.common.Logger

import indi.shinado.piping.console.ConsoleHelper
import indi.shinado.piping.console.io.IOHelper
import indi.shinado.piping.console.io.InputMethodIOHelper
import indi.shinado.piping.pipes.core.AbsPipeManager
import indi.shinado.piping.pipes.core.PipeManager
import indi.shinado.piping.pipes.impl.manage.AliasPipe
import indi.shinado.piping.pipes.search.translator.TranslatorFactory
import indi.shinado.piping.pipes.system.AppManager
import indi.shinado.piping.view.InputView

/**
 * Stays abstract, leaving the pipes loader passed to PipeManager.load in setupConsole and the
 * remaining AppDrawer members to subclasses.
 */
abstract class SearchBarActivity : AppDrawer() {

    /**
     * Created for each card and released and nulled whenever that card goes away.
     */
    private var keyboardWatcher: KeyboardWatcher? = null
    private var ioHelper: IOHelper? = null

    /**
     * Stays true from the moment a card is shown until it is dismissed; it keeps a second search
     * call from stacking another card.
     */
    private var searching = false

    /**
     * A single adapter shared by every card this activity shows, so a new card starts with the
     * previous rows until the console clears or replaces them.
     */
    private val resultAdapter = PipeResultAdapter(LayoutIds.item_search_bar_result)

    override fun isSearchEnabled() = true

    /**
     * While a card is already open, a repeated call only brings the input method back; the query,
     * flags and callback of that call are ignored.
     */
    override fun search(query: String?, showDefaultOption: Boolean, defaultChecked: Boolean, outResult: AdvanceConsole.SearchResultCallback?) {
        if (!searching) {
            searching = true
            showSearchBar(query, showDefaultOption, defaultChecked, outResult)
        } else {
            ioHelper?.showInput(true)
        }
    }

    private fun showSearchBar(query: String?, showDefaultOption: Boolean, defaultChecked: Boolean, outResult: AdvanceConsole.SearchResultCallback?) {
        val cont = findViewById<ViewGroup>(ViewIds.new_window_place_holder)
        // Inflated without attaching, so all listeners and the adapter are in place before addView
        // below makes the card visible.
        val v = LayoutInflater.from(this).inflate(LayoutIds.layout_search_bar, cont, false) as OverlayCardviewLayout
        v.findViewById<CheckBox>(ViewIds.hint_set_default).isChecked = defaultChecked
        v.findViewById<View>(ViewIds.btn_close).setOnClickListener { onCloseClicked(v) }
        val hintView = v.findViewById<TextView>(ViewIds.hintView)
        if (query != null) {
            hintView.text = query
        }

        val recyclerView = v.findViewById<RecyclerView>(ViewIds.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView.adapter = resultAdapter
        recyclerView.addOnItemTouchListener(object : OnItemClickListener() {

            override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                showItemMenu(position, view)
            }

            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                val pipe = resultAdapter.getItem(position)
                // The checkbox is looked up through this card, so its own state is the one
                // read.
                outResult?.onResultSelected(pipe, v.findViewById<CheckBox>(ViewIds.hint_set_default).isChecked)
                dismissView(v)
                resetSearch()
            }

            private fun showItemMenu(position: Int, v: View): PopupMenu? {
                // A position past the adapter's data yields no menu rather than an index error.
                if (position >= resultAdapter.data.size) return null

                val pipe = resultAdapter.data[position]
                val added = isPipeAliased(pipe)
                val app = isAppPipe(pipe)
                // A pipe with id 18 is resolved through ScriptExecutor.convert from its
                // executable; when that gives null, no menu is shown.
                val pipe2 = if (pipe.id == 18) {
                    resolvePipe(pipe)
                } else pipe
                pipe2 ?: return null

                val menu = PopupMenu(this@SearchBarActivity, v)
                val f = menu.menuInflater
                f.inflate(MenuResources.menu_folder_popup, menu.menu)
                // The same menu item toggles: its title reads remove when the pipe is already
                // among the aliases and add otherwise.
                menu.menu.findItem(ViewIds.add_or_remove).setTitle(getString(if (added) AppStrings.remove else AppStrings.add))
                menu.menu.findItem(ViewIds.uninstall).isVisible = app
                menu.menu.findItem(ViewIds.app_info).isVisible = app
                menu.menu.findItem(ViewIds.app_hide).isVisible = false
                menu.setOnMenuItemClickListener {
                    // Alias changes act on the pipe as listed, while uninstall and app info act on
                    // the resolved pipe2's executable.
                    onMenuItemSelected(added, pipe, pipe2, it)
                }
                menu.show()
                return menu
            }

            private fun onMenuItemSelected(added: Boolean, pipe: Pipe, pipe2: Pipe, item: MenuItem): Boolean {
                val id = item.itemId
                when (id) {
                    ViewIds.add_or_remove -> {
                        if (added) {
                            removeFromAliases(pipe)
                        } else {
                            addToAliases(pipe)
                        }
                    }
                    ViewIds.uninstall -> {
                        AppManager.uninstall(this@SearchBarActivity, pipe2.executable)
                    }
                    ViewIds.app_info -> {
                        AppManager.info(this@SearchBarActivity, pipe2.executable)
                    }
                }
                // Reached for every menu item, including ones not matched above, and the listener
                // then reports the click as unhandled.
                onEnter(pipe, "menu")
                return false
            }
        })

        cont.addView(v)
        // The console is set up only after the card is attached, so the delayed showInput inside
        // it runs against a view already in the container.
        setupConsole(v, showDefaultOption)
        keyboardWatcher = KeyboardWatcher(this)
        // Only the hidden state matters; onKeyboardStateChanged ignores the shown event.
        keyboardWatcher!!.setOnKeyboardStateChangeListener { shown, _ -> onKeyboardStateChanged(v, shown) }

        //animate in
        v.alpha = 0f
        // The card starts invisible at zero scale and grows to full size over 240 ms, the same
        // duration dismissView uses to shrink it.
        v.scaleX = 0f
        v.scaleY = 0f
        v.animate().alpha(1f)
                .scaleY(1f).scaleX(1f)
                .setDuration(240)
                .setListener(EmptyAnimationEndListener())
                .start()
    }

    private fun isAppPipe(pipe: Pipe): Boolean {
        // True when the pipe's own id is 2, or when its executable parses through PRI to an id of
        // 2; a parse result of null counts as false.
        return pipe.id == 2 || PRI.parse(pipe.executable)?.id == 2
    }

    // the pipe with id 18 is the alias pipe
    private fun isPipeAliased(pipe: Pipe): Boolean {
        return (pipeManager.getBasePipeById(18) as AliasPipe).all.contains(pipe)
    }

    private fun resolvePipe(pipe: Pipe?): Pipe? {
        // A null pipe gives null without reaching ScriptExecutor.
        pipe ?: return null
        return ScriptExecutor.convert(pipeManager, pipe.executable)
    }

    private fun onCloseClicked(v: OverlayCardviewLayout) {
        dismissView(v)
        resetSearch()
    }

    private fun onKeyboardStateChanged(v: OverlayCardviewLayout, shown: Boolean) {
        // When the keyboard closes, the card goes away and the watcher, flag and ioHelper are
        // cleared; ioHelper is dropped here without calling disconnect or hideInput.
        if (!shown) {
            dismissView(v)
            keyboardWatcher?.release()
            keyboardWatcher = null
            searching = false
            ioHelper = null
        }
    }

    // fades and shrinks the view, then removes it from its parent
    private fun dismissView(v: View) {
        // Translation is reset as well as alpha and scale, so the card shrinks toward its laid-out
        // position.
        v.animate().alpha(0f)
                .translationX(0f).translationY(0f)
                .scaleY(0f).scaleX(0f)
                .setDuration(240)
                .setListener(RemoveViewOnEndListener(v))
                .start()
    }

    /**
     * Each step uses a null check, so a repeated call finds the fields already null and only sets
     * searching to false again.
     */
    private fun resetSearch() {
        keyboardWatcher?.release()
        keyboardWatcher = null
        searching = false
        // Disconnected before hideInput is called; the field is nulled last, so both calls still
        // reach the helper.
        ioHelper?.disconnect();
        ioHelper?.hideInput(true)
        ioHelper = null
    }

    class PipeResultAdapter(layout: Int) : BaseQuickAdapter<Pipe, BaseViewHolder>(layout) {

        /**
         * A null item sets a null label and a null icon instead of failing.
         */
        override fun convert(helper: BaseViewHolder, item: Pipe?) {
            helper.setText(ViewIds.item_result_label, item?.displayName)
            helper.setImageDrawable(ViewIds.item_result_icon, item?.iconDrawable)
        }
    }

    private fun showInputDelayed() {
        // Opens the input method at once; the delay comes from the caller, as in the postDelayed
        // at the end of setupConsole.
        ioHelper?.showInput(true)
    }

    private fun setupConsole(v: OverlayCardviewLayout, showDefaultOption: Boolean) {
        val hintLayout = v.findViewById<View>(ViewIds.hint_layout)
        // Each card gets its own freshly loaded PipeManager, which the ConsoleHelper below
        // searches.
        val pm: AbsPipeManager = PipeManager()
        pm.load(this, providePipesLoader(), packageName
                , this, TranslatorFactory.getTranslator(this))
        // Null when the caller hides the default option, so every visibility change on it below is
        // skipped.
        val defaultView = if (showDefaultOption) v.findViewById<View>(ViewIds.hint_set_default) else null
        val ch = ConsoleHelper(
                object : IConsoleResult {

                    override fun displayResult(results: Collection<Pipe>, input: String?, selection: Int) {
                        onDisplayResult(results, input, hintLayout, defaultView)
                    }

                    override fun onSelected(pipe: Pipe?) {}

                    override fun findViewByPipe(pipe: Pipe?): View? {
                        return null
                    }

                    override fun onEnter(pipe: Pipe?, input: String?): Boolean {
                        // Any entered input closes the card; returning false leaves the pipe and
                        // input unhandled here.
                        onInputEntered(v)
                        return false
                    }

                    override fun displayResults(vararg pipe: Pipe?) {
                        Logger.d("SearchBar", "displayResults -> ")
                    }

                    override fun clearResults() {
                        resultAdapter.clear()
                        hintLayout.isVisible = true
                        defaultView?.isVisible = false
                    }

                    // Behaves the same as clearResults: empty list, hint shown, default checkbox
                    // hidden.
                    override fun onNothing() {
                        resultAdapter.clear()
                        hintLayout.isVisible = true
                        defaultView?.isVisible = false
                    }

                }, pm)
        val inputView = InputView(v.findViewById<TextView>(ViewIds.inputView), null)
        ioHelper = InputMethodIOHelper()
        // The landscape boolean resource is passed straight to connect together with the card and
        // the console, and the helper is kept in the field that resetSearch later disconnects.
        ioHelper!!.connect(this, v, resources.getBoolean(BoolResources.landscape), inputView, ch)

        v.findViewById<View>(ViewIds.inputView).setOnClickListener { showInputDelayed() }
        hintLayout.setOnClickListener { showInputDelayed() }
        // Waits 100 ms before opening the input method rather than doing it in the same pass as
        // setup.
        Handler().postDelayed({
            showInputDelayed()
        }, 100)
    }

    private fun onDisplayResult(results: Collection<Pipe>, input: String?, hintLayout: View, defaultView: View?) {
        Logger.d("SearchBar", "input -> ${input}")
        Logger.d("SearchBar", "display -> ${results.size}")
        // For example, three results hide the hint, show the default checkbox if present and list
        // three rows; zero results empty the list and bring the hint back.
        if (results.isNotEmpty()) {
            hintLayout.isVisible = false
            defaultView?.isVisible = true
            // The collection is copied into a list, because the adapter takes list data.
            resultAdapter.setNewData(results.toList())
        } else {
            resultAdapter.clear()
            hintLayout.isVisible = true
            defaultView?.isVisible = false
        }
    }

    private fun onInputEntered(v: OverlayCardviewLayout) {
        Logger.d("SearchBar","on enter -> ")
        dismissView(v)
        resetSearch()
    }


    /**
     * Its onAnimationEnd does nothing, so the entry animation ends with no side effect.
     */
    class EmptyAnimationEndListener : AnimatorListenerBase() {
        override fun onAnimationEnd(animator: Animator) {

        }
    }

    /**
     * The safe cast handles a view whose parent is already null, so removal then does nothing.
     */
    class RemoveViewOnEndListener(private val view: View) : AnimatorListenerBase() {
        override fun onAnimationEnd(animation: Animator) {
            (view.parent as? ViewGroup)?.removeView(view)
        }
    }
}
