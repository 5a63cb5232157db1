package com.garrorel.animeradio.data;

import com.j256.ormlite.table.DatabaseTable;

/**
 * Stored in the "channels" table; adds no fields to RadioChannel.
 */
@DatabaseTable(tableName = "channels")
public class CustomRadioChannel extends RadioChannel {

}
