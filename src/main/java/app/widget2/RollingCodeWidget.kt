/*
 * Shows a block of text as a vertical list of lines that scrolls by itself. The text comes from
 * the "code" config or a built-in sample, is split on newlines, and each line is bound to one row
 * by the adapter that createRootView builds. A self-reposting runnable on a Handler moves the list
 * one line every 80 ms and jumps back to the top after the last line. activate and runAfter start
 * that chain, while deactivate and onRecycle stop it. All four need createRootView to have set
 * recyclerView first.
 */
package app.widget2

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import hacker.world.jarvis.ai.R.layout as LayoutIds
import app.res.ViewIds

import app.meta.BaseMetaWidget
import app.meta.MetaWidgetData

import app.html.Html2

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.aris.open.console.impl.AdvanceConsole

class RollingCodeWidget(context: Context, console: AdvanceConsole, metaWidget: MetaWidgetData) : BaseMetaWidget(context, console, metaWidget) {

    /**
     * May be null. Each config read below checks for null and falls back to a default instead of
     * failing.
     */
    private val configs = metaWidget.configs
    /**
     * Defaults to 3 when configs is null or has no "textSize" entry. convert applies it through
     * TextView.textSize, which the platform reads as sp.
     */
    val textSize = if (configs != null && configs.has("textSize")) configs.getInt("textSize").toFloat() else 3f
    /**
     * Stays null when the key is missing, and that null is what selects the built-in sample text
     * below.
     */
    private val code = if (configs != null && configs.has("code")) configs.getString("code") else null
    // Built-in sample text shown when no "code" is configured
    private val codeText = code ?: "\tinclude mime.types;\n" +
            "\tdefault_type application/octet-stream;\n" +
            "\taccess_log /var/log/nginx/access.log;\n" +
            "\terror_log /var/log/nginx/error.log warn;\n" +
            "\tssl_session_timeout 1d;\n" +
            "\tssl_session_cache shared:SSL:10m;\n" +
            "\tssl_session_tickets off;\n" +
            "\tssl_dhparam /etc/nginx/dhparam.pem;\n" +
            "\tssl_protocols TLSv1.2 TLSv1.3;\n" +
            "\tssl_ciphers ECDHE-ECDSA-AES128-GCM-SHA256:\n" +
            "ECDHE-RSA-AES128-GCM-SHA256:ECDHE-ECDSA-AES256-GCM-SHA384:\n" +
            "ECDHE-RSA-AES256-GCM-SHA384:ECDHE-ECDSA-CHACHA20-POLY1305:\n" +
            "ECDHE-RSA-CHACHA20-POLY1305:DHE-RSA-AES128-GCM-SHA256:DHE-RSA-AES256-GCM-SHA384;\n" +
            "\tssl_stapling on;\n" +
            "\tssl_stapling_verify on;\n" +
            "\tresolver 1.1.1.1 1.0.0.1 8.8.8.8 8.8.4.4 208.67.222.222 208.67.220.220 valid=60s;\n" +
            "\tresolver_timeout 2s;\n" +
            "\tinclude /etc/nginx/conf.d/*.conf;\n" +
            "\tinclude /etc/nginx/sites-enabled/*;\n" +
            "\nserver {\n" +
            "\tlisten 443 ssl http2;\n" +
            "\tlisten [::]:443 ssl http2;\n" +
            "\tserver_name example.com;\n" +
            "\tset \$base /var/www/example.com;\n" +
            "\troot \$base/public;\n" +
            "\treturn 301 https://example.com\$request_uri;\n" +
            "vm_page_bootstrap: 987323 free pages and 53061 wired pages\n" +
            "kext submap [0xffffff7f8072e000 - 0xffffff8000000000], kernel text [0xffffff8000200000 - 0xffffff800072e000]\n" +
            "zone leak detection enabled\n" +
            "standard timeslicing quantum is 10000 us\n" +
            "mig_table_max_displ = 72\n" +
            "TSC Deadline Timer supported and enabled\n" +
            "eDEXACPICPU: ProcessorId=1 LocalApicId=0 Enabled\n" +
            "eDEXACPICPU: ProcessorId=2 LocalApicId=2 Enabled\n" +
            "eDEXACPICPU: ProcessorId=3 LocalApicId=1 Enabled\n" +
            "eDEXACPICPU: ProcessorId=4 LocalApicId=3 Enabled\n" +
            "eDEXACPICPU: ProcessorId=5 LocalApicId=255 Disabled\n" +
            "eDEXACPICPU: ProcessorId=6 LocalApicId=255 Disabled\n" +
            "eDEXACPICPU: ProcessorId=7 LocalApicId=255 Disabled\n" +
            "eDEXACPICPU: ProcessorId=8 LocalApicId=255 Disabled\n" +
            "calling mpo_policy_init for TMSafetyNet\n" +
            "Security policy loaded: Safety net for Rollback (TMSafetyNet)\n" +
            "calling mpo_policy_init for Sandbox\n" +
            "Security policy loaded: Seatbelt sandbox policy (Sandbox)\n" +
            "calling mpo_policy_init for Quarantine\n" +
            "Security policy loaded: Quarantine policy (Quarantine)\n" +
            "Copyright (c) 1982, 1986, 1989, 1991, 1993, 2015\n" +
            "The Regents of the University of Adelaide. All rights reserved.\n" +
            "\n" +
            "HN_ Framework successfully initialized\n" +
            "using 16384 buffer headers and 10240 cluster IO buffer headers\n" +
            "IOAPIC: Version 0x20 Vectors 64:87\n" +
            "ACPI: System State [S0 S3 S4 S5] (S3)\n" +
            "PFM64 0xf10000000, 0xf0000000\n" +
            "[ PCI configuration begin ]\n" +
            "eDEXIntelCPUPowerManagement: Turbo Ratios 0046\n" +
            "eDEXIntelCPUPowerManagement: (built 13:08:12 Jun 18 2011) initialization complete\n" +
            "console relocated to 0xf10000000\n" +
            "PCI configuration changed (bridge=16 device=4 cardbus=0)\n" +
            "[ PCI configuration end, bridges 12 devices 16 ]\n" +
            "mbinit: done [64 MB total pool size, (42/21) split]\n" +
            "Pthread support ABORTS when sync kernel primitives misused\n" +
            "com.eDEX.eDEXFSCompressionTypeZlib kmod start\n" +
            "com.eDEX.eDEXTrololoBootScreen kmod start\n" +
            "com.eDEX.eDEXFSCompressionTypeZlib load succeeded\n" +
            "com.eDEX.eDEXFSCompressionTypeDataless load succeeded\n" +
            "\n" +
            "eDEXIntelCPUPowerManagementClient: ready\n" +
            "BTCOEXIST off\n" +
            "wl0: Broadcom BCM4331 802.11 Wireless Controller\n" +
            "5.100.98.75\n" +
            "\n" +
            "FireWire (OHCI) Lucent ID 5901 built-in now active, GUID c82a14fffee4a086; max speed s800.\n" +
            "rooting via boot-uuid from /chosen: F5670083-AC74-33D3-8361-AC1977EE4AA2\n" +
            "Waiting on &lt;dict ID=&quot;0&quot;&gt;&lt;key&gt;IOProviderClass&lt;/key&gt;&lt;string ID=&quot;1&quot;&gt;\n" +
            "IOResources&lt;/string&gt;&lt;key&gt;IOResourceMatch&lt;/key&gt;&lt;string ID=&quot;2&quot;&gt;boot-uuid-media&lt;/string&gt;&lt;/dict&gt;\n" +
            "Got boot device = IOService:/eDEXACPIPlatformExpert/PCI0@0/eDEXACPIPCI/SATA@1F,2/\n" +
            "eDEXIntelPchSeriesAHCI/PRT0@0/IOAHCIDevice@0/eDEXAHCIDiskDriver/AliceI@sTheBestDriverIOAHCIBlockStorageDevice/IOBlockStorageDriver/\n" +
            "eDEX SSD TS128C Media/IOGUIDPartitionScheme/Customer@2\n" +
            "BSD root: disk0s2, major 14, minor 2\n" +
            "Kernel is LP64\n" +
            "IOThunderboltSwitch::i2cWriteDWord - status = 0xe00002ed\n" +
            "IOThunderboltSwitch::i2cWriteDWord - status = 0x00000000\n" +
            "IOThunderboltSwitch::i2cWriteDWord - status = 0xe00002ed\n" +
            "IOThunderboltSwitch::i2cWriteDWord - status = 0xe00002ed\n" +
            "eDEXUSBMultitouchDriver::checkStatus - received Status Packet, Payload 2: device was reinitialized\n" +
            "RobinIsAScrub::checkstatus - true, Robin::Scrub\n" +
            "[IOBluetoothHCIController::setConfigState] calling registerService\n" +
            "AirPort_Brcm4331: Ethernet address e4:ce:8f:46:18:d2\n" +
            "IO80211Controller::dataLinkLayerAttachComplete():  adding eDEXEFINVRAM notification\n" +
            "IO80211Interface::efiNVRAMPublished():\n" +
            "Created virtif 0xffffff800c32ee00 p2p0\n" +
            "BCM5701Enet: Ethernet address c8:2a:14:57:a4:7a\n" +
            "Previous Shutdown Cause: 3\n" +
            "NTFS driver 3.8 [Flags: R/W].\n" +
            "NTFS volume name BOOTCAMP, version 3.1.\n" +
            "DSMOS has arrived\n" +
            "en1: 802.11d country code set to &#039;US&#039;.\n" +
            "en1: Supported channels 1 2 3 4 5 6 7 8 9 10 11 36 40 44 48 52 56 60 64 100 104 108 112 116 120 124 128 132 136 140 149 153 157 161 165\n" +
            "user_demo\n" +
            "MacAuthEvent en1   Auth result for: 00:60:64:1e:e9:e4  MAC AUTH succeeded\n" +
            "MacAuthEvent en1   Auth result for: 00:60:64:1e:e9:e4 Unsolicited  Auth\n" +
            "wlEvent: en1 en1 Link UP\n" +
            "AirPort: Link Up on en1\n" +
            "en1: BSSID changed to 00:60:64:1e:e9:e4\n" +
            "virtual bool IOHIDEventSystemUserClient::initWithTask(task*, void*, UInt32):\n" +
            "Client task not privileged to open IOHIDSystem for mapping memory (e00002c1)\n" +
            "vm_page_bootstrap: 987323 free pages and 53061 wired pages\n" +
            "kext submap [0xffffff7f8072e000 - 0xffffff8000000000], kernel text [0xffffff8000200000 - 0xffffff800072e000]\n" +
            "zone leak detection enabled\n" +
            "standard timeslicing quantum is 10000 us\n" +
            "mig_table_max_displ = 72\n" +
            "TSC Deadline Timer supported and enabled\n" +
            "eDEXACPICPU: ProcessorId=1 LocalApicId=0 Enabled\n" +
            "eDEXACPICPU: ProcessorId=2 LocalApicId=2 Enabled\n" +
            "eDEXACPICPU: ProcessorId=3 LocalApicId=1 Enabled\n" +
            "eDEXACPICPU: ProcessorId=4 LocalApicId=3 Enabled\n" +
            "eDEXACPICPU: ProcessorId=5 LocalApicId=255 Disabled\n" +
            "eDEXACPICPU: ProcessorId=6 LocalApicId=255 Disabled\n" +
            "eDEXACPICPU: ProcessorId=7 LocalApicId=255 Disabled\n" +
            "eDEXACPICPU: ProcessorId=8 LocalApicId=255 Disabled\n" +
            "calling mpo_policy_init for TMSafetyNet\n" +
            "Security policy loaded: Safety net for Rollback (TMSafetyNet)\n" +
            "calling mpo_policy_init for Sandbox\n" +
            "Security policy loaded: Seatbelt sandbox policy (Sandbox)\n" +
            "calling mpo_policy_init for Quarantine\n" +
            "Security policy loaded: Quarantine policy (Quarantine)\n" +
            "Copyright (c) 1982, 1986, 1989, 1991, 1993, 2015\n" +
            "The Regents of the University of Adelaide. All rights reserved.\n" +
            "\n" +
            "HN_ Framework successfully initialized\n" +
            "using 16384 buffer headers and 10240 cluster IO buffer headers\n" +
            "IOAPIC: Version 0x20 Vectors 64:87\n" +
            "ACPI: System State [S0 S3 S4 S5] (S3)\n" +
            "PFM64 0xf10000000, 0xf0000000\n" +
            "[ PCI configuration begin ]\n" +
            "eDEXIntelCPUPowerManagement: Turbo Ratios 0046\n" +
            "eDEXIntelCPUPowerManagement: (built 13:08:12 Jun 18 2011) initialization complete\n" +
            "console relocated to 0xf10000000\n" +
            "PCI configuration changed (bridge=16 device=4 cardbus=0)\n" +
            "[ PCI configuration end, bridges 12 devices 16 ]\n" +
            "mbinit: done [64 MB total pool size, (42/21) split]\n" +
            "Pthread support ABORTS when sync kernel primitives misused\n" +
            "com.eDEX.eDEXFSCompressionTypeZlib kmod start\n" +
            "com.eDEX.eDEXTrololoBootScreen kmod start\n" +
            "com.eDEX.eDEXFSCompressionTypeZlib load succeeded\n" +
            "com.eDEX.eDEXFSCompressionTypeDataless load succeeded\n" +
            "\n" +
            "eDEXIntelCPUPowerManagementClient: ready\n" +
            "BTCOEXIST off\n" +
            "wl0: Broadcom BCM4331 802.11 Wireless Controller\n" +
            "5.100.98.75\n" +
            "\n" +
            "FireWire (OHCI) Lucent ID 5901 built-in now active, GUID c82a14fffee4a086; max speed s800.\n" +
            "rooting via boot-uuid from /chosen: F5670083-AC74-33D3-8361-AC1977EE4AA2\n" +
            "Waiting on &lt;dict ID=&quot;0&quot;&gt;&lt;key&gt;IOProviderClass&lt;/key&gt;&lt;string ID=&quot;1&quot;&gt;\n" +
            "IOResources&lt;/string&gt;&lt;key&gt;IOResourceMatch&lt;/key&gt;&lt;string ID=&quot;2&quot;&gt;boot-uuid-media&lt;/string&gt;&lt;/dict&gt;\n" +
            "Got boot device = IOService:/eDEXACPIPlatformExpert/PCI0@0/eDEXACPIPCI/SATA@1F,2/\n" +
            "eDEXIntelPchSeriesAHCI/PRT0@0/IOAHCIDevice@0/eDEXAHCIDiskDriver/AliceI@sTheBestDriverIOAHCIBlockStorageDevice/IOBlockStorageDriver/\n" +
            "eDEX SSD TS128C Media/IOGUIDPartitionScheme/Customer@2\n" +
            "BSD root: disk0s2, major 14, minor 2\n" +
            "Kernel is LP64\n"
    /**
     * Every "\n" ends a line, so text ending in a newline gives an empty last entry. For example,
     * "a\nb\n" becomes ["a", "b", ""], and an empty configured code gives a single empty line. The
     * list is fixed once the widget is built and serves as the adapter's data.
     */
    val codeLines = codeText.split("\n")
    /**
     * Read in convert each time a row is bound. It changes only through setPreviewStyle.
     */
    private var textColor = Color.WHITE
    private val restartPosition = 30
    /**
     * Delay in milliseconds between ticks, which sets the pace at one line per 80 ms.
     */
    private val scrollInterval = 80L
    /**
     * Index of the line last scrolled to. Only scrollRunnable changes it, and it is never reset
     * when the chain is stopped, so a restart continues from where it left off.
     */
    var currentPosition = restartPosition
    /**
     * Built with no Looper argument, so it uses the Looper of the thread that constructs the
     * widget, and every tick runs on that thread.
     */
    private val handler = Handler()
    // Scrolls one line per tick; past the last line it jumps to the top and restarts the counter
    private val scrollRunnable = object : Runnable {
        override fun run() {
            currentPosition++
            if (currentPosition >= codeLines.size) {
                currentPosition = restartPosition
                // With a LinearLayoutManager, scrollToPosition scrolls only as far as needed to
                // bring the row into view. Stepping down one index at a time therefore reveals one
                // new line at the bottom edge per tick.
                recyclerView.scrollToPosition(0)
            } else {
                recyclerView.scrollToPosition(currentPosition)
            }
            // Posting here, after the scroll, keeps exactly one pending tick per chain, provided
            // callers remove callbacks before they call run again.
            handler.postDelayed(this, scrollInterval)
        }
    }
    /**
     * Assigned only in createRootView. Calling activate or runAfter before that throws, because
     * run reads it on the first tick.
     */
    lateinit var recyclerView: RecyclerView

