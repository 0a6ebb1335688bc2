package com.ss.aris.open.pipes.entity;

/**
 * Typed text split at its last ">": "a > b" has pre "a" and input "b"; text without ">" has no
 * pre. Both parts are trimmed.
 */
public class Instruction {

    public static final String PIPE = ">";

    private final String input;
    private final String pre;

    public Instruction(String text) {
        String t = text == null ? "" : text;
        int i = t.lastIndexOf(PIPE);
        input = t.substring(i + 1).trim();
        pre = i < 0 ? null : t.substring(0, i).trim();
    }

    public String getInput() {
        return input;
    }

    public String getPre() {
        return pre;
    }

    public boolean isEmpty() {
        return input.isEmpty();
    }
}
