package com.oblevex.android.mobile.assafir.classes;

/**
 * One entry of the overflow menu, read from res/xml/arabic_menu_list_items.xml.
 */
public class MenuItem {

	private String ID, value, image;

	public MenuItem(String ID, String value, String image) {
		this.ID = ID;
		this.value = value;
		this.image = image;
	}

	public String getID() {
		return ID;
	}

	/**
	 * Returns the value field, the text the menu shows.
	 */
	public String getName() {
		return value;
	}
}
