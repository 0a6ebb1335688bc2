package com.ss.aris.open.pipes.impl;

import android.content.Intent;
import android.net.Uri;

import com.ss.aris.open.pipes.pri.PRI;

/**
 * A share written as a console line, "share://type=text%2Fplain/text=.../stream=content%3A...".
 */
public class ShareIntent {

    public static final String HEAD = "share";

    private final String type;
    private final String text;
    private final String stream;

    public ShareIntent(String type, String text, String stream) {
        this.type = type;
        this.text = text;
        this.stream = stream;
    }

    /** The share the line describes, or null when it is no share line. */
    public static ShareIntent from(String line) {
        PRI pri = PRI.parse(line);
        if (pri == null || !HEAD.equals(pri.getHead())) return null;
        String type = pri.getParameter("type");
        // A line without a type parameter falls back to text/plain, while text and stream stay
        // null when absent and toIntent skips them.
        return new ShareIntent(type == null ? "text/plain" : type, pri.getParameter("text"), pri.getParameter("stream"));
    }

    public Intent toIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        if (text != null) intent.putExtra(Intent.EXTRA_TEXT, text);
        if (stream != null) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(stream));
            // The receiving app needs this flag to read the shared content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // Android requires a new task when an activity is started from a context that is not an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
