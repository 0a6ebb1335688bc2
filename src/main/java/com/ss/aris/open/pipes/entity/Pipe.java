package com.ss.aris.open.pipes.entity;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ss.aris.open.pipes.BasePipe;

/**
 * One result a base pipe offers: a display name and an executable that its base pipe knows how
 * to run. Pipes chain: the output of the previous pipe is the input of this one.
 */
public class Pipe implements Comparable<Pipe> {

    private final int id;
    private String displayName = "";
    private SearchableName searchableName = new SearchableName();
    private String executable = "";
    private BasePipe basePipe;
    private int keyIndex;
    private boolean hasResult;
    private boolean donotClearResults;
    private final PreviousPipes previous = new PreviousPipes();

    public Pipe(int id) {
        this.id = id;
    }

    public Pipe(int id, String displayName) {
        this(id, displayName, displayName, "");
    }

    public Pipe(int id, String displayName, String executable) {
        this(id, displayName, displayName, executable);
    }

    public Pipe(int id, String displayName, String searchableName, String executable) {
        this.id = id;
        this.displayName = displayName;
        this.searchableName = new SearchableName(searchableName);
        this.executable = executable;
    }

    /** A copy, with the same base pipe and previous pipe. */
    public Pipe(Pipe pipe) {
        this(pipe.id, pipe.displayName, pipe.executable);
        searchableName = pipe.searchableName;
        basePipe = pipe.basePipe;
        keyIndex = pipe.keyIndex;
        hasResult = pipe.hasResult;
        donotClearResults = pipe.donotClearResults;
        previous.set(pipe.previous.get());
    }

    public int getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public SearchableName getSearchableName() {
        return searchableName;
    }

    public void setSearchableName(SearchableName searchableName) {
        this.searchableName = searchableName;
    }

    public String getExecutable() {
        return executable;
    }

    public void setExecutable(String executable) {
        this.executable = executable;
    }

    public BasePipe getBasePipe() {
        return basePipe;
    }

    public void setBasePipe(BasePipe basePipe) {
        this.basePipe = basePipe;
    }

    /** Where the search matched; lower sorts first. */
    public int getKeyIndex() {
        return keyIndex;
    }

    public void setKeyIndex(int keyIndex) {
        this.keyIndex = keyIndex;
    }

    /** True when running the pipe shows results of its own, so the console leaves them. */
    public boolean hasResult() {
        return hasResult;
    }

    public void setHasResult(boolean hasResult) {
        this.hasResult = hasResult;
    }

    public boolean isDonotClearResults() {
        return donotClearResults;
    }

    public void setDonotClearResults(boolean donotClearResults) {
        this.donotClearResults = donotClearResults;
    }

    public PreviousPipes getPrevious() {
        return previous;
    }

    /** Runs the pipe, and the chain before it, for the user. */
    public void startExecution() {
        if (basePipe != null) basePipe.startExecution(this);
    }

    public Drawable getIconDrawable() {
        return basePipe == null ? null : basePipe.getIconDrawable(this);
    }

    public Drawable getDefaultIconDrawable() {
        return getIconDrawable();
    }

    /** Shows the icon in the view, or in the first ImageView inside it, tinted unless the base pipe says not to. */
    public void displayIcon(View view, int color) {
        ImageView imageView = findImageView(view);
        if (imageView == null) return;
        imageView.setImageDrawable(getIconDrawable());
        if (basePipe != null && basePipe.shouldApplyColor(this)) {
            imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        } else {
            imageView.clearColorFilter();
        }
    }

    private static ImageView findImageView(View view) {
        if (view instanceof ImageView) return (ImageView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ImageView found = findImageView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** By key index, then display name, id and executable. */
    @Override
    public int compareTo(Pipe o) {
        int c = Integer.compare(keyIndex, o.keyIndex);
        if (c == 0) c = String.valueOf(displayName).compareToIgnoreCase(String.valueOf(o.displayName));
        if (c == 0) c = Integer.compare(id, o.id);
        if (c == 0) c = String.valueOf(executable).compareTo(String.valueOf(o.executable));
        return c;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Pipe)) return false;
        Pipe p = (Pipe) o;
        return id == p.id && String.valueOf(displayName).equals(String.valueOf(p.displayName))
                && String.valueOf(executable).equals(String.valueOf(p.executable));
    }

    @Override
    public int hashCode() {
        return (id * 31 + String.valueOf(displayName).hashCode()) * 31 + String.valueOf(executable).hashCode();
    }

    @Override
    public String toString() {
        return displayName;
    }

    /** The pipe whose output feeds this one, if any. */
    public static class PreviousPipes {
        private Pipe pipe;

        public Pipe get() {
            return pipe;
        }

        public void set(Pipe pipe) {
            this.pipe = pipe;
        }
    }
}
