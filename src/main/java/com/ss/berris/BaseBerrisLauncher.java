/*
 * Extends the default launcher with lifecycle flags, one-time first-run setup, icon styling and
 * default dock and instant-search content. doCreate clears a one-time key and applies IconSource
 * styling depending on mFrom and the host version. onNewIntent shows the apps carried in the
 * intent and sets resultDelivered, which makes the next resume skip super.resume once.
 * onSystemReady runs folder setup before calling super. That setup runs once per mFrom value: it
 * docks the default pipes while unsubscribed from EventBus, then saves a Google search instant
 * entry and posts a change event.
 */
package com.ss.berris;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.ss.aris.open.icons.AbsIconPackManager;
import com.ss.aris.open.pipes.BasePipe;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.aris.open.pipes.impl.DockManager;
import com.ss.aris.open.util.Logger;

import com.ss.berris.impl.BundledIcon;
import com.ss.berris.impl.CustomIconPackManager;

import indi.shinado.piping.console.DefaultLauncher;
import indi.shinado.piping.pipes.impl.action.text.InstantEntity;
import indi.shinado.piping.pipes.impl.action.text.InstantRunChangeEvent;
import indi.shinado.piping.utils.HostUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseBerrisLauncher extends DefaultLauncher {
    /**
     * Set by onNewIntent when the intent carries "apps". The next resume call consumes it by
     * resetting it and skipping super.resume that one time.
     */
    private boolean resultDelivered = false;
    /**
     * Set once in onDestroy and never reset; subclasses read it and paused to see the lifecycle
     * state.
     */
    protected boolean destroyed = false;
    protected boolean paused = false;
    @Override
    public void resume(boolean delivered) {
        // Each delivery of "apps" suppresses exactly one super.resume. A second resume with no new
        // delivery calls through normally.
        if(resultDelivered){
            resultDelivered = false;
        }else{
            super.resume(delivered);
        }
    }

    @Override
    protected boolean doCreate() {
        Logger.d("DLBasePluginActivity", "doCreate=" + (this.that != null ? this.that.getPackageName() : "nil"));
        // The key is cleared right after the check, so app-install info display is switched off
        // only on the first create that sees the key.
        if (configurations.isFirstTimeWith("berris_init_on_create")) {
            configurations.clearFirstTimeWith("berris_init_on_create");
            configurations.setDisplayAppInstallInfo(false);
        }

        // When mFrom is nonzero, styling is applied only for a host version code of 10 or less;
        // for example, mFrom 1 with host version 12 skips it. When mFrom is 0, styling is applied
        // whenever this object implements IconSource.
        if(mFrom != 0){
            if(HostUtils.getHostVersionCode(that) <= 10 && this instanceof IconSource){
                applyIconStyle((IconSource) this);
            }
        }else {
            if (this instanceof IconSource) {
                applyIconStyle((IconSource) this);
            }
        }
        return true;
    }

    @Override
    protected AbsIconPackManager getIpManager(String pkg) {
        // Each call builds a new manager and passes it a fresh map from createIconPackCache.
        return new CustomIconPackManager(that, pkg, createIconPackCache());
    }

    /**
     * Returns an empty map by default; subclasses override it to hand the icon pack manager a
     * prefilled map.
     */
    protected Map<String, BundledIcon> createIconPackCache(){
        return new HashMap<>();
    };

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.d("DefaultLauncher", "onNewIntent");
        // The flag is set before clearing and displaying results, so the following resume is
        // skipped. If resultView is null, the results are still cleared and the flag still set,
        // but nothing is displayed.
        if(intent != null && intent.hasExtra("apps")){
            resultDelivered = true;
            clearResults();
            ArrayList data = intent.getParcelableArrayListExtra("apps");
            if(resultView != null){
                resultView.displayResult(data);
            }
        }
    }

    public abstract void clearResults();

    @Override
    protected void onContentViewSet() {
        super.onContentViewSet();
        // The key includes the package name, so each package runs its own first-install setup.
        if (configurations.isFirstTimeUsing("install:" + that.getPackageName()))
            onFirstInstallSetup();
    }

    /**
     * Empty hook. It runs from onContentViewSet on first use, and unconditionally through
     * runFirstInstallSetup.
     */
    protected void onFirstInstallSetup() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    public void onSystemReady() {
        // Folder setup runs before super.onSystemReady, so the default dock pipes and instant
        // entry exist before the superclass continues.
        initFolderOnFirstRun();
        super.onSystemReady();
    }

    // Icon data is either a color value or a "drawable://" resource id
    private void applyIconStyle(IconSource is) {
        ImageView iconView = is.getIconView();
        String data = is.getIconData();
        if(data != null) {
            try {
                int color = Integer.parseInt(data);
                ViewParent view = iconView.getParent();

                // If the icon view sits inside a HorizontalScrollView, the color becomes that
                // container's background and the image is left unchanged.
                if (view instanceof HorizontalScrollView) {
                    ((HorizontalScrollView) view).setBackgroundColor(color);
                }else {
                    iconView.setImageDrawable(new ColorDrawable(color));
                }

            } catch (NumberFormatException e) {
                // Any other non-numeric data, or a non-numeric value after the prefix, is ignored
                // without effect.
                if(data.startsWith("drawable://")){
                    try {
                        int res = Integer.parseInt(data.replace("drawable://", ""));
                        iconView.setImageResource(res);
                    }catch (NumberFormatException e1){

                    }
                }
            }
        }
    }

    @Override
    protected void onInitCreate() {
        super.onInitCreate();
    }

    protected void initFolderOnFirstRun(){
        // The key includes mFrom, so each distinct mFrom value gets its own one-time setup. A null
        // configurations skips the whole setup.
        if (configurations != null && configurations.isFirstTimeWith("folder_init_" + mFrom)) {
            configurations.clearFirstTimeWith("folder_init_" + mFrom);
            // not subscribed to events while the default pipes are added
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
            addDefaultPipes();
            // Registration is restored before addGoogleSearchInstant posts its event, so this
            // object is registered again when that post happens.
            org.greenrobot.eventbus.EventBus.getDefault().register(this);

            addGoogleSearchInstant();
        }
    }

    /**
     * Scripts are tried in array order, which is the order pipes are added to the dock. Subclasses
     * override this method to change the defaults.
     */
    protected String[] getDefaultPipeScripts(){
        return new String[]{
                "pipe://id=2/exe=com.android.contacts",
                "pipe://id=2/exe=com.android.camera",
                "pipe://id=2/exe=com.whatsapp",
                "pipe://id=2/exe=com.tencent.mm",
                "pipe://id=2/exe=com.facebook.katana",
                "pipe://id=2/exe=com.instagram.android",
        };
    }

    protected void addDefaultPipes() {

        for(String script : getDefaultPipeScripts()){
            Pipe pipe = mPipeManager.getPipeByScript(script);
            // Scripts for which the pipe manager finds no pipe are skipped silently.
            if(pipe != null){
                addPipeToDock(pipe);
            }
        }

    }

    protected boolean addPipeToDock(Pipe pipe) {

        if (pipe != null) {
            // The alias is added before the dock insert and stays added even if the dock insert
            // throws. The method returns true only when DockManager.add completes, and false for a
            // null pipe.
            mPipeManager.addAlias(pipe);
            try {
                new DockManager(that).add(pipe);
                return true;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }


    protected void addAliasById(int id_name) {
        Logger.d("Alias", "add by id->" + id_name);

        // Docks the default pipe of the base pipe with this id. If either the base pipe or its
        // default pipe is missing, nothing happens.
        BasePipe bp = mPipeManager.getBasePipeById(id_name);

        if (bp != null) {
            Pipe pipe = bp.getDefaultPipe();

            if (pipe != null) {
                addPipeToDock(pipe);
            }
        }
    }

    private String buildPipeUrl(int type, String name){
        String script = null;
        try {
            script = "pipe://id=" + type + "/exe=" +
                    URLEncoder.encode(name, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            script = "";
        }

        return script;
    }

    protected void addGoogleSearchInstant(){
        new InstantEntity(
                buildPipeUrl(4, "https://www.google.com/search?q="), "Google", "website"
        ).save();

        // Posted after the save so that EventBus subscribers learn the set of instant entries has
        // changed.
        org.greenrobot.eventbus.EventBus.getDefault().post(new InstantRunChangeEvent());
    }


    protected void logDebug(String message) {
        Logger.d("DefaultLauncher", message);
    }

    protected void removeFromFolder(Pipe pipe) {
        // A null pipe is ignored.
        if (pipe != null) {
            mPipeManager.removeFromFolder(pipe);
        }
    }

    public void runFirstInstallSetup() {
        // Runs the hook directly, bypassing the first-use check in onContentViewSet.
        onFirstInstallSetup();
    }

}
