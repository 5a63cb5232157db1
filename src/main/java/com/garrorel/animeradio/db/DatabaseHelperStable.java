package com.garrorel.animeradio.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.garrorel.animeradio.data.CustomRadioChannel;
import com.garrorel.animeradio.data.FavoriteItem;
import com.garrorel.animeradio.data.HiddenGroupItem;
import com.garrorel.animeradio.data.HistoryItem;
import com.garrorel.base.utils.LogHelper;

import java.sql.SQLException;

/**
 * ORMLite helper for stable.db. DAOs are fetched on first use and cached until close().
 */
public class DatabaseHelperStable extends OrmLiteSqliteOpenHelper
{
    private static final String TAG = "DatabaseHelperStable";

    private static final String DATABASE_NAME = "stable.db";
    /**
     * Raising this runs onUpgrade on existing installs, which acts only when newVersion is 2.
     */
    private static final int DATABASE_VERSION = 2;

    // the DAO object we use to access the favorites table
    private RuntimeExceptionDao<FavoriteItem, Integer> favoritesDao = null;

    // the DAO object we use to access custom radio channels table
    private RuntimeExceptionDao<CustomRadioChannel, Integer> customsDao = null;

    // the DAO object we use to access the history table
    private RuntimeExceptionDao<HistoryItem, Integer> historyDao = null;

    // the DAO object we use to access the hidden groups table
    private RuntimeExceptionDao<HiddenGroupItem, String> hiddenGroupDao = null;

    public DatabaseHelperStable(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * With saveFavorites, rows with isFavorite true are kept; otherwise the whole history table is
     * emptied. SQL errors are printed, not rethrown.
     */
    public void clearHistory(boolean saveFavorites)
    {
        try
        {
            DeleteBuilder<HistoryItem, Integer> deleteBuilder = getHistoryDao().deleteBuilder();

            if(saveFavorites)
            {
                deleteBuilder.where().eq("isFavorite", false).prepare();
            }

            int count = deleteBuilder.delete();
            LogHelper.i(TAG, "Deleted songs: " + count);
        }
        catch(java.sql.SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Drops the cached DAOs so the getters fetch new ones once the helper is opened again.
     */
    @Override
    public void close()
    {
        super.close();
        favoritesDao = null;
        customsDao = null;
        historyDao = null;
        hiddenGroupDao = null;
    }

    /**
     * Fetched once and reused. RuntimeExceptionDao turns SQL errors from later calls into
     * unchecked exceptions.
     */
    public RuntimeExceptionDao<CustomRadioChannel, Integer> getCustomsDao() throws java.sql.SQLException
    {
        if(customsDao == null)
        {
            customsDao = getRuntimeExceptionDao(CustomRadioChannel.class);
        }
        return customsDao;
    }

    public RuntimeExceptionDao<FavoriteItem, Integer> getFavoritesDao() throws java.sql.SQLException
    {
        if(favoritesDao == null)
        {
            favoritesDao = getRuntimeExceptionDao(FavoriteItem.class);
        }
        return favoritesDao;
    }

    public RuntimeExceptionDao<HiddenGroupItem, String> getHiddenGroupsDao() throws java.sql.SQLException
    {
        if(hiddenGroupDao == null)
        {
            hiddenGroupDao = getRuntimeExceptionDao(HiddenGroupItem.class);
        }
        return hiddenGroupDao;
    }

    public RuntimeExceptionDao<HistoryItem, Integer> getHistoryDao() throws java.sql.SQLException
    {
        if(historyDao == null)
        {
            historyDao = getRuntimeExceptionDao(HistoryItem.class);
        }
        return historyDao;
    }

    //
    // onCreate
    //
    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource)
    {
        // A failure here aborts opening the database by rethrowing as RuntimeException.
        try
        {
            Log.i(DatabaseHelperStable.class.getName(), "onCreate");
            TableUtils.createTable(connectionSource, FavoriteItem.class);
            TableUtils.createTable(connectionSource, HistoryItem.class);
            TableUtils.createTable(connectionSource, HiddenGroupItem.class);
        }
        catch(SQLException e)
        {
            Log.e(DatabaseHelperStable.class.getName(), "Can't create database", e);
            throw new RuntimeException(e);
        }
    }

    //
    // onUpgrade
    //
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion)
    {
        try
        {
            Log.i(DatabaseHelperStable.class.getName(), "onUpgrade");
            // Only adds the hidden groups table; existing tables and their rows are left as they
            // are.
            if(newVersion == 2)
            {
                TableUtils.createTable(connectionSource, HiddenGroupItem.class);
            }
        }
        catch(SQLException e)
        {
            Log.e(DatabaseHelperStable.class.getName(), "Can't drop databases", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Deletes non-favorite entries whose time is older than now minus leaveRecentMillis. For
     * example, 86400000 keeps the last 24 hours and 0 removes every non-favorite entry. Favorites
     * are never removed here.
     */
    public void removeOldHistory(long leaveRecentMillis)
    {
        try
        {
            DeleteBuilder<HistoryItem, Integer> deleteBuilder = getHistoryDao().deleteBuilder();

            Where<HistoryItem, Integer> where = deleteBuilder.where();
            where.eq("isFavorite", false).and().lt("time", (System.currentTimeMillis() - leaveRecentMillis)).prepare();

            int count = deleteBuilder.delete();
            LogHelper.i(TAG, "Deleted old songs: " + count);
        }
        catch(java.sql.SQLException e)
        {
            e.printStackTrace();
        }
    }

}
