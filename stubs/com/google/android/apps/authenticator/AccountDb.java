package com.google.android.apps.authenticator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Collection;

/**
 * Stand-in for Google Authenticator's AccountDb: the one-time-password accounts (name, secret,
 * counter, type) in an SQLite table of the app's own database, with parameterised SQL.
 */
public class AccountDb {

    private static final String TABLE_NAME = "accounts";
    private static final String EMAIL_COLUMN = "email";
    private static final String SECRET_COLUMN = "secret";
    private static final String COUNTER_COLUMN = "counter";
    private static final String TYPE_COLUMN = "type";

    private final SQLiteDatabase mDatabase;

    /** Time-based (TOTP) or counter-based (HOTP) codes. */
    public enum OtpType {
        TOTP(0), HOTP(1);

        public final Integer value;

        OtpType(Integer value) {
            this.value = value;
        }
    }

    public AccountDb(Context context) {
        mDatabase = context.openOrCreateDatabase("databases", Context.MODE_PRIVATE, null);
        mDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (id INTEGER PRIMARY KEY, "
                + EMAIL_COLUMN + " TEXT NOT NULL, " + SECRET_COLUMN + " TEXT NOT NULL, "
                + COUNTER_COLUMN + " INTEGER DEFAULT 0, " + TYPE_COLUMN + " INTEGER)");
    }

    /** Saves the account under email, replacing the one stored as oldEmail if there is one. */
    public void update(String email, String secret, String oldEmail, OtpType type, Integer counter) {
        ContentValues values = new ContentValues();
        values.put(EMAIL_COLUMN, email);
        values.put(SECRET_COLUMN, secret);
        values.put(TYPE_COLUMN, type.value);
        values.put(COUNTER_COLUMN, counter);
        if (mDatabase.update(TABLE_NAME, values, EMAIL_COLUMN + " = ?", new String[] {oldEmail}) == 0) {
            mDatabase.insert(TABLE_NAME, null, values);
        }
    }

    /** Adds the account names, oldest first, to result and returns how many there are. */
    public int getNames(Collection<String> result) {
        Cursor cursor = mDatabase.query(TABLE_NAME, new String[] {EMAIL_COLUMN}, null, null, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                result.add(cursor.getString(0));
            }
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    public boolean nameExists(String email) {
        return getSecret(email) != null;
    }

    /** The account's secret, or null when there is no such account. */
    public String getSecret(String email) {
        Cursor cursor = mDatabase.query(TABLE_NAME, new String[] {SECRET_COLUMN}, EMAIL_COLUMN + " = ?",
                new String[] {email}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public void delete(String email) {
        mDatabase.delete(TABLE_NAME, EMAIL_COLUMN + " = ?", new String[] {email});
    }
}
