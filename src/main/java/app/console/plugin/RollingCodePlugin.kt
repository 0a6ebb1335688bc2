/*
 * Shows a list of fixed text lines that keeps scrolling, as a console plugin view. A multi-line
 * string is split on newlines into codeLines, and a RecyclerView adapter binds one row per line,
 * colouring each row with the current textColor. scrollTask reposts itself on a Handler every 120
 * ms. Each tick it advances currentPosition and asks the RecyclerView to bring that row into view,
 * and it returns to the top after the last row. onTerminalReady starts the loop and
 * unregisterEvents stops it. setLevel replaces the colour used for rows bound after the call. The
 * Handler is tied to the Looper of the constructing thread, so every delayed tick runs on that
 * thread.
 */
package app.console.plugin

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.aris.open.console.Console
import com.ss.arison.plugins.PluginBase
import hacker.world.jarvis.ai.R
import app.html.Html2

/**
 * context, console and the optional group all go to PluginBase. group is also used as the layout
 * parent when inflating the list, and that inflation accepts a null parent.
 */
class RollingCodePlugin(context: Context, console: Console, group: ViewGroup?) : PluginBase(context, console, group) {

    /**
     * Returns a fixed label that does not depend on any state of the plugin.
     */
    override fun createTag(): String {
        return "system encryption"
    }

    private val nginxConfig = "\tinclude mime.types;\n" +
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
            "\n" +
            "server {\n" +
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
            "eDEXIntelPchSeriesAHCI/PRT0@0/IOAHCIDevice@0/eDEXAHCIDiskDriver/NoraI@sTheBestDriverIOAHCIBlockStorageDevice/IOBlockStorageDriver/\n" +
            "eDEX SSD TS128C Media/IOGUIDPartitionScheme/Customer@2\n" +
            "BSD root: disk0s2, major 14, minor 2\n" +
            "Kernel is LP64\n"

    /**
     * Row index the scroll starts from and returns to on wrap. Both the first value of
     * currentPosition and the reset in scrollTask read it. The wrap branch still scrolls to row 0
     * whatever this value is.
     */
    private var initialPosition = 0
    /**
     * ARGB colour applied to every row when it is bound. It starts as white and setLevel replaces
     * it.
     */
    private var textColor: Int = Color.WHITE

    /**
     * Inflated once at construction with attachToRoot false, so group only supplies layout params
     * and the view is not added to it here. The cast needs the root of that layout to be a
     * RecyclerView, otherwise construction throws ClassCastException.
     */
    private val recyclerView: RecyclerView =
            LayoutInflater.from(context).inflate(R.layout.layout_plugin_rolling_code, group, false) as RecyclerView

    /**
     * Split on '\n', so each newline-terminated line becomes one item and each blank line becomes
     * an empty item. The text ends with a newline, so the last item is an empty string; for
     * example "a\nb\n" splits to [a, b, ""]. The size of this list is the wrap bound that
     * scrollTask checks.
     */
    val codeLines = ("\tinclude mime.types;\n" +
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
            "\n" +
            "server {\n" +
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
            "eDEXIntelPchSeriesAHCI/PRT0@0/IOAHCIDevice@0/eDEXAHCIDiskDriver/NoraI@sTheBestDriverIOAHCIBlockStorageDevice/IOBlockStorageDriver/\n" +
            "eDEX SSD TS128C Media/IOGUIDPartitionScheme/Customer@2\n" +
            "BSD root: disk0s2, major 14, minor 2\n" +
            "Kernel is LP64\n" +
            "IOThunderboltSwitch::i2cWriteDWord - status = 0xe00002ed\n" +
            "IOThunderboltSwitch::i2cWriteDWord - status = 0x00000000\n" +
            "IOThunderboltSwitch::i2cWriteDWord - status = 0xe00002ed\n" +
            "IOThunderboltSwitch::i2cWriteDWord - status = 0xe00002ed\n" +
            "eDEXUSBMultitouchDriver::checkStatus - received Status Packet, Payload 2: device was reinitialized\n" +
            "BramIsAScrub::checkstatus - true, Bram::Scrub\n" +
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
            "m_thebest\n" +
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
            "eDEXIntelPchSeriesAHCI/PRT0@0/IOAHCIDevice@0/eDEXAHCIDiskDriver/NoraI@sTheBestDriverIOAHCIBlockStorageDevice/IOBlockStorageDriver/\n" +
            "eDEX SSD TS128C Media/IOGUIDPartitionScheme/Customer@2\n" +
            "BSD root: disk0s2, major 14, minor 2\n" +
            "Kernel is LP64\n").split('\n')

