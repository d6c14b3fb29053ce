/*
 * Holds the tutorial page list in an activity-scoped model, so the activity and its fragments
 * share it. The activity stores the list, and fragments read image URLs by position. A fragment
 * can read a URL once, or observe a mapped LiveData that recomputes the URL whenever the list
 * changes. Devices at least 1080 wide get the high-resolution image.
 */
package com.solvedor.com.tutorial;

import android.arch.core.util.Function;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solvedor.com.SftyApplication;

import java.util.List;

public class TutorialViewModel extends ViewModel {

    private MutableLiveData<List<TutorialPage>> pages = new MutableLiveData<>();

    @Nullable
    public String getTutorialImageUrl(final int position) {
        if (pages.getValue() != null) {
            // Throws if the position is past the end of the list.
            final TutorialPage page = pages.getValue().get(position);
            final int deviceWidth = SftyApplication.getDeviceWidth();
            // A width of 1080 picks the high image; 720 picks the medium one.
            final String url = deviceWidth >= 1080 ? page.getImageHighUrl() : page.getImageMediumUrl();
            return url;
        }
        return null;
    }

    public void setTutorial(List<TutorialPage> tutorialPages) {
        // setValue must be called on the main thread.
        pages.setValue(tutorialPages);
    }

    public void subscribeToTutorialImageUrl(@NonNull LifecycleOwner owner, @NonNull Observer<String> observer, final int position) {
        // Each call builds a new mapped LiveData, and the observer receives a URL every time the
        // list is set.
        final LiveData<String> string = Transformations.map(pages, funcGetTutorialImageUrl(position));

        string.observe(owner, observer);
    }

    private Function<List<TutorialPage>, String> funcGetTutorialImageUrl(final int position) {
        return tutorialPages -> {
            if (tutorialPages != null) {
                final TutorialPage page = tutorialPages.get(position);
                final int deviceWidth = SftyApplication.getDeviceWidth();
                final String url = deviceWidth >= 1080 ? page.getImageHighUrl() : page.getImageMediumUrl();
                return url;
            }
            return null;
        };
    }
}
