/*
 * Persists single objects with Java serialization in app-private files named by the key: serialize
 * overwrites the file, deserialize reads it back and delete removes it. Failures are swallowed in
 * both directions, so a missing, unreadable or incompatible file reads back as null.
 */
package com.solvedor.com.helper;

import android.content.Context;

import com.solvedor.com.SftyApplication;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializationHelper {

    private static SerializationHelper ourInstance;

    /**
     * Synchronized lazy singleton; the instance holds no state.
     */
    public static synchronized SerializationHelper getInstance() {
        if (ourInstance == null) ourInstance = new SerializationHelper();
        return ourInstance;
    }

    private SerializationHelper() {
    }

    /**
     * The object must be Serializable; otherwise writeObject throws NotSerializableException, an
     * IOException that is only printed. MODE_PRIVATE replaces any earlier content under the same
     * key.
     */
    public <T> void serialize(String key, T obj) {
        FileOutputStream fos = null;
        ObjectOutputStream os = null;
        try {
            fos = SftyApplication.getAppContext().openFileOutput(key, Context.MODE_PRIVATE);
            os = new ObjectOutputStream(fos);
            os.writeObject(obj);
        } catch (FileNotFoundException fileNotFoundException) {
            fileNotFoundException.printStackTrace();
        } catch (IOException ioException) {
            ioException.printStackTrace();
        } finally {
            try {
                // Closing the object stream also closes the file stream beneath it, so only one of
                // them needs closing.
                if (os != null) os.close();
                else if (fos != null) fos.close();
            } catch (IOException closingException) {

            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T deserialize(String key) {
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        T resultValue = null;
        try {
            fis = SftyApplication.getAppContext().openFileInput(key);
            ois = new ObjectInputStream(fis);
            // The cast is unchecked, so a stored object of another type fails with
            // ClassCastException where the caller uses it, not here.
            resultValue = (T) ois.readObject();
        } catch (Throwable throwable) {
            //do nothing
        } finally {
            try {
                if (ois != null) ois.close();
                else if (fis != null) fis.close();
            } catch (IOException ioException) {

            }
        }
        return resultValue;
    }

    public void delete(String key) {
        SftyApplication.getAppContext().deleteFile(key);
    }
}
