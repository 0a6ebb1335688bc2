/*
 * Shows a block of fixed text as a list of lines that scrolls down by itself inside a widget
 * plugin. createRootView inflates the layout and binds the RecyclerView to an adapter over the
 * split lines. enter() starts a self-reposting Runnable on a Handler that moves the list one line
 * every 80 ms and wraps around at the end. onDestroy() removes the pending tick to stop the loop.
 * setTextColor stores a colour that the adapter reads each time it binds a row.
 */
package app.codescroll

import android.graphics.Color
import android.os.Handler
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import hacker.world.jarvis.ai.R.layout as LayoutIds
import app.res.ViewIds
import app.html.Html2
import app.widget.BasePluginLauncher
import app.widget.WidgetItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class CodeScrollPlugin(index: Int, widget: WidgetItem) : BasePluginLauncher(index, widget) {

    /**
     * Set from the inflated layout in createRootView; it stays null until then, and
     * getPluginContainer returns it as it is.
     */
    private var pluginContainer: ViewGroup? = null
    /**
     * Null until createRootView runs, so every use in the scroll loop goes through ?. and does
     * nothing before the view exists.
     */
    private var recyclerView: RecyclerView? = null

    /**
     * Raw string that is only ever displayed, one list row per line. Inside a Kotlin raw string,
     * ${'$'} produces a literal dollar sign because a bare $ would start a template. Leading tabs
     * are kept because trimIndent is not applied.
     */
    private val configText: String = """	include mime.types;
	default_type application/octet-stream;
	access_log /var/log/nginx/access.log;
	error_log /var/log/nginx/error.log warn;
	ssl_session_timeout 1d;
	ssl_session_cache shared:SSL:10m;
	ssl_session_tickets off;
	ssl_dhparam /etc/nginx/dhparam.pem;
	ssl_protocols TLSv1.2 TLSv1.3;
	ssl_ciphers ECDHE-ECDSA-AES128-GCM-SHA256:
ECDHE-RSA-AES128-GCM-SHA256:ECDHE-ECDSA-AES256-GCM-SHA384:
ECDHE-RSA-AES256-GCM-SHA384:ECDHE-ECDSA-CHACHA20-POLY1305:
ECDHE-RSA-CHACHA20-POLY1305:DHE-RSA-AES128-GCM-SHA256:DHE-RSA-AES256-GCM-SHA384;
	ssl_stapling on;
	ssl_stapling_verify on;
	resolver 1.1.1.1 1.0.0.1 8.8.8.8 8.8.4.4 208.67.222.222 208.67.220.220 valid=60s;
	resolver_timeout 2s;
	include /etc/nginx/conf.d/*.conf;
	include /etc/nginx/sites-enabled/*;

server {
	listen 443 ssl http2;
	listen [::]:443 ssl http2;
	server_name example.com;
	set ${'$'}base /var/www/example.com;
	root ${'$'}base/public;
	return 301 https://example.com${'$'}request_uri;
vm_page_bootstrap: 987323 free pages and 53061 wired pages
kext submap [0xffffff7f8072e000 - 0xffffff8000000000], kernel text [0xffffff8000200000 - 0xffffff800072e000]
zone leak detection enabled
standard timeslicing quantum is 10000 us
mig_table_max_displ = 72
TSC Deadline Timer supported and enabled
eDEXACPICPU: ProcessorId=1 LocalApicId=0 Enabled
eDEXACPICPU: ProcessorId=2 LocalApicId=2 Enabled
eDEXACPICPU: ProcessorId=3 LocalApicId=1 Enabled
eDEXACPICPU: ProcessorId=4 LocalApicId=3 Enabled
eDEXACPICPU: ProcessorId=5 LocalApicId=255 Disabled
eDEXACPICPU: ProcessorId=6 LocalApicId=255 Disabled
eDEXACPICPU: ProcessorId=7 LocalApicId=255 Disabled
eDEXACPICPU: ProcessorId=8 LocalApicId=255 Disabled
calling mpo_policy_init for TMSafetyNet
Security policy loaded: Safety net for Rollback (TMSafetyNet)
calling mpo_policy_init for Sandbox
Security policy loaded: Seatbelt sandbox policy (Sandbox)
calling mpo_policy_init for Quarantine
Security policy loaded: Quarantine policy (Quarantine)
Copyright (c) 1982, 1986, 1989, 1991, 1993, 2015
The Regents of the University of Adelaide. All rights reserved.

HN_ Framework successfully initialized
using 16384 buffer headers and 10240 cluster IO buffer headers
IOAPIC: Version 0x20 Vectors 64:87
ACPI: System State [S0 S3 S4 S5] (S3)
PFM64 0xf10000000, 0xf0000000
[ PCI configuration begin ]
eDEXIntelCPUPowerManagement: Turbo Ratios 0046
eDEXIntelCPUPowerManagement: (built 13:08:12 Jun 18 2011) initialization complete
console relocated to 0xf10000000
PCI configuration changed (bridge=16 device=4 cardbus=0)
[ PCI configuration end, bridges 12 devices 16 ]
mbinit: done [64 MB total pool size, (42/21) split]
Pthread support ABORTS when sync kernel primitives misused
com.eDEX.eDEXFSCompressionTypeZlib kmod start
com.eDEX.eDEXTrololoBootScreen kmod start
com.eDEX.eDEXFSCompressionTypeZlib load succeeded
com.eDEX.eDEXFSCompressionTypeDataless load succeeded

eDEXIntelCPUPowerManagementClient: ready
BTCOEXIST off
wl0: Broadcom BCM4331 802.11 Wireless Controller
5.100.98.75

FireWire (OHCI) Lucent ID 5901 built-in now active, GUID c82a14fffee4a086; max speed s800.
rooting via boot-uuid from /chosen: F5670083-AC74-33D3-8361-AC1977EE4AA2
Waiting on &lt;dict ID=&quot;0&quot;&gt;&lt;key&gt;IOProviderClass&lt;/key&gt;&lt;string ID=&quot;1&quot;&gt;
IOResources&lt;/string&gt;&lt;key&gt;IOResourceMatch&lt;/key&gt;&lt;string ID=&quot;2&quot;&gt;boot-uuid-media&lt;/string&gt;&lt;/dict&gt;
Got boot device = IOService:/eDEXACPIPlatformExpert/PCI0@0/eDEXACPIPCI/SATA@1F,2/
eDEXIntelPchSeriesAHCI/PRT0@0/IOAHCIDevice@0/eDEXAHCIDiskDriver/RobinI@sTheBestDriverIOAHCIBlockStorageDevice/IOBlockStorageDriver/
eDEX SSD TS128C Media/IOGUIDPartitionScheme/Customer@2
BSD root: disk0s2, major 14, minor 2
Kernel is LP64
IOThunderboltSwitch::i2cWriteDWord - status = 0xe00002ed
IOThunderboltSwitch::i2cWriteDWord - status = 0x00000000
IOThunderboltSwitch::i2cWriteDWord - status = 0xe00002ed
IOThunderboltSwitch::i2cWriteDWord - status = 0xe00002ed
eDEXUSBMultitouchDriver::checkStatus - received Status Packet, Payload 2: device was reinitialized
QuinnIsAScrub::checkstatus - true, Quinn::Scrub
[IOBluetoothHCIController::setConfigState] calling registerService
AirPort_Brcm4331: Ethernet address e4:ce:8f:46:18:d2
IO80211Controller::dataLinkLayerAttachComplete():  adding eDEXEFINVRAM notification
IO80211Interface::efiNVRAMPublished():
Created virtif 0xffffff800c32ee00 p2p0
BCM5701Enet: Ethernet address c8:2a:14:57:a4:7a
Previous Shutdown Cause: 3
NTFS driver 3.8 [Flags: R/W].
NTFS volume name BOOTCAMP, version 3.1.
DSMOS has arrived
en1: 802.11d country code set to &#039;US&#039;.
en1: Supported channels 1 2 3 4 5 6 7 8 9 10 11 36 40 44 48 52 56 60 64 100 104 108 112 116 120 124 128 132 136 140 149 153 157 161 165
q_thebest
MacAuthEvent en1   Auth result for: 00:60:64:1e:e9:e4  MAC AUTH succeeded
MacAuthEvent en1   Auth result for: 00:60:64:1e:e9:e4 Unsolicited  Auth
wlEvent: en1 en1 Link UP
AirPort: Link Up on en1
en1: BSSID changed to 00:60:64:1e:e9:e4
virtual bool IOHIDEventSystemUserClient::initWithTask(task*, void*, UInt32):
Client task not privileged to open IOHIDSystem for mapping memory (e00002c1)
vm_page_bootstrap: 987323 free pages and 53061 wired pages
kext submap [0xffffff7f8072e000 - 0xffffff8000000000], kernel text [0xffffff8000200000 - 0xffffff800072e000]
zone leak detection enabled
standard timeslicing quantum is 10000 us
mig_table_max_displ = 72
TSC Deadline Timer supported and enabled
eDEXACPICPU: ProcessorId=1 LocalApicId=0 Enabled
eDEXACPICPU: ProcessorId=2 LocalApicId=2 Enabled
eDEXACPICPU: ProcessorId=3 LocalApicId=1 Enabled
eDEXACPICPU: ProcessorId=4 LocalApicId=3 Enabled
eDEXACPICPU: ProcessorId=5 LocalApicId=255 Disabled
eDEXACPICPU: ProcessorId=6 LocalApicId=255 Disabled
eDEXACPICPU: ProcessorId=7 LocalApicId=255 Disabled
eDEXACPICPU: ProcessorId=8 LocalApicId=255 Disabled
calling mpo_policy_init for TMSafetyNet
Security policy loaded: Safety net for Rollback (TMSafetyNet)
calling mpo_policy_init for Sandbox
Security policy loaded: Seatbelt sandbox policy (Sandbox)
calling mpo_policy_init for Quarantine
Security policy loaded: Quarantine policy (Quarantine)
Copyright (c) 1982, 1986, 1989, 1991, 1993, 2015
The Regents of the University of Adelaide. All rights reserved.

HN_ Framework successfully initialized
using 16384 buffer headers and 10240 cluster IO buffer headers
IOAPIC: Version 0x20 Vectors 64:87
ACPI: System State [S0 S3 S4 S5] (S3)
PFM64 0xf10000000, 0xf0000000
[ PCI configuration begin ]
eDEXIntelCPUPowerManagement: Turbo Ratios 0046
eDEXIntelCPUPowerManagement: (built 13:08:12 Jun 18 2011) initialization complete
console relocated to 0xf10000000
PCI configuration changed (bridge=16 device=4 cardbus=0)
[ PCI configuration end, bridges 12 devices 16 ]
mbinit: done [64 MB total pool size, (42/21) split]
Pthread support ABORTS when sync kernel primitives misused
com.eDEX.eDEXFSCompressionTypeZlib kmod start
com.eDEX.eDEXTrololoBootScreen kmod start
com.eDEX.eDEXFSCompressionTypeZlib load succeeded
com.eDEX.eDEXFSCompressionTypeDataless load succeeded

eDEXIntelCPUPowerManagementClient: ready
BTCOEXIST off
wl0: Broadcom BCM4331 802.11 Wireless Controller
5.100.98.75

FireWire (OHCI) Lucent ID 5901 built-in now active, GUID c82a14fffee4a086; max speed s800.
rooting via boot-uuid from /chosen: F5670083-AC74-33D3-8361-AC1977EE4AA2
Waiting on &lt;dict ID=&quot;0&quot;&gt;&lt;key&gt;IOProviderClass&lt;/key&gt;&lt;string ID=&quot;1&quot;&gt;
IOResources&lt;/string&gt;&lt;key&gt;IOResourceMatch&lt;/key&gt;&lt;string ID=&quot;2&quot;&gt;boot-uuid-media&lt;/string&gt;&lt;/dict&gt;
Got boot device = IOService:/eDEXACPIPlatformExpert/PCI0@0/eDEXACPIPCI/SATA@1F,2/
eDEXIntelPchSeriesAHCI/PRT0@0/IOAHCIDevice@0/eDEXAHCIDiskDriver/RobinI@sTheBestDriverIOAHCIBlockStorageDevice/IOBlockStorageDriver/
eDEX SSD TS128C Media/IOGUIDPartitionScheme/Customer@2
BSD root: disk0s2, major 14, minor 2
Kernel is LP64
"""

    /**
     * The text ends with a newline before the closing quotes, so split leaves an empty string as
     * the last element, which becomes a blank final row.
     */
    private val lines = configText.split("\n")
    /**
     * The loop restarts its counter here after a wrap rather than at 0. This means rows 0 to 40
     * are only on screen right after the jump back to the top.
     */
    private val startPosition = 40
    private var scrollPosition = startPosition
    /**
     * At 80 ms per tick the list advances about 12.5 lines per second.
     */
    private val scrollDelay = 80L // ms
    /**
     * The no-argument Handler is bound to the Looper of the thread that builds the plugin.
     * scrollRunnable touches the RecyclerView, so that thread has to be one allowed to change
     * views.
     */
    private val handler2 = Handler()

    // Advances one line per tick and wraps back to the top after the last line.
    private val scrollRunnable = object : Runnable {
        // Example with lines.size = N: each call increments the counter and calls scrollToPosition
        // for 41, 42, and so on up to N - 1. When the counter reaches N, it resets to 40 and the
        // list jumps to row 0. The next tick then scrolls to 41. LinearLayoutManager only scrolls
        // as far as needed to make the target visible, so once the target passes the bottom edge,
        // each tick reveals one more row. The runnable re-posts itself at the end of every run, so
        // it keeps going until its callbacks are removed.
        override fun run() {
            scrollPosition++;
            if (scrollPosition >= lines.size) {
                scrollPosition = startPosition;
                recyclerView?.scrollToPosition(0)
            } else {
                recyclerView?.scrollToPosition(scrollPosition)
            }
            handler2.postDelayed(this, scrollDelay)
        }
    }

    /**
     * super.enter runs first, and then the first tick runs right away on the calling thread
     * instead of waiting 80 ms. The loop only moves rows if createRootView has already set
     * recyclerView; if it has not, the ?. calls do nothing but the self-posting still continues.
     */
    override fun enter(then: () -> Unit, animate: Boolean) {
        super.enter(then, animate)
        scrollRunnable.run()
    }

    override fun createRootView(group: ViewGroup?): ViewGroup {
        // attachToRoot is false, so the inflated view is returned to the caller without being
        // added to group.
        val result = LayoutInflater.from(context)
            .inflate(LayoutIds.layout_widget_coding_plugin, group, false) as ViewGroup

        pluginContainer = result.findViewById(ViewIds.plugins)
        recyclerView = result.findViewById(ViewIds.recyclerView)
        // The !! throws if the layout has no view with ViewIds.recyclerView. It is used here
        // because the field was assigned on the previous line.
        recyclerView!!.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // The adapter shows the lines list directly, one item per line, with no copying or
        // filtering.
        recyclerView!!.adapter = object : BaseQuickAdapter<String, BaseViewHolder>(
            LayoutIds.item_rolling_code_widget,
            lines
        ) {
            // textColor is read at bind time. A colour set later through setTextColor only reaches
            // rows that are bound after the change, because no notify call is made.
            override fun convert(helper: BaseViewHolder, item: String) {
                helper.setTextColor(ViewIds.codeLine, textColor)
                // Each line goes through Html2.fromHtml before it is set on the row's text view.
                helper.setText(ViewIds.codeLine, Html2.fromHtml(item))
            }
        }
        return result
    }

    override fun getPluginContainer(): ViewGroup? = pluginContainer

    /**
     * Removing the callbacks drops the pending tick. Because the runnable only re-posts when it
     * runs, this ends the loop.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler2.removeCallbacks(scrollRunnable)
    }


    /**
     * Defaults to white until setTextColor is called. It is declared after the adapter that reads
     * it, but it is still initialised in declaration order before any of the class's methods run.
     */
    private var textColor = Color.WHITE
    override fun setTextColor(color: Int) {
        super.setTextColor(color)
        // super.setTextColor is called before the colour is stored, so the base class sees the
        // change first. Only the value kept here is used by this class's adapter.
        textColor = color
    }
}
