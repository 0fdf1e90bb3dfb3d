/*
 * Walks the app from its launcher activity towards MainActivity as a user would, then records the
 * screen it ends on. start follows each next started intent through open, using find to locate a
 * guide ViewPager and shown to pick its visible start button. When the walk stops, printTexts
 * lists the final screen's visible text, and that screen is then laid out and drawn into a PNG.
 */
package com.zalvonex.iting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start on its host here, Robolectric: boots MainApplication from the manifest, does
 * the host's part (JobTest: granted permissions, the bound service), launches the MAIN/LAUNCHER
 * activity and follows it, as a user does, through the guide and the splash ad; then prints the
 * screen reached and saves its picture to target/start.png. Run it with the command in README.md.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends JobTest {

    @Test
    public void start() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = open(launch);
        // At most ten hops, so screens that keep starting each other cannot loop forever, and
        // reaching MainActivity ends the walk early.
        for (int step = 0; step < 10 && !(activity instanceof MainActivity); step++) {
            ViewPager guide = find(activity.getWindow().getDecorView(), ViewPager.class);
            if (guide != null && guide.getAdapter() != null) {
                // Only the last guide page shows the start button, so the pager jumps there and
                // idles before shown looks for it.
                guide.setCurrentItem(guide.getAdapter().getCount() - 1);
                idle();
                shown(activity.getWindow().getDecorView(), R.id.start_yin).performClick();
            }
            // Four seconds of main-looper time let timed screens, such as a countdown, start the
            // screen that follows them.
            idleFor(4000);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) break;
            activity = open(next);
        }
        idleFor(1000);
        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName());
        printTexts(screen);
        Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // Measuring with EXACTLY specs and laying out at the same bounds gives the view a 480 x
        // 800 size before draw, matching the bitmap.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start.png");
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                intent);
    }

    /**
     * Depth-first, testing a view before its children; the first match in child order wins, and
     * null means the subtree has none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View shown(View view, int id) {
        // A matching id is skipped unless it is shown, so among pager pages that share the button
        // id only the visible one is returned.
        if (view.getId() == id && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void printTexts(View view) {
        // Returning here prunes the whole subtree, since a descendant of a hidden view is never
        // shown.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
