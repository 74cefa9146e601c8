/*
 * Runs a terminal-style launcher screen: typed input goes to pipes, each entered pipe echoes a
 * prompt into the display view, and results go to a result view. doCreate caches the prompt
 * template and console prefix from the configuration, binds the input views and the widget, then
 * types the init text. Input arrives through an IOHelper, either the built-in keyboard or the
 * system input method, chosen from the configuration, the locale or hardware navigation, and it
 * can be swapped at runtime. Keyboard look events from the event bus reach only the built-in
 * keyboard. Auto input types the next configured line each time results, or nothing, are
 * displayed.
 */
package com.ss.arison;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.shinado.piping.keyboard.KeyboardIOHelper;
import com.ss.aris.open.console.impl.AdvanceConsole;
import com.ss.aris.open.console.impl.DeviceConsole;
import com.ss.aris.open.console.impl.IInputView;
import com.ss.aris.open.console.text.OnMessageDisplayedCallback;
import com.ss.aris.open.pipes.BasePipe;
import com.ss.aris.open.pipes.action.InstantRunnable;
import com.ss.aris.open.pipes.entity.Instruction;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.aris.open.pipes.impl.ScriptExecutor;
import com.ss.aris.open.pipes.pri.PRI;
import com.ss.aris.open.results.IResultView;
import com.ss.aris.open.util.Logger;
import com.ss.aris.open.util.TimeUtil;
import com.ss.aris.open.view.BaseArisView;
import com.ss.aris.open.widget.ArisWidget;
import com.ss.arison.display.ConsoleDisplay;
import com.ss.arison.model.BoolValue;
import com.ss.arison.model.NamedHolder;
import com.ss.arison.model.StringValue;
import com.ss.arison.result.horizontal.DefaultResultView;
import com.ss.arison.result.horizontal.ResultViewEvent;
import com.ss.berris.ContentViewProvider;
import com.ss.berris.InputMethodConfigurable;
import com.ss.berris.IntCallback;
import com.ss.berris.Loadable;
import com.ss.berris.analytics.Analytics;
import com.ss.berris.configs.s.DisplaySymbolsSetting;
import com.ss.berris.configs.s.KeyboardTextColorSetting;
import com.ss.berris.configs.s.KeyboardStyleSetting;
import com.ss.berris.configs.s.KeyboardButtonColorSetting;
import com.ss.berris.impl.BundledIcon;
import com.ss.berris.impl.keyboard.KeyboardStyleLauncher;