    override fun createRootView(parent: ViewGroup): View {
        // Inflated with attachToRoot false, so the returned root is the inflated layout itself and
        // the caller is responsible for attaching it.
        val root = LayoutInflater.from(context).inflate(LayoutIds.layout_meta_widget_rolling_code, parent, false)
        recyclerView = root.findViewById(ViewIds.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // codeLines is passed as the adapter's data, so the row count equals the number of split
        // lines.
        recyclerView.adapter = object : BaseQuickAdapter<String, BaseViewHolder>(LayoutIds.item_rolling_code, codeLines) {
            // Color, text and size are all set on every bind, because rows are recycled and may
            // still carry values from a previous line.
            override fun convert(helper: BaseViewHolder, item: String) {
                helper.setTextColor(ViewIds.codeLine, textColor)
                // Each line goes through Html2.fromHtml before display instead of being set as
                // plain text.
                helper.setText(ViewIds.codeLine, Html2.fromHtml(item))
                helper.getView<TextView>(ViewIds.codeLine).textSize = textSize
            }
        }
        return root
    }

    override fun deactivate() {
        super.deactivate()
        // Removing the pending tick ends the chain. The super call runs first, so the base class
        // deactivates before scrolling stops.
        handler.removeCallbacks(scrollRunnable)
    }

    override fun activate() {
        super.activate()
        // The first tick runs synchronously, so the list advances one line immediately instead of
        // after 80 ms. A chain already running is stopped first, so the speed stays one line a tick.
        handler.removeCallbacks(scrollRunnable)
        scrollRunnable.run()
    }

    /**
     * Only rows bound after this call pick up the new color. Nothing here rebinds the rows already
     * on screen.
     */
    override fun setPreviewStyle(color: Int) {
        textColor = color
    }

    /**
     * Works like activate without the super call: it clears any pending tick and runs one tick
     * synchronously. then is called right after that first tick, not after any scrolling
     * completes.
     */
    override fun runAfter(then: () -> Unit) {
        handler.removeCallbacks(scrollRunnable)
        scrollRunnable.run()
        then()
    }

    override fun onRecycle() {
        super.onRecycle()
        // Stops the chain so no tick is left posted on the Handler after the widget is recycled.
        handler.removeCallbacks(scrollRunnable)
    }
}
