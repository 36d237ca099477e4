/*
 * Pairs a list of GetOrgAreaForMapItem map markers with a MarkBoundEntity for the map's edges;
 * both fields are created non-null.
 */
package com.android.nageban.passparam.enties;

import com.android.nageban.enties.GetOrgAreaForMapItem;
import com.android.nageban.enties.MarkBoundEntity;

import java.util.ArrayList;
import java.util.List;

public class MapMarkDataEntity {
	//地图标记项数据
	public List<GetOrgAreaForMapItem> FAMItemList = new ArrayList<GetOrgAreaForMapItem>();
	//地图四边数据
	public MarkBoundEntity MMLL = new MarkBoundEntity();
	
}
