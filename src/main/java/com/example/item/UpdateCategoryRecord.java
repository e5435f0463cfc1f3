/*
 * Carries the saved state of one entry, keyed by an int id: a bookmark flag, a note, the date of
 * each as a string, and a read flag. ExportImportUtil builds these from backup JSON and uses the
 * string constants here as the object keys.
 */
package com.example.item;

public class UpdateCategoryRecord {

	public static final String ID = "id";
	public static final String SUB_ID = "SubChapterId";
	public static final String BOOKMARK = "IsBookMark";
	public static final String BOOKMARK_DATE = "bookmarkdate";
	public static final String NOTE = "note";
	public static final String NOTE_DATE = "notedate";
	
	private int id;
	/**
	 * Bookmark and read are boxed Integers so null can mean the value was never set; the importers
	 * call their setters only when the JSON key is present.
	 */
	private Integer bookmark;
	private String note;
	private String bookmarkDate;
	private String noteDate;
	private Integer read;

	/**
	 * Leaves read null.
	 */
	public UpdateCategoryRecord(int id, Integer bookmark, String note, String bookmarkDate, String noteDate) {
		this.id = id;
		this.bookmark = bookmark;
		this.note = note;
		this.bookmarkDate = bookmarkDate;
		this.noteDate = noteDate;
	}
	
	public UpdateCategoryRecord(int id, Integer bookmark, String note, String bookmarkDate, String noteDate, Integer read) {
		this.id = id;
		this.bookmark = bookmark;
		this.note = note;
		this.bookmarkDate = bookmarkDate;
		this.noteDate = noteDate;
		this.read =read;
		
	}
	
	/**
	 * Leaves id at 0 and the other fields null; the importers fill them through setters.
	 */
	public UpdateCategoryRecord() {
	
	}
	
	public String getBookmarkDate() {
		return bookmarkDate;
	}

	public String getNoteDate() {
		return noteDate;
	}

	public void setBookmarkDate(String bookmarkDate) {
		this.bookmarkDate = bookmarkDate;
	}

	public void setNoteDate(String noteDate) {
		this.noteDate = noteDate;
	}

	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public Integer getBookmark() {
		return bookmark;
	}
	
	public void setBookmark(Integer bookmark) {
		this.bookmark = bookmark;
	}

	public String getNote() {
		return note;
	}
	
	public void setNote(String note) {
		this.note = note;
	}
	
	public Integer getRead() {
		return read;
	}

	public void setRead(Integer read) {
		this.read = read;
	}
}
