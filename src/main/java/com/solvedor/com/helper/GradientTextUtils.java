/*
 * Paints one TextView's text with a horizontal gradient that runs from the get_safe_end colour on
 * the left to get_safe_start on the right.
 */
package com.solvedor.com.helper;

import android.app.Activity;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.view.Display;
import android.widget.TextView;

import com.solvedor.com.R;
import com.solvedor.com.SftyApplication;

public class GradientTextUtils {

    public static void drawGradient(Activity activity, int id) {
        // id must name a TextView in the activity's current layout.
        TextView textView = activity.findViewById(id);

        int colorStart = SftyApplication.getResColor(R.color.get_safe_start);
        int colorEnd = SftyApplication.getResColor(R.color.get_safe_end);
        int[] colors = {colorEnd, colorStart};
        float[] position = {0, 1};

        Display display = activity.getWindowManager().getDefaultDisplay();
        // Measuring against the display size gives the view a measured width before layout. That
        // width sets where the gradient ends, and CLAMP keeps the end colour beyond it.
        textView.measure(display.getWidth(), display.getHeight());

        LinearGradient shader = new LinearGradient(0, 0, textView.getMeasuredWidth(), 0, colors, position, Shader.TileMode.CLAMP);
        textView.getPaint().setShader(shader);
    }
}
