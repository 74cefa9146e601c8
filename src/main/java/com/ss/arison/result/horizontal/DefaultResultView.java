/*
 * Shows a list of pipes inside the RecyclerView tagged "selections" in the parent passed to setup,
 * as a horizontal row or, in result mode 3, a 7-column grid. setup must run first: it builds the
 * configs, loads remote result colors, attaches the adapter and loads the typeface. displayResult
 * prepends the first pipe's chain of previous pipes. The adapter picks each item's shape from
 * whether it links to its neighbours and animates each position in on its first bind. Taps and
 * long presses go to the console helper through executePipe and onPipeLongPress, which subclasses
 * can override.
 */
package com.ss.arison.result.horizontal;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.ryg.dynamicload.internal.DLProxyImpl;
import com.ss.aris.open.console.Console;
import com.ss.aris.open.console.IConsoleHelper;
import com.ss.aris.open.console.functionality.ITextureAris;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.aris.open.pipes.pri.PRI;
import com.ss.aris.open.results.IResultTextView;
import com.ss.aris.open.results.IResultView;
import com.ss.aris.open.results.ResultColor;
import com.ss.aris.open.util.Logger;
import com.ss.berris.impl.AppInfoHelper;
import com.ss.berris.impl.WrapContentLinearLayoutManager;

import analytics.firebase.RemoteConfigHelper;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

