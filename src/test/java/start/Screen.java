/*
 * Prints the text of every visible, non-empty TextView under a root, depth first, then lays the
 * root out and writes a PNG of it to target/<name>.png; the Activity and Dialog forms pass their
 * window's decor view. A view that is not VISIBLE keeps its whole subtree out of the printout.
 */
package start;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

/** What a person sees of a screen under Robolectric: its texts, printed, and a PNG screenshot. */
public final class Screen {
    public static void show(Activity activity, String name) throws Exception {
        show(activity.getWindow().getDecorView(), name);
    }

    public static void show(Dialog dialog, String name) throws Exception {
        show(dialog.getWindow().getDecorView(), name);
    }

    static void show(View root, String name) throws Exception {
        System.out.println("== " + name);
        print(root);
        // A root never laid out has zero size, so it is measured at exactly 480 pixels wide and at
        // most 800 high; a root that already has a size keeps it.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth() > 0 ? root.getWidth() : 480, View.MeasureSpec.EXACTLY),
                root.getHeight() > 0 ? View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY)
                        : View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        // After layout the root's size is its measured size; a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // for the stream to open.
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file);
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
