package com.ss.aris.open.pipes.entity;

/**
 * The name a pipe is searched by, e.g. a romanized form of its display name, with an optional
 * symbol (syntac) kept beside it.
 */
public class SearchableName {

    private String name;
    private String syntac;

    public SearchableName() {
        this("");
    }

    public SearchableName(String name) {
        this.name = name == null ? "" : name;
    }

    public String getSyntac() {
        return syntac;
    }

    public void setSyntac(String syntac) {
        this.syntac = syntac;
    }

    @Override
    public String toString() {
        return name;
    }
}
