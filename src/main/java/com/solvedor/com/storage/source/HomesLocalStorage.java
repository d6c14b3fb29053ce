/*
 * Implements local home storage over an ORMLite DAO. Each blocking query or write is wrapped in
 * Single.create or Completable.create, so the work runs when subscribed, on whatever scheduler the
 * caller picks. SQL errors are printed and then passed to the emitter as errors.
 */
package com.solvedor.com.storage.source;

import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.solvedor.com.db.dao.HomeDao;
import com.solvedor.com.helper.DbModelsStorageHelper;
import com.solvedor.com.models.Home;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.sql.SQLException;
import java.util.List;

public class HomesLocalStorage implements HomesLocalDataSource {

    private final HomeDao homeDao = new HomeDao();

    @Override
    public Single<List<Home>> getHomes() {
        return Single.create(emitter -> {
            try {
                emitter.onSuccess(homeDao.getDao().queryForAll());
            } catch (SQLException e) {
                e.printStackTrace();
                emitter.onError(e);
            }
        });
    }

    @Override
    public Single<Home> getHome(int homeId) {
        return Single.create(emitter -> {
            try {
                emitter.onSuccess(homeDao.getDao().queryForId(homeId));
            } catch (SQLException e) {
                e.printStackTrace();
                emitter.onError(e);
            }
        });
    }

    @Override
    public Completable deleteHome(int homeId) {
        return Completable.create(emitter -> {
            // The builder is obtained outside the try, so only exceptions from where and delete
            // are caught here.
            DeleteBuilder<Home, Integer> deleteBuilder = homeDao.getDao().deleteBuilder();
            try {
                // Deletes the rows whose id equals homeId. When no row matches, the call still
                // completes normally.
                deleteBuilder.where().idEq(homeId);
                deleteBuilder.delete();
                emitter.onComplete();
            } catch (SQLException e) {
                e.printStackTrace();
                emitter.onError(e);
            }
        });
    }

    @Override
    public Single<Home> saveHome(Home home) {
        return Single.create(emitter -> {
            try {
                DbModelsStorageHelper.insertHome(home);
                emitter.onSuccess(home);
            } catch (SQLException e) {
                e.printStackTrace();
                emitter.onError(e);
            }
        });
    }

    @Override
    public Single<List<Home>> saveHomes(List<Home> homes) {
        return Single.create(emitter -> {
            try {
                // Clearing the table and inserting every home run in one transaction, so a failure
                // partway through rolls back and the earlier rows remain.
                TransactionManager.callInTransaction(homeDao.getDao().getConnectionSource(), () -> {
                    homeDao.deleteAll(false);
                    for (Home home : homes) {
                        DbModelsStorageHelper.insertHome(home);
                    }
                    return null;
                });
            } catch (Exception e) {
                emitter.onError(e);
            }
            // Emits the same list instance that the caller passed in.
            emitter.onSuccess(homes);
        });
    }
}
