/*
 * Plain holder pairing a title string with a list of row strings; both start null, and the setter
 * keeps the given list itself.
 */
package com.mellatix.quicksmsquotes;

import java.util.ArrayList;

// a saved snapshot: its date and time, and its rows
public class Parent {
	private String title;
	private ArrayList<String> arrayChildren;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ArrayList<String> getArrayChildren() {
		return arrayChildren;
	}

	public void setArrayChildren(ArrayList<String> arrayChildren) {
		this.arrayChildren = arrayChildren;
	}
}
