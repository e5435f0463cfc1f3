/*
 * Holds one chapter's data as a mutable bean: id, title, content, sub-chapter and bookmark flags,
 * a note, bookmark and note dates, and a reading-plan value, each with a getter and setter.
 */
package com.example.item;

public class ItemChapter {
	
	/**
	 * Every field, including the id, flags and dates, is a String and starts null, so callers
	 * compare or parse text rather than numbers and must handle null for anything never set.
	 */
	private String Id;
	private String Title;
	private String Content;
	private String isSubChapter;
	private String isBookMark;
	private String note;
	private String bookmarkdate;
	private String notedate;
	private String ReadingPlan;
	
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		this.Id = id;
	}
	
	public String getisSubChapter() {
		return isSubChapter;
	}
	public void setisSubChapter(String issub) {
		this.isSubChapter = issub;
	}
	public String getisBookMark() {
		return isBookMark;
	}
	public void setisBookMark(String isbook) {
		this.isBookMark = isbook;
	}
	
	public String getNote(){
		return note;
	}
	
	public void setNote(String note){
		this.note=note;
	}
	public String getBookmarkdate() {
		return bookmarkdate;
	}

	public void setBookmarkdate(String bookmarkdate) {
		this.bookmarkdate = bookmarkdate;
	}
	
	public String getNotedate(){
		return notedate;
	}
	
	public void setNotedate(String notedate){
		this.notedate=notedate;
	}
	
	public String getReadingPlan(){
		return ReadingPlan;
	}
	
	public void setReadingPlan(String ReadingPlan){
		this.ReadingPlan=ReadingPlan;
	}
	
	
}
