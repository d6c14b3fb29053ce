/*
 * Presenter interface for a view type, adding nothing to IBasePresenter.
 */
package com.solvedor.com.following;

import com.solvedor.com.mvp.IBasePresenter;
import com.solvedor.com.mvp.IBaseView;

public interface IBaseFollowMePresenter<V extends IBaseView> extends IBasePresenter<V> {
}
