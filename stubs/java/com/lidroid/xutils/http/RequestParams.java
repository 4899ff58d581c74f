// Stand-in for xUtils 2 (com.lidroid.xutils) RequestParams: the body fields and files of a request.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	/** Field names and values in the order added; a value is a String or a File. */
	private final List<Object[]> body = new ArrayList<Object[]>();

	public void addBodyParameter(String name, String value) {
		body.add(new Object[] {name, value});
	}

	public void addBodyParameter(String name, File file) {
		body.add(new Object[] {name, file});
	}

	public List<Object[]> getBody() {
		return body;
	}
}
