package com.ralnevo.ksp.sqlite;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalsanex.tool.sessionstore.SessionStore;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SqlOpenHelper extends SQLiteOpenHelper
{
	private String dbPath;
	private String dbName;
	private Context context;
	public SQLiteDatabase db;

	/**
	 * The bundled asset is copied during construction; an IOException there becomes an Error.
	 */
	public SqlOpenHelper(Context context, String dbName)
	{
		super(context, dbName, null, DBConstants.DATABASE_VERSION);
		this.context = context;
		this.dbName = dbName;
		this.dbPath = context.getDatabasePath(dbName).getPath();
		try
		{
			createDataBase();
		} catch (IOException e)
		{
			throw new Error("Unable to create database");
		}
	}

	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();
	}

	public void openDB()
	{
		// Falls back to read-only access if write access fails; db stays null if both fail.
		try
		{
			db = this.getWritableDatabase();
		} catch (Exception e)
		{
			try
			{
				db = this.getReadableDatabase();
			} catch (Exception e1)
			{
			}
		}
	}

	/**
	 * Left empty because the schema arrives with the copied asset, not from SQL here.
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	private boolean checkVersionDatabase(int newVersion)
	{
		int oldVersion = SessionStore.getInt(DBConstants.DATABASE_VERSION_KEY, context);

		// Database missing or older than the bundled one
		if (oldVersion < newVersion)
			return true;
		else
			return false;
	}

	private void copyDataBase(String DB_PATH) throws IOException
	{
		// Open your local db as the input stream
		AssetManager assetManager = context.getAssets();
		InputStream myInput = assetManager.open(dbName);

		// Path to the just created empty db
		String outFileName = DB_PATH;

		OutputStream myOutput = null;
		try
		{
			// Open the empty db as the output stream
			myOutput = new FileOutputStream(outFileName);

			// transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			int length;
			while ((length = myInput.read(buffer)) != -1)
			{
				myOutput.write(buffer, 0, length);
			}

			myOutput.flush();
		} finally
		{
			if (myOutput != null)
				myOutput.close();
			myInput.close();
		}
	}

	private void createDataBase() throws IOException
	{
		if (checkVersionDatabase(DBConstants.DATABASE_VERSION))
		{ // Database missing or outdated: copy the bundled one
			// Opening first creates the databases directory and file, so the FileOutputStream
			// below has a path to write to.
			this.getReadableDatabase();
			copyDataBase(dbPath);
			// The new version is recorded only once the copy has succeeded.
			SessionStore.setInt(DBConstants.DATABASE_VERSION_KEY,
					DBConstants.DATABASE_VERSION, context);
		}

		openDB();

		// Leaves the helper closed; callers reopen through openDB.
		this.close();
	}
}
