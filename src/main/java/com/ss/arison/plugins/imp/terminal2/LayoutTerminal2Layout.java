/*
 * Builds a vertical panel entirely in code: four title/value info rows, a process table with a
 * header row, and a white 1 dp ruler at the bottom. Callers fill the info rows through the
 * getters. They append process rows with addRow, change a row's status cell with setStatusAt, and
 * empty the table with clearRows, which keeps the header at index 0. setTypeface stores a typeface
 * that later rows pick up and applies it to the labels and headers that already exist. textSize is
 * read only while views are created.
 */
package com.ss.arison.plugins.imp.terminal2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import util.DpUtil;

import indi.shinado.piping.utils.DisplayUtil;

public class LayoutTerminal2Layout extends LinearLayout {
    
    private RelativeLayout batteryRow;
    private TextView batteryTitle;
    private TextView batteryValue;
    private RelativeLayout memoryRow;
    private TextView memoryTitle;
    private TextView memoryValue;
    private RelativeLayout storageRow;
    private TextView storageTitle;
    private TextView storageValue;
    private RelativeLayout wifiRow;
    private TextView wifiTitle;
    private TextView wifiValue;
    /**
     * Child 0 is headerRow and data rows follow from index 1; clearRows and setStatusAt both rely
     * on this layout.
     */
    private TableLayout processTable;
    private TableRow headerRow;
    private TextView pidHeader;
    private TextView nameHeader;
    private TextView statusHeader;
    private TextView vmRssHeader;
    private LinearLayout infoContainer;

    /**
     * Applied by addRow to each new cell, so rows added before setTypeface keep their earlier
     * typeface.
     */
    private Typeface typeface;

    /**
     * Used in TextView.setTextSize's default unit, sp; changing it after construction only affects
     * rows added later.
     */
    private int textSize = 9;

    public LayoutTerminal2Layout(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    /**
     * defStyleAttr is ignored; only context and attrs reach the superclass.
     */
    public LayoutTerminal2Layout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        buildLayout();
    }

