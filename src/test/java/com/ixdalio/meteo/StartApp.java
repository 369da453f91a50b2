/*
 * Drives the app by hand under Robolectric, keeping a stack of activity controllers whose top is
 * the screen in front. start builds the splash screen, then runs act and settle once for each
 * action in turn. settle idles the main looper, follows each started intent by pushing a new
 * controller, and pops finished activities, until a screen stays put. print then writes that
 * screen: the new analytics and ad log lines, its visible views, and any dialog that is showing.
 */
package com.ixdalio.meteo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The app's start (see README), not a test: runs SplashscreenActivity under Robolectric as Android
 * would and prints each screen that it reaches. The actions of -Dactions, in order: a view's id
 * name taps that view, a dialog button's text taps that button, a list entry's label (with _ for
 * each space) taps that entry, "back" presses Back, "relaunch" starts the app again with what it stored kept.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Used as a stack: push and peek work on the head, so the head is the activity in front and
     * the tail is the first one started.
     */
    private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
    /**
     * How many ShadowLog entries earlier prints have already walked, so each print shows only the
     * lines logged since then; it counts every entry, shown or not.
     */
    private int logsShown;

    @Test
    public void start() throws Exception {
        activities.push(Robolectric.buildActivity(SplashscreenActivity.class).setup());
        settle();
        // An unset property gives "", which split turns into the single token ""; the isEmpty
        // check skips it. The trim stops leading spaces from making an empty first token.
        for (String action : System.getProperty("actions", "").trim().split("\\s+")) {
            if (!action.isEmpty()) {
                System.out.println("> " + action);
                act(action);
                settle();
            }
        }
    }

    private void act(String action) {
        if (action.equals("relaunch")) {
            // Destroys the whole stack, top first, as the system would when it kills the task; the
            // application and its stored preferences stay, so the new launch sees what the old one
            // saved.
            while (!activities.isEmpty()) {
                activities.pop().pause().stop().destroy();
            }
            activities.push(Robolectric.buildActivity(SplashscreenActivity.class).setup());
            // Prints the new splash before its looper has run; the settle that start calls next
            // then prints the screen the launch ends on.
            print(activities.peek().get());
            return;
        }
        // Once settle has popped the last activity, only relaunch does anything.
        if (activities.isEmpty()) {
            System.out.println("the app is closed");
            return;
        }
        Activity top = activities.peek().get();
        if (action.equals("back")) {
            // Sends the press and then the release, as a hardware key does; Activity tracks Back
            // on the key down and acts on the key up, so one event alone would not go back.
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            return;
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Button ids -3, -2 and -1 are DialogInterface's neutral, negative and positive buttons. A
        // showing dialog's button wins over a view whose id has the same name, and a dismissed
        // dialog is skipped through isShowing.
        for (int button = -3; dialog != null && dialog.isShowing() && button < 0; button++) {
            if (dialog.getButton(button) != null && dialog.getButton(button).getText().toString().equals(action)) {
                dialog.getButton(button).performClick();
                return;
            }
        }
        // getIdentifier gives 0 when no id has that name; a known id whose view is not on this
        // screen also falls through to the list search.
        int id = top.getResources().getIdentifier(action, "id", top.getPackageName());
        if (id != 0 && top.findViewById(id) != null) {
            top.findViewById(id).performClick();
        } else if (!tapEntry(top.findViewById(android.R.id.content), action.replace('_', ' '))) {
            System.out.println("no view, dialog button or list entry: " + action);
        }
    }

    /**
     * Depth-first search for the first list entry whose text equals label; the items of a list are
     * compared, not its child views. Finding the entry counts as success even when
     * performItemClick reports that no listener handled it.
     */
    private static boolean tapEntry(View view, String label) {
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getCount(); i++) {
                if (String.valueOf(list.getItemAtPosition(i)).equals(label)) {
                    return list.performItemClick(null, i, i) || true;
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tapEntry(((ViewGroup) view).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs the main looper, starts each activity that the app starts, then prints the screen. */
    private void settle() throws ClassNotFoundException {
        // Each turn idles the looper once and handles at most one change; the loop ends when a
        // screen is printed or the stack is empty.
        while (!activities.isEmpty()) {
            shadowOf(Looper.getMainLooper()).idle();
            Activity top = activities.peek().get();
            // Taking the next started intent removes it, so each start is followed once.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && intent.getComponent() == null) {
                System.out.println("leaves the app: " + intent.getAction() + " " + intent.getDataString());
            } else if (intent != null) {
                // Pops the starter to pause and stop it, then pushes it back unless it finished,
                // so the new activity lands on top; a splash that finishes as it starts the next
                // screen is destroyed here.
                ActivityController<? extends Activity> controller = activities.pop().pause().stop();
                if (!top.isFinishing()) {
                    activities.push(controller);
                } else {
                    controller.destroy();
                }
                // The started class must be on the test classpath, or Class.forName throws; the
                // intent is passed on so the new activity sees its extras.
                Class<?> next = Class.forName(intent.getComponent().getClassName());
                activities.push(Robolectric.buildActivity(next.asSubclass(Activity.class), intent).setup());
            } else if (top.isFinishing()) {
                activities.pop().pause().stop().destroy();
                if (activities.isEmpty()) {
                    System.out.println("the app is closed");
                } else {
                    activities.peek().restart().resume();
                }
            } else {
                // Nothing was started and the top is still alive, so this screen is stable.
                print(top);
                return;
            }
        }
    }

    private void print(Activity activity) {
        // subList covers only entries after logsShown; only Analytics and MobileAds lines are
        // printed, but logsShown advances past every entry.
        for (ShadowLog.LogItem log : ShadowLog.getLogs().subList(logsShown, ShadowLog.getLogs().size())) {
            if (log.tag.equals("Analytics") || log.tag.equals("MobileAds")) {
                System.out.println(log.tag + ": " + log.msg);
            }
            logsShown++;
        }
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        print(activity.findViewById(android.R.id.content));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog: " + shadowOf(dialog).getTitle() + "\n    " + shadowOf(dialog).getMessage());
            // The same neutral, negative and positive ids as in act; buttons whose text is empty
            // are left out.
            for (int button = -3; button < 0; button++) {
                if (dialog.getButton(button) != null && dialog.getButton(button).getText().length() > 0) {
                    System.out.println("    [" + dialog.getButton(button).getText() + "]");
                }
            }
        }
    }

    private static void print(View view) {
        // A view that is not VISIBLE is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        // The checks run from the most specific class down: WebView, AdView and AdapterView are
        // all ViewGroups, and Button is a TextView. A WebView that was given HTML prints it as
        // plain text on one line, and one with no loaded data falls through to the ViewGroup
        // branch.
        if (view instanceof WebView && shadowOf((WebView) view).getLastLoadData() != null) {
            System.out.println("  text" + id + ": " + Html.fromHtml(shadowOf((WebView) view).getLastLoadData().data).toString().trim().replaceAll("\\s+", " "));
        } else if (view instanceof AdView) {
            System.out.println("  ad view: " + ((AdView) view).getAdUnitId() + " " + ((AdView) view).getAdSize());
        } else if (view instanceof AdapterView) {
            for (int i = 0; i < ((AdapterView<?>) view).getCount(); i++) {
                System.out.println("  - " + ((AdapterView<?>) view).getItemAtPosition(i));
            }
        } else if (view instanceof Button) {
            // CompoundButtons such as checkboxes get [x] or [ ] for their state, and plain buttons
            // get no prefix.
            String checked = view instanceof CompoundButton ? ((CompoundButton) view).isChecked() ? "[x] " : "[ ] " : "";
            System.out.println("  [" + checked + ((Button) view).getText() + "]" + id);
        } else if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
