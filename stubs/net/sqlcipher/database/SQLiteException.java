// Stand-in for SQLCipher's SQLiteException.
package net.sqlcipher.database;

public class SQLiteException extends android.database.SQLException {
}
