/*
 * Runs the console side of the launcher on top of a plugin activity. onCreate reads the
 * configuration, asks the subclass for the display, result view, input view and IO helper, and
 * wires them all to one PipeManager. It then loads the pipes and marks the system ready on a later
 * pass of the main thread. Typed text reaches the launcher through displayResults, onNothing and
 * enter, and a line or character callback that a pipe left waiting takes the input before any pipe
 * runs. Requests for activity results, resume results and permissions each keep one callback,
 * which the matching lifecycle method clears before calling it.
 */
package indi.shinado.piping.console;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.ryg.dynamicload.DLBasePluginActivity;
import com.ss.aris.open.console.CharacterInputCallback;
import com.ss.aris.open.console.IConsoleHelper;
import com.ss.aris.open.console.SingleLineInputCallback;
import com.ss.aris.open.console.impl.DeviceConsole;
import com.ss.aris.open.console.impl.IInputView;
import com.ss.aris.open.console.impl.PermissionCallback;
import com.ss.aris.open.console.impl.ResultCallback;
import com.ss.aris.open.console.text.OnMessageDisplayedCallback;
import com.ss.aris.open.icons.AbsIconPackManager;
import com.ss.aris.open.pipes.BasePipe;
import com.ss.aris.open.pipes.IPipeManager;
import com.ss.aris.open.pipes.entity.Instruction;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.aris.open.results.IResultView;
import com.ss.aris.open.util.Logger;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import indi.shinado.piping.addons.icons.AndroidIconPackManager;
import indi.shinado.piping.config.InternalConfigs;
import indi.shinado.piping.console.base.IDisplayView;
import indi.shinado.piping.console.io.IOHelper;
import indi.shinado.piping.pipes.IPipesLoader;
import indi.shinado.piping.pipes.core.PipeManager;

/**
 * The launcher core: the console the pipes talk to. It builds the display, the result view, the
 * input line and the IO helper the subclass provides, loads the pipes, runs what is entered and
 * routes permission and activity results back to the pipes that asked.
 * Run inside a proxy (BaseHome) it is never attached to Android, so every Activity call goes to
 * `that`, the proxy activity; run on its own, `that` is itself.
 */
public abstract class DefaultLauncher extends DLBasePluginActivity implements DeviceConsole {

    /**
     * Request codes that onActivityResult and onRequestPermissionsResult match to route an answer
     * to the one stored callback; an answer with any other code is passed over.
     */
    private static final int REQUEST_PERMISSION = 1001;
    private static final int REQUEST_RESULT = 1002;

    protected InternalConfigs configurations;
    protected PipeManager mPipeManager;
    protected IResultView resultView;
    protected IDisplayView displayView;
    protected IInputView inputView;
    protected IOHelper mIOHelper;
    protected IConsoleHelper mConsoleHelper;
    protected SharedPreferences clipboardPref;
    protected AbsIconPackManager iconPackManager;
    protected int textColor;

    /**
     * A main-looper handler, so work posted by doDelay runs on the UI thread whichever thread
     * posts it; onDestroy drops everything still queued on it.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Actions from waitUntilReady that arrived before onSystemReady; they run in order once the
     * system is ready, and then the list is cleared.
     */
    private final ArrayList<Runnable> whenReady = new ArrayList<>();
    private boolean systemReady = false;
    /**
     * Stays true until the first onResume has finished, so resume() skips clearing results on the
     * resume that follows creation.
     */
    private boolean firstResume = true;
    /**
     * While set, onEnter ignores entered lines and enter runs no pipe; blockInput and releaseInput
     * toggle it.
     */
    private boolean inputBlocked = false;
    /**
     * Single-use callbacks: each is cleared before it is called, so it gets one line or character,
     * and a new wait replaces any older one.
     */
    private SingleLineInputCallback lineCallback;
    private CharacterInputCallback characterCallback;
    private ResultCallback resultCallback;
    private PermissionCallback permissionCallback;
    /**
     * Stored by requestOnResume and delivered on the next onResume, whatever the started activity
     * did.
     */
    private Intent onResumeIntent;
    private ResultCallback onResumeCallback;

    // ---- in-proxy and standalone use: Activity calls go to `that`

