/*
 * Holds one highlight as a mutable bean with no logic beyond plain field access: ids, start and
 * end positions, a date, a color, an isSub flag, the highlighted text and its chapter title.
 */
package com.example.item;

public class HighlightItem {

	int Id;
	int highlightId;
	int startposition;
	int endposition;
	/**
	 * Boxed Long, so it is null until setDate runs; assigning getDate() to a primitive long before
	 * then throws NullPointerException.
	 */
	Long date;
	String color;
	int isSub;
	String text;
	String chapterTitle;
	public int getHighlightId() {
		return highlightId;
	}
	public void setHighlightId(int highlightId) {
		this.highlightId = highlightId;
	}
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public int getStartPosition() {
		return startposition;
	}
	public void setStartPosition(int id) {
		this.startposition = id;
	}
	public int getEndPosition() {
		return endposition;
	}
	public void setEndPosition(int id) {
		this.endposition = id;
	}
	
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}
	
	public Long getDate() {
		return date;
	}
	public void setDate(Long date) {
		this.date = date;
	}
	public String getHighlightText(){
		return text;
	}
	public void setHighlightText(String text){
		this.text=text;
	}
	public int getIsSub() {
		return isSub;
	}
	public void setIsSub(int id) {
		this.isSub = id;
	}
	public String getChapterTitle(){
		return chapterTitle;
	}
	public void setChapterTitle(String text){
		this.chapterTitle=text;
	}
	
	
}
