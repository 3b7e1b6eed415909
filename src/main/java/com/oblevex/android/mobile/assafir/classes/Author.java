/*
 * A serializable holder for an author's id and name, so it can be written with Java serialization,
 * for example inside Intent extras.
 */
package com.oblevex.android.mobile.assafir.classes;

import java.io.Serializable;

public class Author implements Serializable {

	private int AuthorID;
	private String AuthorName;

	public int getAuthorID() {
		return AuthorID;
	}

	public void setAuthorID(int authorID) {
		AuthorID = authorID;
	}

	public String getAuthorName() {
		return AuthorName;
	}

	public void setAuthorName(String authorName) {
		AuthorName = authorName;
	}
}
