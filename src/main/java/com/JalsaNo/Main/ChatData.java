/*
 * Holds one chat text and its selection flag; items sort by text, case-sensitively.
 */
package com.JalsaNo.Main;

class ChatData implements Comparable<ChatData>{

	protected String text;
	protected  boolean selected;

	public static int HIDESEL =1;
	public static int HIDEIMG =2;
	@Override
	public int compareTo(ChatData arg0) {
		
		return text.compareTo(arg0.text);
	}
	
}
