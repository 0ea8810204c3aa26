/*
 * Bundled database file name, schema version, and the preference key that records the installed
 * version.
 */
package com.ralnevo.ksp.sqlite;

public class DBConstants
{
	public final static String DB_NAME = "ksp.db";
	public final static int DATABASE_VERSION = 2;
	public final static String DATABASE_VERSION_KEY = "database_version";
}
