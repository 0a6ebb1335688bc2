package com.ss.aris.open.pipes.pri;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * A pipe resource identifier: "head://value". The value is either free text or parameters
 * "key=value" joined by "/", each value URL-encoded, e.g. "pipe://id=2/exe=com.app%2Ccom.app.Main".
 */
public class PRI {

    private static final String SEPARATOR = "://";

    private final String head;
    private String value;

    public PRI(String head) {
        this(head, "");
    }

    public PRI(String head, String value) {
        this.head = head;
        this.value = value == null ? "" : value;
    }

    /**
     * Null unless the text starts with a scheme-like head followed by "://", so plain text
     * gives null and "http://a.b" gives head "http".
     */
    public static PRI parse(String text) {
        if (text == null) return null;
        int i = text.indexOf(SEPARATOR);
        if (i <= 0) return null;
        String head = text.substring(0, i);
        if (!head.matches("[A-Za-z][A-Za-z0-9+.\\-]*")) return null;
        return new PRI(head, text.substring(i + SEPARATOR.length()));
    }

    public String getHead() {
        return head;
    }

    public String getValue() {
        return value;
    }

    /** The decoded value of the parameter, or null when it is absent. */
    public String getParameter(String key) {
        for (String pair : value.split("/")) {
            int i = pair.indexOf('=');
            if (i > 0 && pair.substring(0, i).equals(key)) return decode(pair.substring(i + 1));
        }
        return null;
    }

    /** The "id" parameter, or -1 when it is absent or not a number. */
    public int getId() {
        try {
            return Integer.parseInt(getParameter("id"));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public String getExecutable() {
        return getParameter("exe");
    }

    public PRI addParameter(String key, String v) {
        value = (value.isEmpty() ? "" : value + "/") + key + "=" + encode(v);
        return this;
    }

    public PRI addId(int id) {
        return addParameter("id", String.valueOf(id));
    }

    public PRI addExecutable(String executable) {
        return addParameter("exe", executable);
    }

    @Override
    public String toString() {
        return head + SEPARATOR + value;
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "utf-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "utf-8");
        } catch (Exception e) {
            return s;
        }
    }
}
