/*
 * Persists one AuthUser through Java serialization in a fixed file under the app cache directory,
 * replacing the previous file on every save. Failures are printed and swallowed: saving gives no
 * signal, and reading returns null when the file is missing or unreadable or names an unknown
 * class. Because the file lives in the cache directory, the system may delete it, after which
 * getObject also returns null.
 */
package com.solvedor.com.auth;

import android.content.Context;
import android.support.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class AuthUserLocalDataSource implements DataSource<AuthUser> {
    private static final String FILE_NAME = "auth_user_cache_file";

    private final Context context;

    public AuthUserLocalDataSource(Context context) {
        this.context = context;
    }

    @Override
    public void saveObject(@Nullable AuthUser authUser) {
        try {
            File cacheDir = context.getCacheDir();
            File cacheFile = new File(cacheDir, FILE_NAME);
            // Opening the stream truncates any existing file, so a write that fails midway leaves
            // no readable user behind.
            FileOutputStream fos = new FileOutputStream(cacheFile);
            try {
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(authUser);
                oos.close();
            } finally {
                // fos is closed in finally even when writeObject throws; on success oos.close has
                // already closed it, and a second close has no effect.
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public AuthUser getObject() {
        try {
            File cacheDir = context.getCacheDir();
            File cacheFile = new File(cacheDir, FILE_NAME);
            FileInputStream fis = new FileInputStream(cacheFile);
            try {
                ObjectInputStream ois = new ObjectInputStream(fis);
                // The cast throws ClassCastException, which is not caught here, if the file holds
                // an object of another type.
                return (AuthUser) ois.readObject();
            } finally {
                fis.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