    private boolean inProxy() {
        // A null `that` also counts as standalone, so the overrides below fall back to super
        // instead of calling through null.
        return that != null && that != this;
    }

    /**
     * Each override below asks inProxy() on every call, so it follows `that` as it is at call
     * time.
     */
    @Override
    public <T extends View> T findViewById(int id) {
        return inProxy() ? that.<T>findViewById(id) : super.<T>findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        if (inProxy()) that.setContentView(layoutResID);
        else super.setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        if (inProxy()) that.setContentView(view);
        else super.setContentView(view);
    }

    @Override
    public Resources getResources() {
        return inProxy() ? that.getResources() : super.getResources();
    }

    @Override
    public AssetManager getAssets() {
        return inProxy() ? that.getAssets() : super.getAssets();
    }

    @Override
    public String getPackageName() {
        return inProxy() ? that.getPackageName() : super.getPackageName();
    }

    @Override
    public PackageManager getPackageManager() {
        return inProxy() ? that.getPackageManager() : super.getPackageManager();
    }

    @Override
    public Context getApplicationContext() {
        return inProxy() ? that.getApplicationContext() : super.getApplicationContext();
    }

    @Override
    public Object getSystemService(String name) {
        return inProxy() ? that.getSystemService(name) : super.getSystemService(name);
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        return inProxy() ? that.getLayoutInflater() : super.getLayoutInflater();
    }

    @Override
    public Window getWindow() {
        return inProxy() ? that.getWindow() : super.getWindow();
    }

    @Override
    public Intent getIntent() {
        return inProxy() ? that.getIntent() : super.getIntent();
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        return inProxy() ? that.getSharedPreferences(name, mode) : super.getSharedPreferences(name, mode);
    }

    @Override
    public void startActivity(Intent intent) {
        if (inProxy()) that.startActivity(intent);
        else super.startActivity(intent);
    }

    @Override
    public void finish() {
        if (inProxy()) that.finish();
        else super.finish();
    }

    // ---- creation

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The configuration, the clipboard preferences and the icon pack all read from `that`, so
        // they use the proxy's storage when the launcher runs inside one.
        super.onCreate(savedInstanceState);
        configurations = new InternalConfigs(that);
        clipboardPref = that.getSharedPreferences("clipboard", Context.MODE_PRIVATE);
        // Opaque white is the base text colour when the configuration has none.
        textColor = configurations.getTextColor(com.ss.aris.open.console.functionality.ITextureAris.ColorType.BASE, 0xffffffff);
        iconPackManager = getIpManager(configurations.getIconPack());
        // Registered here and unregistered in onDestroy, so events reach this instance only while
        // it exists.
        EventBus.getDefault().register(this);

        // The order matters: onInitCreate runs before any view exists, the content view is set
        // next, and the providers below run only after that, since they look up views inside it.
        onInitCreate();
        setContentView();
        onContentViewSet();

        // Created before the result view and the IO helper so that both get the same helper for
        // taps and long presses.
        mConsoleHelper = new ConsoleHelper();
        displayView = provideDisplayView();
        resultView = provideResultView();
        // the display and the result list are found by their tags anywhere in the content view
        View console = that.findViewById(android.R.id.content);
        // The pipe manager must exist before the display connects, because connect receives it;
        // its pipes are not loaded until preparePipes.
        mPipeManager = new PipeManager(that, this);
        // The display, the result view and the IO helper are optional: a provider that returns
        // null leaves that feature off, and every later use checks for null.
        if (displayView != null) displayView.connect(that, this, mPipeManager, console);
        if (resultView != null) resultView.setup(that, this, mConsoleHelper, (ViewGroup) console);
        inputView = provideInputView();
        mIOHelper = provideIOHelper();
        if (mIOHelper != null) {
            // Always connected with landscape false, into the keyboard container unless
            // provideInputResultViewParent is overridden; configIOHelper runs only when a helper
            // exists.
            mIOHelper.connect(that, provideInputResultViewParent(), false, inputView, mConsoleHelper);
            configIOHelper();
        }
        setupExtras();
        doCreate();
        // Text size defaults to 11 when none is configured; it is applied after doCreate, when
        // both views exist.
        setTextSize(configurations.getTextSize(11));

