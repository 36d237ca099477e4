/*
 * Plain holder of a list of image URL strings and an int index; the list starts empty.
 */
package com.android.nageban.passparam.enties;

import java.util.ArrayList;
import java.util.List;

public class AddGrowupShowImageInitData {
	public int index = 0;
	public List<String> imgUrl = new ArrayList<String>();
}
