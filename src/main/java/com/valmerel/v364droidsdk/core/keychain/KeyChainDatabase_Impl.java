/*
 * Room implementation of KeyChainDatabase. It registers the plant, mobile_key and log_lock tables
 * for change tracking, wraps a RoomOpenHelper in a framework SQLite open helper, and creates the
 * plant DAO once, on first request.
 */
package com.valmerel.v364droidsdk.core.keychain;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import l.BaseChecksum;

import tb.OpenHelperCallback;
import tb.PlantDao;

public class KeyChainDatabase_Impl extends KeyChainDatabase {
    /**
     * volatile lets the unlocked first read in plantDao see a fully built instance.
     */
    public volatile PlantDao _plantDao;

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, "plant", "mobile_key", "log_lock");
    }

    @Override
    public final FrameworkSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        RoomOpenHelper roomOpenHelper = new RoomOpenHelper(databaseConfiguration, new OpenHelperCallback(this));
        Context context = databaseConfiguration.context;
        String name = databaseConfiguration.name;
        // Checked after the RoomOpenHelper is built; a configuration without a context fails here
        // with IllegalArgumentException.
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        // the configured factory has to be the framework one
        ((FrameworkSQLiteOpenHelperFactory) databaseConfiguration.sqliteOpenHelperFactory).getClass();
        return new FrameworkSQLiteOpenHelper(context, name, roomOpenHelper);
    }

    @Override
    public final BaseChecksum plantDao() {
        // Double-checked locking: once the DAO is set, the fast path skips the lock. The second
        // check inside the lock stops two threads from each creating a PlantDao.
        if (this._plantDao != null) {
            return this._plantDao;
        }
        synchronized (this) {
            if (this._plantDao == null) {
                this._plantDao = new PlantDao(this);
            }
            return this._plantDao;
        }
    }
}
