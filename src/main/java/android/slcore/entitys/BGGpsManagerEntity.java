/*
 * Map settings: a key and a coordinate list that starts empty. Auto positioning, balloon, detail
 * tip and default-detail toggles all default to true. It also holds the current position, address
 * and resource ids.
 */
package android.slcore.entitys;

import java.util.ArrayList;
import java.util.List;

public class BGGpsManagerEntity {
	/**
	 * MapKey
	 */
	public String MapKey="";
	/**
	 * 地址列表BMap对象集合
	 */
	public List<GpsCoordinatesEntity> LatLonList=new ArrayList<GpsCoordinatesEntity>();
	/**
	 * 自动定位
	 */
	public Boolean AutoPositioning=true;
	/**
	 * 可用气泡
	 */
	public Boolean IsEnableBalloon=true;
	/**
	 * 可用详情提示
	 */
	public Boolean IsEnableDetailTip=true;
	/**
	 * 默认显示详情
	 */
	public Boolean IsDefaultDisplayDetail=true;
	/**
	 * 当前Lat
	 */
	public double CurrLat=0;
	/**
	 * 当前Lon
	 */
	public double CurrLon=0;
	/**
	 * 地址详情
	 */
	public String CurrAddress="";
	/**
	 * BMap资源
	 */
	public BMapResourceEntity ResEntity=new BMapResourceEntity();
}
