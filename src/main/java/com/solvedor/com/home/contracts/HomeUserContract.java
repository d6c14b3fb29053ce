/*
 * Declares the view and presenter pair for a home's user screen, which splits contacts into two
 * grids, LIVE_HERE and OTHERS. Each grid gets its list and a span count that the presenter
 * computes from the view width, and selecting a group opens a contacts screen for that type.
 */
package com.solvedor.com.home.contracts;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;

import com.solvedor.com.models.HomeContact;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public interface HomeUserContract {

    int LIVE_HERE = 1;
    int OTHERS = 3;

    /**
     * Limits values annotated with HomeContactType to 1 and 3; with SOURCE retention the check
     * exists only at compile time.
     */
    @IntDef({LIVE_HERE, OTHERS})
    @Retention(RetentionPolicy.SOURCE)
    @interface HomeContactType {
    }

    interface View {

        void setPresenter(Presenter presenter);

        void onServerResponseError(Throwable error);

        void setProgressBarVisible(boolean visible);

        void showLiveHere(List<HomeContact> contacts, int spanCount);

        void hideLiveHere();

        void showOthers(List<HomeContact> contacts, int spanCount);

        void hideOthers();

        void showContactsScreen(@HomeContactType int type, int state);

        void showContactRights(int contactType, @NonNull HomeContact homeContact);

    }

    interface Presenter {

        void start();

        void showContactsScreen(int state);

        void onViewDestroyed();

        void selectContact(int contactType);

        int getSpanCountForGrid(int viewWidth);

    }

}
