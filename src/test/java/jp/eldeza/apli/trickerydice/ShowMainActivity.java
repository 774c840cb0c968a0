package jp.eldeza.apli.trickerydice;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts MainActivity on Robolectric, its host here, and prints the views of its first screen.
 * Not one of the tests: run it by name, as the README says.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowMainActivity {

    @Test
    public void show() {
        // setup() runs create, start and resume before the views are printed.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        print(activity.findViewById(android.R.id.content), "");
    }

    private static void print(View view, String indent) {
        String line = indent + view.getClass().getSimpleName();
        if (view instanceof TextView) {
            line += " 「" + ((TextView) view).getText() + "」";
        }
        // Only solid colour backgrounds are printed, as eight hex digits of ARGB, e.g. red is
        // #FFFF0000.
        if (view.getBackground() instanceof ColorDrawable) {
            line += String.format(" #%08X", ((ColorDrawable) view.getBackground()).getColor());
        }
        // Newlines in labels are escaped, so each view stays on one line.
        System.out.println(line.replace("\n", "\\n"));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level of nesting adds two spaces.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
