/*
 * Shared base for result lists shown in a RecyclerView. Subclasses supply adapter and
 * recyclerView, and setup wires taps to execute the tapped pipe and long taps to onPipeLongPress
 * through the console helper. clear empties the list and, unless the results were deleted, sends a
 * BaseMenuBerrisLauncher console back to search.
 */
package com.ss.berris.impl;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.ss.aris.open.console.Console;
import com.ss.aris.open.console.IConsoleHelper;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.aris.open.results.IResultView;
import com.ss.aris.open.util.Logger;

import java.util.List;

public abstract class BaseResultView implements IResultView{
    protected BaseQuickAdapter<Pipe, BaseViewHolder> adapter;
    protected RecyclerView recyclerView;
    protected Console console;
    private IConsoleHelper consoleHelper;

    /**
     * The default forwards to selectOnLongPress using the helper stored by setup, so it must not
     * run before setup.
     */
    protected void onPipeLongPress(Pipe pipe, View view, int position){
        consoleHelper.selectOnLongPress(pipe);
    }

    @Override
    public void clear(boolean deleted) {
        Logger.d("BaseBerrisResultView", "clear");
        adapter.clear();
        if(!deleted){
            Logger.d("BaseBerrisResultView", "clear->goSearch");

            if(console instanceof BaseMenuBerrisLauncher){
                ((BaseMenuBerrisLauncher) console).goSearch();
            }
        }
    }

    @Override
    public void displayResult(List<Pipe> result) {
        Logger.d("ResultView", "display result: " + result.size());
        adapter.setNewDataInserted(result);
    }

    @Override
    public View findViewByPipe(Pipe keyPipe) {
        // The loop index mirrors adapter position, so a match at index 2 asks the layout manager
        // for position 2; that yields null when the row is not laid out, and null is also returned
        // when no pipe equals keyPipe.
        int i = 0;
        for(Pipe pipe : adapter.getData()){
            if(pipe.equals(keyPipe)){
               return recyclerView.getLayoutManager().findViewByPosition(i);

            }
            i++;
        }
        return null;
    }

    @Override
    public void setTypeface(Typeface typeface) {

    }

    @Override
    public void setup(Context that, Console console, IConsoleHelper consoleHelper, ViewGroup results) {
        this.console = console;
        this.consoleHelper = consoleHelper;
        // Requires the subclass to have assigned recyclerView before setup is called.
        recyclerView.addOnItemTouchListener(new SimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                consoleHelper.execute((Pipe) adapter.getItem(position));
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the item from this view's own adapter field rather than from the
                // callback's adapter parameter.
                onPipeLongPress(BaseResultView.this.adapter.getItem(position), view, position);
            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });

    }

    @Override
    public abstract void reset();
}