    @SuppressLint("ResourceType")
    private void buildLayout() {

        int margin = DpUtil.dpToPx(2, getContext());
        // -1 and -2 are the ViewGroup.LayoutParams values MATCH_PARENT and WRAP_CONTENT, used
        // throughout this method.
        LinearLayout.LayoutParams linearlayoutparams1 = new LinearLayout.LayoutParams(-1, -2);
        linearlayoutparams1.bottomMargin = margin;
        linearlayoutparams1.topMargin = margin;
        linearlayoutparams1.leftMargin = margin;
        linearlayoutparams1.rightMargin = margin;

        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(linearlayoutparams1);

        // The info rows sit inside infoContainer, which sits inside this RelativeLayout, which is
        // the first child of the panel and has a 4 dp bottom margin.
        ViewGroup iconContainer = new RelativeLayout(getContext());
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(-1, -2);
        layoutParams1.bottomMargin = (int) DisplayUtil.dip2px(
                getContext(), 4);
        addView(iconContainer, layoutParams1);

        infoContainer = new LinearLayout(getContext());
        RelativeLayout.LayoutParams relativelayoutparams1 = new RelativeLayout.LayoutParams(-1, -2);
        relativelayoutparams1.addRule(RelativeLayout.LEFT_OF, 101);
        infoContainer.setOrientation(LinearLayout.VERTICAL);
        iconContainer.addView(infoContainer, relativelayoutparams1);
        
        // Each info row is a RelativeLayout with a title on the left and a value on the right; the
        // memory, storage and Wi-Fi rows repeat the same pattern.
        batteryRow = new RelativeLayout(getContext()); 
        LinearLayout.LayoutParams linearlayoutparams2 = new LinearLayout.LayoutParams(-1, -2);
        infoContainer.addView(batteryRow, linearlayoutparams2);

        this.batteryTitle = new TextView(getContext()); 
        // -1 as a color int is 0xFFFFFFFF, opaque white.
        this.batteryTitle.setTextColor(-1);
        RelativeLayout.LayoutParams relativelayoutparams2 = new RelativeLayout.LayoutParams(-2, -2);
        this.batteryTitle.setTextSize(textSize);
        batteryRow.addView(this.batteryTitle, relativelayoutparams2);

        this.batteryValue = new TextView(getContext()); 
        this.batteryValue.setTextColor(-1);
        RelativeLayout.LayoutParams relativelayoutparams3 = new RelativeLayout.LayoutParams(-2, -2);
        // 11 is RelativeLayout.ALIGN_PARENT_RIGHT and -1 is RelativeLayout.TRUE, so the value hugs
        // the row's right edge.
        relativelayoutparams3.addRule(11, -1);
        this.batteryValue.setTextSize(textSize);
        batteryRow.addView(this.batteryValue, relativelayoutparams3);
        
        memoryRow = new RelativeLayout(getContext()); 
        LinearLayout.LayoutParams linearlayoutparams3 = new LinearLayout.LayoutParams(-1, -2);
        infoContainer.addView(memoryRow, linearlayoutparams3);

        this.memoryTitle = new TextView(getContext()); 
        this.memoryTitle.setTextColor(-1);
        RelativeLayout.LayoutParams relativelayoutparams4 = new RelativeLayout.LayoutParams(-2, -2);
        this.memoryTitle.setTextSize(textSize);
        memoryRow.addView(this.memoryTitle, relativelayoutparams4);

        this.memoryValue = new TextView(getContext()); 
        this.memoryValue.setTextColor(-1);
        RelativeLayout.LayoutParams relativelayoutparams5 = new RelativeLayout.LayoutParams(-2, -2);
        relativelayoutparams5.addRule(11, -1);
        this.memoryValue.setTextSize(textSize);
        memoryRow.addView(this.memoryValue, relativelayoutparams5);
        
        storageRow = new RelativeLayout(getContext()); 
        LinearLayout.LayoutParams linearlayoutparams4 = new LinearLayout.LayoutParams(-1, -2);
        infoContainer.addView(storageRow, linearlayoutparams4);

        this.storageTitle = new TextView(getContext()); 
        this.storageTitle.setTextColor(-1);
        RelativeLayout.LayoutParams relativelayoutparams6 = new RelativeLayout.LayoutParams(-2, -2);
        this.storageTitle.setTextSize(textSize);
        storageRow.addView(this.storageTitle, relativelayoutparams6);

        this.storageValue = new TextView(getContext()); 
        this.storageValue.setTextColor(-1);
        RelativeLayout.LayoutParams relativelayoutparams7 = new RelativeLayout.LayoutParams(-2, -2);
        relativelayoutparams7.addRule(11, -1);
        this.storageValue.setTextSize(textSize);
        storageRow.addView(this.storageValue, relativelayoutparams7);
        
        wifiRow = new RelativeLayout(getContext()); 
        LinearLayout.LayoutParams linearlayoutparams5 = new LinearLayout.LayoutParams(-1, -2);
        infoContainer.addView(wifiRow, linearlayoutparams5);

        this.wifiTitle = new TextView(getContext()); 
        this.wifiTitle.setTextColor(-1);
        RelativeLayout.LayoutParams relativelayoutparams8 = new RelativeLayout.LayoutParams(-2, -2);
        this.wifiTitle.setTextSize(textSize);
        wifiRow.addView(this.wifiTitle, relativelayoutparams8);

        this.wifiValue = new TextView(getContext()); 
        this.wifiValue.setTextColor(-1);
        RelativeLayout.LayoutParams relativelayoutparams9 = new RelativeLayout.LayoutParams(-2, -2);
        relativelayoutparams9.addRule(11, -1);
        this.wifiValue.setTextSize(textSize);
        wifiRow.addView(this.wifiValue, relativelayoutparams9);


        
        
        // Added straight to the panel, so it lies below the info block.
        this.processTable = new TableLayout(getContext()); 
        LinearLayout.LayoutParams linearlayoutparams6 = new LinearLayout.LayoutParams(-1, -2);
        addView(this.processTable, linearlayoutparams6);
        
        // Added first, so it occupies table index 0; clearRows never removes it.
        this.headerRow = new TableRow(getContext()); 
        TableLayout.LayoutParams tablelayoutparams1 = new TableLayout.LayoutParams(-1, -2);
        this.headerRow.setBackgroundColor(Color.parseColor("#8EFA76"));
        this.processTable.addView(this.headerRow, tablelayoutparams1);

        this.pidHeader = new TextView(getContext()); 
        TableRow.LayoutParams tablerowlayoutparams1 = new TableRow.LayoutParams();
        this.pidHeader.setText("PID");
        this.pidHeader.setTextColor(Color.parseColor("#333333"));
        this.pidHeader.setTextSize(textSize);
        // Header cells get 5 dp on both sides, while data cells in addRow get only a 4 dp left
        // margin, and the pid cell gets none.
        tablerowlayoutparams1.setMargins(DpUtil.dpToPx(5.0F, getContext()) , 0,
        							 DpUtil.dpToPx(5.0F, getContext()), 0);
        this.headerRow.addView(this.pidHeader, tablerowlayoutparams1);

        this.nameHeader = new TextView(getContext()); 
        TableRow.LayoutParams tablerowlayoutparams2 = new TableRow.LayoutParams();
        this.nameHeader.setText("NAME");
        this.nameHeader.setTextColor(Color.parseColor("#333333"));
        this.nameHeader.setTextSize(textSize);
        tablerowlayoutparams2.setMargins(DpUtil.dpToPx(5.0F, getContext()) , 0,
                             DpUtil.dpToPx(5.0F, getContext()), 0);
        this.headerRow.addView(this.nameHeader, tablerowlayoutparams2);

        this.statusHeader = new TextView(getContext()); 
        TableRow.LayoutParams tablerowlayoutparams3 = new TableRow.LayoutParams();
        this.statusHeader.setText("STATUS");
        this.statusHeader.setTextColor(Color.parseColor("#333333"));
        this.statusHeader.setTextSize(textSize);
        tablerowlayoutparams3.setMargins(DpUtil.dpToPx(5.0F, getContext()) , 0,
                             DpUtil.dpToPx(5.0F, getContext()), 0);
        this.headerRow.addView(this.statusHeader, tablerowlayoutparams3);

        this.vmRssHeader = new TextView(getContext()); 
        TableRow.LayoutParams tablerowlayoutparams4 = new TableRow.LayoutParams();
        this.vmRssHeader.setText("VmRSS");
        this.vmRssHeader.setTextColor(Color.parseColor("#333333"));
        this.vmRssHeader.setTextSize(textSize);
        tablerowlayoutparams4.setMargins(DpUtil.dpToPx(5.0F, getContext()) , 0,
        						 DpUtil.dpToPx(5.0F, getContext()), 0);
        this.headerRow.addView(this.vmRssHeader, tablerowlayoutparams4);

        // Added after the table, so it stays at the bottom of the panel: 1 dp high, with 5 dp
        // above and 3 dp below.
        View rulerView = new View(getContext());
        rulerView.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1,
                DpUtil.dpToPx(1, getContext()));
        layoutParams.topMargin = DpUtil.dpToPx(5, getContext());
        layoutParams.bottomMargin = DpUtil.dpToPx(3, getContext());
        addView(rulerView, layoutParams);
    }


    /**
     * The getters expose the info TextViews so callers can set titles and values; buildLayout
     * gives them no text.
     */
    public TextView getBatterytitle() {
        return this.batteryTitle;
    }

    public TextView getBatteryvalue() {
        return this.batteryValue;
    }

    public TextView getMemorytitle() {
        return this.memoryTitle;
    }

    public TextView getMemoryvalue() {
        return this.memoryValue;
    }

    public TextView getStoragetitle() {
        return this.storageTitle;
    }

    public TextView getStoragevalue() {
        return this.storageValue;
    }

    public TextView getWifititle() {
        return this.wifiTitle;
    }

    public TextView getWifivalue() {
        return this.wifiValue;
    }

    /**
     * Appends one row whose four cells follow the header order PID, NAME, STATUS, VmRSS. The
     * status cell ends up at child index 2, which is the index setStatusAt reads.
     */
    public void addRow(String pid, String name, String status, String vmrss) {
        // -1 is white; it also acts as the marker for "not highlighted" in the status color check
        // below.
        int color = -1;
        TableRow tableRow = new TableRow(getContext());

        // highlight the row of this app's own process
        if(getContext().getPackageName().endsWith(name)){
            tableRow.setBackgroundColor(Color.parseColor("#7BFBFD"));
            // With the text color now black, the status cell below skips its blue, so all four
            // cells in a highlighted row are black.
            color = Color.BLACK;
        }

        TableLayout.LayoutParams tablelayoutparams = new TableLayout.LayoutParams(-1, -2);
        // The row is attached to the table before its cells are created; the cells are then added
        // to it in header order.
        this.processTable.addView(tableRow, tablelayoutparams);

        TextView pidText = new TextView(getContext()); 
        TableRow.LayoutParams tablerowlayoutparams = new TableRow.LayoutParams();
        // Uses the typeface last passed to setTypeface, applied to each cell of the row.
        pidText.setTypeface(typeface);
        pidText.setText(pid);
        pidText.setTextColor(color);
        pidText.setTextSize(textSize);
        tableRow.addView(pidText, tablerowlayoutparams);

        TextView nameText = new TextView(getContext()); 
        TableRow.LayoutParams tablerowlayoutparams2 = new TableRow.LayoutParams();
        nameText.setTypeface(typeface);
        nameText.setText(name);
        nameText.setTextColor(color);
        nameText.setTextSize(textSize);
        tablerowlayoutparams2.setMargins(DpUtil.dpToPx(4.0F, getContext()) , 0, 0, 0);
        tableRow.addView(nameText, tablerowlayoutparams2);

        TextView statusText = new TextView(getContext()); 
        TableRow.LayoutParams tablerowlayoutparams3 = new TableRow.LayoutParams();
        statusText.setTypeface(typeface);
        statusText.setText(status);
        // Unhighlighted rows show status in blue (#0096ff); highlighted rows keep black because
        // color is no longer -1.
        statusText.setTextColor(color == -1? Color.parseColor("#0096ff") : color);
        statusText.setTextSize(textSize);
        tablerowlayoutparams3.setMargins(DpUtil.dpToPx(4.0F, getContext()) , 0, 0, 0);
        tableRow.addView(statusText, tablerowlayoutparams3);

        TextView vmrssText = new TextView(getContext()); 
        TableRow.LayoutParams tablerowlayoutparams4 = new TableRow.LayoutParams();

        vmrssText.setTypeface(typeface);
        vmrssText.setText(vmrss);
        vmrssText.setTextColor(color);
        vmrssText.setTextSize(textSize);
        tablerowlayoutparams4.setMargins(DpUtil.dpToPx(4.0F, getContext()) , 0, 0, 0);
        tableRow.addView(vmrssText, tablerowlayoutparams4);
    }

    public void clearRows() {
        // With count 5 (the header plus four rows), the loop removes indices 4, 3, 2 and 1; index
        // 0, the header, stays.
        int count = this.processTable.getChildCount();
        // removes every row except the header, from the last one down
        for (int i = count - 1; i >= 1; i--) {

            try {
                processTable.removeViewAt(i);
            } catch (Exception e) {
                // A failed removal is printed and the loop goes on with the next lower index.
                e.printStackTrace();
            }
        }
    }

    /**
     * index counts table children, so data rows start at 1 and index 0 would overwrite the STATUS
     * header; child 2 of a row is its status cell as built by addRow.
     */
    public void setStatusAt(int index, String status) {
        ViewGroup tableRow = (ViewGroup) this.processTable.getChildAt(index);
        TextView textView = (TextView) tableRow.getChildAt(2);
        textView.setText(status);
    }

    public void setTypeface(Typeface typeface){
        // Stored for later addRow calls; data rows already in the table are not updated here.
        this.typeface = typeface;
        batteryTitle.setTypeface(typeface);
        batteryValue.setTypeface(typeface);

        memoryTitle.setTypeface(typeface);
        memoryValue.setTypeface(typeface);

        storageTitle.setTypeface(typeface);
        storageValue.setTypeface(typeface);

        wifiTitle.setTypeface(typeface);
        wifiValue.setTypeface(typeface);

        nameHeader.setTypeface(typeface);
        pidHeader.setTypeface(typeface);
        vmRssHeader.setTypeface(typeface);
        statusHeader.setTypeface(typeface);
    }
}
