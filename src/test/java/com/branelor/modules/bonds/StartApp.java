package com.branelor.modules.bonds;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/** Starts the app as Android would, beside the stub bonds server, and prints what the screen shows. */
public class StartApp extends BondsTest {

    @Test
    public void start() {
        System.out.println("Stub bonds server: registration codes " + String.join(", ", CODES));
        print(startPage("osa").getWindow().getDecorView());
    }

    /**
     * Depth-first walk of the view tree; shown text views print their text, and empty ones print
     * their hint in brackets.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            System.out.println(text.length() > 0 ? text.getText() : "[" + text.getHint() + "]");
        }
        // The instanceof test in the condition ends the loop at once for leaf views.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