    /**
     * Milliseconds between ticks. One full pass takes codeLines.size ticks, so a 50-line list
     * would cycle in 50 × 120 = 6000 ms.
     */
    private val scrollDelay = 120L

    /**
     * The no-argument Handler constructor binds to the Looper of the current thread and throws if
     * that thread has none. The plugin must therefore be constructed on a Looper thread such as
     * the main thread, and every delayed tick runs there.
     */
    private val handler = Handler()

    /**
     * Index of the row last scrolled to. It keeps its value across unregisterEvents, so a later
     * onTerminalReady resumes from it instead of from the top.
     */
    var currentPosition = initialPosition

    // Scrolls one line per tick and wraps back to the top after the last line.
    private val scrollTask: Runnable = object : Runnable {
        // Each call does one tick and then schedules the next, so a single call keeps the loop
        // going until the callback is removed from the Handler.
        override fun run() {
            // Incremented before the bound check, so the index handed to scrollToPosition stays
            // below codeLines.size. An index equal to the size would fall outside the adapter.
            currentPosition++
            if (currentPosition >= codeLines.size) {
                // With N lines, the tick that reaches N lands here, and the sequence of rows
                // becomes 1, 2, …, N-1, 0, 1, and so on. The next tick then continues from
                // initialPosition + 1.
                currentPosition = initialPosition
                // On a LinearLayoutManager, scrollToPosition jumps without smooth scrolling and
                // moves only as far as needed to make the row visible. Going back to 0 therefore
                // brings the list to the top in one step.
                recyclerView.scrollToPosition(0)
            } else {
                // While the target row is already on screen, nothing moves. Once the visible rows
                // fill the list, showing the next row scrolls by about one row, which gives the
                // rolling effect.
                recyclerView.scrollToPosition(currentPosition)
            }
            // Posted again from inside run, so the delay counts from the end of this tick.
            // Removing the callback from the Handler is the only way the loop stops.
            handler.postDelayed(this, scrollDelay)
        }
    }

    /**
     * Runs after the property initializers above it, in declaration order, so recyclerView,
     * codeLines and textColor already hold their values here.
     */
    init {
        // Vertical and not reversed, so row 0 is at the top and higher indexes lie below it,
        // matching the forward direction of scrollTask.
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // The adapter receives codeLines itself, so its item count equals codeLines.size, the same
        // bound that scrollTask checks.
        recyclerView.adapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_rolling_code, codeLines) {
            override fun convert(helper: BaseViewHolder, item: String) {
                // Set on every bind, not once per holder, because holders are recycled. A reused
                // row takes whatever textColor is current when it is bound, while rows already on
                // screen keep the colour they were bound with.
                helper.setTextColor(R.id.codeLine, textColor)
                // Each line goes through Html2.fromHtml before display, so the row shows the
                // result of that call rather than the raw string from codeLines.
                helper.setText(R.id.codeLine, Html2.fromHtml(item))
            }
        }
    }

    /**
     * Every call returns the one view inflated at construction, and parent is not used. Android
     * throws IllegalStateException if a view that already has a parent is added to another one.
     */
    override fun createView(parent: ViewGroup): View {
        return recyclerView
    }

    override fun unregisterEvents() {
        super.unregisterEvents()
        // Removes every pending post of scrollTask, so no later tick runs. currentPosition is left
        // where the loop stopped.
        handler.removeCallbacks(scrollTask)
    }

    override fun onTerminalReady() {
        super.onTerminalReady()
        // Called directly rather than posted, so the first tick runs at once on the calling thread
        // and later ticks follow through the Handler. Each direct call starts its own chain of
        // posts, and unregisterEvents removes all of them.
        scrollTask.run()
    }

    override fun setLevel(level: Int) {
        super.setLevel(level)
        // The level value is stored unchanged and later read as an ARGB colour. Only rows bound
        // after this call use it, because nothing here asks the adapter to rebind its rows.
        textColor = level
    }
}
