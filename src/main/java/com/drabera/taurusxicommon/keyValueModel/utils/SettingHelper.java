/*
 * Reads and writes settings as string rows through the DAO that DbHelper provides. Objects pass
 * through Java serialization and Base64 so they fit the same string column, and getObj reverses
 * saveObj. The DAO is fetched anew on each call, so it follows whichever DbHelper instance is
 * current.
 */
package com.drabera.taurusxicommon.keyValueModel.utils;

import android.util.Base64;

import com.drabera.taurusxicommon.keyValueModel.KeyValueModel;
import com.drabera.taurusxicommon.keyValueModel.KeyValueModelDao;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Settings kept in KEY_VALUE_MODEL: strings as they are, objects serialized to Base64 text.
 * Saving null removes the key.
 */
public class SettingHelper {

    private static final SettingHelper instance = new SettingHelper();

    public static SettingHelper getInstance() {
        return instance;
    }

    private KeyValueModelDao dao() {
        return DbHelper.getInstance().getDaoSession().getKeyValueModelDao();
    }

    public String getString(String key, String defaultValue) {
        KeyValueModel model = dao().load(key);
        // The default is used only when no row exists for the key.
        return model == null ? defaultValue : model.getValue();
    }

    public void saveString(String key, String value) {
        if (value == null) {
            dao().deleteByKey(key);
        } else {
            // insertOrReplace keeps one row per key, so saving again overwrites.
            dao().insertOrReplace(new KeyValueModel(key, value));
        }
    }

    /**
     * The object saved under key, or null when there is none or it can no longer be read.
     */
    public Object getObj(String key) {
        String text = getString(key, null);
        if (text == null) {
            return null;
        }
        // Decoding with DEFAULT also accepts the NO_WRAP text written by saveObj.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            return null;
        }
    }

    public void saveObj(String key, Serializable obj) {
        if (obj == null) {
            saveString(key, null);
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(obj);
        } catch (IOException e) {
            // A field inside obj that cannot be serialized surfaces here as an IOException and is
            // rethrown unchecked, so nothing is saved.
            throw new IllegalArgumentException("Cannot serialize " + key, e);
        }
        saveString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
    }
}