import analytics.firebase.RemoteConfigHelper;
import indi.shinado.piping.bridge.IInstantRun;
import indi.shinado.piping.console.base.IDisplayView;
import indi.shinado.piping.console.io.IOHelper;
import indi.shinado.piping.console.io.InputMethodIOHelper;
import indi.shinado.piping.pipes.IPipesLoader;
import indi.shinado.piping.pipes.SystemInfo;
import indi.shinado.piping.pipes.core.PipeManager;
import indi.shinado.piping.pipes.impl.action.text.InstantEntity;
import indi.shinado.piping.pipes.impl.action.text.InstantRunFactory;
import indi.shinado.piping.view.InputView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class BaseTerminalLauncher extends KeyboardStyleLauncher implements AdvanceConsole, ContentViewProvider,IInstantRun {

    protected TextView inputDisplay;
    protected TextView indicator;
    protected TextView inputDisplayHint;
    /**
     * Prompt template read once in doCreate; empty means no prompt is echoed on enter. Tokens $s,
     * $t, $T, $p, $n and $c are expanded per pipe by expandPipeTemplate.
     */
    private String executingString = "";
    /**
     * Prefix placed before the first pipe of a chain, with only $t and $T expanded. It is also
     * read once in doCreate, so later configuration changes do not reach prompts until doCreate
     * runs again.
     */
    private String consoleOutput = "";
    /**
     * Chooses the PRI title used when typing init text in showTextThen: with it set, the text is
     * wrapped under "admin.ss.init.display"; otherwise it is typed bare.
     */
    private boolean adminDisplayMode = false;
    /**
     * Set from the configuration in onCreate and from BoolValue events. advanceAutoInput types a
     * line only when both this and autoTypingEnabled are true.
     */
    private boolean autoInputEnabled = false;
    private boolean autoTypingEnabled = true;
    private String[] autoInputLines;
    private int autoInputIndex = 0;
    /**
     * 0 means the built-in KeyboardIOHelper and 1 the system input method. toggleIOHelper flips it
     * with (k + 1) % 2. Under hardware navigation createIOHelper returns early, so this value
     * stays as it was.
     */
    private int keyboardType = 0;

    /**
     * Treats the entity's executable as a directory and looks for a regular file in it modified
     * within the last minute. The first such file not yet flagged in clipboardPref is shown as a
     * result pipe cloned from base pipe 22's default pipe, and the method returns true so
     * scanWatchList stops. It returns false if the path is missing or not a directory, if listing
     * fails, or if no fresh unflagged file is found.
     */
    private boolean showRecentFile(InstantEntity instantEntity) {
        String testPath = instantEntity.executable;
        File f = new File(testPath);
        long now = System.currentTimeMillis();

        if (f.exists() && f.isDirectory()) {
            String[] children = f.list();
            if (children != null) {
                for (String s : children) {
                    String target = testPath + "/" + s;
                    File child = new File(target);
                    // 1000 * 60 = 60,000 ms. A file written 30 s ago qualifies, one written 61 s
                    // ago does not.
                    if (child.isFile() && now - child.lastModified() <= 1000 * 60) {
                        PRI p = new PRI("file", target);
                        String key = p.toString();

                        // The key is the PRI string of the full path, so files with the same name
                        // in different watched folders are flagged separately. Each file is
                        // therefore announced once.
                        if (!clipboardPref.getBoolean("displayed_" + key, false)) {
                            clipboardPref.edit().putBoolean("displayed_" + key, true).apply();
                            BasePipe cat = this.getPipeManager().getBasePipeById(22);
                            if (cat != null) {
                                Pipe temp = new Pipe(cat.getDefaultPipe());
                                // Entity name "Download" and file "a.png" give the display name
                                // "$/Download/a.png". The executable is the PRI "file" string, so
                                // running the result opens that path.
                                temp.setDisplayName("$/" + instantEntity.name + "/" + s);
                                temp.setExecutable(key);
                                displayResults(temp);
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Builds the echoed prompt by recursing along the previous links. The first pipe of a chain
     * gets the timed console prefix, and each later pipe adds " -> " plus its own expansion. For
     * example, template "$n", prefix "> " and chain A then B give "> A -> B". The result is empty
     * for a null pipe, a "$#clear" executable or an empty template.
     */
    private String buildPipePrompt(Pipe pipe) {
        if (pipe == null) {
            return "";
        }

        if ("$#clear".equals(pipe.getExecutable())) {
            return "";
        }

        if (executingString.isEmpty()) return "";

        Pipe previous = pipe.getPrevious().get();
        if (previous != null) {
            if (executingString.isEmpty()) return "";
            return buildPipePrompt(previous) + " -> " + expandPipeTemplate(pipe);
        } else {
            if (executingString.isEmpty()) return "";
            return getTimedPrompt() + expandPipeTemplate(pipe);
        }
    }

    /**
     * Types text into the display view and runs doDelay only after the message has been displayed.
     * If display is not allowed or the text is empty, doDelay runs at once. When display is
     * allowed the view is cleared first, even for empty text. A non-empty title wraps the text as
     * a PRI under that title.
     */
    private void displayTextThen(final String title, String text, final Runnable doDelay) {
        if (allowInputDisplay()) {
            if (displayView != null) {
                displayView.clear(true);
            }

            if (!text.isEmpty()) {
                if (!title.isEmpty()) {
                    text = new PRI(title, text).toString();
                }

                input(text, new OnMessageDisplayedCallback() {
                    @Override
                    public void onMessageDisplayed() {
                        if (doDelay != null) doDelay.run();
                    }
                });
                return;
            }
        }

        if (doDelay != null) doDelay.run();
    }

    //processing around the input area
    private String replaceTimeTokens(String input) {
        // $t becomes the time with seconds and $T the date and time. The two tokens differ by
        // case, so neither replacement affects the other.
        return input.replace("$t", TimeUtil.getTimeWithSecond())
                .replace("$T", TimeUtil.getDateTime());
    }

    private String getTimedPrompt() {
        return replaceTimeTokens(consoleOutput);
    }

    /**
     * Splits the executable on commas: $p takes the first part, $s the whole executable and $n the
     * display name. For example, executable "com.app,Main", name "App" and template "$n ($p/$c)"
     * give "App (com.app/Main)". Without a comma, $p and $c both become the whole executable.
     */
    private String expandPipeTemplate(Pipe pipe) {
        String exe = pipe.getExecutable();
        String[] sep = exe.split(",");
        String result = executingString.replace("$s", exe)
                .replace("$t", TimeUtil.getTimeWithSecond())
                .replace("$T", TimeUtil.getDateTime())
                .replace("$p", sep[0])
                .replace("$n", pipe.getDisplayName());

        // When the template contains $c, it becomes the part after the first comma, or the whole
        // executable if there is none.
        if (executingString.contains("$c")) {
            if (sep.length > 1) {
                return result.replace("$c", sep[1]);
            } else {
                return result.replace("$c", exe);
            }
        } else {
            return result;
        }
    }

    /**
     * Called by initWidget, onPause, onResume and onDestroy. Returning null means no widget, and
     * each of those calls then does nothing for it.
     */
    protected abstract ArisWidget provideWidget();

    private void initWidget() {
        ArisWidget widget = provideWidget();
        if (widget != null) attachWidget(widget);
    }

    /**
     * Subclasses return false to suppress typing into the display view. displayTextThen then runs
     * its callback at once.
     */
    protected boolean allowInputDisplay() {
        return true;
    }

    /**
     * Hardware navigation (D-pad, trackball or wheel) forces the system input method. Otherwise
     * type 0 gives the built-in keyboard and any other value gives the system input method.
     */
    private IOHelper createIOHelper(int type) {
        if (hasHardwareNavigation()) return new InputMethodIOHelper();
        keyboardType = type;
        if (type == 0)
            return new KeyboardIOHelper();
        else return new InputMethodIOHelper();
    }

    /**
     * Derives an analytics name for the executed pipe. A null pipe gives "NULL" and a pipe with no
     * base pipe gives "BP_NULL". An alias is converted through ScriptExecutor and named "alias_"
     * plus its target's base class, falling back to the alias's own base class when conversion
     * yields nothing. "Pipe" is then removed from the name, so "alias_SearchPipe" is logged as
     * "alias_Search".
     */
    private void recordPipeExecution(Pipe pipe, String input) {
        String name = "NULL";
        if (pipe != null) {
            BasePipe bp = pipe.getBasePipe();
            if (bp == null) name = "BP_NULL";
            else {
                if (pipe.getId() == PipeManager.ALIAS_ID) {
                    pipe = ScriptExecutor.convert(getPipeManager(), pipe.getExecutable());

                    if (pipe == null) {
                        name = bp.getClass().getSimpleName();
                    } else {
                        if (pipe.getBasePipe() == null) {
                            name = bp.getClass().getSimpleName();
                        } else
                            name = "alias_" + pipe.getBasePipe().getClass().getSimpleName();
                    }
                } else {
                    name = bp.getClass().getSimpleName();
                }
            }

            // The pipe may have become null through alias conversion. An IntCallback host receives
            // the id of the converted target for an alias, or the entered pipe's id otherwise.
            if (that instanceof IntCallback && pipe != null) {
                ((IntCallback) that).onValue(pipe.getId());
            }
        }

        Analytics.logDetailedEvent(that, "exe_", input, name.replace("Pipe", ""));
    }

    @Override
    protected Map<String, BundledIcon> provideIconMap() {
        // Keys take the form "id=N", matching pipe ids to bundled drawables that override their
        // default icons.
        Map<String, BundledIcon> map = new HashMap<>();
        map.put("id=2", new BundledIcon(R.drawable.ic_p_add, false));
        map.put("id=13", new BundledIcon(R.drawable.ic_uninstall, false));
        map.put("id=12", new BundledIcon(R.drawable.ic_p_info, false));
        map.put("id=28", new BundledIcon(R.drawable.ic_close_large, false));
        return map;
    }

    /**
     * Does nothing unless READ_EXTERNAL_STORAGE is granted. The loop stops at the first watched
     * entity that showed a file, so each scan announces at most one recent file. Later resumes
     * call this from doPostResume.
     */
    protected void scanWatchList() {
        if (ContextCompat.checkSelfPermission(that, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            List<InstantEntity> watches = InstantRunFactory.getWatchList();
            if (watches != null) {
                for (InstantEntity i : watches) {
                    if (showRecentFile(i)) break;
                }
            }
        }
    }

    /**
     * Empty text still completes: onEnd is posted 100 ms later on a Handler bound to the calling
     * thread's looper. Non-empty text is typed first, and onEnd runs after it is displayed.
     */
    protected void showTextThen(String initText, Runnable onEnd) {
        if (initText.isEmpty()) {
            new Handler().postDelayed(onEnd, 100);
        } else {
            if (adminDisplayMode) {
                displayTextThen("admin.ss.init.display", initText, onEnd);
            } else {
                displayTextThen("", initText, onEnd);
            }
        }
    }

    /**
     * Subclass hook for the echoed prompt. Returning an empty string stops onEnter from typing
     * anything before the pipe runs.
     */
    protected String getPipeInput(Pipe pipe) {
        return buildPipePrompt(pipe);
    }

    protected String getConsoleOutputText() {
        return configurations.getConsoleOutput();
    }

    /**
     * These pipe ids are excluded in preparePipes before the base class prepares pipes. Subclasses
     * override this to change the set.
     */
    protected int[] getSkipPipeIds() {
        return new int[]{103, 10, 19, 106, 104, 105, 14, 16, 75, 76};
    }

    protected String getExecutingText() {
        return configurations.getExecutingString();
    }

    /**
     * "//" in the configured init text becomes a line break, $t becomes the 12-hour "hh:mm:ss"
     * time in English, and $v becomes the app's version name. For example, "Hi//$t" gives "Hi", a
     * new line, then the current time.
     */
    protected String buildInitText() {
        return configurations.getInitText().replaceAll("//", "\n")
                .replace("$t", new SimpleDateFormat("hh:mm:ss", Locale.ENGLISH).format(new Date()))
                .replace("$v", new SystemInfo(that).getVersionName());
    }

    /** Typed text found results (a hit): it counts toward the user's points. */
    public void onHit() {
    }

    protected Typeface getTextTypeface() {
        return getTypeface();
    }

    /**
     * Destroys the current helper before creating its replacement. The new helper is connected to
     * the input view and console with the landscape flag from resources, then configured. The
     * input method is then shown and onInputMethodReady is notified, in that order.
     */
    public void switchIOHelper(int type) {
        if (mIOHelper != null) mIOHelper.destroy();
        mIOHelper = createIOHelper(type);
        if (mIOHelper != null) {
            Logger.d("KeyboardIOHelper", "connect on change");
            mIOHelper.connect(that, provideInputResultViewParent(), that.getResources().getBoolean(R.bool.landscape), inputView, mConsoleHelper);
            configIOHelper();
        }

        showInputMethod(true);

        onInputMethodReady();
    }

    public void setKeyboardTextColor(int color) {
        if (mIOHelper instanceof KeyboardIOHelper) ((KeyboardIOHelper) mIOHelper).setTextColor(color);
    }

    /**
     * Clears the result view, the display view and any typed input, each only if present.
     */
    @Override
    public void clear() {
        if (resultView != null) {
            resultView.clear(false);
        }
        if (displayView != null) {
            displayView.clear(false);
        }

        if (mIOHelper != null) mIOHelper.clearInput();
    }

    @Override
    public void clearInput() {
        if (mIOHelper != null) mIOHelper.clearInput();
    }

    /**
     * The widget's onCreate runs even when the layout has no widgetLayout. When the layout exists,
     * any earlier children are removed so only this widget's view remains.
     */
    protected void attachWidget(ArisWidget widget) {
        widget.onCreate(that, this);
        ViewGroup vg = (ViewGroup) findViewById(R.id.widgetLayout);

        if (vg != null) {
            View v = widget.getView(vg, "");
            vg.removeAllViews();
            vg.addView(v);
        }
    }

    @Override
    public void disableAutoTypingEffect() {
        autoTypingEnabled = false;
    }

    @Override
    public void disconnectIO() {
        // Requires mIOHelper to be set. reconnectIO reattaches the helper afterwards.
        mIOHelper.disconnect();
    }

    /**
     * Copies the collection into a list for the result view, and counts a hit only when the
     * collection is non-null. Auto input advances either way, so the next line is typed after
     * every display.
     */
    @Override
    protected void displayResult(Collection<Pipe> collection, Instruction instruction, int which) {
        if (collection != null) {
            ArrayList<Pipe> pipes = new ArrayList<>(collection);
            if (resultView != null) resultView.displayResult(pipes);
            onHit();
        }

        logMessage("onResultsDisplayed1");
        advanceAutoInput();
    }

    public void displaySymbols(boolean show) {
        if (mIOHelper instanceof KeyboardIOHelper)
            ((KeyboardIOHelper) mIOHelper).displaySymbols(show);
    }

    /**
     * super.doCreate runs first so displayView and resultView exist before their typefaces are
     * set.
     */
    @Override
    protected boolean doCreate() {
        boolean result = super.doCreate();

        if (displayView != null) displayView.setTypeface(getTypeface());
        if (resultView != null) resultView.setTypeface(getTypeface());


        executingString = getExecutingText();
        consoleOutput = getConsoleOutputText();

        inputDisplay = (TextView) findViewById(R.id.inputDisplay);
        indicator = (TextView) findViewById(R.id.indicator);
        inputDisplayHint = (TextView) findViewById(R.id.inputDisplayHint);

        if (inputDisplay != null) inputDisplay.setTypeface(getTextTypeface());
        if (indicator != null) indicator.setTypeface(getTypeface());
        if (inputDisplayHint != null) inputDisplayHint.setTypeface(getTypeface());

        initWidget();

        // Tapping the input area shows the input method, or resets a Loadable host that is not
        // ready.
        View view = findViewById(R.id.inputDisplayArea);
        if (view != null) view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onInputAreaClicked();
            }
        });

        // Tapping the content view shows the input method. A Loadable host that is not ready is
        // left as it is here, unlike onInputAreaClicked, which resets it.
        view = getContentView();
        if (view != null) view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BaseTerminalLauncher.this instanceof Loadable) {
                    if (((Loadable) BaseTerminalLauncher.this).isReady())
                        showInputMethod(true);
                } else showInputMethod(true);
            }
        });

        // Types the init text with a no-op completion.
        showTextThen(buildInitText(), new Runnable() {
            @Override
            public void run() {

            }
        });

        return result;
    }

    /**
     * The first resume is skipped. Later resumes show the keyboard again if the configuration asks
     * for it, then scan the watch list for files written in the last minute.
     */
    @Override
    protected void doPostResume(boolean firstTime) {
        if (!firstTime) {

            if (configurations.showKeyboardOnResume()) {
                Logger.d("DefaultLauncher", "show input on resume");
                showInputMethodDelayed();
            }

            scanWatchList();
        }
    }

    /**
     * True only for D-pad, trackball or wheel navigation. Such devices use the system input method
     * and immersive system input.
     */
    protected boolean hasHardwareNavigation() {
        final int navigationMode = that.getResources().getConfiguration().navigation;

        return (navigationMode == Configuration.NAVIGATION_DPAD ||
                navigationMode == Configuration.NAVIGATION_TRACKBALL ||
                navigationMode == Configuration.NAVIGATION_WHEEL);
    }

    @Override
    public void enableAutoTypingEffect() {
        autoTypingEnabled = true;
    }

    /**
     * Types the next configured line in a cycle. For example, lines "ls" and "help" are typed as
     * "ls", "help", "ls" and so on. autoInputLines must already be set by onCreate.
     */
    protected void advanceAutoInput() {
        if (autoInputEnabled && autoTypingEnabled)
            input(autoInputLines[(autoInputIndex++) % autoInputLines.length]);
    }

    /**
     * A Loadable host that is not ready is reset instead of opening the input method.
     */
    protected void onInputAreaClicked() {
        if (this instanceof Loadable) {
            Loadable launcher = (Loadable) this;
            if (launcher.isReady()) showInputMethod(true);
            else launcher.reset();
        } else showInputMethod(true);
    }

    @Override
    public void notify(Pipe pipe) {

    }

    @Override
    protected IDisplayView provideDisplayView() {
        return new ConsoleDisplay();
    }

    @Override
    protected IOHelper provideIOHelper() {
        // Only InputMethodConfigurable subclasses consult the configuration, with the locale-based
        // choice as its default. Other subclasses get the built-in keyboard, and keyboardType
        // stays 0.
        return this instanceof InputMethodConfigurable ? createIOHelper(configurations.getInputMethod(detectInputLanguage())) : new KeyboardIOHelper();
    }


    @Override
    protected IInputView provideInputView() {
        // the input view is provided before doCreate, so its views are found here
        inputDisplay = (TextView) findViewById(R.id.inputDisplay);
        indicator = (TextView) findViewById(R.id.indicator);
        return new InputView(inputDisplay, indicator, provideConsole());
    }

    @Override
    protected IPipesLoader providePipesLoader() {
        return new PipesLoaderImpl();
    }

    @Override
    protected IResultView provideResultView() {
        return new DefaultResultView();
    }

    /**
     * Exclusions are registered before super.preparePipes runs, so the skipped ids are in place
     * when pipes are prepared.
     */
    @Override
    protected void preparePipes() {
        int[] skipIds = getSkipPipeIds();
        for (int id : skipIds) excludePipe(id);

        super.preparePipes();
    }

    @Override
    protected void setupExtras() {

    }

    public void setKeyboardButtonColor(int color) {
        if (mIOHelper instanceof KeyboardIOHelper) ((KeyboardIOHelper) mIOHelper).setButtonColor(color);
    }

    /**
     * Flips 0 to 1 and 1 to 0. Under hardware navigation the result is still the system input
     * method.
     */
    public void toggleIOHelper() {
        switchIOHelper((keyboardType + 1) % 2);
    }

    @Override
    public void input(String input, OnMessageDisplayedCallback callback) {
        // When a callback is given, it is passed straight to the base input.
        if (callback != null) super.input(input, callback);
        else {
            PRI pri = PRI.parse(input);

            if (pri == null || "http".equals(pri.head) || "https".equals(pri.head)) {
                super.input(input, null);
            } else {
                super.input(input, callback);
            }
        }
    }

    @Override
    public boolean isInputMethodShowing() {
        return mIOHelper.isShowing();
    }

    /**
     * Matches the default locale string, such as "en_US", by substring against the ";"-separated
     * list from remote config. For example, list "en;de" and locale "en_US" match "en" and give 0.
     * The locale is also logged as an "io_default_" event.
     */
    public int detectInputLanguage() {
        String language = Locale.getDefault().toString();
        RemoteConfigHelper helper = new RemoteConfigHelper();
        String[] LANGS = helper.getString(RemoteConfigHelper.Companion.getKeyboardAsDfLangs()).split(";");

        Analytics.logEvent(that, "io_default_" + language);

        logMessage("language: " + language + ", LANGS = " + LANGS);

        boolean hasLanguage = false;
        for (String l : LANGS) if (language.contains(l)) {
            hasLanguage = true;
            break;
        }

        // 0 selects the built-in keyboard, 1 the system input method
        return hasLanguage ? 0 : 1;
    }

    /**
     * Subclasses return false to skip scheduling onEnterFinished after enter.
     */
    protected boolean shouldDelayAfterEnter() {
        return true;
    }

    /**
     * The system input method is shown after 500 ms and the built-in keyboard after 0 ms. Both are
     * posted through a Handler, not shown inline.
     */
    protected void showInputMethodDelayed() {
        long delay = mIOHelper instanceof InputMethodIOHelper ? 500 : 0;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showInputMethod(true);
            }
        }, delay);
    }

    public void setKeyboardLayout(int style) {
        if (mIOHelper instanceof KeyboardIOHelper) ((KeyboardIOHelper) mIOHelper).setLayout(style);
    }

    /**
     * Only toggles cycling. The current line index is kept, so resuming continues where it
     * stopped.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onAutoInputChanged(BoolValue value) {
        autoInputEnabled = value.getEnabled();
    }

    /**
     * Back first hides a visible built-in keyboard and consumes the key. Otherwise it falls
     * through to the base handling.
     */
    @Override
    protected boolean onBackKeyPressed() {
        if (mIOHelper instanceof KeyboardIOHelper && mIOHelper.isShowing()) {
            mIOHelper.hideInput(true);
            return true;
        }

        return super.onBackKeyPressed();
    }

    /**
     * Auto input settings are loaded after the base onCreate, ready for the first
     * advanceAutoInput.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        autoInputEnabled = configurations.isAutoInputEnabled();
        autoInputLines = configurations.getAutoInputString().split("\n");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BaseArisView w = provideWidget();
        if (w != null) w.onDestroy();
    }

    /**
     * The prompt is typed before the base handling runs the pipe, so the echo appears above its
     * output. onEnterFinished is scheduled 200 ms later only for a null pipe, or for a pipe whose
     * id is not 11 and that has no result. Analytics are recorded last.
     */
    @Override
    public void onEnter(Pipe pipe, String input) {
        String p = getPipeInput(pipe);
        if (!p.isEmpty()) input(p);

        super.onEnter(pipe, input);

        if (shouldDelayAfterEnter()) {
            if (pipe == null || (pipe.getId() != 11 && !pipe.hasResult())) {
                doDelay(new Runnable() {
                    @Override
                    public void run() {
                        onEnterFinished();
                    }
                }, 200);
            }
        }

        recordPipeExecution(pipe, input);

    }

    /**
     * Auto input also advances when nothing is found, so the cycle keeps going.
     */
    @Override
    public void onNothing() {
        super.onNothing();

        logMessage("onResultsDisplayed0");
        advanceAutoInput();
    }

    /**
     * Stops the cursor blink and pauses the widget before hiding the input method.
     */
    @Override
    public void onPause() {
        super.onPause();

        stopTicking();
        BaseArisView w = provideWidget();
        if (w != null) w.onPause();

        Logger.d("DefaultLauncher", "hide input on pause");
        hideInputMethod(true);
    }

    /**
     * Resets the current result view and restarts the pipe manager so results are produced again.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onResultViewChanged(ResultViewEvent event) {
        if (resultView != null)
            resultView.reset();
        getPipeManager().start();
    }

    @Override
    public void onResume() {
        super.onResume();

        startTicking();
        BaseArisView w = provideWidget();
        if (w != null) w.onResume();

    }

    /**
     * Rereads the user name from the configuration and shows it with the home suffix, e.g.
     * "root:~".
     */
    @org.greenrobot.eventbus.Subscribe
    public void onUserNameChanged(NamedHolder value) {
        setIndicator(null);
    }

    @Override
    public void reconnectIO() {
        mIOHelper.switchInputView(inputView, mConsoleHelper, false);
    }

    /**
     * Resets the display with the event's code, then types the event's text.
     */
    @org.greenrobot.eventbus.Subscribe
    public void restartDisplayEvent(CodedText value) {
        displayView.reset(value.getCode());
        showTextThen(value.getText(), new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * Clears results, display and input before typing the event's text.
     */
    @org.greenrobot.eventbus.Subscribe
    public void restartTypingInitText(final TextValue event) {
        clear();
        showTextThen(event.getText(), new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    @Override
    public View getContentView() {
        return findViewById(R.id.touchView);
    }

    /**
     * User "root" with append "docs" shows "root:docs". A null append shows "root:~".
     */
    @Override
    public void setIndicator(String append) {
        String userName = configurations.getUserName();
        if (append == null) indicator.setText(userName + ":~");
        else indicator.setText(userName + ":" + append);
    }

    @Override
    public void setInputType(DeviceConsole.InputType type) {
        mIOHelper.setInputType(type);
    }

    public void setKeyboardBackgroundColor(int color) {
        if (mIOHelper instanceof KeyboardIOHelper) ((KeyboardIOHelper) mIOHelper).setBackgroundColor(color);
    }

    public void setKeyboardSoundEffectEnabled(boolean enabled) {
        if (mIOHelper instanceof KeyboardIOHelper)
            ((KeyboardIOHelper) mIOHelper).setKeyboardSoundEffectEnabled(enabled);
    }

    public void setKeyboardStyle(int size) {
        if (mIOHelper instanceof KeyboardIOHelper)
            ((KeyboardIOHelper) mIOHelper).setKeyboardStyle(size);
    }

    public void setKeyboardVibrate(int duration) {
        if (mIOHelper instanceof KeyboardIOHelper)
            ((KeyboardIOHelper) mIOHelper).setKeyboardVibrate(duration);
    }

    // A keyboard look picked in the settings dialogs or the points store (style, text colour,
    // button colour, symbols) goes to the running keyboard at once, previews included.
    @org.greenrobot.eventbus.Subscribe
    public void onKeyboardStyleEvent(KeyboardStyleSetting event) {
        setKeyboardStyle(event.getValue());
    }

    @org.greenrobot.eventbus.Subscribe
    public void onKeyboardTextColorEvent(KeyboardTextColorSetting event) {
        setKeyboardTextColor(event.getValue());
    }

    @org.greenrobot.eventbus.Subscribe
    public void onKeyboardButtonColorEvent(KeyboardButtonColorSetting event) {
        setKeyboardButtonColor(event.getValue());
    }

    @org.greenrobot.eventbus.Subscribe
    public void onDisplaySymbolsEvent(DisplaySymbolsSetting event) {
        displaySymbols(event.getEnabled());
    }

    /**
     * The hint view is sized to match the rest of the text.
     */
    @Override
    public void setTextSize(int size) {
        super.setTextSize(size);
        if (inputDisplayHint != null) inputDisplayHint.setTextSize(size);
    }

    /**
     * Hardware navigation always immerses with system input. Otherwise the base decision applies.
     */
    @Override
    protected boolean shouldImmerseWithSystemInput() {
        if (hasHardwareNavigation()) return true;
        return super.shouldImmerseWithSystemInput();
    }

    @Override
    public void startTicking() {
        // The cursor blinks only when enabled in the configuration. stopTicking stops it
        // regardless of that setting.
        if (configurations.isCursorEnabled() && inputView != null) {
            inputView.startTicking();
        }
    }

    @Override
    public void stopTicking() {
        if (inputView != null) inputView.stopTicking();
    }

    /**
     * Collects instant-run entities from every base pipe that implements InstantRunnable, dropping
     * pipes whose conversion returns null. The list is empty when no pipe manager exists.
     */
    @Override
    public ArrayList<InstantEntity> getInstantRunnable() {
        ArrayList<InstantEntity> result = new ArrayList<>();
        if (mPipeManager != null) {
            Collection<BasePipe> allPipes = mPipeManager.getAllPipes();
            for (BasePipe pipe : allPipes) {
                if (pipe instanceof InstantRunnable) {
                    InstantRunnable run = (InstantRunnable) pipe;
                    for (Pipe p : run.getInstantRunnables()) {
                        InstantEntity entity = p.toInstantRun();
                        if (entity != null) result.add(entity);
                    }
                }
            }
        }

        return result;
    }

    @Override
    public void updateInstantRuns() {
        // Refreshes base pipe 5 so its instant-run list is rebuilt.
        mPipeManager.getBasePipeById(5).refresh();
    }

    /**
     * Replaces the lines and resets the index to 0, so the cycle restarts at the first new line.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onAutoInputChanged(StringValue value) {
        autoInputLines = value.getValue().split("\n");
        autoInputIndex = 0;
    }

    @Override
    public int getTextColor() {
        return textColor;
    }
}
