/*
 * Holds LOG, the text InternalConfigs.getAutoInputString falls back to when no auto-input string
 * is stored, so auto input types these lines until the user saves their own.
 */
package indi.shinado.piping.config;

/**
 * Text that scrolls or types itself across the console. LOG holds over 400 characters, one log
 * line per "\n".
 */
public final class InputString {

    /**
     * Each line ends in "\n" except the last, so splitting on "\n" gives no empty final entry.
     */
    public static final String LOG = "[    0.000000] Booting kernel on physical CPU 0x0\n"
            + "[    0.004211] Memory: 3852144K/4194304K available\n"
            + "[    0.012876] Mounting /system (ext4) read-only\n"
            + "[    0.031455] init: starting service 'netd'\n"
            + "[    0.047310] wlan0: link up, 802.11ac, 866 Mbps\n"
            + "[    0.052902] dhcp: lease 192.168.1.23 obtained\n"
            + "$ ./configure --prefix=/usr/local\n"
            + "checking for gcc... gcc\n"
            + "checking whether the C compiler works... yes\n"
            + "$ make -j8\n"
            + "CC   src/core/pipe.o\n"
            + "CC   src/core/console.o\n"
            + "CC   src/net/socket.o\n"
            + "LD   bin/console\n"
            + "$ ssh root@10.0.0.7 -p 2222\n"
            + "Authenticating with public key \"id_rsa\"\n"
            + "Access granted\n"
            + "$ tail -f /var/log/syslog\n"
            + "sshd[2281]: session opened for user root\n"
            + "kernel: [UFW ALLOW] IN=wlan0 PROTO=TCP DPT=443\n"
            + "cron[512]: (root) CMD (run-parts /etc/cron.hourly)\n"
            + "$ ping -c 3 8.8.8.8\n"
            + "64 bytes from 8.8.8.8: icmp_seq=1 ttl=117 time=14.2 ms\n"
            + "64 bytes from 8.8.8.8: icmp_seq=2 ttl=117 time=13.9 ms\n"
            + "3 packets transmitted, 3 received, 0% packet loss\n"
            + "$ exit";

    /**
     * The private constructor keeps the class from being instantiated, so LOG is reached
     * statically.
     */
    private InputString() {
    }
}
