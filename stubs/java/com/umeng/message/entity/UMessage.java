// Stand-in for Umeng push (com.umeng.message.entity) UMessage: the fields of a pushed message.
package com.umeng.message.entity;

public class UMessage {

	public String custom;
	public String title;
	public String text;
	public String url;
	public String ticker;
	public String after_open;
	public int builder_id;
}
