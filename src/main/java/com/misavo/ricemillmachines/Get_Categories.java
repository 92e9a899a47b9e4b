/*
 * Holds one category row, with its id, name and image path as strings. Only the name can be read
 * back; the id and path can only be set.
 */
package com.misavo.ricemillmachines;

public class Get_Categories {

	String CategoryId;
	String CategoryName;
	String CategoryPath;

	public void setCategoryId(String categoryId) {
		this.CategoryId = categoryId;
	}

	public String getCategoryName() {
		return CategoryName;
	}

	public void setCategoryName(String categoryName) {
		this.CategoryName = categoryName;
	}

	public void setCategoryPath(String categoryPath) {
		this.CategoryPath = categoryPath;
	}

}
