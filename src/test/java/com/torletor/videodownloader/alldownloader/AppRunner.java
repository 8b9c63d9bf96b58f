/*
 * Builds one intent from system properties, launches its activity with Robolectric, then moves the
 * paused main looper forward in 100 ms slices, starting each in-app activity that is requested
 * along the way. run drives the whole sequence. start turns an intent with an explicit component
 * into an activity that has been set up. collectTexts walks a view tree depth first. The activity
 * that is reported and drawn is the newest one in the shown list that is not finishing.
 */
package com.torletor.videodownloader.alldownloader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app under Robolectric the way the launcher does, and plays the host: runs the main
 * looper and clock for app.seconds, follows every activity of the app that a screen starts, then
 * prints the screen that shows (with its visible texts and any open dialog) and writes a PNG of its
 * window to target/. Not part of the test suite; run it as the README says:
 * mvn -q test -Dtest=AppRunner [-Dapp.seconds=12] [-Dapp.activity=Openwith_activity]
 * [-Dapp.action=android.intent.action.SEND] [-Dapp.data=URI] [-Dapp.extras=key=value;key2=value2]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With no app.action the action is MAIN, so the intent matches what the launcher sends.
        Intent intent = new Intent(System.getProperty("app.action", Intent.ACTION_MAIN));
        String name = System.getProperty("app.activity", "");
        if (name.isEmpty()) {
            // The activity the manifest marks MAIN/LAUNCHER
            List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()), 0);
            // The first match is used; if the manifest has no launcher entry the list is empty and
            // get(0) throws IndexOutOfBoundsException, which ends the run.
            name = launchers.get(0).activityInfo.name;
        } else if (!name.contains(".")) {
            // A bare simple name is taken from the app's Activity subpackage, so Openwith_activity
            // becomes <package>.Activity.Openwith_activity; a name that contains a dot is used as
            // given.
            name = app.getPackageName() + ".Activity." + name;
        }
        // start() reads the class name back from this component, so every intent it receives must
        // carry one.
        intent.setClassName(app, name);
        if (!System.getProperty("app.data", "").isEmpty()) {
            intent.setData(Uri.parse(System.getProperty("app.data")));
        }
        // Pairs are separated by semicolons and split at the first '=', so a=b=c gives key a and
        // value b=c; entries without '=', including the empty default, are skipped, and every
        // value is put as a String.
        for (String pair : System.getProperty("app.extras", "").split(";")) {
            if (pair.contains("=")) {
                intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
        }
        List<Activity> shown = new ArrayList<>();
        shown.add(start(intent));
        // Ten slices per second, so the default of 12 gives 120 iterations; a value that is not a
        // number throws NumberFormatException.
        long steps = Long.parseLong(System.getProperty("app.seconds", "12")) * 10;
        for (long step = 0; step < steps; step++) {
            // Runs the tasks that fall due within the next 100 ms of the looper's simulated clock;
            // delayed callbacks only fire this way.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next;
            // Drains every start request queued during this slice, so an activity started by one
            // that was just built is followed in the same slice.
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                ResolveInfo target = app.getPackageManager().resolveActivity(next, 0);
                // Only activities of this package are built; a request that cannot be resolved or
                // that belongs to another app is only printed.
                if (target != null && app.getPackageName().equals(target.activityInfo.packageName)) {
                    // Pins the resolved class, so an implicit intent also carries the component
                    // that start() needs.
                    next.setClassName(app, target.activityInfo.name);
                    System.out.println("-> started " + target.activityInfo.name);
                    shown.add(start(next));
                } else {
                    System.out.println("-> asked the system for " + next);
                }
            }
        }
        Activity current = shown.get(shown.size() - 1);
        // Walks back from the newest activity to the first one still running; for example, with
        // shown = [Splash, Main], where Splash is finishing and Main is not, Main is chosen; if
        // every entry is finishing, index 0 is kept and marked below.
        for (int i = shown.size() - 1; i >= 0 && current.isFinishing(); i--) {
            current = shown.get(i);
        }
        System.out.println("Showing: " + current.getClass().getName() + (current.isFinishing() ? " (finishing)" : ""));
        List<String> texts = new ArrayList<>();
        collectTexts(current.getWindow().getDecorView(), texts);
        System.out.println("Texts: " + texts);
        // Only the most recent dialog is checked, and its texts are printed only while it is still
        // showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            List<String> dialogTexts = new ArrayList<>();
            collectTexts(dialog.getWindow().getDecorView(), dialogTexts);
            System.out.println("Dialog: " + dialogTexts);
        }
        View root = current.getWindow().getDecorView();
        // A decor view that was never laid out has zero size, and createBitmap throws on a zero
        // width or height, so each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Named after the shown activity's simple class name, so a rerun overwrites the file; if
        // target/ does not exist, FileOutputStream throws FileNotFoundException.
        File png = new File("target", current.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG: " + png.getAbsolutePath());
    }

    /**
     * setup() runs create, start, resume and visible, with the given intent as the activity's
     * launch intent; callers always set the component first, because getComponent() would be null
     * otherwise.
     */
    private static Activity start(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Depth first in child order; isShown() is false when the view or any ancestor is not visible,
     * so a hidden subtree is skipped whole; Buttons and EditTexts count as TextViews, and empty
     * texts add nothing.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
