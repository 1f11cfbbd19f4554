/*
 * Declares a Room database that exposes plantDao, plus two schema migrations on the plant table,
 * from version 1 to 2 and from 2 to 3. Both migrations only add columns, so existing rows keep
 * their data and take the column defaults.
 */
package com.valmerel.v364droidsdk.core.keychain;

import androidx.room.RoomDatabase;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

import l.BaseChecksum;

public abstract class KeyChainDatabase extends RoomDatabase {
    public static KeyChainDatabase instance;

    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public final void migrate(SupportSQLiteDatabase database) {
            // NOT NULL columns need a default for existing rows, so every row gets resCode 1 and
            // lastUpdate 0.
            database.execSQL("ALTER TABLE plant  ADD COLUMN resCode INTEGER NOT NULL default 1");
            database.execSQL("ALTER TABLE plant  ADD COLUMN lastUpdate INTEGER NOT NULL default 0");
        }
    };

    public static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public final void migrate(SupportSQLiteDatabase database) {
            // plantName is nullable, so existing rows get NULL without a default.
            database.execSQL("ALTER TABLE plant  ADD COLUMN plantName TEXT");
        }
    };

    public abstract BaseChecksum plantDao();
}
