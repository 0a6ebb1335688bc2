package com.ss.aris.open.pipes.search.translator;

/**
 * Turns a display name into the name it is searched by.
 */
public abstract class AbsTranslator {

    public abstract String getName(String name);
}
