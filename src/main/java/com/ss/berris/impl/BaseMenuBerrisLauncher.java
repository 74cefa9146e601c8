/*
 * Adds a bottom pop-up menu to the launcher: when an instruction is not empty but its body is, the
 * matching pipes are shown as tappable menu items instead of going to the result list. menuOpen
 * tracks whether that menu is showing. The back key, a tap on the menu backdrop, or picking an
 * item hides it again, and picking also runs the chosen pipe and hands control back to search
 * through the subclass's goSearch.
 */
package com.ss.berris.impl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.aris.open.icons.FolderItemLayout;
import com.ss.aris.open.pipes.entity.Instruction;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.aris.open.results.IResultView;
import com.ss.berris.BaseBerrisLauncher;
import com.ss.berris.R;

import indi.shinado.piping.console.io.BaseIOHelper;
import indi.shinado.piping.console.io.IOHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public abstract class BaseMenuBerrisLauncher extends BaseBerrisLauncher {
    protected boolean menuOpen = false;

    /**
     * Maps a pipe's display name, with "$" removed, to a localized label; filled in onCreate.
     */
    private HashMap<String, String> labelOverrides = new HashMap<>();

    /**
     * Also resets the IO helper's long-tap state when it is a BaseIOHelper; item taps in showMenu
     * skip this step and only hide the view.
     */
    protected void closeMenu() {
        menuOpen = false;
        resetMenuView();
        if(mIOHelper instanceof BaseIOHelper){
            ((BaseIOHelper) mIOHelper).resetOnLongTapCancelled();
        }
    }

    protected void resetMenuView() {
        findViewById(R.id.bottom_menu).setVisibility(View.GONE);
        if(resultView instanceof BaseResultView){
            ((BaseResultView) resultView).reset();
        }
    }

    protected View createMenuItemView(ViewGroup container){
        return LayoutInflater.from(that).inflate(R.layout.layout_menu_item, container, false);
    }

    @Override
    protected void displayResult(Collection<Pipe> pipes, Instruction instruction, int displayStyle) {
        // Menu case: a non-empty instruction with an empty body. Otherwise the pipes are copied
        // into a list for the result view, and clearResults runs afterwards even when pipes is
        // null.
        if(instruction.isBodyEmpty() && !instruction.isEmpty()){
            showMenu(pipes);
        }else {
            if (pipes != null) {
                ArrayList<Pipe> result = new ArrayList<>(pipes);
                if (resultView != null) {
                    resultView.displayResult(result);
                }
            }
            clearResults();
        }
    }

    protected void showMenu(Collection<Pipe> pipes){
        menuOpen = true;

        ViewGroup container = findViewById(R.id.menu_container);
        // Emptied first so reopening the menu does not stack items left from an earlier call.
        container.removeAllViews();

        View parent = findViewById(R.id.bottom_menu);
        parent.setVisibility(View.VISIBLE);
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });

        for(final Pipe pipe : pipes){
            if(pipe == null){
                continue;
            }
            View itemView = createMenuItemView(container);
            // The inflated item is cast to FolderItemLayout, so an override of createMenuItemView
            // has to keep that root type.
            pipe.displayIcon((FolderItemLayout) itemView, textColor);
            TextView label = itemView.findViewById(R.id.menu_label);
            label.setTextColor(textColor);

            // For example "$share" becomes "share" and is shown as the p_share string; names
            // without an override are shown with "$" stripped.
            String labelStr = pipe.getDisplayName().replace("$", "");
            String finalLabel = labelOverrides.get(labelStr);
            finalLabel = finalLabel != null ? finalLabel : labelStr;
            label.setText(finalLabel);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mConsoleHelper.execute(pipe);
                    menuOpen = false;
                    resetMenuView();
                    goSearch();
                }
            });
            container.addView(itemView);
        }
    }

    @Override
    protected boolean onBackKeyPressed() {
        // Back is consumed while the menu is open, so it only closes the menu and does not reach
        // the superclass.
        if(menuOpen){
            closeMenu();
            return true;
        }else{
            return super.onBackKeyPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        labelOverrides.put("add", that.getString(R.string.p_add));
        labelOverrides.put("remove", that.getString(R.string.p_remove));
        labelOverrides.put("uninstall", that.getString(R.string.p_uninstall));
        labelOverrides.put("share", that.getString(R.string.p_share));
        labelOverrides.put("info", that.getString(R.string.p_info));
    }

    public abstract void goSearch();

}