import indi.shinado.piping.config.InternalConfigs;
import indi.shinado.piping.pipes.core.PipeManager;
import indi.shinado.piping.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DefaultResultView implements IResultView {

    protected RecyclerView recyclerView;
    protected Context context;
    private InternalConfigs configs;

    private IConsoleHelper consoleHelper;

    /**
     * Holds the result item so that convert can call display on it; the holder's root view is the
     * item's own view.
     */
    class ResultTextViewHolder extends BaseViewHolder {
        IResultTextView resultTextView;

        ResultTextViewHolder(IResultTextView resultTextView) {
            super(resultTextView.getView());
            this.resultTextView = resultTextView;
        }
    }

    class ResultAdapter extends BaseQuickAdapter<Pipe, ResultTextViewHolder> {

        /**
         * Positions already animated. The set lives with the adapter, so clear and displayResult
         * keep it, and only reset, which builds a new adapter, lets positions animate in again.
         */
        private Set<Integer> animatedPositions = new HashSet<>();

        final DefaultResultView getOuter() {
            return DefaultResultView.this;
        }

        ResultAdapter() {
            super(new ArrayList<Pipe>());
        }

        @Override
        protected void convert(ResultTextViewHolder helper, Pipe item) {
            int position = helper.getAdapterPosition();
            // hasPrevious comes from the pipe's own link; hasNext holds only when the following
            // list item links back to this one.
            Pipe previous2 = item.getPrevious().get();
            boolean hasPrevious = previous2 != null;
            Pipe next = position < getData().size() - 1 ? getData().get(position + 1) : null;
            //next could be null
            boolean hasNext = next != null && item.equals(next.getPrevious().get());

            // Example: for a list [A, B] with B linked to A and A linked to nothing, A is INPUT
            // with a border because it is first, and B is OUTPUT with a border because it has a
            // previous pipe.
            boolean showBorder = position == 0 || hasPrevious;

            if (hasNext && hasPrevious) {
                helper.resultTextView.display(item, pipeColor, showBorder, IResultTextView.Type.BOTH);
            } else if (hasNext) {
                helper.resultTextView.display(item, pipeColor, showBorder, IResultTextView.Type.INPUT);
            } else if (hasPrevious) {
                helper.resultTextView.display(item, pipeColor, showBorder, IResultTextView.Type.OUTPUT);
            } else {
                helper.resultTextView.display(item, pipeColor, showBorder, IResultTextView.Type.NONE);
            }
            View view = helper.resultTextView.getView();

            view.setId(item.getId());
            // The listeners look up the item by the position captured when this bind ran.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getOuter().executePipe(getItem(position));
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    getOuter().onPipeLongPress(getItem(position));
                    return true;
                }
            });
            // The first bind of a position animates it in; later binds go to onRebind.
            int p = helper.getAdapterPosition();
            if (!animatedPositions.contains(p)) {
                animatedPositions.add(p);
                getOuter().animateIn(view, p);
            } else {
                getOuter().onRebind(view, p);
            }

        }

        @Override
        public ResultTextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Typeface and text size are applied only when a holder is created, so later changes
            // reach new holders only.
            IResultTextView resultTextView = createResultTextView(parent);
            resultTextView.setTypeface(typeface);
            resultTextView.setTextSize(textSize);
            return new ResultTextViewHolder(resultTextView);
        }
    }

    private ResultAdapter adapter = new ResultAdapter();

    /**
     * Stays 0 until setTextColor is called with PIPE.
     */
    private int pipeColor;
    private Typeface typeface;
    private int textSize = 11;

    /**
     * Filled in setup from remote config JSON and keyed by result color id.
     */
    private SparseArray<String> colorMap = new SparseArray<>();

    // Hook for subclasses when an item that was already animated is bound again
    protected void onRebind(View view, int position){

    }

    /**
     * The view starts 160px lower and transparent, then slides in over 80ms, with each position
     * delayed 30ms more than the last; position 3 starts after 90ms. On any exception the view is
     * made opaque so it does not stay hidden.
     */
    protected void animateIn(View view, int position) {
        try {
            view.setTranslationY(160);
            view.setAlpha(0);
            ViewPropertyAnimatorCompat anim = ViewCompat.animate(view);
            anim.setDuration(80);
            anim.translationY(0f);
            anim.alpha(1.f);
            anim.setStartDelay(position * 30);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.start();
        }catch (Exception e){
            e.printStackTrace();
            view.setAlpha(1);
        }
    }

    /**
     * Maps the configured result mode to an item type: 0 is new, 1 classic, 2 alt and 3 grid; any
     * other value falls back to the new item.
     */
    protected IResultTextView createResultTextView(ViewGroup parent){
        int mode = configs.getResultView();
        if(mode == 0){
            return new NewResultTextView(context, parent);
        }

        if(mode == 1){
            return new ClassicResultTextView(context, parent);
        }

        if(mode == 2){
            return new AltResultTextView(context, parent);
        }

        if (mode == 3) {
            return new GridResultTextView(context, parent);
        }

        return new NewResultTextView(context, parent);

    }

    /**
     * Walks the previous links back from the given pipe, inserting each ancestor at the front. For
     * C linked to B linked to A and a list [C], the list becomes [A, B, C]. Recursion stops at the
     * first pipe with no previous, and its depth equals the chain length.
     */
    protected void addPreviousPipes(Pipe previous, List<Pipe> toList){
        Pipe pre = previous.getPrevious().get();
        if(pre!=null) {



            toList.add(0, pre);
            addPreviousPipes(pre,  toList);


        }
    }

    @Override
    public void reset() {
        // A fresh adapter also clears the animated positions, and the layout is rebuilt the same
        // way as in setupRecycler.
        adapter = new ResultAdapter();
        recyclerView.setAdapter(adapter);
        if (configs.getResultView() == 3) {
            ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
            layoutParams.height = (int) DisplayUtil.dip2px(context, 90);
            recyclerView.setLayoutParams(layoutParams);
            recyclerView.setLayoutManager(new GridLayoutManager(context, 7));
        } else {
            ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            recyclerView.setLayoutParams(layoutParams);
            recyclerView.setLayoutManager(createLayoutManager());
        }

    }

    @Override
    public void setTextColor(ITextureAris.ColorType type, int color) {
        // Only the PIPE color is stored, but any type still triggers a full rebind so that visible
        // items pick up the change.
        switch (type) {
            case PIPE:
                pipeColor = color;
                break;
        }


        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void setTextSize(int size) {
        // Only stored; items already created keep their old size.
        this.textSize = size;
    }

    @Override
    public void displayResult(List<Pipe> pipeList) {
        Logger.d("DefaultResultView", "display result: " + pipeList.size());
        adapter.setNewData(buildPipeList(pipeList));
    }

    /**
     * Null or empty input gives a new empty list. Otherwise the given list is changed in place, so
     * it must be mutable.
     */
    protected List<Pipe> buildPipeList(List<Pipe> pipeList){
        if (pipeList == null || pipeList.size() == 0) {
            return new ArrayList<>();
        }

        Pipe first = pipeList.get(0);
        addPreviousPipes(first, pipeList);
        return pipeList;
    }


    @Override
    public void setup(Context context, Console console, IConsoleHelper consoleHelper, ViewGroup parent) {
        this.context = context;
        String packName = null;
        // Under a plugin proxy context the configs are read for the target package; otherwise they
        // are read for the context's own package.
        if(context instanceof DLProxyImpl.DLProxy){
            DLProxyImpl.DLProxy proxy = (DLProxyImpl.DLProxy) context;
            packName = proxy.getTargetPackageName();
        }

        configs = packName!=null? new InternalConfigs(context, packName) : new InternalConfigs(context);

        this.consoleHelper = consoleHelper;

        // The app-suffixed key is tried first, and the general key only when the first returns an
        // empty string. Bad JSON is logged and adds no colors.
        String string = new RemoteConfigHelper().getString(RemoteConfigHelper.Companion.getResultColorsKey() + "_" + AppInfoHelper.getSuffix(context));
        if(string.isEmpty()){
            string = new RemoteConfigHelper().getString(RemoteConfigHelper.Companion.getResultColorsKey());
        }
        try{
            List<ResultColor> list = new Gson().fromJson(string, new TypeToken<List<ResultColor>>(){}.getType());
            if(list!=null){
                for(ResultColor rc : list){
                    colorMap.put(rc.id, rc.color);
                }
            }
        }catch (JsonSyntaxException e){
            e.printStackTrace();
        }



        // Both calls need the configs built above, so they must stay after it.
        setupRecycler(parent);
        loadTypeface();
    }

    private void loadTypeface(){
        // A typeface given through setTypeface before setup is kept. Otherwise the font named by
        // the config is loaded from assets, falling back to the default typeface if that fails.
        if(typeface ==null){
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), configs.getFont("result") + ".ttf");
            }catch (Exception e){
                e.printStackTrace();
                typeface = Typeface.DEFAULT;
            }
        }
    }

    private void setupRecycler(ViewGroup parent){
        // Expects the parent to hold a RecyclerView tagged "selections". Mode 3 fixes its height
        // at 90dp with a 7-column grid; other modes wrap content.
        recyclerView = (RecyclerView) parent.findViewWithTag("selections");
        recyclerView.setAdapter(adapter);
        if (configs.getResultView() == 3) {
            ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
            layoutParams.height = (int) DisplayUtil.dip2px(context, 90);
            recyclerView.setLayoutParams(layoutParams);
            recyclerView.setLayoutManager(new GridLayoutManager(context, 7));
        } else {
            ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            recyclerView.setLayoutParams(layoutParams);
            recyclerView.setLayoutManager(createLayoutManager());
        }
    }

    /**
     * Subclasses can override this to change the non-grid layout; the default is a horizontal
     * list.
     */
    protected RecyclerView.LayoutManager createLayoutManager(){
        return new WrapContentLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
    }

    @Override
    public void clear(boolean boldSelectionsTitleAnimated) {
        // The flag is only logged.
        Logger.d("DefaultResultView", "clear: " + boldSelectionsTitleAnimated);
        adapter.setNewData(new ArrayList<Pipe>());
    }

    @Override
    public View findViewByPipe(Pipe pipe) {
        // Returns the view of the first equal pipe, or null when none matches or that position is
        // not currently laid out.
        if(adapter!=null){
            List<Pipe> pipes = adapter.getData();
            for(int i = 0; i< pipes.size(); i++){
                Pipe pipe1 = pipes.get(i);
                if(pipe.equals(pipe1)){
                    return recyclerView.getLayoutManager().findViewByPosition(i);
                }
            }
        }

        return null;
    }

    @Override
    public View findViewByAliasId(int aliasId) {
        if(adapter!=null){
            List<Pipe> pipes = adapter.getData();
            for(int i = 0; i< pipes.size(); i++){
                Pipe pipe1 = pipes.get(i);

                // Only alias pipes are checked; each one's executable is parsed as a PRI and
                // matched on its id.
                if(pipe1.getId() == PipeManager.ALIAS_ID){
                    PRI p = PRI.parse(pipe1.getExecutable());

                    if(p!=null && p.getId() == aliasId){
                        return recyclerView.getLayoutManager().findViewByPosition(i);
                    }
                }

            }
        }

        return null;
    }

    /**
     * Both handlers delegate to the console helper and can be overridden.
     */
    protected void onPipeLongPress(Pipe pipe){
        consoleHelper.selectOnLongPress(pipe);
    }

    protected void executePipe(Pipe item){
        consoleHelper.execute(item);
    }

    /**
     * Affects only holders created afterwards, and keeps loadTypeface from replacing the typeface.
     */
    @Override
    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

}
