/*
 * Settings screen that builds a list of ConfigItem rows, each holding a shown value and a callback
 * that saves the change to InternalConfigs and often posts an EventBus event. onViewCreated
 * creates the stores, reads premium and unlocked-item state, and shows the campaign banner and
 * theme strip; then populateItems fills the adapter. Rows that depend on a switch or picker are
 * inserted or removed in place, found by title. On back press, a settings JSON snapshot taken at
 * start decides between a restart and restoring the earlier theme. Account-bound actions wait in
 * one pending slot until UserLoginEvent brings a user.
 */
package settings

import app.state.DisplaySymbolsEvent
import app.state.KeyboardLayoutEvent
import app.state.KeyboardSoundEffectEvent as KeyboardSoundEvent
import app.state.KeyboardStyleEvent
import app.state.KeyboardVibrationEvent
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import indi.shinado.piping.utils.WebsiteUtil
import c4.ActivityResultHandler
import com.activeandroid.query.Select
import com.aigestudio.wheelpicker.WheelPicker
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import indi.shinado.piping.utils.DisplayUtil
import com.flask.colorpicker.builder.ColorPickerDialogBuilder
import com.ss.aris.open.console.functionality.ITextureAris
import com.ss.arison.plugins.PluginItem
import com.ss.arison.plugins.PluginManager
import com.ss.arison.result.horizontal.ResultViewChangedEvent
import com.ss.berris.accounts.LoginActivity
import com.ss.berris.impl.WrapContentLinearLayoutManager
import com.ss.berris.saas.LeanCloudObject
import com.ss.berris.terminal.TerminalActivity
import com.ss.berris.themes.JoinAffiliateProgramActivity
import com.ss.berris.themes.Theme2
import com.ss.berris.themes.UploadThemeActivity
import com.ss.common.base.BaseFragment
import events.AutoInputEnabledEvent
import events.ColorChangedEvent
import events.InputMethodChangedEvent
import events.NotificationWhiteListChangedEvent
import events.TextSizeChangedEvent
import events.WindowExecuteEvent
import events.WindowTypeEvent
import info.AppInfo as BuildFlags
import config.ConfigStore
import hacker.world.jarvis.ai.R
import ads.logging.AnalyticsManager as Analytics
import indi.shinado.piping.account.UserInfo
import indi.shinado.piping.account.UserLoginEvent
import indi.shinado.piping.account.UserManager
import indi.shinado.piping.addons.icons.ArisIconPack
import indi.shinado.piping.addons.icons.IIconPack
import indi.shinado.piping.config.InternalConfigs
import indi.shinado.piping.config.RestartEvent
import indi.shinado.piping.pipes.impl.config.contacts.DisableContactEvent
import indi.shinado.piping.pipes.impl.config.contacts.EnableContactEvent
import indi.shinado.piping.pipes.system.AppManager
import indi.shinado.piping.saas.IFoundCallback
import indi.shinado.piping.saas.ISObject
import indi.shinado.piping.saas.ISucceedCallback
import indi.shinado.piping.saas.SaasFactory
import app.theme.ConsumeThemeHelper
import app.theme.ThemeStoreFragment as ThemeStore
import app.billing.PremiumDialog
import app.billing.PremiumDialog2
import app.billing.PremiumManager
import app.home.feed.ProgressDialogHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import app.premium.AdBlockingHost
import app.premium.OrderIdVerifier
import app.premium.RedeemPremiumHelper
import config.RemoteConfig
import app.reward.EventLogger
import app.about.AboutPage
import v4.DefaultIconPack
import v4.IconPackAppliedEvent
import v4.IconPackManager
import app.options.FlagPair as PremiumStateEvent
import app.campaign.CampaignManager
import app.instantsearch.InstantRunConfigDialog
import java.text.SimpleDateFormat
import java.util.Locale
import android.widget.ImageView
import com.ss.common.WrapImageLoader
import events.AutoInputEvent
import events.TypefaceChangedEvent
import events.UserNameChangedEvent
import app.state.KeyboardBackgroundEvent as KeyboardBackgroundChangedEvent
import app.state.KeyboardButtonColorEvent as KeyboardButtonColorChangedEvent
import app.state.KeyboardTextColorEvent as KeyboardTextColorChangedEvent
import java.util.ArrayList
import java.util.Date

/**
 * Hands itself to ConfigAdapter as its PremiumGate; onPremiumRequested is the override that opens
 * the premium dialogs.
 */
class ConfigurationsFragment : BaseFragment(), ConfigAdapter.PremiumGate {

	/**
	 * Set from UserManager in onViewCreated and replaced by every UserLoginEvent. Null means no
	 * known user, and the login-gated rows check it before acting. The nested action classes read
	 * it as well.
	 */
	var userInfo: UserInfo? = null
		private set
	lateinit var userManager: UserManager
	lateinit var cloudManager: ConfigStore
	lateinit var internalConfigs: InternalConfigs
	/**
	 * Console style captured at view creation. consumesBackPress compares the current style with
	 * it to decide whether to post a restart.
	 */
	private var consoleStyle = 0
	/**
	 * Read from ConfigStore at start and changed only through setPremium. While it is false, many
	 * rows are built with their lock condition true.
	 */
	var premiumActive = false
		private set
	/**
	 * Single pending login callback. A second login() call replaces the first, and onUserLogin
	 * runs it once and then clears it.
	 */
	private var action: (() -> Unit)? = null

	/**
	 * Assigned in populateItems, which onViewCreated calls, so onResume, onPause and the theme and
	 * premium dialogs use it only after that point.
	 */
	lateinit var purchaseHelper: PremiumManager
	lateinit var adapter: ConfigAdapter
	/**
	 * Snapshot from getConfigJson taken at the end of onViewCreated; consumesBackPress restores it
	 * when settings differ.
	 */
	private var lastConfigJson: String? = null
	/**
	 * Holds the redeem helper most recently opened from the Redeem row.
	 */
	var dialog: RedeemPremiumHelper? = null
	private var activityResultHandler: ActivityResultHandler? = null

	// Features already unlocked without premium, as reported by the config store
	private var lastThemeId = ""

	// The page's views, looked up in fragment_configurations
	private val recyclerView get() = requireView().findViewById<RecyclerView>(R.id.recyclerView)
	/**
	 * These getters call findViewById on every access. requireView throws if the fragment has no
	 * view, so they are only usable between onViewCreated and onDestroyView.
	 */
	private val themesRv get() = requireView().findViewById<RecyclerView>(R.id.themesRv)
	private val campaign_cardview get() = requireView().findViewById<ViewGroup>(R.id.campaign_cardview)
	private val config_themes_group get() = requireView().findViewById<View>(R.id.config_themes_group)

	/**
	 * Returns true only when all three contact and phone permissions are granted. These are the
	 * same three that enableContacts requests.
	 */
	private fun hasPermissions(): Boolean {
		val permissions = arrayOf("android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS",
				"android.permission.CALL_PHONE")
		var granted = true
		for (permission in permissions) {
			granted = granted and (ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED)
		}
		return granted
	}

	private fun applyConfigFromCloud() {
		// Takes the object stored under this app's package name in the user's configs JSON,
		// applies it as a theme, and closes the activity. For example, {"<package>": {...}}
		// applies the inner object, while empty configs or a missing key only shows the no-configs
		// toast. userInfo must be non-null, and malformed JSON throws from the JSONObject
		// constructor.
		val configs = userInfo!!.configs
		val config = if (configs != null && configs.isNotEmpty()) {
			JSONObject(configs).optJSONObject(requireContext().packageName)
		} else {
			null
		}
		if (config != null) {
			ThemeApplier.applyThemeJson(requireContext(), config, "")

			Toast.makeText(requireContext(), R.string.config_applied, Toast.LENGTH_LONG).show()
			activity?.finish()
		} else {
			Toast.makeText(requireContext(), R.string.no_configs_available, Toast.LENGTH_LONG).show()
		}
	}

	/**
	 * Builds the full row list. Mode MODE_SIMPLE gets only the keyboard section; any other mode
	 * gets every section plus the account, about and test-server rows. Billing is set up before
	 * the adapter is attached, so no row can reach the premium dialog without it. Icon pack rows
	 * arrive later, asynchronously, through loadIconPacks.
	 */
	private fun populateItems(mode: Int) {
		recyclerView.layoutManager = WrapContentLinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)