        // Pipes load only after every view is wired, because loading hands each pipe this console
        // to display through.
        preparePipes();
        setIndicator(null);
        onInputMethodReady();
        // the pipes load on this pass; the system is ready on the next
        doDelay(new Runnable() {
            @Override
            public void run() {
                // Even with a delay of 0 the post goes through the main looper, so this runs after
                // onCreate returns and after any messages already queued; waitUntilReady actions
                // wait until then.
                onSystemReady();
            }
        }, 0);
    }

    /** Runs before the content view is set, once per create. */
    protected void onInitCreate() {
    }

    /** Sets the launcher's layout. */
    protected abstract void setContentView();

    protected void onContentViewSet() {
    }

    protected boolean doCreate() {
        return true;
    }

    protected abstract IDisplayView provideDisplayView();

    protected abstract IResultView provideResultView();

    protected abstract IInputView provideInputView();

    protected abstract IOHelper provideIOHelper();

    protected abstract IPipesLoader providePipesLoader();

    protected abstract void setupExtras();

    protected abstract void doPostResume(boolean firstTime);

    /** The console the input line reports to. */
    protected com.ss.aris.open.console.Console provideConsole() {
        return this;
    }

    /** Where the IO helper puts its keyboard or input field. */
    protected ViewGroup provideInputResultViewParent() {
        // Returns null when the layout has no keyboard_container, and InputMethodIOHelper then
        // creates no input field.
        return findViewById(com.ss.arison.R.id.keyboard_container);
    }

    protected void configIOHelper() {
    }

    protected void onInputMethodReady() {
    }

    protected AbsIconPackManager getIpManager(String pkg) {
        return new AndroidIconPackManager(that, pkg);
    }

    protected void excludePipe(int id) {
        // This only affects later loads, because AbsPipeManager skips excluded ids while loading;
        // call it before preparePipes for it to take effect.
        mPipeManager.excludePipe(id);
    }

    protected void preparePipes() {
        mPipeManager.load(providePipesLoader());
    }

    @Override
    public void onSystemReady() {
        // The flag is set before the queue runs, so an action that itself calls waitUntilReady
        // runs at once rather than being added to a list that is about to be cleared; the loop
        // iterates over a copy.
        systemReady = true;
        for (Runnable r : new ArrayList<>(whenReady)) r.run();
        whenReady.clear();
    }

    public boolean isSystemReady() {
        return systemReady;
    }

    // ---- lifecycle

    @Override
    public void onResume() {
        super.onResume();
        if (displayView != null) displayView.onResume();
        // The callback and the intent are taken and nulled before the call, so a callback that
        // starts another requestOnResume keeps its new request; resultCode is always 0 here.
        if (onResumeCallback != null) {
            ResultCallback callback = onResumeCallback;
            Intent intent = onResumeIntent;
            onResumeCallback = null;
            onResumeIntent = null;
            callback.onActivityResult(0, intent);
        }
        // firstResume turns false only after resume() has run, so the very first call sees true.
        resume(firstResume);
        firstResume = false;
    }

    /** Brings the console back to its search state, then lets the subclass finish the resume. */
    public void resume(boolean firstTime) {
        // Results from a previous visit are cleared on every resume except the first, which
        // follows creation.
        if (!firstTime && resultView != null) resultView.clear(false);
        doPostResume(firstTime);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (displayView != null) displayView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Besides unregistering and stopping the views, removing the queued callbacks keeps a
        // pending doDelay, onSystemReady included, from running after destruction.
        EventBus.getDefault().unregister(this);
        if (displayView != null) displayView.stop();
        if (mIOHelper != null) mIOHelper.destroy();
        uiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both back paths go through onBackKeyPressed: onKeyDown consumes the key when it returns
        // true, and onBackPressed then skips the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (onBackKeyPressed()) return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (!onBackKeyPressed()) super.onBackPressed();
    }

    /** True when the launcher used the back key. */
    protected boolean onBackKeyPressed() {
        // Back first closes an open input method; if none is showing, or hiding fails, the key
        // goes on to the default handling.
        if (mIOHelper != null && mIOHelper.isShowing()) {
            return mIOHelper.hideInput(true);
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The callback is cleared whatever the result code, so only RESULT_OK reaches the pipe and
        // any other result drops the callback without calling it.
        if (requestCode == REQUEST_RESULT && resultCallback != null) {
            ResultCallback callback = resultCallback;
            resultCallback = null;
            if (resultCode == Activity.RESULT_OK) callback.onActivityResult(resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION && permissionCallback != null) {
            PermissionCallback callback = permissionCallback;
            permissionCallback = null;
            // granted starts false for an empty result array and otherwise needs every entry to be
            // PERMISSION_GRANTED; for example {GRANTED, DENIED} gives false.
            boolean granted = grantResults.length > 0;
            for (int r : grantResults) granted &= r == PackageManager.PERMISSION_GRANTED;
            boolean rationale = false;
            // rationale is true when the system would show a rationale for any one of the
            // requested permissions.
            for (String p : permissions) rationale |= that.shouldShowRequestPermissionRationale(p);
            callback.onPermissionResult(granted, rationale);
        }
    }

    // ---- input and results

    public IPipeManager getPipeManager() {
        return mPipeManager;
    }

    public Typeface getTypeface() {
        return Typeface.MONOSPACE;
    }

    @Override
    public void input(String input) {
        input(input, null);
    }

    @Override
    public void input(String input, OnMessageDisplayedCallback callback) {
        // Without a display the callback still fires at once, so callers that wait on it are not
        // left hanging.
        if (displayView != null) displayView.input(input, callback);
        else if (callback != null) callback.onMessageDisplayed();
    }

    @Override
    public void display(String output) {
        display(output, null);
    }

    @Override
    public void display(String output, Pipe pipe) {
        if (displayView != null) displayView.display(output, pipe);
    }

    @Override
    public BasePipe.OutputCallback getOutputCallback() {
        // Returns a new callback on each call; each message goes through display(String) and is
        // shown with no pipe attached.
        return new BasePipe.OutputCallback() {
            @Override
            public void onOutput(String message) {
                display(message);
            }
        };
    }

    /** Typed text that matches pipes: they are listed in the result view. */
    @Override
    public void displayResults(Pipe... pipes) {
        // A waiting character callback takes precedence, so no results are listed for that
        // keystroke.
        if (takeCharacter()) return;
        String typed = inputView == null ? "" : inputView.getInput();
        // The instruction is built from the current text of the input view, or from an empty
        // string when there is no input view; the varargs array is copied into a list and shown
        // with style 0.
        displayResult(new ArrayList<>(Arrays.asList(pipes)), new Instruction(typed), 0);
    }

    protected abstract void displayResult(Collection<Pipe> pipes, Instruction instruction, int displayStyle);

    /** A line entered: a waiting callback takes it. Callers that run the pipe (the dock, the side bar) run it themselves. */
    @Override
    public void onEnter(Pipe pipe, String input) {
        // A blocked input drops the line; when no callback is waiting, nothing happens here
        // either.
        if (inputBlocked) return;
        if (lineCallback != null) {
            SingleLineInputCallback callback = lineCallback;
            lineCallback = null;
            // The input type goes back to TEXT before the callback runs, which ends any password
            // mode, and the callback may then set a new wait.
            setInputType(InputType.TEXT);
            callback.onUserInput(input);
        }
    }

    /** A line entered with Enter or a tapped result: a waiting callback takes it, else the closest pipe runs. */
    @Override
    public void enter(Pipe pipe, String input) {
        // This must be read before onEnter, which clears lineCallback; otherwise a line handed to
        // a waiting callback would also run the pipe. For example, with a callback waiting forPipe
        // is false, and only the callback gets the text.
        boolean forPipe = !inputBlocked && lineCallback == null;
        onEnter(pipe, input);
        if (forPipe && pipe != null) {
            execute(pipe);
            // Results stay on screen only for pipes whose donotClearResults returns true.
            if (!pipe.donotClearResults()) clearResults();
        }
    }

    @Override
    public void onNothing() {
        if (takeCharacter()) return;
        if (resultView != null) resultView.clear(false);
    }

    /** A waiting character callback takes the typed character first, matches or not. */
    private boolean takeCharacter() {
        // This needs a non-empty input, and the callback gets only the last character: typed "ab"
        // hands over "b".
        if (characterCallback != null && inputView != null && !inputView.getInput().isEmpty()) {
            CharacterInputCallback callback = characterCallback;
            characterCallback = null;
            String typed = inputView.getInput();
            callback.onCharacterInput(typed.substring(typed.length() - 1));
            return true;
        }
        return false;
    }

    @Override
    public void onSelected(Pipe pipe) {
        // A long press copies the pipe's display name into the input line instead of running the
        // pipe.
        if (inputView != null && pipe != null) inputView.setInput(pipe.getDisplayName());
    }

    @Override
    public void execute(Pipe pipe) {
        mPipeManager.execute(pipe);
    }

    @Override
    public void hold(Pipe pipe, String input) {
        display(input, pipe);
    }

    @Override
    public void held(Pipe pipe, String input) {
        display(input, pipe);
    }

    @Override
    public void waitForSingleLineInput(SingleLineInputCallback callback, boolean singleQuery) {
        lineCallback = callback;
    }

    @Override
    public void waitForCharacterInput(CharacterInputCallback callback) {
        characterCallback = callback;
    }

    @Override
    public void waitForPasswordInput(SingleLineInputCallback callback, boolean singleQuery) {
        // Password mode stays until onEnter delivers a line, which restores TEXT.
        setInputType(InputType.PASSWORD);
        lineCallback = callback;
    }

    @Override
    public void releaseInput() {
        inputBlocked = false;
    }

    @Override
    public void blockInput() {
        inputBlocked = true;
    }

    @Override
    public void intercept() {
        // Cancels both pending waits without calling them; the input type is left as it is.
        lineCallback = null;
        characterCallback = null;
    }

    @Override
    public void waitUntilReady(Runnable action) {
        // Once ready, the action runs at once on the caller's thread; before that it waits in
        // whenReady.
        if (systemReady) action.run();
        else whenReady.add(action);
    }

    @Override
    public String getLastInput(int number) {
        return displayView == null ? null : displayView.getLastInput(number);
    }

    @Override
    public View findViewByPipe(Pipe pipe) {
        return resultView == null ? null : resultView.findViewByPipe(pipe);
    }

    public boolean showInputMethod(boolean now) {
        // Returns false when there is no IO helper, and otherwise the helper's own answer.
        return mIOHelper != null && mIOHelper.showInput(now);
    }

    public boolean hideInputMethod(boolean now) {
        return mIOHelper != null && mIOHelper.hideInput(now);
    }

    public void setTextSize(int size) {
        if (displayView != null) displayView.setTextSize(size);
        if (resultView != null) resultView.setTextSize(size);
    }

    /** True where the console should give way to the system input method's own window. */
    protected boolean shouldImmerseWithSystemInput() {
        return false;
    }

    protected void onEnterFinished() {
        if (resultView != null) resultView.clear(true);
    }

    protected void logMessage(String message) {
        Logger.d("DefaultLauncher", message);
    }

    public void doDelay(Runnable runnable, long delay) {
        uiHandler.postDelayed(runnable, delay);
    }

    // ---- requests from pipes

    @Override
    public void requestResult(Intent intent, ResultCallback callback) {
        // Only one result request is tracked: a second call before the answer replaces the first
        // callback.
        resultCallback = callback;
        that.startActivityForResult(intent, REQUEST_RESULT);
    }

    @Override
    public void requestOnResume(Intent intent, ResultCallback callback) {
        onResumeIntent = intent;
        onResumeCallback = callback;
        that.startActivity(intent);
    }

    @Override
    public void requestPermission(String[] permissions, PermissionCallback callback) {
        // Follows the same single-slot rule as requestResult: a new request replaces a callback
        // that is still waiting.
        permissionCallback = callback;
        that.requestPermissions(permissions, REQUEST_PERMISSION);
    }

    @Override
    public void start(String root) {
        // root is parsed as a URI and opened with ACTION_VIEW in a new task.
        Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(root));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        that.startActivity(intent);
    }

    /** What a tap or long press on a result does: run it as if entered, or take it into the input. */
    private class ConsoleHelper implements IConsoleHelper {
        @Override
        public void execute(Pipe pipe) {
            // The typed text is read before the input is emptied, so enter gets what the user had
            // typed along with the tapped pipe.
            String typed = inputView == null ? "" : inputView.getInput();
            if (inputView != null) inputView.setInput("");
            enter(pipe, typed);
        }

        @Override
        public void selectOnLongPress(Pipe pipe) {
            onSelected(pipe);
        }
    }
}
