package com.solvedor.com;

import android.app.ActivityManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.List;

/** The running processes in the kind of list that Android hands over, an ArrayList, which the app casts to. */
@Implements(ActivityManager.class)
public class ShadowRunningProcesses extends ShadowActivityManager {

    @Override
    @Implementation
    protected List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
        return new ArrayList<>(super.getRunningAppProcesses());
    }
}
