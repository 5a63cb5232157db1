/*
 * Pairs a recording's file name with its date and sorts recordings oldest first; comparing needs a
 * non-null date on both sides.
 */
package com.garrorel.animeradio.data;

import java.util.Date;

public class RecordingFile implements Comparable<RecordingFile> {

	public String filename;
	public Date date;

	public RecordingFile(String filename, Date date) {
		this.filename = filename;
		this.date = date;
	}

	@Override
	public int compareTo(RecordingFile obj) {
		return date.compareTo(obj.date);
	}
}
