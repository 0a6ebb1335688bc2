package com.ss.aris.open.pipes.search;

import com.ss.aris.open.pipes.BasePipe;
import com.ss.aris.open.pipes.entity.Instruction;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.aris.open.pipes.entity.SearchableName;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.TreeSet;

/**
 * A base pipe holding many pipes (apps, contacts, codes...), one per executable, found by typing
 * part of their name.
 */
public abstract class SearchablePipe extends BasePipe {

    private final LinkedHashMap<String, Pipe> items = new LinkedHashMap<>();

    public SearchablePipe(int id) {
        super(id);
    }

    /** Adds the pipe, replacing one with the same executable. */
    protected void putItemInMap(Pipe pipe) {
        pipe.setBasePipe(this);
        if (pipe.getSearchableName().toString().isEmpty() && translator != null) {
            pipe.setSearchableName(new SearchableName(
                    translator.getName(String.valueOf(pipe.getDisplayName()))));
        }
        items.put(String.valueOf(pipe.getExecutable()), pipe);
    }

    protected void removeItemFromMap(Pipe pipe) {
        items.remove(String.valueOf(pipe.getExecutable()));
    }

    /** A new list of all the pipes, in the order they were put. */
    public ArrayList<Pipe> getAll() {
        return new ArrayList<>(items.values());
    }

    @Override
    public void refresh() {
        items.clear();
        super.refresh();
    }

    /** Copies of the pipes whose name holds the typed text, at most limit of them. */
    @Override
    public void search(String input, int limit, Pipe prev, SearchResultCallback callback) {
        TreeSet<Pipe> results = new TreeSet<>();
        Instruction instruction = new Instruction(input);
        if (!instruction.isEmpty()) {
            for (Pipe item : items.values()) {
                if (!isSearchable(item)) continue;
                int index = indexOf(item, instruction.getInput());
                if (index < 0) continue;
                Pipe pipe = new Pipe(item);
                pipe.setKeyIndex(index);
                results.add(pipe);
                if (results.size() > limit) results.pollLast();
            }
        }
        callback.onSearchResult(results);
    }

    protected boolean isSearchable(Pipe pipe) {
        return true;
    }
}
