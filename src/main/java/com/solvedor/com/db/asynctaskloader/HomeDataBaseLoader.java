/*
 * Loads all Home models through a HomeDao and reloads on change broadcasts for Home and also for
 * Imp.
 */
package com.solvedor.com.db.asynctaskloader;

import android.content.Context;

import com.solvedor.com.db.dao.HomeDao;
import com.solvedor.com.models.Home;
import com.solvedor.com.models.Imp;

public class HomeDataBaseLoader extends DataBaseLoader<Integer, Home, HomeDao> {

    public HomeDataBaseLoader(Context context) {
        super(context, Home.class, new HomeDao(context));
        addObserverAction(DataBaseLoader.ACTION_PREFIX + Imp.class.getName());
    }

}
