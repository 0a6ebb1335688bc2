/*
 * Shows a fixed block of console-style text as a vertical list and moves through it automatically,
 * one line per tick. The text is split on newlines into configLines, and that list feeds a
 * RecyclerView adapter built once in getView. enter starts a self-reposting ScrollTask on a
 * Handler, and each tick moves the shared scrollIndex and asks the RecyclerView to bring that
 * position into view. setTextColor stores a colour that rows pick up when they are bound, and
 * onDestroy removes pending ticks so the chain stops.
 */
package app.codescroll

import android.annotation.SuppressLint
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import hacker.world.jarvis.ai.R
import app.html.Html2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.aris.open.widget.ArisWidget

// This class implements a rolling code widget with a scrolling effect
class RollingCodeWidget : ArisWidget() {

    // RecyclerView used to display the code lines
    private var recyclerView: RecyclerView? = null
    // Console-style text (nginx configuration and boot log) displayed in the widget
    private val nginxConfig = """	include mime.types;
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
eDEXIntelPchSeriesAHCI/PRT0@0/IOAHCIDevice@0/eDEXAHCIDiskDriver/AliceI@sTheBestDriverIOAHCIBlockStorageDevice/IOBlockStorageDriver/
eDEX SSD TS128C Media/IOGUIDPartitionScheme/Customer@2
BSD root: disk0s2, major 14, minor 2
Kernel is LP64
IOThunderboltSwitch::i2cWriteDWord - status = 0xe00002ed
IOThunderboltSwitch::i2cWriteDWord - status = 0x00000000
IOThunderboltSwitch::i2cWriteDWord - status = 0xe00002ed
IOThunderboltSwitch::i2cWriteDWord - status = 0xe00002ed
eDEXUSBMultitouchDriver::checkStatus - received Status Packet, Payload 2: device was reinitialized
BobIsAScrub::checkstatus - true, Bob::Scrub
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
m_thebest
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
eDEXIntelPchSeriesAHCI/PRT0@0/IOAHCIDevice@0/eDEXAHCIDiskDriver/AliceI@sTheBestDriverIOAHCIBlockStorageDevice/IOBlockStorageDriver/
eDEX SSD TS128C Media/IOGUIDPartitionScheme/Customer@2
BSD root: disk0s2, major 14, minor 2
Kernel is LP64
"""
    // Text color of the code lines
    private var highlightColor = -1

    // List of lines of code from nginxConfig
    val configLines: List<String> = nginxConfig.split("\n").toList()

    // The index to reset scrolling back to the start of the code
    private val scrollResetIndex = 40
    // Delay between each scroll tick, in milliseconds
    private val scrollDelayMillis = 80L
    // Current index for scrolling through displayed code
    var scrollIndex = scrollResetIndex

    // Handler used to run scroll task with delays
    private val handler = Handler()

    // Inner class to handle the scrolling task logic
    private inner class ScrollTask : Runnable {
        // Each tick advances the position, scrolls, and then posts itself again after
        // scrollDelayMillis, so one call keeps the loop going until onDestroy removes the
        // callback. enter calls run directly rather than posting it, so the first step happens at
        // once on the caller's thread. The Handler is created with the no-argument constructor, so
        // every later tick runs on the looper of the thread that built the widget.
        override fun run() {
            // The index is incremented before the bounds check, so scrollResetIndex itself is
            // never used as a scroll target. Starting from 40, the first tick scrolls to 41, and
            // so does the first tick after every wrap.
            scrollIndex++
            // If scroll index exceeds the number of lines, reset to start
            if (scrollIndex >= configLines.size) {
                // The wrap fires once the index reaches configLines.size, so the last index
                // actually scrolled to is size - 1. Because the text ends with a newline, split
                // leaves an empty final element, and that blank line is counted in size.
                scrollIndex = scrollResetIndex
                // On wrap the list jumps back to the top, while scrollIndex is reset to 40 rather
                // than 0. On the next tick the list jumps straight to 41, and the rows in between
                // are only seen as the list passes over them. Before getView has run, recyclerView
                // is null, so ticks still advance and wrap the index without scrolling anything.
                recyclerView?.scrollToPosition(0)
            } else {
                // scrollToPosition only makes the item visible. If that item is already on screen
                // nothing moves, so the list starts to move only once the target passes the bottom
                // edge. From then on, each tick shifts the list by about one row.
                recyclerView?.scrollToPosition(scrollIndex)
            }
            // Schedule the next scroll tick after the specified delay
            handler.postDelayed(this, scrollDelayMillis)
        }
    }

    // Instance of the ScrollTask to handle automatic scrolling
    private val scrollTask = ScrollTask()

    // Function called when the widget is entered (starts scrolling)
    override fun enter(then: () -> Unit, z: Boolean) {
        // Begin scrolling task
        scrollTask.run()
        // Execute the callback function
        then()
    }

    // Returns the RecyclerView to display scrolling code lines
    @SuppressLint("ClickableViewAccessibility")
    override fun getView(group: ViewGroup): View {
        // If RecyclerView is null, initialize it
        if (recyclerView == null) {
            // The view is inflated only on the first call and cached, so later calls return the
            // same instance that the scroll task drives. The parent is passed with attachToRoot
            // false, so it supplies layout params and the caller does the attaching. The cast
            // needs the layout's root to be a RecyclerView, otherwise it throws
            // ClassCastException.
            recyclerView = LayoutInflater.from(context).inflate(R.layout.layout_widget_rolling_code, group, false) as RecyclerView
            // Vertical and not reversed, so position 0 is at the top and higher scroll indexes
            // move further down the text.
            recyclerView!!.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            // Set adapter with the code lines and custom formatting
            recyclerView!!.adapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_rolling_code_widget, configLines) {
                // Called every time a row is bound or rebound. Recycled row views keep whatever
                // colour and text they had before, so both are set here on every bind.
                override fun convert(helper: BaseViewHolder, item: String) {
                    // highlightColor is read at bind time. Its initial value of -1 is the ARGB int
                    // 0xFFFFFFFF, which is opaque white, until setTextColor replaces it.
                    helper.setTextColor(R.id.codeLine, highlightColor)
                    // Some lines hold entities such as &lt; and &quot;, so each line goes through
                    // Html2.fromHtml before display instead of going to setText as plain text.
                    helper.setText(R.id.codeLine, Html2.fromHtml(item))
                }
            }
        }
        // The non-null assertion holds because the block above assigns recyclerView whenever it
        // was null.
        return recyclerView!!
    }

    // Function to set the text color of the code lines
    override fun setTextColor(color: Int) {
        // Only the stored value changes, and the adapter is not notified. Rows already on screen
        // keep their old colour until the list scrolls them out and binds them again with the new
        // one.
        highlightColor = color
    }

    // Cleanup on destroy - stops scrolling handler
    override fun onDestroy() {
        // The base class cleanup runs first, and then this widget's own pending work is removed.
        super.onDestroy()
        // This removes every pending post of scrollTask from the handler's queue. Since each tick
        // reposts itself only while it runs, nothing is left to schedule the next one. A later
        // call to enter would start the loop again from the current scrollIndex.
        handler.removeCallbacks(scrollTask)
    }
}
