/*
 * Ships a prepackaged SQLite database of chapters and sub-chapters in the app's assets, copies it
 * into the app's databases folder, and serves its rows as ItemChapter lists. Beyond reading, it
 * writes per-row user data back to the same rows: bookmarks with dates, notes with dates, edited
 * chapter content and a reading-plan flag. getUpdateRecords and getUpdateRecordsSub export that
 * user data as UpdateCategoryRecord lists, and the updateRecords methods write such lists back or
 * clear them. The constructor must run first so DB_PATH is set, and createDataBase must run before
 * any other call. The list readers and reading-plan methods close the shared connection when done;
 * the update methods and the cursor getters leave it open.
 */
package com.example.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.example.item.ItemChapter;
import com.example.item.UpdateCategoryRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class DataBaseHelper extends SQLiteOpenHelper {

	private static String TAG = "DataBaseHelper";
	public static String DB_PATH = "";

	public static final int DATABASE_VERSION = 1;
	public static final String DATABASE_NAME = "kenya_constitution";

	public static final String TABLE_CHAPTER = "Chapter";
	public static final String TABLE_SUB_CHAPTER = "SubChapter";

	public static final String COLUMN_CHAPTER_ID = "id";
	public static final String COLUMN_READ_PLAN = "readingplan";

	private final Context mContext;

	/**
	 * A second connection, opened only by openDataBase and kept apart from the one
	 * SQLiteOpenHelper caches for getWritableDatabase; close shuts both.
	 */
	private SQLiteDatabase mDataBase;
	/**
	 * Maps position keys to 1-based positions. getChapterByPosition fills it; it lives as long as
	 * this helper instance and is rewritten on each call with the same values.
	 */
	private HashMap<String, Integer> listChapterByPosition;
	

	public DataBaseHelper(Context context) {

		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.mContext = context;
		// DB_PATH is static and is rewritten by every constructor call, so every helper in the
		// process shares the last path, the folder where SQLiteOpenHelper keeps DATABASE_NAME.
		DB_PATH = context.getDatabasePath(DATABASE_NAME).getParent() + "/";
		listChapterByPosition=new HashMap<>();

	}

	/**
	 * Must run before the first getWritableDatabase call. SQLiteOpenHelper would otherwise create
	 * an empty file at the same path, checkDataBase would then report it as existing, and the
	 * asset would never be copied.
	 */
	public void createDataBase() throws IOException {

		// This only tests whether the file exists. copyDataBase writes under another name and
		// renames the file once it is whole, so an interrupted copy is made again on the next launch.
		boolean mDataBaseExist = checkDataBase();
		if (!mDataBaseExist) {
			// The FileOutputStream in copyDataBase needs the databases directory.
			new File(DB_PATH).mkdirs();
			try {
				copyDataBase();
				Log.e(TAG, "createDatabase database created");
			} catch (IOException mIOException) {
				// The IOException is replaced by an Error, so a failed copy does not reach callers
				// that catch the declared IOException.
				throw new Error("ErrorCopyingDataBase");
			}
		}
	}

	private boolean checkDataBase() {
		File dbFile = new File(DB_PATH + DATABASE_NAME);
		return dbFile.exists();
	}

	/**
	 * Streams the asset into DB_PATH + DATABASE_NAME + ".part", then renames it over the final
	 * name. The rename runs only after try-with-resources has closed both streams. A ".part" left
	 * by an earlier run is truncated by FileOutputStream and written again.
	 */
	private void copyDataBase() throws IOException {

		String outFileName = DB_PATH + DATABASE_NAME;
		try (InputStream mInput = mContext.getAssets().open(DATABASE_NAME);
				OutputStream mOutput = new FileOutputStream(outFileName + ".part")) {
			byte[] mBuffer = new byte[1024];
			int mLength;
			// read returns -1 at end of stream, which ends the loop. Each pass copies at most 1024
			// bytes, and only the mLength bytes actually read are written.
			while ((mLength = mInput.read(mBuffer)) > 0) {
				mOutput.write(mBuffer, 0, mLength);
			}
			mOutput.flush();
		}
		if (!new File(outFileName + ".part").renameTo(new File(outFileName)))
			throw new IOException("Could not rename the copy to " + outFileName);

	}

	/**
	 * CREATE_IF_NECESSARY means a missing file gives an empty database here instead of an
	 * exception. The result is stored in mDataBase rather than the helper's cached connection.
	 */
	public boolean openDataBase() throws SQLException {
		String mPath = DB_PATH + DATABASE_NAME;
		mDataBase = SQLiteDatabase.openDatabase(mPath, null,
				SQLiteDatabase.CREATE_IF_NECESSARY);
		return mDataBase != null;
	}

	@Override
	public synchronized void close() {
		if (mDataBase != null)
			mDataBase.close();
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHAPTER);

		// Create tables again
		onCreate(db);
	}

	/**
	 * Returns every Chapter row, including those that only head sub-chapters. Columns are read by
	 * position: 0 id, 1 title, 2 content, 3 IsSubChapter flag, 4 IsBookMark, 5 note. The column
	 * order of the table must stay as it is.
	 */
	public ArrayList<ItemChapter> getChapter() {
		ArrayList<ItemChapter> chapterList = new ArrayList<ItemChapter>();

		// Select All Query
		String selectQuery = "SELECT * FROM " + TABLE_CHAPTER;

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				ItemChapter chapter = new ItemChapter();
				chapter.setId(cursor.getString(0));
				chapter.setTitle(cursor.getString(1));
				chapter.setContent(cursor.getString(2));
				chapter.setisSubChapter(cursor.getString(3));
				chapter.setisBookMark(cursor.getString(4));
				chapter.setNote(cursor.getString(5));
				// Adding chapter to list
				chapterList.add(chapter);

			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();
		return chapterList;
	}

	/**
	 * Same mapping as getChapter, but only rows with IsSubChapter=0, that is chapters without
	 * sub-chapters.
	 */
	public ArrayList<ItemChapter> getChapterWithNoSub() {
		ArrayList<ItemChapter> chapterList = new ArrayList<ItemChapter>();

		// Select All Query
		String selectQuery = "SELECT * FROM " + TABLE_CHAPTER
				+ " where IsSubChapter=0";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				ItemChapter chapter = new ItemChapter();
				chapter.setId(cursor.getString(0));
				chapter.setTitle(cursor.getString(1));
				chapter.setContent(cursor.getString(2));
				chapter.setisSubChapter(cursor.getString(3));
				chapter.setisBookMark(cursor.getString(4));
				chapter.setNote(cursor.getString(5));
				// Adding chapter to list
				chapterList.add(chapter);

			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();
		return chapterList;
	}
	
	
	/**
	 * Produces the flattened reading order. Each chapter row whose column 3 is "1" is replaced in
	 * place by all of its SubChapter rows from getSubChapter. Other rows are added as they are.
	 * For example, chapters 1 (plain) and 2 (with subs A, B) give [1, A, B]. getChapterByPosition
	 * numbers rows in this same order.
	 */
	public ArrayList<ItemChapter> getContent() {
		ArrayList<ItemChapter> chapterList = new ArrayList<ItemChapter>();

		// Select All Query
		String selectQuery = "SELECT * FROM " + TABLE_CHAPTER;

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				ItemChapter chapter = new ItemChapter();
				chapter.setId(cursor.getString(0));
				chapter.setTitle(cursor.getString(1));
				chapter.setContent(cursor.getString(2));
				chapter.setisSubChapter(cursor.getString(3));
				chapter.setisBookMark(cursor.getString(4));
				chapter.setNote(cursor.getString(5));
				if (cursor.getString(3).equals("1")) {
					// getSubChapter obtains the helper's cached connection and closes it before
					// returning, while this method's cursor is still being iterated.
					chapterList.addAll(getSubChapter(cursor.getString(0)));
				} else {
					// Adding chapter to list
					chapterList.add(chapter);
				}

			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();
		return chapterList;

	}

	/**
	 * SubChapter rows map columns differently from Chapter rows. Column 3 goes into content and
	 * column 2 into the isSubChapter slot, the reverse of the Chapter mapping. Id is pasted into
	 * the SQL text, so it must be a bare number.
	 */
	public ArrayList<ItemChapter> getSubChapter(String Id) {
		ArrayList<ItemChapter> chapterList = new ArrayList<ItemChapter>();

		// Select All Query
		String selectQuery = "SELECT * FROM " + TABLE_SUB_CHAPTER
				+ " where ChapterId=" + Id;

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				ItemChapter chapter = new ItemChapter();
				chapter.setId(cursor.getString(0));
				chapter.setTitle(cursor.getString(1));
				chapter.setContent(cursor.getString(3));
				chapter.setisSubChapter(cursor.getString(2));
				chapter.setisBookMark(cursor.getString(4));
				chapter.setNote(cursor.getString(5));

				// Adding chapter to list
				chapterList.add(chapter);

			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();
		return chapterList;

	}

	/**
	 * Every SubChapter row, with the same column mapping as getSubChapter and no filtering by
	 * chapter.
	 */
	public ArrayList<ItemChapter> getAllSubChapterContent() {
		ArrayList<ItemChapter> chapterList = new ArrayList<ItemChapter>();

		// Select All Query
		String selectQuery = "SELECT * FROM " + TABLE_SUB_CHAPTER;

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				ItemChapter chapter = new ItemChapter();
				chapter.setId(cursor.getString(0));
				chapter.setTitle(cursor.getString(1));
				chapter.setContent(cursor.getString(3));
				chapter.setisSubChapter(cursor.getString(2));
				chapter.setisBookMark(cursor.getString(4));
				chapter.setNote(cursor.getString(5));
				// Adding chapter to list
				chapterList.add(chapter);

			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();
		return chapterList;

	}

	/**
	 * Binds the term wrapped in % as a LIKE pattern. Any % or _ typed by the user therefore also
	 * acts as a wildcard, and SQLite's LIKE ignores ASCII case. An empty term becomes "%%", which
	 * matches every row with non-null SubChapterContent.
	 */
	public ArrayList<ItemChapter> getSearch(String search) {
		ArrayList<ItemChapter> chapterList = new ArrayList<ItemChapter>();

		// Select All Query
		String selectQuery = "SELECT * FROM " + TABLE_SUB_CHAPTER
				+ " where SubChapterContent Like ?";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[]{"%" + search + "%"});

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				ItemChapter chapter = new ItemChapter();
				chapter.setId(cursor.getString(0));
				chapter.setTitle(cursor.getString(1));
				chapter.setContent(cursor.getString(3));
				chapter.setisSubChapter(cursor.getString(2));
				chapter.setisBookMark(cursor.getString(4));
				chapter.setNote(cursor.getString(5));
				// Adding chapter to list
				chapterList.add(chapter);

			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();
		return chapterList;

	}

	/**
	 * Chapter-table counterpart of getSearch: the same LIKE binding, but applied to ChapterContent
	 * with the Chapter column mapping.
	 */
	public ArrayList<ItemChapter> getSearchChapter(String search) {
		ArrayList<ItemChapter> chapterList = new ArrayList<ItemChapter>();

		// Select All Query
		String selectQuery = "SELECT * FROM " + TABLE_CHAPTER
				+ " where  ChapterContent Like ?";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[]{"%" + search + "%"});

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				ItemChapter chapter = new ItemChapter();
				chapter.setId(cursor.getString(0));
				chapter.setTitle(cursor.getString(1));
				chapter.setContent(cursor.getString(2));
				chapter.setisSubChapter(cursor.getString(3));
				chapter.setisBookMark(cursor.getString(4));
				chapter.setNote(cursor.getString(5));
				// Adding chapter to list
				chapterList.add(chapter);

			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();
		return chapterList;

	}

	/**
	 * Also reads column 6 as the bookmark date, so position 6 of Chapter must hold bookmarkdate.
	 */
	public ArrayList<ItemChapter> getBookMarkChapter() {
		ArrayList<ItemChapter> chapterList = new ArrayList<ItemChapter>();

		// Select All Query
		String selectQuery = "SELECT * FROM " + TABLE_CHAPTER
				+ " where IsBookMark=1";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				ItemChapter chapter = new ItemChapter();
				chapter.setId(cursor.getString(0));
				chapter.setTitle(cursor.getString(1));
				chapter.setContent(cursor.getString(2));
				chapter.setisSubChapter(cursor.getString(3));
				chapter.setisBookMark(cursor.getString(4));
				chapter.setNote(cursor.getString(5));
				chapter.setBookmarkdate(cursor.getString(6));
				// Adding chapter to list
				chapterList.add(chapter);

			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();
		return chapterList;

	}

	/**
	 * SubChapter mapping as in getSubChapter, plus column 6 as the bookmark date.
	 */
	public ArrayList<ItemChapter> getBookMarkSubChapter() {
		ArrayList<ItemChapter> chapterList = new ArrayList<ItemChapter>();

		// Select All Query
		String selectQuery = "SELECT * FROM " + TABLE_SUB_CHAPTER
				+ " where IsBookMark=1";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				ItemChapter chapter = new ItemChapter();
				chapter.setId(cursor.getString(0));
				chapter.setTitle(cursor.getString(1));
				chapter.setContent(cursor.getString(3));
				chapter.setisSubChapter(cursor.getString(2));
				chapter.setisBookMark(cursor.getString(4));
				chapter.setNote(cursor.getString(5));
				chapter.setBookmarkdate(cursor.getString(6));
				// Adding chapter to list
				chapterList.add(chapter);

			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();
		return chapterList;

	}

	/**
	 * Rows whose note is NULL are excluded as well, because NULL != 0 is not true in SQL. Column 7
	 * is read as the note date.
	 */
	public ArrayList<ItemChapter> getNoteChapter() {
		ArrayList<ItemChapter> chapterList = new ArrayList<ItemChapter>();

		// Select All Query
		String selectQuery = "SELECT * FROM " + TABLE_CHAPTER
				+ " where note!=0";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				ItemChapter chapter = new ItemChapter();
				chapter.setId(cursor.getString(0));
				chapter.setTitle(cursor.getString(1));
				chapter.setContent(cursor.getString(2));
				chapter.setisSubChapter(cursor.getString(3));
				chapter.setisBookMark(cursor.getString(4));
				chapter.setNote(cursor.getString(5));
				chapter.setNotedate(cursor.getString(7));
				// Adding chapter to list
				chapterList.add(chapter);

			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();
		return chapterList;

	}

	/**
	 * SubChapter version of getNoteChapter: the same note!=0 filter and column 7 as the note date,
	 * with the SubChapter mapping for columns 2 and 3.
	 */
	public ArrayList<ItemChapter> getNoteSubChapter() {
		ArrayList<ItemChapter> chapterList = new ArrayList<ItemChapter>();

		// Select All Query
		String selectQuery = "SELECT * FROM " + TABLE_SUB_CHAPTER
				+ " where note!=0";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				ItemChapter chapter = new ItemChapter();
				chapter.setId(cursor.getString(0));
				chapter.setTitle(cursor.getString(1));
				chapter.setContent(cursor.getString(3));
				chapter.setisSubChapter(cursor.getString(2));
				chapter.setisBookMark(cursor.getString(4));
				chapter.setNote(cursor.getString(5));
				chapter.setNotedate(cursor.getString(7));
				// Adding chapter to list
				chapterList.add(chapter);

			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();
		return chapterList;

	}

	/**
	 * Sets IsBookMark and bookmarkdate on rows where Field equals value, and returns how many rows
	 * update changed. TableName and Field are pasted into the SQL, so they must be real table and
	 * column names.
	 */
	public int updateFavDel(String TableName, String Field, int bookMark,
							int value, String Date) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues contentvalues = new ContentValues();
		contentvalues.put("IsBookMark", bookMark);
		contentvalues.put("bookmarkdate", Date);
		return db.update(TableName, contentvalues, Field + " = '" + value + "'",
				null);
	}

	/**
	 * Replaces the ChapterContent column whatever TableName is given. It returns the changed-row
	 * count and leaves the connection open.
	 */
	public int updateUnderLine(String TableName, String Field, String content,
							   int value) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("ChapterContent", content);
		return db.update(TableName, contentvalues, Field + " = '" + value + "'",
				null);
	}

	/**
	 * Writes note and notedate together on matching rows. Passing "0" as content stores the same
	 * sentinel that the note!=0 filters test against.
	 */
	public int updateNoteDel(String TableName, String Field, String content,
							 int value, String date) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("note", content);
		contentvalues.put("notedate", date);
		return db.update(TableName, contentvalues, Field + " = '" + value + "'",
				null);
	}

	/**
	 * Returns an open cursor with just the IsBookMark column for matching rows. The caller owns it
	 * and must close it.
	 */
	public Cursor getFav(String TableName, String Field, int value)

	{
		SQLiteDatabase db = this.getWritableDatabase();

		return db.rawQuery("SELECT IsBookMark FROM " + TableName
				+ " WHERE " + Field + "='" + value + "'", null);
	}

	/**
	 * Returns an open cursor over whole matching rows. The caller owns and closes it.
	 */
	public Cursor getNote(String TableName, String Field, int value)

	{
		SQLiteDatabase db = this.getWritableDatabase();

		return db.rawQuery("SELECT * FROM " + TableName + " WHERE "
				+ Field + "='" + value + "'", null);
	}

	/**
	 * Returns the note column of the first matching row, or null when no row matches. The cursor
	 * and connection are closed on both branches. On SQLException only the cursor is closed before
	 * the exception is rethrown.
	 */
	public String getNoteText(String TableName, String Field, int value)

	{
		SQLiteDatabase db = this.getWritableDatabase();
		String noteContent = null;
		Cursor mCur = null;
		try {
			mCur = db.rawQuery("SELECT * FROM " + TableName + " WHERE " + Field
					+ "='" + value + "'", null);
			if (!mCur.isClosed() && mCur.moveToFirst()) {
				noteContent = mCur.getString(mCur.getColumnIndexOrThrow("note"));

				mCur.close();
				db.close();
			} else {
				mCur.close();
				db.close();
			}
		} catch (SQLException mSQLException) {
			if (mCur != null) {
				mCur.close();
			}
			throw mSQLException;
		}
		return noteContent;
	}

	public ArrayList<ItemChapter> getSearchOnly(String Search, String[] ids) {
		ArrayList<ItemChapter> chapterList = new ArrayList<ItemChapter>();
		String selectQuery = "SubChapterContent Like ?";
		// the search pattern is bound first, followed by the chapter ids
		String[] args = new String[ids.length + 1];
		args[0] = "%" + Search + "%";
		System.arraycopy(ids, 0, args, 1, ids.length);
		SQLiteDatabase db = this.getWritableDatabase();
		// For ids {"3","7"} and Search "tax", the selection is "SubChapterContent Like ? and
		// ChapterId IN (?,?)" with args {"%tax%","3","7"}. An empty ids array gives "IN ()", which
		// SQLite accepts and matches no row.
		Cursor cursorSubchapter = db.query(TABLE_SUB_CHAPTER, null, selectQuery
				+ " and ChapterId IN ("
				+ TextUtils.join(",", Collections.nCopies(ids.length, "?"))
				+ ")", args, null, null, null);

		if (cursorSubchapter.moveToFirst()) {
			do {
				ItemChapter chapter = new ItemChapter();
				chapter.setId(cursorSubchapter.getString(0));
				chapter.setTitle(cursorSubchapter.getString(1));
				chapter.setContent(cursorSubchapter.getString(3));
				chapter.setisSubChapter(cursorSubchapter.getString(2));
				chapter.setisBookMark(cursorSubchapter.getString(4));
				chapter.setNote(cursorSubchapter.getString(5));
				// Adding chapter to list
				chapterList.add(chapter);

			} while (cursorSubchapter.moveToNext());
		}

		cursorSubchapter.close();
		db.close();

		return chapterList;

	}

	/**
	 * Chapter-table counterpart of getSearchOnly. The ids are matched against the id column, and
	 * rows use the Chapter column mapping.
	 */
	public ArrayList<ItemChapter> getSearchChapterOnly(String search,
													   String[] ids) {
		ArrayList<ItemChapter> chapterList = new ArrayList<ItemChapter>();
		String selectQuery = "ChapterContent Like ?";
		// the search pattern is bound first, followed by the chapter ids
		String[] args = new String[ids.length + 1];
		args[0] = "%" + search + "%";
		System.arraycopy(ids, 0, args, 1, ids.length);
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursorChapter = db.query(TABLE_CHAPTER, null, selectQuery
				+ " and id IN ("
				+ TextUtils.join(",", Collections.nCopies(ids.length, "?"))
				+ ")", args, null, null, null);

		if (cursorChapter.moveToFirst()) {
			do {
				ItemChapter chapter = new ItemChapter();
				chapter.setId(cursorChapter.getString(0));
				chapter.setTitle(cursorChapter.getString(1));
				chapter.setContent(cursorChapter.getString(2));
				chapter.setisSubChapter(cursorChapter.getString(3));
				chapter.setisBookMark(cursorChapter.getString(4));
				chapter.setNote(cursorChapter.getString(5));
				// Adding chapter to list
				chapterList.add(chapter);

			} while (cursorChapter.moveToNext());
		}

		cursorChapter.close();
		db.close();

		return chapterList;

	}

	/**
	 * Exports every Chapter row carrying user data: a bookmark, a note other than 0, or a
	 * reading-plan value. NULL columns become null fields in the record.
	 */
	public List<UpdateCategoryRecord> getUpdateRecords() {
		SQLiteDatabase database = this.getWritableDatabase();
		Cursor cursor = database
				.rawQuery("SELECT * FROM Chapter WHERE IsBookMark=1 OR note!=0 OR readingplan IS NOT NULL",
						null);
		List<UpdateCategoryRecord> result = new ArrayList<>();
		// On an empty cursor moveToFirst leaves the position equal to the row count, so
		// isAfterLast is already true and the result stays empty.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			int id = cursor.getInt(cursor.getColumnIndex("id"));
			int bookmarkIndex = cursor.getColumnIndex("IsBookMark");

			int bookmarkDateIndex = cursor.getColumnIndex("bookmarkdate");
			int noteIndex = cursor.getColumnIndex("note");
			int noteDateIndex = cursor.getColumnIndex("notedate");
			int readingPlanIndex = cursor.getColumnIndex("readingplan");
			result.add(new UpdateCategoryRecord(id,
					cursor.isNull(bookmarkIndex) ? null : cursor.getInt(bookmarkIndex),
					cursor.isNull(noteIndex) ? null : cursor.getString(noteIndex),
					cursor.isNull(bookmarkDateIndex) ? null : cursor.getString(bookmarkDateIndex),
					cursor.isNull(noteDateIndex) ? null : cursor.getString(noteDateIndex),
					cursor.isNull(readingPlanIndex) ? null : cursor.getInt(readingPlanIndex)));

			cursor.moveToNext();
		}
		if (cursor != null) {
			cursor.close();
			database.close();
		}
		return result;
	}

	/**
	 * SubChapter version of getUpdateRecords. Rows are keyed by SubChapterId, there is no
	 * reading-plan filter, and it uses the five-argument record constructor.
	 */
	public List<UpdateCategoryRecord> getUpdateRecordsSub() {
		SQLiteDatabase database = this.getWritableDatabase();
		Cursor cursor = database
				.rawQuery("SELECT * FROM SubChapter WHERE IsBookMark=1 OR note!=0",
						null);
		List<UpdateCategoryRecord> result = new ArrayList<>();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			int id = cursor.getInt(cursor.getColumnIndex("SubChapterId"));
			int bookmarkIndex = cursor.getColumnIndex("IsBookMark");

			int bookmarkDateIndex = cursor.getColumnIndex("bookmarkdate");
			int noteIndex = cursor.getColumnIndex("note");
			int noteDateIndex = cursor.getColumnIndex("notedate");

			result.add(new UpdateCategoryRecord(id,
					cursor.isNull(bookmarkIndex) ? null : cursor.getInt(bookmarkIndex),
					cursor.isNull(noteIndex) ? null : cursor.getString(noteIndex),
					cursor.isNull(bookmarkDateIndex) ? null : cursor.getString(bookmarkDateIndex),
					cursor.isNull(noteDateIndex) ? null : cursor.getString(noteDateIndex)));

			cursor.moveToNext();
		}
		if (cursor != null) {
			cursor.close();
			database.close();
		}
		return result;
	}

	/**
	 * Writes each record back to the Chapter row with the same id. Only the non-null fields go
	 * into the SET list. For example, bookmark 1, note null and read 1 on id 9 give "UPDATE
	 * Chapter SET IsBookMark = 1, bookmarkdate = '…' , readingplan = 1 WHERE id = 9". The
	 * connection is left open.
	 */
	public void updateRecords(List<UpdateCategoryRecord> allFavoriteNotesRecords) {
		SQLiteDatabase database = this.getWritableDatabase();
		for (UpdateCategoryRecord updateCategoryRecord : allFavoriteNotesRecords) {

			String query = "UPDATE Chapter SET ";
			List<String> listAppend = new ArrayList<>();
			if (updateCategoryRecord.getBookmark() != null) {
				listAppend.add("IsBookMark = "
						+ updateCategoryRecord.getBookmark() + ", "
						+ "bookmarkdate = '"
						+ updateCategoryRecord.getBookmarkDate() + "' ");
			}
			if (updateCategoryRecord.getNote() != null) {
				// sqlEscapeString wraps the note in single quotes and doubles any quote inside it,
				// so free text keeps the statement well formed.
				listAppend.add("note = "
						+ DatabaseUtils.sqlEscapeString(updateCategoryRecord.getNote()) + ", "
						+ "notedate = '" + updateCategoryRecord.getNoteDate()
						+ "' ");

			}
			if (updateCategoryRecord.getRead() != null) {
				listAppend.add("readingplan = "
						+ updateCategoryRecord.getRead());

			}

			// Joins the one to three fragments with commas. Each record needs at least one
			// non-null field. An empty list leaves "SET  WHERE", which execSQL rejects with an
			// SQLException.
			switch (listAppend.size()) {
				case 1:
					query = query + listAppend.get(0);
					break;
				case 2:
					query = query + listAppend.get(0) + ", " + listAppend.get(1);
					break;
				case 3:
					query = query + listAppend.get(0) + ", " + listAppend.get(1) + ", "
							+ listAppend.get(2);
					break;
			}

			query = query + " WHERE id = "
					+ updateCategoryRecord.getId();
			database.execSQL(query);
		}
	}

	/**
	 * Same as updateRecords but for SubChapter rows keyed by SubChapterId. Only bookmark and note
	 * fields are applied; the reading-plan value is not written here.
	 */
	public void updateRecordsSub(
			List<UpdateCategoryRecord> allFavoriteNotesRecords) {
		SQLiteDatabase database = this.getWritableDatabase();
		for (UpdateCategoryRecord updateCategoryRecord : allFavoriteNotesRecords) {

			String query = "UPDATE SubChapter SET ";

			List<String> listAppend = new ArrayList<>();

			if (updateCategoryRecord.getBookmark() != null) {
				listAppend.add("IsBookMark = "
						+ updateCategoryRecord.getBookmark() + ", "
						+ "bookmarkdate = '"
						+ updateCategoryRecord.getBookmarkDate() + "' ");
			}
			if (updateCategoryRecord.getNote() != null) {
				listAppend.add("note = "
						+ DatabaseUtils.sqlEscapeString(updateCategoryRecord.getNote()) + ", "
						+ "notedate = '" + updateCategoryRecord.getNoteDate()
						+ "' ");

			}

			// Joins the at most two fragments built above. With neither field set the statement
			// has an empty SET list and execSQL throws.
			switch (listAppend.size()) {
				case 1:
					query = query + listAppend.get(0);
					break;
				case 2:
					query = query + listAppend.get(0) + ", " + listAppend.get(1);
					break;
				case 3:
					query = query + listAppend.get(0) + ", " + listAppend.get(1) + ", "
							+ listAppend.get(2);
					break;
			}

			query = query + " WHERE SubChapterId = "
					+ updateCategoryRecord.getId();
			database.execSQL(query);
		}
	}

	/**
	 * Clears instead of copying. Any non-null bookmark in the record resets IsBookMark to 0, and
	 * any non-null note resets note to '0'. The record values themselves are not written.
	 */
	public void updateRecordsDelete(List<UpdateCategoryRecord> allFavoriteNotesRecords) {
		SQLiteDatabase database = this.getWritableDatabase();
		for (UpdateCategoryRecord updateCategoryRecord : allFavoriteNotesRecords) {

			String query = "UPDATE Chapter SET ";

			List<String> listAppend = new ArrayList<>();

			if (updateCategoryRecord.getBookmark() != null) {
				// bookmarkdate and notedate receive the four-letter text NULL, not an SQL NULL.
				listAppend.add("IsBookMark = 0, "
						+ "bookmarkdate = 'NULL' ");
			}
			if (updateCategoryRecord.getNote() != null) {
				listAppend.add("note = '0', "
						+ "notedate = 'NULL' ");

			}

			// Same join as in updateRecords. A record with neither field set yields an empty SET
			// list and execSQL throws.
			switch (listAppend.size()) {
				case 1:
					query = query + listAppend.get(0);
					break;
				case 2:
					query = query + listAppend.get(0) + ", " + listAppend.get(1);
					break;
				case 3:
					query = query + listAppend.get(0) + ", " + listAppend.get(1) + ", "
							+ listAppend.get(2);
					break;
			}
			query = query + " WHERE id = "
					+ updateCategoryRecord.getId();
			database.execSQL(query);
		}
	}

	/**
	 * SubChapter version of updateRecordsDelete, matching rows by SubChapterId.
	 */
	public void updateRecordsSubDelete(List<UpdateCategoryRecord> allFavoriteNotesRecords) {
		SQLiteDatabase database = this.getWritableDatabase();
		for (UpdateCategoryRecord updateCategoryRecord : allFavoriteNotesRecords) {

			String query = "UPDATE SubChapter SET ";

			List<String> listAppend = new ArrayList<>();

			if (updateCategoryRecord.getBookmark() != null) {
				listAppend.add("IsBookMark = 0, "
						+ "bookmarkdate = 'NULL' ");
			}
			if (updateCategoryRecord.getNote() != null) {
				listAppend.add("note = '0', "
						+ "notedate = 'NULL' ");

			}
			switch (listAppend.size()) {
				case 1:
					query = query + listAppend.get(0);
					break;
				case 2:
					query = query + listAppend.get(0) + ", " + listAppend.get(1);
					break;
				case 3:
					query = query + listAppend.get(0) + ", " + listAppend.get(1) + ", "
							+ listAppend.get(2);
					break;
			}
			query = query + " WHERE SubChapterId = "
					+ updateCategoryRecord.getId();
			database.execSQL(query);
		}
	}


	/**
	 * Numbers rows from 1 in the same order getContent produces, and returns the number stored for
	 * key. Plain chapters are keyed by their id. Each sub-chapter is keyed by its column 2 text
	 * followed by its column 0 text. For chapter 1 plain, then chapter 2 with subs whose columns 0
	 * are 5 and 6 and columns 2 are 2, the keys are "1"→1, "25"→2, "26"→3. key must be one of the
	 * built keys, because the Integer from get is unboxed into the int result.
	 */
	public int  getChapterByPosition(String key) {
		// Select All Query
		String selectQuery = "SELECT * FROM " + TABLE_CHAPTER;
		int count=0;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				if (cursor.getString(3).equals("1")) {
					// Select All Query
					String selectQuerySub = "SELECT * FROM "
							+ TABLE_SUB_CHAPTER
							+ " where ChapterId=" + cursor.getString(0);

					// This inner cursor is not closed here, unlike the outer one.
					Cursor cursorsub = db.rawQuery(selectQuerySub, null);

					// looping through all rows and adding to list
					if (cursorsub.moveToFirst()) {
						do {
							count++;
							listChapterByPosition.put(cursorsub.getString(2)+ cursorsub.getString(0), count);

						} while (cursorsub.moveToNext());

					}
				} else {
					count++;
					listChapterByPosition.put(cursor.getString(0), count);
				}
			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();

		return listChapterByPosition.get(key);

	}

	/**
	 * Lists every chapter with only id and Title filled, for choosing reading-plan entries.
	 * Columns are looked up by name, so their order in the table does not matter here.
	 */
	public ArrayList<ItemChapter> getReadingPlan() {
		ArrayList<ItemChapter> chapterList = new ArrayList<ItemChapter>();
		String selectQuery = "SELECT id,Title FROM "
				+ TABLE_CHAPTER;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {

				ItemChapter chapter = new ItemChapter();
				chapter.setId(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CHAPTER_ID)));
				chapter.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("Title")));

				chapterList.add(chapter);

			} while (cursor.moveToNext());

		}

		cursor.close();
		db.close();
		return chapterList;
	}

	/**
	 * Only chapters whose readingplan is 1. The flag is also copied into the ItemChapter.
	 */
	public ArrayList<ItemChapter> getReadingPlanSelected() {
		ArrayList<ItemChapter> chapterList = new ArrayList<ItemChapter>();
		String selectQuery = "SELECT id,Title,readingplan FROM "
				+ TABLE_CHAPTER + " where " + COLUMN_READ_PLAN + "=1";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {

				ItemChapter chapter = new ItemChapter();
				chapter.setId(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CHAPTER_ID)));
				chapter.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("Title")));
				chapter.setReadingPlan(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_READ_PLAN)));

				chapterList.add(chapter);

			} while (cursor.moveToNext());

		}

		cursor.close();
		db.close();
		return chapterList;
	}

	/**
	 * COUNT(*) yields exactly one row, so the loop body runs once and count holds the number of
	 * Chapter rows. It returns 0 if the cursor were empty.
	 */
	public int getTotal() {
		int count=0;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT COUNT (*) as total  FROM "+TABLE_CHAPTER, null);

		if (cursor.moveToFirst()) {
			do {

				count = cursor.getInt(cursor.getColumnIndexOrThrow("total"));

			} while (cursor.moveToNext());

		}

		cursor.close();
		db.close();
		return count;
	}

	/**
	 * _id is pasted into the SQL, so it must be a bare numeric id. Setting 1 makes the row appear
	 * in getReadingPlanSelected and in getUpdateRecords.
	 */
	public void addReadingPlan(String _id){
		SQLiteDatabase database = this.getWritableDatabase();
		String query = "UPDATE Chapter SET readingplan =  1" +
				" WHERE id = " + _id;
		database.execSQL(query);
		database.close();
	}

	/**
	 * Sets readingplan to SQL NULL, which also drops the row from getUpdateRecords' "readingplan
	 * IS NOT NULL" filter unless it has a bookmark or note.
	 */
	public void removeReadingPlan(String _id) {
		SQLiteDatabase database = this.getWritableDatabase();
		String query = "UPDATE Chapter SET readingplan =  NULL" +
				" WHERE id = " + _id;
		database.execSQL(query);
		database.close();
	}

	/**
	 * Clears every selected entry at once. Rows with other non-null readingplan values are left as
	 * they are.
	 */
	public void removeReadingPlanAll() {
		SQLiteDatabase database = this.getWritableDatabase();
		String query = "UPDATE Chapter SET readingplan = NULL WHERE readingplan = 1";
		database.execSQL(query);
		database.close();
	}

	/**
	 * Returns "" when no chapter has that id. If several rows matched, the loop would keep the
	 * last title. chapter is pasted into the SQL, so it must be a bare number.
	 */
	public String getChapterTitle(String chapter) {
		String title="";
		SQLiteDatabase db = this.getWritableDatabase();
		String query="Select Title FROM "+TABLE_CHAPTER+" Where id="+chapter;
		Cursor cursor = db.rawQuery(query, null);

		if (cursor.moveToFirst()) {
			do {

				title = cursor.getString(0);

			} while (cursor.moveToNext());

		}

		cursor.close();
		db.close();
		return title;

	}

	
}
