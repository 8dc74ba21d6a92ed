/*
 * Keeps the app's SQLite database of favourite stations, favourite routes and closed walks. Its
 * schema version is the number of "/"-separated SQL statements in a string resource: creation runs
 * all of them, and an upgrade runs only those past the old count. Station ids carry their city as
 * id / 10000. List queries keep only rows inside the current city's range, and the uniqueness
 * checks derive the range from the ids they are given. Each write runs in a transaction and
 * notifies the context, which is used as an OnDatabaseChanged listener. The constructor opens one
 * writable connection, and every query shares it until close().
 */
package com.blogspot.dordenix.undergroundfree.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQuery;

import com.blogspot.dordenix.undergroundfree.App;
import com.blogspot.dordenix.undergroundfree.OnDatabaseChanged;
import com.blogspot.dordenix.undergroundfree.R;
import com.blogspot.dordenix.undergroundfree.compatability.WrapArrays;
import com.blogspot.dordenix.undergroundfree.exception.NotUniqueException;
import com.blogspot.dordenix.undergroundfree.jaxb.ClosedWalk;
import com.blogspot.dordenix.undergroundfree.jaxb.FavRoute;
import com.blogspot.dordenix.undergroundfree.jaxb.FavStation;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public final class SubwayDatabase extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "subway24";

    /**
     * Each piece of the split create script is one SQL statement; the number of pieces also serves
     * as the schema version.
     */
    private static final Pattern NEXT_SQL_PATTERN = Pattern.compile("/");

    private final String[] createSql;

    private final Context ctx;

    private final OnDatabaseChanged dbChangeCallback;

    private final SQLiteDatabase dbase;


    @SuppressWarnings("ConstantConditions")
    public SubwayDatabase(final Context context) {
        // Example: a script with 5 pieces opens as version 5. Appending a 6th statement makes it
        // version 6, so onUpgrade(5, 6) runs on existing installs.
        super(context, DATABASE_NAME, null, NEXT_SQL_PATTERN.split(context.getString(R.string.database_create).trim())
            .length);
        // The split is repeated here because the super call must come first and cannot store its
        // result.
        this.createSql = NEXT_SQL_PATTERN.split(context.getString(R.string.database_create).trim());
        this.ctx = context;
        // The context must implement OnDatabaseChanged or this cast throws ClassCastException. The
        // list queries also cast it to App, so it must be both.
        this.dbChangeCallback = (OnDatabaseChanged) ctx;
        // Opening here makes onCreate or onUpgrade run during construction.
        this.dbase = getWritableDatabase();
    }


    @Override
    public void onCreate(final SQLiteDatabase db) {
        // Running the whole script in one transaction means a failing statement rolls back all of
        // them, leaving no partial schema.
        db.beginTransaction();
        try {
            execMultiplySQLs(db, createSql);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }


    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Work happens only when the version grows.
        if (newVersion > oldVersion) {
            // Example: going from 3 to 5 picks the statements at indexes 3 and 4, the two added
            // since version 3.
            final String[] sql = getUpdateSql(oldVersion, newVersion);
            db.beginTransaction();
            try {
                execMultiplySQLs(db, sql);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }


    private void execMultiplySQLs(final SQLiteDatabase db, final String[] sqls) {
        for (final String sql : sqls) {
            // Blank pieces are skipped, such as whitespace between two separators or after a
            // trailing "/".
            if (sql.trim().length() > 0) {
                db.execSQL(sql);
            }
        }
    }


    private String[] getUpdateSql(final int fromVersion, final int toVersion) {
        // fromVersion is inclusive and toVersion exclusive, so the slice holds exactly the
        // statements added between the two versions.
        return WrapArrays.copyOfRange(createSql, fromVersion, toVersion);
    }


    /**
     * Returns an open cursor on the first row; the caller must close it.
     */
    private FavStationCursor getFavStations() {
        final App app = ((App) ctx);
        // Example: city id 2 gives the bounds 20000 and 30000. Both comparisons are strict, so
        // station ids 20001 to 29999 match.
        final long minCityRange = app.getCity().getId().getId() * 10000L;
        final long maxCityRange = (app.getCity().getId().getId() + 1L) * 10000L;
        final String sql = FavStationCursor.getQuery(ctx) + " WHERE station_id > ? AND station_id < ? "
                + "ORDER BY fav_name ASC ";
        final FavStationCursor cursor = (FavStationCursor) dbase.rawQueryWithFactory(
                          new FavStationCursor.Factory(),
                          sql,
                          new String[] { Long.toString(minCityRange), Long.toString(maxCityRange) },
                          null);
        cursor.moveToFirst();
        return cursor;
    }


    /**
     * Returns null when no favourite exists for this id; otherwise it returns the first matching
     * row.
     */
    public FavStation getOneFavStation(final long stationId) {
        final String sql = FavStationCursor.getQuery(ctx) + " WHERE station_id = ? ";
        final FavStationCursor cursor = (FavStationCursor) dbase.rawQueryWithFactory(
                                 new FavStationCursor.Factory(),
                                 sql,
                                 new String[] { Long.toString(stationId) },
                                 null);
        cursor.moveToFirst();
        FavStation rv = null;
        // An empty result skips row reading entirely, since the getters need a valid position.
        if (cursor.getCount() > 0) {
            cursor.moveToPosition(0);
            rv = new FavStation(cursor.getFavName(), cursor.getStationId());
        }
        cursor.close();
        return rv;
    }


    public List<FavStation> getFavStationsList() {
        final FavStationCursor cur = getFavStations();
        final List<FavStation> rv = new ArrayList<>();
        // Rows are read by position and come out in the cursor's order, which is by fav_name.
        for (int row_num = 0; row_num < cur.getCount(); row_num++) {
            cur.moveToPosition(row_num);
            rv.add(new FavStation(cur.getFavName(), cur.getStationId()));
        }
        cur.close();
        return rv;
    }


    /**
     * Stores a favourite station under the given name.
     * 
     * @param stationId
     * @param favName
     * @throws NotUniqueException if another station in the same city already has this name
     */
    public void putFavStation(final long stationId, final String favName) throws NotUniqueException {
        // The name check runs before the transaction opens, using a separate query.
        if (isStationFavNameUniqueInTheCity(favName, stationId)) {
            final ContentValues map = new ContentValues();
            map.put(FavStationCursor.COLUMN_STATION_ID, stationId);
            map.put(FavStationCursor.COLUMN_FAV_NAME, favName);
            dbase.beginTransaction();
            try {
                // REPLACE deletes any existing row that conflicts on a unique constraint before
                // inserting. replaceOrThrow raises SQLException on other failures, and the finally
                // block then ends the transaction without commit.
                dbase.replaceOrThrow(FavStationCursor.TABLE_NAME, null, map);
                dbase.setTransactionSuccessful();
                // Listeners are notified before endTransaction runs, while the transaction is
                // still open.
                dbChangeCallback.favStationsChanged();
            } finally {
                dbase.endTransaction();
            }
        } else {
            throw new NotUniqueException("Station FavName is not unique in the city!");
        }
    }


    /**
     * Deleting an id that has no row removes nothing, but listeners are still notified.
     */
    public void deleteFavStation(final long stationId) {
        final String[] whereArgs = { Long.toString(stationId) };
        dbase.beginTransaction();
        try {
            dbase.delete(FavStationCursor.TABLE_NAME, FavStationCursor.COLUMN_STATION_ID + " = ? ", whereArgs);
            dbase.setTransactionSuccessful();
            dbChangeCallback.favStationsChanged();
        } finally {
            dbase.endTransaction();
        }
    }


    private boolean isStationFavNameUniqueInTheCity(final String name, final long stationId) {
        // The city is derived from the station id itself, not from the current city. Example:
        // 20345 / 10000 = 2, giving the bounds 20000 and 30000.
        final long minCityRange = (stationId / 10000) * 10000;
        final long maxCityRange = (stationId / 10000 + 1) * 10000;
        // The station's own row is excluded, so saving it again under its current name counts as
        // unique.
        final String sql = FavStationCursor.getQuery(ctx) + " WHERE fav_name = ? AND station_id != ? "
                + "AND station_id > ? AND station_id < ? ";
        final FavStationCursor cursor = (FavStationCursor) dbase.rawQueryWithFactory(
                          new FavStationCursor.Factory(),
                          sql,
                          new String[] { name, Long.toString(stationId), Long.toString(minCityRange),
                            Long.toString(maxCityRange) },
                          null);
        // Any other station in the same city with this exact name makes the name not unique.
        final boolean isUnique = cursor.getCount() == 0;
        cursor.close();
        return isUnique;
    }


    @Override
    public synchronized void close() {
        // The held connection is closed before the helper's own close.
        dbase.close();
        super.close();
    }


    // /////// Fav Routes ////////
    private FavRouteCursor getFavRoutes() {
        final App app = ((App) ctx);
        final long minCityRange = app.getCity().getId().getId() * 10000L;
        final long maxCityRange = (app.getCity().getId().getId() + 1L) * 10000L;
        // Both endpoints must lie in the current city's id range for a route to be listed.
        final String sql = FavRouteCursor.getQuery(ctx) + " WHERE station_a_id > ? AND station_a_id < ? "
                + "AND station_b_id > ? AND station_b_id < ? ORDER BY fav_name ASC ";
        final FavRouteCursor cursor = (FavRouteCursor) dbase.rawQueryWithFactory(
                          new FavRouteCursor.Factory(),
                          sql,
                          new String[] { Long.toString(minCityRange), Long.toString(maxCityRange),
                    Long.toString(minCityRange), Long.toString(maxCityRange) },
                          null);
        cursor.moveToFirst();
        return cursor;
    }


    /**
     * Returns null when no route is stored for this ordered pair; A and B are matched in the given
     * order.
     */
    public FavRoute getOneFavRoute(final long stationAId, final long stationBId) {
        final String sql = FavRouteCursor.getQuery(ctx) + " WHERE station_a_id = ? AND station_b_id = ? ";
        final FavRouteCursor cursor = (FavRouteCursor) dbase.rawQueryWithFactory(
                                 new FavRouteCursor.Factory(),
                                 sql,
                                 new String[] { Long.toString(stationAId), Long.toString(stationBId) },
                                 null);
        cursor.moveToFirst();
        FavRoute rv = null;
        if (cursor.getCount() > 0) {
            cursor.moveToPosition(0);
            rv = new FavRoute(cursor.getFavName(), cursor.getStationAId(), cursor.getStationBId());
        }
        cursor.close();
        return rv;
    }


    public List<FavRoute> getFavRoutesList() {
        final FavRouteCursor cur = getFavRoutes();
        final List<FavRoute> rv = new ArrayList<>();
        for (int row_num = 0; row_num < cur.getCount(); row_num++) {
            cur.moveToPosition(row_num);
            rv.add(new FavRoute(cur.getFavName(), cur.getStationAId(), cur.getStationBId()));
        }
        cur.close();
        return rv;
    }


    /**
     * The city range comes from station A only, although both endpoints are then checked against
     * it. Example: A = 30512 gives the bounds 30000 and 40000.
     */
    private boolean isRouteFavNameUniqueInTheCity(final String name, final long stationAId, final long stationBId) {
        final long minCityRange = (stationAId / 10000) * 10000;
        final long maxCityRange = (stationAId / 10000 + 1) * 10000;
        final String sql = FavRouteCursor.getQuery(ctx) + " WHERE fav_name = ? "
                + "AND station_a_id > ? AND station_a_id < ? "
                + "AND station_b_id > ? AND station_b_id < ? "
                + "AND (station_a_id != ? OR station_b_id != ?)";
        final FavRouteCursor cursor = (FavRouteCursor) dbase.rawQueryWithFactory(
                          new FavRouteCursor.Factory(),
                          sql,
                          new String[] { name, Long.toString(minCityRange), Long.toString(maxCityRange),
                         Long.toString(minCityRange), Long.toString(maxCityRange),
                         Long.toString(stationAId), Long.toString(stationBId) },
                          null);
        final boolean isUnique = cursor.getCount() == 0;
        cursor.close();
        return isUnique;
    }


    public void putFavRoute(final long stationAId, final long stationBId, final String favName)
        throws NotUniqueException {
        // The name check runs outside the transaction, as in putFavStation.
        if (isRouteFavNameUniqueInTheCity(favName, stationAId, stationBId)) {
            final ContentValues map = new ContentValues();
            map.put(FavRouteCursor.COLUMN_STATION_A_ID, stationAId);
            map.put(FavRouteCursor.COLUMN_STATION_B_ID, stationBId);
            map.put(FavRouteCursor.COLUMN_FAV_NAME, favName);
            dbase.beginTransaction();
            try {
                dbase.replaceOrThrow(FavRouteCursor.TABLE_NAME, null, map);
                dbase.setTransactionSuccessful();
                // Listeners are notified inside the open transaction.
                dbChangeCallback.favRoutesChanged();
            } finally {
                dbase.endTransaction();
            }
        } else {
            throw new NotUniqueException("Route FavName is not unique in the city!");
        }
    }


    public void deleteFavRoute(final long stationAId, final long stationBId) {
        final String[] whereArgs = { Long.toString(stationAId), Long.toString(stationBId) };
        dbase.beginTransaction();
        try {
            // The row is matched on both ids in the given order, so the pair (B, A) is a different
            // row.
            dbase.delete(FavRouteCursor.TABLE_NAME, FavRouteCursor.COLUMN_STATION_A_ID + " = ? "
                    + "AND " + FavRouteCursor.COLUMN_STATION_B_ID + " = ? ", whereArgs);
            dbase.setTransactionSuccessful();
            dbChangeCallback.favRoutesChanged();
        } finally {
            dbase.endTransaction();
        }
    }


    // /////// Closed Walks ////////
    private ClosedWalksCursor getClosedWalks() {
        final App app = ((App) ctx);
        final long minCityRange = app.getCity().getId().getId() * 10000L;
        final long maxCityRange = (app.getCity().getId().getId() + 1L) * 10000L;
        // As with routes, both endpoints must fall inside the current city's range.
        final String sql = ClosedWalksCursor.getQuery(ctx) + " WHERE station_a_id > ? AND station_a_id < ? "
                + "AND station_b_id > ? AND station_b_id < ? ORDER BY fav_name ASC ";
        final ClosedWalksCursor cursor = (ClosedWalksCursor) dbase.rawQueryWithFactory(
                          new ClosedWalksCursor.Factory(),
                          sql,
                          new String[] { Long.toString(minCityRange), Long.toString(maxCityRange),
                        Long.toString(minCityRange), Long.toString(maxCityRange) },
                          null);
        cursor.moveToFirst();
        return cursor;
    }


    @SuppressWarnings("UnusedDeclaration")
    public ClosedWalk getOneClosedWalk(final long stationAId, final long stationBId) {
        final String sql = ClosedWalksCursor.getQuery(ctx) + " WHERE station_a_id = ? AND station_b_id = ? ";
        final ClosedWalksCursor cursor = (ClosedWalksCursor) dbase.rawQueryWithFactory(
                                 new ClosedWalksCursor.Factory(),
                                 sql,
                                 new String[] { Long.toString(stationAId), Long.toString(stationBId) },
                                 null);
        cursor.moveToFirst();
        ClosedWalk rv = null;
        if (cursor.getCount() > 0) {
            cursor.moveToPosition(0);
            rv = new ClosedWalk(cursor.getFavName(), cursor.getStationAId(), cursor.getStationBId());
        }
        cursor.close();
        return rv;
    }


    public List<ClosedWalk> getClosedWalksList() {
        final ClosedWalksCursor cur = getClosedWalks();
        final List<ClosedWalk> rv = new ArrayList<>();
        for (int row_num = 0; row_num < cur.getCount(); row_num++) {
            cur.moveToPosition(row_num);
            rv.add(new ClosedWalk(cur.getFavName(), cur.getStationAId(), cur.getStationBId()));
        }
        cur.close();
        return rv;
    }


    /**
     * Unlike the favourite writes, no name check is made here, so this never throws
     * NotUniqueException; a conflicting row is simply replaced.
     */
    public void putClosedWalk(final long stationAId, final long stationBId, final String favName) {
        final ContentValues map = new ContentValues();
        map.put(ClosedWalksCursor.COLUMN_STATION_A_ID, stationAId);
        map.put(ClosedWalksCursor.COLUMN_STATION_B_ID, stationBId);
        map.put(ClosedWalksCursor.COLUMN_FAV_NAME, favName);
        dbase.beginTransaction();
        try {
            dbase.replaceOrThrow(ClosedWalksCursor.TABLE_NAME, null, map);
            dbase.setTransactionSuccessful();
            dbChangeCallback.closedWalksChanged();
        } finally {
            dbase.endTransaction();
        }
    }


    /**
     * Removes the walk matching both ids in order and notifies listeners even when no row matched.
     */
    public void deleteClosedWalk(final long stationAId, final long stationBId) {
        final String[] whereArgs = { Long.toString(stationAId), Long.toString(stationBId) };
        dbase.beginTransaction();
        try {
            dbase.delete(ClosedWalksCursor.TABLE_NAME, ClosedWalksCursor.COLUMN_STATION_A_ID + " = ? "
                    + "AND " + ClosedWalksCursor.COLUMN_STATION_B_ID + " = ? ", whereArgs);
            dbase.setTransactionSuccessful();
            dbChangeCallback.closedWalksChanged();
        } finally {
            dbase.endTransaction();
        }
    }


    // /////// Classes ////////
    public static class FavStationCursor extends SQLiteCursor {

        public static final String TABLE_NAME = "fav_stations";

        public static final String COLUMN_STATION_ID = "station_id";
        
        public static final String COLUMN_FAV_NAME = "fav_name";


        /**
         * The base SELECT comes from a string resource, and callers append their WHERE and ORDER
         * BY clauses. It is trimmed so the appended text joins cleanly.
         */
        static String getQuery(final Context context) {
            return context.getString(R.string.database_select_fav_stations).trim();
        }


        private FavStationCursor(final SQLiteDatabase db, final SQLiteCursorDriver driver,
                final String editTable, final SQLiteQuery query) {
            super(db, driver, editTable, query);
        }


        public long getStationId() {
            // The column index is looked up by name on every call. getColumnIndexOrThrow throws
            // IllegalArgumentException if the resource query does not select this column.
            return getLong(getColumnIndexOrThrow(COLUMN_STATION_ID));
        }


        public String getFavName() {
            return getString(getColumnIndexOrThrow(COLUMN_FAV_NAME));
        }

        /**
         * Passed to rawQueryWithFactory so the database returns this subclass instead of a plain
         * cursor.
         */
        private static class Factory implements SQLiteDatabase.CursorFactory {

            @Override
            public Cursor newCursor(final SQLiteDatabase db, final SQLiteCursorDriver driver,
                    final String editTable, final SQLiteQuery query) {
                return new FavStationCursor(db, driver, editTable, query);
            }
        }
    }

    /**
     * Typed cursor over fav_routes rows with start and end station ids, built only through its
     * Factory.
     */
    public static class FavRouteCursor extends SQLiteCursor {

        public static final String TABLE_NAME = "fav_routes";

        public static final String COLUMN_STATION_A_ID = "station_a_id";

        public static final String COLUMN_STATION_B_ID = "station_b_id";

        public static final String COLUMN_FAV_NAME = "fav_name";

        static String getQuery(final Context context) {
            return context.getString(R.string.database_select_fav_routes).trim();
        }


        private FavRouteCursor(final SQLiteDatabase db, final SQLiteCursorDriver driver,
                final String editTable, final SQLiteQuery query) {
            super(db, driver, editTable, query);
        }


        public long getStationAId() {
            return getLong(getColumnIndexOrThrow(COLUMN_STATION_A_ID));
        }


        public long getStationBId() {
            return getLong(getColumnIndexOrThrow(COLUMN_STATION_B_ID));
        }


        public String getFavName() {
            return getString(getColumnIndexOrThrow(COLUMN_FAV_NAME));
        }

        private static class Factory implements SQLiteDatabase.CursorFactory {

            @Override
            public Cursor newCursor(final SQLiteDatabase db, final SQLiteCursorDriver driver,
                    final String editTable, final SQLiteQuery query) {
                return new FavRouteCursor(db, driver, editTable, query);
            }
        }
    }

    /**
     * Typed cursor over closed_walks rows, shaped like FavRouteCursor, built only through its
     * Factory.
     */
    public static class ClosedWalksCursor extends SQLiteCursor {

        public static final String TABLE_NAME = "closed_walks";

        public static final String COLUMN_STATION_A_ID = "station_a_id";

        public static final String COLUMN_STATION_B_ID = "station_b_id";

        public static final String COLUMN_FAV_NAME = "fav_name";


        /**
         * Loads the base SELECT for closed walks from resources; callers add their own filters.
         */
        static String getQuery(final Context ctx) {
            return ctx.getString(R.string.database_select_closed_walks).trim();
        }


        private ClosedWalksCursor(final SQLiteDatabase db, final SQLiteCursorDriver driver,
                final String editTable, final SQLiteQuery query) {
            super(db, driver, editTable, query);
        }


        public long getStationAId() {
            return getLong(getColumnIndexOrThrow(COLUMN_STATION_A_ID));
        }


        public long getStationBId() {
            return getLong(getColumnIndexOrThrow(COLUMN_STATION_B_ID));
        }


        public String getFavName() {
            return getString(getColumnIndexOrThrow(COLUMN_FAV_NAME));
        }

        /**
         * Makes rawQueryWithFactory produce ClosedWalksCursor instances, so the casts in the
         * queries succeed.
         */
        private static class Factory implements SQLiteDatabase.CursorFactory {

            @Override
            public Cursor newCursor(final SQLiteDatabase db, final SQLiteCursorDriver driver,
                    final String editTable, final SQLiteQuery query) {
                return new ClosedWalksCursor(db, driver, editTable, query);
            }
        }
    }
}
