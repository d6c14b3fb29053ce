/*
 * Abstract base for follow-me screens, giving subclasses user and follow-me DAOs built on this
 * activity plus a refresh hook.
 */
package com.solvedor.com.activity.followme;

import com.solvedor.com.activity.BaseAppCompatActivity;
import com.solvedor.com.db.dao.FollowMeDao;
import com.solvedor.com.db.dao.UserDao;

public abstract class BaseFollowMeActivity extends BaseAppCompatActivity {

    protected UserDao mUserDao = new UserDao(this);
    protected FollowMeDao mFollowMeDao = new FollowMeDao(this);

    public abstract void refresh();
}
