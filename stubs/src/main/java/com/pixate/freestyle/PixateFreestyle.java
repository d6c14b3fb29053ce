// Stand-in for Pixate Freestyle (not served): CSS styling is not applied; views keep their XML styles.
package com.pixate.freestyle;

import android.content.Context;
import android.view.View;

public class PixateFreestyle {
    public static void init(Context context, String cssFileName) {
    }

    public static void setStyleClass(View view, String styleClass) {
    }
}