		val data = ArrayList<ConfigItem>()
		purchaseHelper = PremiumManager(requireContext())
		purchaseHelper.initBilling(requireActivity())
		if (premiumActive) {
			applyPremium()
		}
		if (mode == MODE_SIMPLE) {
			addKeyboardItems(data)
		} else {
			addDisplayItems(data)
			addResultItems(data)
			addConsoleItems(data)
			addAppDrawerItems(data)
			addGestureItems(data)
			addStartupItems(data)
			addKeyboardItems(data)
			addNotificationItems(data)
			data.add(ConfigItem(R.string.title_config_is_run))
			// The dialog receives the package names of all installed applications, joined with
			// ";".
			data.add(ConfigItem(ConfigItem.TYPE_CLICK, R.string.title_config_config_is_run,
					R.string.desc_config_config_is_run, "", { _, _ ->
				InstantRunConfigDialog(requireContext(), requireContext().packageManager.getInstalledApplications(0).joinToString(";") { it.packageName }).show()
			}))
			addSyncItems(data)

			data.add(ConfigItem(R.string.account))
			// Shows the user's invitation code when one exists; otherwise the row leads to the
			// affiliate sign-up screen. Either path waits for login first when no user is known.
			if (userInfo?.invitationCode?.isNotEmpty() == true) {
				// The code is captured when the list is built, so a later login does not change
				// what this row copies.
				val code = userInfo!!.invitationCode
				data.add(ConfigItem(ConfigItem.TYPE_CLICK, R.string.promo_code,
						R.string.you_joined_affiliate_program, code, { _, _ ->
					if (userInfo == null) {
						login {
							copyToClipboard(code)
							Toast.makeText(requireContext(), R.string.copied, Toast.LENGTH_SHORT).show()
						}
					} else {
						copyToClipboard(code)
						Toast.makeText(requireContext(), R.string.copied, Toast.LENGTH_SHORT).show()
					}
				}))
			} else {
				data.add(ConfigItem(ConfigItem.TYPE_CLICK, R.string.promo_code,
						R.string.join_affiliate_program, "", { _, _ ->
					if (userInfo == null) {
						login {
							startActivity(Intent(requireContext(), JoinAffiliateProgramActivity::class.java))
						}
					} else {
						startActivity(Intent(requireContext(), JoinAffiliateProgramActivity::class.java))
					}
				}))
			}
			// Redeem and order-id rows are added only if premium was off when the list was built.
			// setPremium does not remove them afterwards.
			if (!premiumActive) {
				data.add(ConfigItem(ConfigItem.TYPE_CLICK, R.string.redeem, R.string.premium_code, "", { _, _ ->
					dialog = RedeemPremiumHelper(requireContext())
					dialog!!.showRedeemDialog { }
				}))
				data.add(ConfigItem(ConfigItem.TYPE_CLICK, R.string.enter_order_id, R.string.premium_code, "", { _, _ ->
					OrderIdVerifier(requireActivity()).verify { }
				}))
			}
			data.add(ConfigItem(ConfigItem.TYPE_CLICK, R.string.uninstall,
					R.string.desc_config_config_uninstall, "", { _, _ ->
				AppManager.uninstall(requireContext(), requireContext().packageName + ",")
			}))
			data.addAll(AboutPage.getItems(requireContext()))
			// Test-server rows pass false as the last ConfigItem argument, where other rows pass
			// their lock condition.
			if (BuildFlags.isTestServer()) {
				data.add(ConfigItem(R.string.upload))
				data.add(ConfigItem(ConfigItem.TYPE_CLICK, R.string.title_config_extract_theme,
						R.string.doger_test, "", { _, _ ->
					requireContext().startActivity(Intent(requireContext(), UploadThemeActivity::class.java)
							.putExtra("isTestServer", true))
				}, false))
				data.add(ConfigItem(ConfigItem.TYPE_CLICK, R.string.store_theme, R.string.doger_test, "", { _, _ ->
					ThemeStore.launch(requireContext(), requireContext().packageName, "", true)
				}, false))
				data.add(ConfigItem(ConfigItem.TYPE_CLICK, R.string.x, R.string.x, "", { _, _ ->
					val emailDialog = Dialog(requireContext(), R.style.MGDialog)
					emailDialog.setContentView(R.layout.dialog_enter_emial)
					emailDialog.show()
					emailDialog.findViewById<View>(R.id.btn_go).setOnClickListener {
						// The entered email selects a Users record. If one matches, the first
						// record gets isVIP and go_review set to true. The toasts tell the cases
						// apart: query failure is error:1, no match is error:2, and save failure
						// is error:3.
						val email = emailDialog.findViewById<EditText>(R.id.email_input).text.toString()
						emailDialog.dismiss()
						val progress = ProgressDialogHelper.showProgress(requireContext(), "", "")
						SaasFactory.getQuery(requireContext(), "Users").equalTo("email", email)
								.find(object : IFoundCallback {
							override fun found(list: List<ISObject>?) {
								if (list != null && list.isNotEmpty()) {
									val user = list[0]
									user.put("isVIP", true)
									user.put("go_review", true)
									user.save(object : ISucceedCallback {
										override fun onSucceed(key: String?) {
											progress.dismiss()
											Toast.makeText(requireContext(), "done", Toast.LENGTH_LONG).show()
										}

										override fun onFail(msg: String?) {
											progress.dismiss()
											Toast.makeText(requireContext(), "error:3", Toast.LENGTH_LONG).show()
										}
									})
								} else {
									progress.dismiss()
									Toast.makeText(requireContext(), "error:2", Toast.LENGTH_LONG).show()
								}
							}

							override fun onFailed(msg: String?) {
								progress.dismiss()
								Toast.makeText(requireContext(), "error:1", Toast.LENGTH_LONG).show()
							}
						})
					}
				}, false))
			}
		}
		// setNewData replaces all rows; attaching the adapter afterwards shows them.
		adapter.setNewData(data)
		recyclerView.adapter = adapter
		// Icon pack rows are inserted after the contacts row. In MODE_SIMPLE that row does not
		// exist, so nothing is inserted.
		loadIconPacks()
	}

	/**
	 * The first callback makes the banner card visible and hides the theme group. The other two
	 * callbacks do nothing.
	 */
	private fun showCampaign() {
		val campaignManager = CampaignManager(requireActivity(), cloudManager, null)
		campaignManager.showBanner(requireActivity(), RemoteConfig.CONFIG_CAMPAIGN, campaign_cardview,
				CampaignManager.DEFAULT_STYLE, "config", {
			campaign_cardview.visibility = View.VISIBLE
			config_themes_group.visibility = View.GONE
		}, { }, { })
	}

	private fun showThemes() {
		if (BuildFlags.isAnalyticsEnabled()) {
			Analytics.sendEventWithLabel(requireContext(), "config", "show")
		}
		// All stored Theme2 rows, newest lastUpdateTime first. A null or empty result hides the
		// theme group instead.
		val themes = Select().from(Theme2::class.java).orderBy("lastUpdateTime DESC").execute<Theme2>()
		if ((themes?.size ?: 0) > 0) {
			RemoteConfig().getBoolean(RemoteConfig.THEMES_IN_CONFIG)
			themesRv.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
			// Each item gets the full space on top and half of it on each side, truncated to Int,
			// so neighbours end up one full space apart. For example, a space of 8 gives top 8 and
			// sides 4.
			themesRv.addItemDecoration(object : RecyclerView.ItemDecoration() {
				private val space = DisplayUtil.dip2px(requireContext(), 4f).toFloat()

				override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
					outRect.top = space.toInt()
					outRect.left = (space / 2).toInt()
					outRect.right = (space / 2).toInt()
				}
			})
			themesRv.adapter = object : BaseQuickAdapter<Theme2, BaseViewHolder>(R.layout.item_config_theme, themes) {
				override fun convert(helper: BaseViewHolder, item: Theme2) {
					helper.setText(R.id.title, item.subPackageName)
				}
			}
			// A tapped theme goes to ConsumeThemeHelper with the current premium flag and
			// purchaseHelper. The activity finishes when that helper's callback runs.
			themesRv.addOnItemTouchListener(object : OnItemClickListener() {
				override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
					val theme = adapter.getItem(position) as Theme2
					ConsumeThemeHelper(requireActivity(), premiumActive)
							.onThemeClicked(purchaseHelper, theme, "config", false) { activity?.finish() }
				}
			})
		} else {
			config_themes_group.visibility = View.GONE
		}
	}

	/**
	 * Stores the action and opens the login screen; onUserLogin runs it once a user arrives.
	 */
	private fun login(action: () -> Unit) {
		this.action = action
		LoginActivity.start(requireContext())
	}

	/**
	 * Clears the locked flag on every current row and rebinds all of them. It is used when premium
	 * turns on and after the rate-us unlock.
	 */
	private fun unlockAll() {
		for (item in adapter.data) {
			if (item.locked) {
				item.locked = false
			}
		}
		adapter.notifyDataSetChanged()
	}

	/**
	 * Rows are only ever unlocked here, never relocked. Re-attaching the adapter forces every
	 * visible row to rebind, whichever way premium changed.
	 */
	private fun setPremium(premium: Boolean) {
		premiumActive = premium
		if (premium) {
			applyPremium()
			unlockAll()
		}
		recyclerView.adapter = null
		recyclerView.adapter = adapter
	}

	/**
	 * Starts the wheel at selected; a value not found in list arrives as -1. On OK, the picked
	 * element goes to then, and its toString() becomes the shown value of the row at position.
	 */
	private fun <T> showWheelPicker(position: Int, selected: Int, title: Int, list: List<T>, then: (T) -> Unit) {
		val view = LayoutInflater.from(requireContext()).inflate(R.layout.layout_wheel_picker, null)
		val picker = view.findViewById<WheelPicker>(R.id.wheelPicker)
		picker.setData(list)
		picker.setSelectedItemPosition(selected)
		AlertDialog.Builder(requireContext())
				.setTitle(title)
				.setView(view)
				.setPositiveButton(R.string.ok) { di, _ ->
					val item = list[picker.getCurrentItemPosition()]
					then(item)
					adapter.data[position].value = item.toString()
					adapter.notifyItemChanged(position)
					di.dismiss()
				}
				.show()
	}

	/**
	 * Opens this app's store listing, found by its package name.
	 */
	private fun rateUs() {
		WebsiteUtil.start(requireContext(), "https://play.google.com/store/apps/details?id=" + requireContext().packageName)
	}

	// Removes the given number of items that follow the item with the given title
	private fun removeItemsAfter(title: Int, count: Int) {
		// Finds the first row with the title, then deletes count rows by removing at the index
		// after it again and again; each removal shifts the next row into that slot. Example:
		// title at index 5 and count 2 removes index 6 twice, dropping the rows that were at 6 and
		// 7. It returns right away because the list has changed. A title that is not present
		// removes nothing.
		var index = 0
		for (item in adapter.data) {
			val next = index + 1
			if (item.title == title) {
				var i = next
				while (i <= count + index) {
					adapter.remove(next)
					i++
				}
				return
			}
			index = next
		}
	}

	/**
	 * If any permission is missing, the three are requested with request code 0.
	 * onRequestPermissionsResult then posts EnableContactEvent, so the event fires either now or
	 * after the request.
	 */
	private fun enableContacts() {
		if (!hasPermissions()) {
			requestPermissions(arrayOf("android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS",
					"android.permission.CALL_PHONE"), 0)
		} else {
			postEnableContacts()
		}
	}

	// Inserts the items right after the item with the given title
	private fun insertItemsAfter(title: Int, items: List<ConfigItem>) {
		// index is raised before the title check, so it ends one past the match. Example: a title
		// at position 3 inserts the items starting at 4. No match inserts nothing.
		var index = 0
		for (item in adapter.data) {
			index++
			if (item.title == title) {
				adapter.addData(index, items)
				break
			}
		}
	}

	/**
	 * The row's value must parse as an Int colour, as written by toString() on a colour. On OK,
	 * then gets the colour first, and the row then shows it.
	 */
	private fun pickColor(position: Int, then: (Int) -> Unit) {
		val item = adapter.data[position]
		ColorPickerDialogBuilder.with(requireContext())
				.initialColor(item.value.toInt())
				.showAlphaSlider(true)
				.setPositiveButton(R.string.ok) { di, color, _ ->
					then(color)
					item.value = color.toString()
					adapter.notifyItemChanged(position)
					di.dismiss()
				}
				.build()
				.show()
	}

	private fun addAppDrawerItems(list: MutableList<ConfigItem>) {
		list.add(ConfigItem(ConfigItem.TYPE_TITLE, R.string.title_config_app_drawer, 0, ""))
		// The app drawer switch only saves the flag; it posts no event.
		list.add(ConfigItem(ConfigItem.TYPE_SWITCH, R.string.title_config_enable_app_drawer,
				R.string.desc_config_enable_app_drawer, internalConfigs.isAppDrawerEnabled().toString(), { _, value ->
			val enabled = value.toBoolean()
			internalConfigs.setAppDrawerEnabled(enabled)
		}, false))
	}

	private fun addConsoleItems(list: ArrayList<ConfigItem>) {
		list.add(ConfigItem(ConfigItem.TYPE_TITLE, R.string.title_config_console, 0, ""))
		addConsoleTextItems(list)
		addWindowItems(list)
	}

	/**
	 * Lists each default package that is installed, then each whitelisted package that is
	 * installed and not already listed. Whitelisted names that are not installed stay stored but
	 * are not shown. Each tap toggles a package and saves the whole list joined with ";".
	 */
	private fun showNotificationWhiteList() {
		val dialog = Dialog(requireContext(), R.style.MGDialog)
		dialog.setContentView(R.layout.dialog_notification_white_list)
		dialog.show()
		val packageManager = requireContext().packageManager
		val whiteListString = internalConfigs.getNotificationWhiteList()
		// An empty stored string starts an empty list. Otherwise the stored entries are split on
		// ";".
		val whiteList: MutableList<String> = if (whiteListString.isEmpty()) {
			ArrayList()
		} else {
			whiteListString.split(";").toMutableList()
		}
		val defaults = arrayOf("com.whatsapp", "com.tencent.mm", "com.tencent.mobileqq", "com.facebook.katana",
				"com.instagram.android")
		val packages = ArrayList<String>()
		for (pkg in defaults) {
			// getApplicationInfo throws for a package that is not installed, and the empty catch
			// uses that to skip it.
			try {
				packageManager.getApplicationInfo(pkg, 0)
				packages.add(pkg)
			} catch (e: Exception) {
			}
		}
		for (pkg in whiteList) {
			try {
				packageManager.getApplicationInfo(pkg, 0)
				if (!packages.contains(pkg)) {
					packages.add(pkg)
				}
			} catch (e: Exception) {
			}
		}
		val whiteListAdapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_notification_white_list, packages) {
			override fun convert(helper: BaseViewHolder, item: String) {
				// The package was installed when the list was built; the label and icon are read
				// again on every bind.
				val info = packageManager.getApplicationInfo(item, 0)
				helper.setText(R.id.name, packageManager.getApplicationLabel(info))
				helper.setImageDrawable(R.id.icon, packageManager.getApplicationIcon(info))
				helper.setChecked(R.id.checkbox, whiteList.contains(item))
			}
		}
		val list = dialog.findViewById<RecyclerView>(R.id.recyclerView)
		list.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
		list.adapter = whiteListAdapter
		list.addOnItemTouchListener(object : OnItemClickListener() {
			override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
				val pkg = whiteListAdapter.getItem(position) ?: return
				if (whiteList.contains(pkg)) {
					whiteList.remove(pkg)
				} else {
					whiteList.add(pkg)
				}
				internalConfigs.setNotificationWhiteList(whiteList.joinToString(";"))
				whiteListAdapter.notifyItemChanged(position)
			}
		})
		// Accepts one name or several separated by ";". Empty names, names that are not installed
		// and names already in the list are skipped, and the toast reports how many were added.
		// Example: "a;;b" with only b installed gives added = 1.
		dialog.findViewById<View>(R.id.btn_add).setOnClickListener {
			TextInputDialog(requireContext()).show("", R.string.title_config_add_whitelist,
					arrayOf(R.string.desc1_config_add_whitelist, R.string.desc2_config_add_whitelist,
							R.string.desc3_config_add_whitelist)) { input ->
				val names = if (input.contains(";")) input.split(";") else listOf(input)
				var added = 0
				for (name in names) {
					if (name.isNotEmpty()) {
						try {
							packageManager.getApplicationInfo(name, 0)
							if (!whiteList.contains(name)) {
								internalConfigs.addToNotificationWhiteList(name)
								whiteList.add(name)
								whiteListAdapter.addData(name)
								added++
							}
						} catch (e: Exception) {
						}
					}
				}
				Toast.makeText(requireContext(),
						requireContext().getString(R.string.added_to_notification_whitelist, added),
						Toast.LENGTH_LONG).show()
			}
		}
		// Other listeners learn of whitelist changes once, when the dialog closes, not on each
		// toggle.
		dialog.setOnDismissListener {
			EventBus.getDefault().post(NotificationWhiteListChangedEvent())
		}
	}

	private fun addConsoleTextItems(list: MutableList<ConfigItem>) {
		// Colour rows store the colour Int as a string, which pickTextColor parses back as the
		// picker's start colour.
		list.add(ConfigItem(ConfigItem.TYPE_COLOR, R.string.title_config_text_color, R.string.desc_config_text_color,
				internalConfigs.getTextColor(ITextureAris.ColorType.BASE).toString(), { position, _ ->
			pickTextColor(position, ITextureAris.ColorType.BASE)
		}, false))
		val textSize = getTextSize()
		// The size row stays locked unless premium is on or the unlocked items string contains
		// "textSize", which is a plain substring test.
		list.add(ConfigItem(ConfigItem.TYPE_CLICK, R.string.title_config_text_size, R.string.desc_config_text_size,
				textSize.toString(), { position, _ ->
			pickTextSize(position, textSize, R.string.title_config_text_size)
		}, !premiumActive && !lastThemeId.contains("textSize")))
		val autoInputEnabled = internalConfigs.isAutoInputEnabled()
		list.add(ConfigItem(ConfigItem.TYPE_SWITCH, R.string.title_config_enable_auto_input,
				R.string.desc_config_enable_auto_input, autoInputEnabled.toString(), { _, value ->
			val enabled = value.toBoolean()
			internalConfigs.setAutoInputEnabled(enabled)
			EventBus.getDefault().post(AutoInputEnabledEvent(enabled))
			if (enabled) {
				// Turning the switch on inserts the row from autoInputItems after it. Turning it
				// off removes exactly one row, matching that list's size of one.
				insertItemsAfter(R.string.title_config_enable_auto_input, autoInputItems())
			} else {
				removeItemsAfter(R.string.title_config_enable_auto_input, 1)
			}
		}, false))
		// The dependent row is present at build time only if auto input is already on, so the next
		// toggle's insert or remove matches what is on screen.
		if (autoInputEnabled) {
			list.addAll(autoInputItems())
		}
		list.add(ConfigItem(ConfigItem.TYPE_CLICK, R.string.title_config_console_output,
				R.string.desc_config_console_output, "", { _, _ ->
			TextInputDialog(requireContext()).show(internalConfigs.getConsoleOutput(), R.string.title_config_console_output,
					arrayOf(R.string.desc_config_console_output, R.string.config_hint_t)) {
				internalConfigs.setConsoleOutput(it)
			}
		}, false))
		list.add(ConfigItem(ConfigItem.TYPE_CLICK, R.string.title_config_execute_text,
				R.string.desc_config_execute_text, "", { _, _ ->
			TextInputDialog(requireContext()).show(internalConfigs.getExecutingString(), R.string.title_config_execute_text,
					arrayOf(R.string.desc_config_execute_text, R.string.config_hint_s, R.string.config_hint_n,
							R.string.config_hint_p, R.string.config_hint_t)) {
				internalConfigs.setExecutingString(it)
			}
		}, false))
	}

	private fun addWindowItems(list: MutableList<ConfigItem>) {
		val windowTypeEnabled = internalConfigs.isWindowTypeEnabled()
		// Each window switch saves its flag and posts its own event with the new value.
		list.add(ConfigItem(ConfigItem.TYPE_SWITCH, R.string.title_config_execute_window,
				R.string.desc_config_execute_window, internalConfigs.isWindowExecuteEnabled().toString(), { _, value ->
			val enabled = value.toBoolean()
			internalConfigs.setWindowExecuteEnabled(enabled)
			EventBus.getDefault().post(WindowExecuteEvent(enabled))
		}, false))
		list.add(ConfigItem(ConfigItem.TYPE_SWITCH, R.string.title_config_input_window,
				R.string.desc_config_input_window, windowTypeEnabled.toString(), { _, value ->
			val enabled = value.toBoolean()
			internalConfigs.setWindowTypeEnabled(enabled)
			EventBus.getDefault().post(WindowTypeEvent(enabled))
		}, false))
	}

	private fun addNotificationItems(list: MutableList<ConfigItem>) {
		list.add(ConfigItem(R.string.title_config_notification))
		list.add(ConfigItem(ConfigItem.TYPE_SWITCH, R.string.title_config_notification_enable,
				R.string.desc_config_notification_enable, internalConfigs.isFeedEnabled().toString(), { _, it ->
			val enabled = it.toBoolean()
			internalConfigs.setFeedEnabled(enabled)
			if (enabled) {
				Toast.makeText(requireContext(),
						getString(R.string.please_enable_notification, getString(R.string.app_name)),
						Toast.LENGTH_LONG).show()
				// Enabling the feed shows a toast and opens the system notification listener
				// settings; disabling it only saves the flag.
				requireContext().startActivity(Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"))
			}
		}))
		list.add(ConfigItem(ConfigItem.TYPE_SWITCH, R.string.title_config_notification_clickable,
				R.string.desc_config_notification_clickable,
				internalConfigs.isNotificationClickSupported().toString(), { _, it ->
			val enabled = it.toBoolean()
			internalConfigs.setNotificationClickSupported(enabled)
		}, false))
		list.add(ConfigItem(ConfigItem.TYPE_CLICK, R.string.title_config_notification_whitelist,
				R.string.desc_config_notification_whitelist, "", { _, _ ->
			showNotificationWhiteList()
		}))
	}

	/**
	 * Shows all plugins in a two-column grid. Each tap toggles the plugin's id in selected and
	 * saves the whole list joined with ";". selected is the list built in addStartupItems, so
	 * changes carry over when the dialog is opened again on this screen.
	 */
	private fun showStartupItemsDialog(selected: MutableList<Int>) {
		val dialog = Dialog(requireContext(), R.style.MGDialog)
		dialog.setContentView(R.layout.dialog_select_plugin)
		dialog.show()
		val list = dialog.findViewById<RecyclerView>(R.id.recyclerView)
		list.layoutManager = GridLayoutManager(requireContext(), 2)
		dialog.findViewById<View>(R.id.themes).visibility = View.GONE
		val pluginAdapter = PluginPreviewAdapter(selected)
		pluginAdapter.setNewData(PluginManager.getPlugins())
		// Top gets the full space, and each side gets half of it truncated to Int. For example, a
		// space of 15 gives top 15 and sides 7.
		list.addItemDecoration(object : RecyclerView.ItemDecoration() {
			private val space = DisplayUtil.dip2px(requireContext(), 5f).toFloat()

			override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
				outRect.top = space.toInt()
				outRect.left = (space / 2).toInt()
				outRect.right = (space / 2).toInt()
			}
		})
		list.adapter = pluginAdapter
		list.addOnItemTouchListener(object : OnItemClickListener() {
			override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
				val plugin = pluginAdapter.getItem(position) ?: return
				if (selected.contains(plugin.pluginId)) {
					selected.remove(plugin.pluginId)
				} else {
					selected.add(plugin.pluginId)
				}
				internalConfigs.setStartUpItems(selected.joinToString(";"))
				pluginAdapter.notifyItemChanged(position)
			}
		})
	}

	/**
	 * Loads installed icon packs asynchronously, appends four built-in Aris packs and the default
	 * pack, then inserts a pack picker and a colour switch after the contacts row. The callback
	 * returns early when isViewDestroyed is true, because it would otherwise touch the context and
	 * the adapter.
	 */
	private fun loadIconPacks() {
		val iconPackManager = IconPackManager()
		iconPackManager.load(requireContext()) {
			if (isViewDestroyed) {
				return@load
			}
			val packs = ArrayList<IIconPack>()
			packs.addAll(iconPackManager.getIconPacks())
			packs.add(ArisIconPack(requireContext(), R.drawable.ic_file_1, "Icon1"))
			packs.add(ArisIconPack(requireContext(), R.drawable.ic_file_white, "Icon2"))
			packs.add(ArisIconPack(requireContext(), R.drawable.ic_file_3, "Icon3"))
			packs.add(ArisIconPack(requireContext(), R.drawable.ic_p_code, "Icon4"))
			packs.add(DefaultIconPack(requireContext(), "", Handler()))
			if (packs.isNotEmpty()) {
				// Maps each pack's package name to its index. The saved pack chooses the picker's
				// start index, and an unknown name falls back to 0. If two packs share a package
				// name, the later index wins.
				val indexes = HashMap<String, Int>()
				val titles = Array(packs.size) { "" }
				for (i in 0 until packs.size) {
					indexes[packs[i].packageName] = i
					titles[i] = packs[i].title
				}
				val selected = indexes[internalConfigs.getIconPack()] ?: 0
				insertItemsAfter(R.string.title_config_result_contact, arrayListOf(
						ConfigItem(R.string.title_config_icon_pack, R.string.desc_config_icon_pack,
								selected.toString(), titles, { _, it ->
							val index = it.toInt()
							// The picker reports the chosen index as a string, which is parsed
							// back to look up the pack.
							internalConfigs.setIconPack(packs[index].packageName)
							EventBus.getDefault().post(IconPackAppliedEvent())
						}, false),
						ConfigItem(ConfigItem.TYPE_SWITCH, R.string.title_config_icon_pack_color,
								R.string.desc_config_icon_pack_color,
								internalConfigs.iconPackApplyColor().toString(), { _, i ->
							internalConfigs.setIconPackApplyColor(i.toBoolean())
							EventBus.getDefault().post(IconPackAppliedEvent())
						}, false)))
			}
		}
	}

	/**
	 * Like pickColor, except that the chosen colour is saved with setTextColor for type and
	 * announced by ColorChangedEvent.
	 */
	private fun pickTextColor(position: Int, type: ITextureAris.ColorType) {
		val item = adapter.data[position]
		ColorPickerDialogBuilder.with(requireContext())
				.initialColor(item.value.toInt())
				.showAlphaSlider(true)
				.setPositiveButton(R.string.ok) { di, color, _ ->
					internalConfigs.setTextColor(type, color)
					EventBus.getDefault().post(ColorChangedEvent(type, color))
					item.value = color.toString()
					adapter.notifyItemChanged(position)
					di.dismiss()
				}
				.build()
				.show()
	}

	private fun addGestureItems(list: MutableList<ConfigItem>) {
		list.add(ConfigItem(ConfigItem.TYPE_TITLE, R.string.title_config_gesture, 0, ""))
		// The three gesture switches share setSwipeEnabled and are told apart by the keys
		// "keyboard", "up" and "down".
		list.add(ConfigItem(ConfigItem.TYPE_SWITCH, R.string.title_config_swipe_keyboard, R.string.empty_string,
				internalConfigs.isSwipeEnabled("keyboard").toString(), { _, i ->
			internalConfigs.setSwipeEnabled("keyboard", i.toBoolean())
		}, false))
		list.add(ConfigItem(ConfigItem.TYPE_SWITCH, R.string.title_config_swipe_up, R.string.content_config_swipe_up,
				internalConfigs.isSwipeEnabled("up").toString(), { _, i ->
			internalConfigs.setSwipeEnabled("up", i.toBoolean())
		}, false))
		list.add(ConfigItem(ConfigItem.TYPE_SWITCH, R.string.title_config_swipe_down, R.string.content_config_swipe_down,
				internalConfigs.isSwipeEnabled("down").toString(), { _, i ->
			internalConfigs.setSwipeEnabled("down", i.toBoolean())
		}, false))
	}

	private fun pickTextSize(position: Int, current: Int, title: Int) {
		// Offers sizes 5 through 16 as strings. indexOf finds the current size, so 12 gives
		// position 7, and a size outside that range gives -1.
		val sizes = ArrayList<String>(12)
		for (i in 0 until 12) {
			sizes.add((i + 5).toString())
		}
		showWheelPicker(position, sizes.indexOf(current.toString()), title, sizes) {
			val size = it.toInt()
			internalConfigs.setTextSize(size)
			EventBus.getDefault().post(TextSizeChangedEvent(size))
		}
	}

	/**
	 * Switching input method first removes the old method's rows, counted by building a fresh list
	 * of them. It then inserts the new method's rows after the picker. Example: going from
	 * built-in (0) to system (1) removes all built-in rows and inserts the single status bar
	 * switch.
	 */
	private fun addKeyboardItems(list: MutableList<ConfigItem>) {
		list.add(ConfigItem(R.string.title_config_keyboard))
		list.add(ConfigItem(ConfigItem.TYPE_SWITCH, R.string.title_config_show_keyboard_on_start,
				R.string.desc_config_show_keyboard_on_start, internalConfigs.showKeyboardOnResume().toString(), { _, i ->
			internalConfigs.showKeyboardOnResume(i.toBoolean())
		}, false))
		val inputMethod = getInputMethod()
		val inputMethods = requireContext().resources.getStringArray(R.array.input_method)
		list.add(ConfigItem(R.string.title_config_input_method, R.string.desc_config_input_method,
				inputMethod.toString(), inputMethods, { _, it ->
			logDebug("keyboard -> $it")
			val method = it.toInt()
			val builtInItems = ArrayList<ConfigItem>()
			addBuiltInKeyboardItems(builtInItems)
			val systemItems = systemKeyboardItems()
			// The stored method is read before setInputMethod saves the new one, so it still names
			// the rows currently on screen.
			when (internalConfigs.getInputMethod()) {
				0 -> removeItemsAfter(R.string.title_config_input_method, builtInItems.size)
				1 -> removeItemsAfter(R.string.title_config_input_method, systemItems.size)
			}
			when (method) {
				0 -> insertItemsAfter(R.string.title_config_input_method, builtInItems)
				1 -> insertItemsAfter(R.string.title_config_input_method, systemItems)
			}
			internalConfigs.setInputMethod(method)
			EventBus.getDefault().post(InputMethodChangedEvent(method))
		}, false))
		// A method other than 0 or 1 adds no dependent rows, and the picker callback then removes
		// and inserts nothing for it.
		when (inputMethod) {
			0 -> addBuiltInKeyboardItems(list)
			1 -> addSystemKeyboardItems(list)
		}
	}

	/**
	 * Every row is locked unless premium is on or the unlocked items contain "keyboard". The
	 * number of rows built here is the count the input method callback removes, so the two always
	 * change together.
	 */
	private fun addBuiltInKeyboardItems(list: MutableList<ConfigItem>) {
		val heights = requireContext().resources.getStringArray(R.array.keyboard_heights)
		list.add(ConfigItem(R.string.title_config_keyboard_height, R.string.desc_config_keyboard_height,
				internalConfigs.getKeyboardLayout().toString(), heights, { _, it ->
			val layout = it.toInt()
			internalConfigs.setKeyboardLayout(layout)
			EventBus.getDefault().post(KeyboardLayoutEvent(layout))
		}, !premiumActive && !lastThemeId.contains("keyboard")))
		list.add(ConfigItem(ConfigItem.TYPE_COLOR, R.string.title_config_keyboard_background,
				R.string.desc_config_keyboard_background, getKeyboardBackground().toString(), { position, _ ->
			pickColor(position, KeyboardBackgroundAction(this))
		}, !premiumActive && !lastThemeId.contains("keyboard")))
		list.add(ConfigItem(ConfigItem.TYPE_COLOR, R.string.title_config_keyboard_text_color,
				R.string.desc_config_keyboard_text_color, getKeyboardTextColor().toString(), { position, _ ->
			pickColor(position, KeyboardTextColorAction(this))
		}, !premiumActive && !lastThemeId.contains("keyboard")))
		list.add(ConfigItem(ConfigItem.TYPE_COLOR, R.string.title_config_keyboard_button_color,
				R.string.desc_config_keyboard_button_color, getKeyboardButtonColor().toString(), { position, _ ->
			pickColor(position, KeyboardButtonColorAction(this))
		}, !premiumActive && !lastThemeId.contains("keyboard")))
		val styles = arrayOf(R.drawable.keyboard_style_4, R.drawable.keyboard_style_1, R.drawable.keyboard_style_2,
				R.drawable.keyboard_style_6, R.drawable.keyboard_style_5, R.drawable.keyboard_style_3).map { "drawable://$it" }.toTypedArray()
		list.add(ConfigItem(R.string.title_config_keyboard_style, R.string.desc_config_keyboard_style,
				getKeyboardStyle().toString(), styles, { _, it ->
			val style = it.toInt()
			internalConfigs.setKeyboardStyle(style)
			EventBus.getDefault().post(KeyboardStyleEvent(style))
		}, !premiumActive && !lastThemeId.contains("keyboard")))
		list.add(ConfigItem(ConfigItem.TYPE_SWITCH, R.string.title_config_keyboard_display_symbols,
				R.string.desc_config_keyboard_display_symbols, internalConfigs.displaySymbols().toString(), { _, it ->
			val display = it.toBoolean()
			internalConfigs.setDisplaySymbols(display)
			EventBus.getDefault().post(DisplaySymbolsEvent(display))
		}, !premiumActive && !lastThemeId.contains("keyboard")))
		list.add(ConfigItem(ConfigItem.TYPE_SWITCH, R.string.title_config_keyboard_sound_effect,
				R.string.desc_config_keyboard_sound_effect,
				internalConfigs.isKeyboardSoundEffectEnabled().toString(), { _, it ->
			val enabled = it.toBoolean()
			internalConfigs.setKeyboardSoundEffectEnabled(enabled)
			EventBus.getDefault().post(KeyboardSoundEvent(enabled))
		}, !premiumActive && !lastThemeId.contains("keyboard")))
		val vibrations = requireContext().resources.getStringArray(R.array.keyboard_vibration)
		list.add(ConfigItem(R.string.title_config_keyboard_vibrate, R.string.desc_config_keyboard_vibrate,
				internalConfigs.getKeyboardVibration().toString(), vibrations, { _, it ->
			val vibration = it.toInt()
			internalConfigs.setKeyboardVibration(vibration)
			EventBus.getDefault().post(KeyboardVibrationEvent(vibration))
		}, !premiumActive && !lastThemeId.contains("keyboard")))
	}

	private fun addResultItems(list: MutableList<ConfigItem>) {
		list.add(ConfigItem(ConfigItem.TYPE_TITLE, R.string.title_config_result, 0, ""))
		val styles = arrayOf(R.drawable.results_1, R.drawable.results_2, R.drawable.results_3,
				R.drawable.results_4).map { "drawable://$it" }.toTypedArray()
		// Like the keyboard styles, the result view setting stores the picked index into styles.
		list.add(ConfigItem(R.string.title_config_result_view_style, R.string.desc_config_result_display_view_style,
				internalConfigs.getResultView().toString(), styles, { _, it ->
			val style = it.toInt()
			internalConfigs.setResultView(style)
			EventBus.getDefault().post(ResultViewChangedEvent(style))
		}, !premiumActive && !lastThemeId.contains("result")))
		list.add(ConfigItem(ConfigItem.TYPE_COLOR, R.string.title_config_text_color_plugins,
				R.string.desc_config_text_color_plugins, getTextColor(ITextureAris.ColorType.PIPE).toString(), { position, _ ->
			pickTextColor(position, ITextureAris.ColorType.PIPE)
		}, !premiumActive && !lastThemeId.contains("color")))
		// The switch shows as on only when contacts are enabled in the config and the permissions
		// are held.
		list.add(ConfigItem(ConfigItem.TYPE_SWITCH, R.string.title_config_result_contact,
				R.string.desc_config_result_contact,
				(internalConfigs.isContactsEnabled() && hasPermissions()).toString(), { _, it ->
			val enabled = it.toBoolean()
			// The flag is saved first. enableContacts then requests permissions only if they are
			// missing.
			internalConfigs.setContactsEnabled(enabled)
			if (enabled) {
				enableContacts()
			} else {
				disableContacts()
			}
		}, false))
	}

	private fun addStartupItems(list: MutableList<ConfigItem>) {
		list.add(ConfigItem(ConfigItem.TYPE_TITLE, R.string.title_config_startup, 0, ""))
		list.add(ConfigItem(ConfigItem.TYPE_CLICK, R.string.title_config_init_text,
				R.string.desc_config_init_text, "", { _, _ ->
			TextInputDialog(requireContext()).show(internalConfigs.getInitText(), R.string.title_config_init_text,
					arrayOf(R.string.desc_config_init_text, R.string.config_hint_t, R.string.config_hint_v)) {
				internalConfigs.setInitText(it)
			}
		}, false))
		val startUpItems = internalConfigs.getStartUpItems()
		val items = ArrayList<Int>()
		// Startup items are plugin ids joined with ";". Empty segments are skipped, and every
		// other segment must parse as an Int.
		for (item in startUpItems.split(";")) {
			if (item.isNotEmpty()) {
				items.add(item.toInt())
			}
		}
		list.add(ConfigItem(ConfigItem.TYPE_CLICK, R.string.title_config_startup_items,
				R.string.desc_config_startup_items, "", { _, _ ->
			showStartupItemsDialog(items)
		}, false))
	}

	private fun addSyncItems(list: ArrayList<ConfigItem>) {
		list.add(ConfigItem(ConfigItem.TYPE_TITLE, R.string.title_config_sync, 0, ""))
		val lastSyncTime = internalConfigs.getLastSyncTime()
		// A stored time of 0 means no sync has happened, and the row then shows the not-yet text.
		val time = if (lastSyncTime == 0L) {
			getString(R.string.not_yet)
		} else {
			SimpleDateFormat("dd-MMM-yyyy HH:mm", Locale.getDefault()).format(lastSyncTime)
		}
		// The row value is the last sync time. syncConfigs rewrites it at this row's position
		// after a successful save.
		list.add(ConfigItem(ConfigItem.TYPE_CLICK, R.string.title_config_sync_configs,
				R.string.desc_config_sync_configs, time, { position, _ ->
			if (userInfo == null) {
				login { syncConfigs(position) }
			} else {
				syncConfigs(position)
			}
		}))
		// Import first waits for login when no user is known, then applies the cloud configs.
		list.add(ConfigItem(ConfigItem.TYPE_CLICK, R.string.title_config_import,
				R.string.desc_config_import_configs, "", { _, _ ->
			if (userInfo == null) {
				login { applyConfigFromCloud() }
			} else {
				applyConfigFromCloud()
			}
		}))
	}

	private fun addSystemKeyboardItems(list: MutableList<ConfigItem>) {
		list.addAll(systemKeyboardItems())
	}

	private fun addDisplayItems(list: MutableList<ConfigItem>) {
		list.add(ConfigItem(ConfigItem.TYPE_TITLE, R.string.title_config_display, 0, ""))
		list.add(ConfigItem(ConfigItem.TYPE_COLOR, R.string.title_config_theme_color, R.string.desc_config_theme_color,
				getTextColor(ITextureAris.ColorType.THEME).toString(), { position, _ ->
			pickTextColor(position, ITextureAris.ColorType.THEME)
		}, !premiumActive && !lastThemeId.contains("color")))
		// A null user name is shown as an empty value.
		val userName = internalConfigs.getUserName() ?: ""
		list.add(ConfigItem(ConfigItem.TYPE_CLICK, R.string.title_config_user_name, R.string.desc_config_user_name,
				userName, { position, _ ->
			TextInputDialog(requireContext()).show(internalConfigs.getUserName() ?: "", R.string.title_config_user_name,
					arrayOf(R.string.desc_config_user_name)) {
				// UserNameChangeAction updates the row at position, saves the name, and posts
				// UserNameChangedEvent.
				UserNameChangeAction(this, position)(it)
			}
		}, false))
		// fontPreviews and fonts are parallel arrays. The row value is the index of the saved
		// typeface file, or -1 if that file is not listed.
		val fontPreviews = arrayOf(R.drawable.font_consolas, R.drawable.font_digital, R.drawable.font_future,
				R.drawable.font_future2, R.drawable.font_future3, R.drawable.font_future4, R.drawable.font_ubuntu,
				R.drawable.font_beb, R.drawable.font_expressway, R.drawable.font_word, R.drawable.font_playfair).map { "drawable://$it" }.toTypedArray()
		val fonts = arrayOf("Consolas.ttf", "digital.ttf", "future.ttf", "future2.ttf", "future3.ttf", "future4.ttf",
				"ubuntu.ttf", "beb.ttf", "expressway.ttf", "word.ttf", "playfair.ttf")
		list.add(ConfigItem(R.string.title_config_font, R.string.content_config_font,
				fonts.indexOf(internalConfigs.getTerminalTypeface()).toString(), fontPreviews,
				TerminalTypefaceChangeAction(fonts, this), !premiumActive && !lastThemeId.contains("typeface")))
	}

	/**
	 * Exports the full config and stores it under this app's package name inside the user's
	 * existing configs JSON. Existing configs that cannot be parsed are replaced by a fresh
	 * object. The result is saved to the Users record with the user's id. Example: existing
	 * {"other":{...}} keeps that key and gains one for this package. userInfo must be non-null
	 * when this runs.
	 */
	private fun syncConfigs(position: Int, then: (Boolean) -> Unit = {}) {
		val progress = ProgressDialogHelper.showProgress(requireContext(), getString(R.string.syncing),
				getString(R.string.loading_in_progress))
		// Not cancelable, so the dialog stays up until a save callback dismisses it.
		progress.setCancelable(false)
		exportConfig(true) {
			val json = try {
				JSONObject(userInfo!!.configs)
			} catch (e: Exception) {
				JSONObject()
			}
			json.put(requireContext().packageName, JSONObject(it))
			val configs = json.toString()
			val user = LeanCloudObject()
			user.setName("Users")
			user.setObjectId(userInfo!!.id)
			user.put("configs", configs)
			user.save(object : ISucceedCallback {
				override fun onSucceed(key: String?) {
					// The in-memory configs, the sync time and the row value change only after the
					// save succeeds; a failure leaves them as they were.
					userInfo?.configs = configs
					val now = System.currentTimeMillis()
					internalConfigs.setLastSyncTime(now)
					adapter.data[position].value = SimpleDateFormat("dd-MMM-yyyy HH:mm", Locale.getDefault()).format(now)
					adapter.notifyItemChanged(position)
					progress.dismiss()
					then(true)
				}

				override fun onFail(msg: String?) {
					progress.dismiss()
					then(false)
				}
			})
		}
	}

	/**
	 * Shows its own toast after copying, in addition to any toast from the caller.
	 */
	private fun copyToClipboard(text: String) {
		val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
		clipboard.setPrimaryClip(ClipData.newPlainText("text label", text))
		Toast.makeText(requireContext(), "content to clipboard", Toast.LENGTH_SHORT).show()
	}

	private fun disableContacts() {
		EventBus.getDefault().post(DisableContactEvent())
	}

	private fun postEnableContacts() {
		EventBus.getDefault().post(EnableContactEvent())
	}

	/**
	 * Runs synchronously: then is called before exportConfig returns.
	 */
	private fun exportConfig(full: Boolean, then: (String) -> Unit) {
		then(ConfigExporter(requireContext(), full).export(cloudManager.getThemeName()))
	}

	/**
	 * Must stay exactly one row, because the auto input switch removes a single row when turned
	 * off.
	 */
	private fun autoInputItems(): List<ConfigItem> {
		return listOf(ConfigItem(ConfigItem.TYPE_CLICK, R.string.title_config_setup_auto_input,
				R.string.desc_config_setup_auto_input, "", { _, _ ->
			TextInputDialog(requireContext()).show(internalConfigs.getAutoInputString(),
					R.string.title_config_setup_auto_input, arrayOf(R.string.desc_config_setup_auto_input),
					AutoInputChangeAction(this))
		}, false))
	}

	private fun getInputMethod(): Int {
		return internalConfigs.getInputMethod()
	}

	private fun getKeyboardBackground(): Int {
		return internalConfigs.getKeyboardBackground()
	}

	private fun getKeyboardButtonColor(): Int {
		return internalConfigs.getKeyboardButtonColor()
	}

	private fun getKeyboardStyle(): Int {
		return internalConfigs.getKeyboardStyle()
	}

	private fun getKeyboardTextColor(): Int {
		return internalConfigs.getKeyboardTextColor()
	}

	/**
	 * A single row; its size of one is what the input method callback removes when leaving the
	 * system method.
	 */
	private fun systemKeyboardItems(): ArrayList<ConfigItem> {
		return arrayListOf(ConfigItem(ConfigItem.TYPE_SWITCH, R.string.title_config_show_status_bar,
				R.string.desc_config_show_status_bar, internalConfigs.shouldImmerseWithSystemInput().toString(), { _, i ->
			internalConfigs.shouldImmerseWithSystemInput(i.toBoolean())
		}, false))
	}

	private fun getTextColor(type: ITextureAris.ColorType): Int {
		return internalConfigs.getTextColor(type)
	}

	private fun getTextSize(): Int {
		return internalConfigs.getTextSize()
	}

	/**
	 * A remote style of 3 picks PremiumDialog; any other value picks PremiumDialog2. When the
	 * dialog closes without a purchase or earned points, the rate-to-unlock flag is on, and the
	 * campaign display count is above 0, a rate-us dialog is shown. Its OK button opens the store
	 * page, marks the user as having rated, and unlocks all rows.
	 */
	override fun onPremiumRequested() {
		val onStatus: (AdBlockingHost.AdEvent) -> Unit = { status ->
			if (status != AdBlockingHost.AdEvent.PURCHASED_SINGLE && status != AdBlockingHost.AdEvent.PURCHASED_VIP
					&& status != AdBlockingHost.AdEvent.EARN_POINTS
					&& RemoteConfig().getBoolean(RemoteConfig.RATE_TO_UNLOCK)
					&& internalConfigs.getCampaignDisplayTimes("rate_us_unlock_dialog") > 0) {
				// The display time is recorded before the dialog is shown, whatever the user
				// chooses.
				internalConfigs.updateCampaignLastDisplayTime("rate_us_unlock_dialog")
				val rateDialog = Dialog(requireContext(), R.style.MGDialog)
				rateDialog.setContentView(R.layout.dialog_rate_us_to_unlock)
				rateDialog.show()
				rateDialog.findViewById<View>(R.id.btn_ok).setOnClickListener {
					rateUs()
					rateDialog.dismiss()
					cloudManager.setRatedUs(true)
					unlockAll()
				}
				rateDialog.findViewById<View>(R.id.btn_dismiss).setOnClickListener {
					rateDialog.dismiss()
				}
			}
		}
		if (RemoteConfig().getInt(RemoteConfig.PREMIUM_DIALOG_STYLE) == 3) {
			PremiumDialog(requireActivity(), purchaseHelper, "config").setDismissCallback(onStatus).show()
		} else {
			PremiumDialog2(requireActivity(), purchaseHelper, "config").setDismissCallback(onStatus).show()
		}
	}

	fun getConfigJson(): String {
		// consumesBackPress compares two results of this method as plain strings, so a setting
		// left out here is never treated as changed or restored. startUpItems is written only when
		// it is non-empty.
		val json = JSONObject()
		json.put("initText", internalConfigs.getInitText())
		json.put("consoleOutput", internalConfigs.getConsoleOutput())
		json.put("executingString", internalConfigs.getExecutingString())
		json.put("textSize", getTextSize())
		json.put("colorBase", getTextColor(ITextureAris.ColorType.BASE))
		json.put("colorApp", getTextColor(ITextureAris.ColorType.APP))
		json.put("colorContact", getTextColor(ITextureAris.ColorType.CONTACT))
		json.put("colorPipe", getTextColor(ITextureAris.ColorType.PIPE))
		json.put("colorTheme", getTextColor(ITextureAris.ColorType.THEME))
		json.put("keyboardLayout", internalConfigs.getKeyboardLayout())
		json.put("keyboardButtonColor", getKeyboardButtonColor())
		json.put("keyboardBackground", getKeyboardBackground())
		json.put("keyboardTextColor", getKeyboardTextColor())
		json.put("InputMethod", getInputMethod())
		json.put("keyboardStyle", getKeyboardStyle())
		json.put("displaySymbols", internalConfigs.displaySymbols())
		json.put("consoleStyle", internalConfigs.getConsoleStyle())
		json.put("terminalTypeface", internalConfigs.getTerminalTypeface())
		val startupItems = internalConfigs.getStartUpItems()
		if (startupItems.isNotEmpty()) {
			json.put("startUpItems", startupItems)
		}
		return json.toString()
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Only results for request code 3111 are forwarded, and only when a handler is set.
		if (requestCode == 3111) {
			activityResultHandler?.onResult(data)
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.fragment_configurations, container, false)
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// Matches the register call in onViewCreated, so events stop once the view is gone.
		EventBus.getDefault().unregister(this)
	}

	override fun onPause() {
		super.onPause()
		// purchaseHelper exists by now because onViewCreated has already run populateItems.
		purchaseHelper.onPause()
	}

	@Subscribe
	fun onPremiumChange(event: PremiumStateEvent) {
		// Premium changes arrive through EventBus and are applied by setPremium.
		setPremium(event.getValue())
	}

	override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults)
		// An empty grantResults skips the loop and leaves granted true. Request code 0 is the
		// contacts request from enableContacts.
		var granted = true
		for (result in grantResults) {
			granted = granted and (result == PackageManager.PERMISSION_GRANTED)
		}
		if (granted && requestCode == 0) {
			postEnableContacts()
		}
	}

	override fun onResume() {
		super.onResume()
		// Returning from another screen reloads the unlocked items string, and all rows are
		// rebound only if that string changed.
		purchaseHelper.onResume()
		val previous = lastThemeId
		lastThemeId = cloudManager.getUnlockedItems()
		if (previous != lastThemeId) {
			adapter.notifyDataSetChanged()
		}
	}

	@Subscribe
	fun onUserLogin(event: UserLoginEvent) {
		userInfo = event.user
		// An event with a null user leaves the pending action in place for a later event.
		if (userInfo != null) {
			action?.invoke()
			action = null
		}
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		EventLogger.log(requireContext(), "config_show")
		userManager = UserManager(requireContext())
		userInfo = userManager.getUser()
		// Registered before populateItems, so premium and login events can reach this fragment
		// while the rows are being built.
		EventBus.getDefault().register(this)
		cloudManager = ConfigStore(requireContext())
		internalConfigs = InternalConfigs(requireContext(), requireContext().packageName)
		adapter = ConfigAdapter(requireContext(), this)
		premiumActive = cloudManager.isPremium()
		consoleStyle = internalConfigs.getConsoleStyle()
		lastThemeId = cloudManager.getUnlockedItems()
		// The mode comes from the "config" argument. Mode 0 shows the campaign and the themes,
		// which remote config can turn off and which default to on; any other mode hides the theme
		// group.
		val mode = arguments?.getInt("config", 0) ?: 0
		if (mode == 0) {
			showCampaign()
			if (RemoteConfig().getBoolean(requireContext(), "show_themes_in_config", true)) {
				showThemes()
			} else {
				config_themes_group.visibility = View.GONE
			}
		} else {
			config_themes_group.visibility = View.GONE
		}
		populateItems(mode)
		// The snapshot is taken last, after every initial value has been read, so it reflects the
		// settings as the screen opened.
		lastConfigJson = getConfigJson()
	}

	override fun consumesBackPress(): Boolean {
		// When the console style changed, a restart is posted and the snapshot is not restored.
		// Otherwise, any difference in the settings JSON restores the start snapshot.
		if (consoleStyle != internalConfigs.getConsoleStyle()) {
			EventBus.getDefault().post(RestartEvent())
		} else {
			val json = getConfigJson()
			if (lastConfigJson != json) {
				internalConfigs.restoreTheme(lastConfigJson)
			}
		}
		return super.consumesBackPress()
	}

	private fun applyPremium() {
	}

	companion object {

		/**
		 * Mode value that limits the list to the keyboard section.
		 */
		private const val MODE_SIMPLE = 1

		/**
		 * Opens this fragment inside TerminalActivity with the mode stored under "config"; open
		 * and show are the same call with mode 0.
		 */
		fun start(context: Context, contents: Int = 0) {
			val bundle = Bundle()
			bundle.putInt("config", contents)
			TerminalActivity.start(context, ConfigurationsFragment::class.java, bundle, 1048592)
		}

		fun open(context: Context) = start(context)

		fun show(context: Context) = start(context)
	}



    /**
     * Applies the cloud configs only when a user is known; without one it does nothing.
     */
    class RefreshAccountAction(private val fragment: ConfigurationsFragment) : () -> Unit {
        override fun invoke() {
            if (fragment.userInfo != null) {
                fragment.applyConfigFromCloud()
            }
        }
    }

    /**
     * These string callbacks write straight to InternalConfigs and post no event, unlike the
     * keyboard and typeface actions below.
     */
    class SetConsoleOutputAction(private val fragment: ConfigurationsFragment) : (String) -> Unit {
        override fun invoke(p1: String) {
            fragment.internalConfigs.setConsoleOutput(p1)
        }
    }

    class SetExecutingStringAction(private val fragment: ConfigurationsFragment) : (String) -> Unit {
        override fun invoke(p1: String) {
            fragment.internalConfigs.setExecutingString(p1)
        }
    }

    class SetInitTextAction(private val fragment: ConfigurationsFragment) : (String) -> Unit {
        override fun invoke(p1: String) {
            fragment.internalConfigs.setInitText(p1)
        }
    }

    object NoOpBooleanAction : (Boolean) -> Unit {
        override fun invoke(p1: Boolean) {
        }
    }

    /**
     * Syncs the row at index only when a user is known.
     */
    class SyncAction(private val fragment: ConfigurationsFragment, private val index: Int) : () -> Unit {
        override fun invoke() {
            if (fragment.userInfo != null) {
                fragment.syncConfigs(index)
            }
        }
    }

    /**
     * Ignores the result and finishes the host activity if there is one.
     */
    class ActivityFinishCallback(private val fragment: ConfigurationsFragment) : (Boolean) -> Unit {
        override fun invoke(p1: Boolean) {
            fragment.activity?.finish()
        }
    }

    /**
     * Saves the keyboard background colour and posts its change event. The text and button colour
     * actions below do the same for their own settings.
     */
    class KeyboardBackgroundAction(private val fragment: ConfigurationsFragment) : (Int) -> Unit {
        override fun invoke(p1: Int) {
            fragment.internalConfigs.setKeyboardBackground(p1)
            EventBus.getDefault().post(KeyboardBackgroundChangedEvent(p1))
        }
    }

    class KeyboardTextColorAction(private val fragment: ConfigurationsFragment) : (Int) -> Unit {
        override fun invoke(p1: Int) {
            fragment.internalConfigs.setKeyboardTextColor(p1)
            EventBus.getDefault().post(KeyboardTextColorChangedEvent(p1))
        }
    }

    class KeyboardButtonColorAction(private val fragment: ConfigurationsFragment) : (Int) -> Unit {
        override fun invoke(p1: Int) {
            fragment.internalConfigs.setKeyboardButtonColor(p1)
            EventBus.getDefault().post(KeyboardButtonColorChangedEvent(p1))
        }
    }

    /**
     * The second argument is the picked index as a string. It selects the typeface file, which is
     * saved and announced by TypefaceChangedEvent; it must be a valid index into typefaces.
     */
    class TerminalTypefaceChangeAction(private val typefaces: Array<String>, private val fragment: ConfigurationsFragment) : (Int, String) -> Unit {
        override fun invoke(p1: Int, p2: String) {
            val file = typefaces[p2.toInt()]
            fragment.internalConfigs.setTerminalTypeface(file)
            EventBus.getDefault().post(TypefaceChangedEvent(file))
        }
    }

    /**
     * Saves the auto input string and posts AutoInputEvent with the same value.
     */
    class AutoInputChangeAction(private val fragment: ConfigurationsFragment) : (String) -> Unit {
        override fun invoke(p1: String) {
            fragment.internalConfigs.setAutoInputString(p1)
            EventBus.getDefault().post(AutoInputEvent(p1))
        }
    }

    /**
     * Copies the code and then shows the copied toast.
     */
    class CopyCodeAction(private val fragment: ConfigurationsFragment, private val code: String) : () -> Unit {
        override fun invoke() {
            fragment.copyToClipboard(code)
            Toast.makeText(fragment.context, R.string.copied, Toast.LENGTH_SHORT).show()
        }
    }

    class OpenAffiliateAction(private val fragment: ConfigurationsFragment) : () -> Unit {
        override fun invoke() {
            fragment.startActivity(Intent(fragment.context, JoinAffiliateProgramActivity::class.java))
        }
    }

    object NoOpAction1 : () -> Unit {
        override fun invoke() {
        }
    }

    object NoOpAction2 : () -> Unit {
        override fun invoke() {
        }
    }

    object NoOpAction3 : () -> Unit {
        override fun invoke() {
        }
    }

    object NoOpAction4 : () -> Unit {
        override fun invoke() {
        }
    }

    /**
     * Either callback dismisses the progress dialog first and then toasts the outcome.
     */
    class SyncToastCallback(private val progressDialog: Dialog, private val fragment: ConfigurationsFragment) : ISucceedCallback {
        override fun onFail(msg: String?) {
            progressDialog.dismiss()
            Toast.makeText(fragment.context, "error:3", Toast.LENGTH_LONG).show()
        }

        override fun onSucceed(key: String?) {
            progressDialog.dismiss()
            Toast.makeText(fragment.context, "succeed", Toast.LENGTH_LONG).show()
        }
    }

    class SyncSucceedCallback(
        private val fragment: ConfigurationsFragment,
        private val configStr: String,
        private val index: Int,
        private val dialog: Dialog,
        private val callback: (Boolean) -> Unit
    ) : ISucceedCallback {
        /**
         * The failure toast includes the server message, and the callback receives false.
         */
        override fun onFail(msg: String?) {
            Toast.makeText(fragment.context, fragment.getString(R.string.sync_failed, msg), Toast.LENGTH_LONG).show()
            dialog.dismiss()
            callback.invoke(false)
        }

        /**
         * Records the sync time, then updates the in-memory user configs and the stored ones
         * through userManager. After that it writes the formatted time into the row at index; a
         * negative index skips the row. userInfo must be non-null.
         */
        override fun onSucceed(key: String?) {
            fragment.internalConfigs.setLastSyncTime(System.currentTimeMillis())
            fragment.userInfo!!.configs = configStr
            fragment.userManager.updateConfigs(configStr)

            val currentTime = SimpleDateFormat("dd-MMM-yyyy HH:mm", Locale.getDefault()).format(Date())
            if (index >= 0) {
                val item = fragment.adapter.data[index] as ConfigItem
                item.value = currentTime
                fragment.adapter.notifyItemChanged(index)
            }
            dialog.dismiss()
            callback.invoke(true)
        }
    }

    /**
     * Sets the row value, saves the name, rebinds the row, and then posts the event.
     */
    class UserNameChangeAction(private val fragment: ConfigurationsFragment, private val index: Int) : (String) -> Unit {
        override fun invoke(p1: String) {
            val userName = p1
            (fragment.adapter.data[index] as ConfigItem).value = userName
            fragment.internalConfigs.setUserName(userName)
            fragment.adapter.notifyItemChanged(index)
            EventBus.getDefault().post(UserNameChangedEvent(userName))
        }
    }

    class StartUpItemClickListener(
        private val pluginAdapter: PluginPreviewAdapter,
        private val appliedList: MutableList<Int>,
        private val fragment: ConfigurationsFragment
    ) : OnItemClickListener() {
        /**
         * Adds or removes a single id through InternalConfigs, whereas showStartupItemsDialog
         * rewrites the whole stored list.
         */
        override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            val pluginItem = pluginAdapter.getItem(position)
            if (pluginItem != null) {
                if (appliedList.contains(pluginItem.pluginId)) {
                    appliedList.remove(pluginItem.pluginId)
                    fragment.internalConfigs.removeStartUpItems(pluginItem.pluginId)
                } else {
                    appliedList.add(pluginItem.pluginId)
                    fragment.internalConfigs.addStartUpItems(pluginItem.pluginId)
                }
                pluginAdapter.notifyItemChanged(position)
            }
        }
    }

    class NotificationWhitelistClickListener(
        private val appAdapter: NotificationAppAdapter,
        private val fragment: ConfigurationsFragment,
        private val whiteList: MutableList<String>
    ) : OnItemClickListener() {
        /**
         * Toggles the package in the in-memory list and in the stored whitelist, one entry at a
         * time, then rebinds the row.
         */
        override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            val pkg = appAdapter.getItem(position) ?: return
            fragment.logDebug("click: $pkg")
            if (!whiteList.contains(pkg)) {
                whiteList.add(pkg)
                fragment.internalConfigs.addToNotificationWhiteList(pkg)
            } else {
                whiteList.remove(pkg)
                fragment.internalConfigs.removeFromNotificationWhiteList(pkg)
            }
            appAdapter.notifyItemChanged(position)
        }
    }

    class NotificationAppAdapter(
        data: ArrayList<String>,
        private val packageManager: PackageManager,
        private val whiteList: List<String>
    ) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.layout_notification_item, data) {
        /**
         * Shows the app's label and icon, then a tick or unticked image depending on whether pkg
         * is whitelisted. getApplicationInfo throws for a package that is not installed.
         */
        override fun convert(helper: BaseViewHolder, pkg: String) {
            helper.setText(R.id.notification_item_label, packageManager.getApplicationLabel(packageManager.getApplicationInfo(pkg, 0)))
            helper.setImageDrawable(R.id.notification_item_icon, packageManager.getApplicationIcon(pkg))
            helper.setImageResource(
                R.id.notification_item_cb,
                if (whiteList.contains(pkg)) R.drawable.ic_tick else R.drawable.ic_white_unticked
            )
        }
    }

    class PluginPreviewAdapter(private val appliedList: List<Int>) : BaseQuickAdapter<PluginItem, BaseViewHolder>(R.layout.item_plugin_preview) {
        /**
         * Hides the lock layer, loads the preview by the plugin's key, and shows the applied mark
         * when the plugin's id is in appliedList. The list is read on each bind, so a toggle shows
         * after notifyItemChanged.
         */
        override fun convert(helper: BaseViewHolder, item: PluginItem) {
            helper.setVisible(R.id.layer_locked, false)
            WrapImageLoader.getInstance().displayImage(item.getKey(), helper.getView<ImageView>(R.id.preview_image))
            helper.setVisible(R.id.ic_applied, appliedList.contains(item.pluginId))
        }
    }

    class ThemeListAdapter(data: List<Theme2>) : BaseQuickAdapter<Theme2, BaseViewHolder>(R.layout.item_theme_fixed_height, data) {
        /**
         * Hides the lock icon and loads the preview URL, showing the placeholder drawable until it
         * arrives.
         */
        override fun convert(helper: BaseViewHolder, item: Theme2) {
            helper.setVisible(R.id.icon_locked, false)
            WrapImageLoader.getInstance().displayImage(item.previewUrl, R.drawable.theme_placeholder, helper.getView<ImageView>(R.id.screenshot))
        }
    }
}
