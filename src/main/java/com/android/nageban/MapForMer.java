/*
 * Shows a map of organisations around a point, groups nearby ones into numbered pins and lists a
 * tapped pin's organisations in a panel at the bottom. When the map is first shown, when it is
 * recentred and after every pan or zoom, a message to the page handler runs requestBoundOrgs,
 * which sends the visible bounds and the centre to the server. RequestDataComplete clears the map
 * and rebuilds clusterlst from the response; it then posts one handler message per cluster, and
 * each message draws one marker. Each marker carries its data as JSON, so a tap can rebuild the
 * list, open an organisation's detail page or place a call. The fields currmarket and currmmde
 * link the selected marker to the panel, so that closing the panel restores that marker's normal
 * icon.
 */
package com.android.nageban;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.slcore.BaseForActivity;
import android.slcore.GlobalUtils;
import android.slcore.ObjectJudge;
import android.slcore.RSCReceiver;
import android.slcore.entitys.BaseGsonEntity;
import android.slcore.msgbox.MsgTip;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.nageban.enties.FindOrgAreaByRangeActionRequest;
import com.android.nageban.enties.FindOrgAreaByRangeMethodResult;
import com.android.nageban.enties.GetOrgAreaForMapItem;
import com.android.nageban.enties.MarkBoundEntity;
import com.android.nageban.enums.ActivityKeys;
import com.android.nageban.enums.LoginOutEnum;
import com.android.nageban.enums.RequestEnum;
import com.android.nageban.passparam.enties.MapMarkDataEntity;
import com.android.nageban.passparam.enties.OrgAreaInitData;
import com.android.nageban.utils.AlertDialogUtil;
import com.android.nageban.utils.ImageLoadTool;
import com.android.nageban.utils.LogUnit;
import com.android.nageban.utils.MessageWhat;
import com.android.nageban.utils.PublicObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class MapForMer extends BaseForActivity<FindOrgAreaByRangeActionRequest>{
	private MapView mersmapView = null;
	private LinearLayout searchcoursell = null;
	private ImageButton currlocationib = null;
	private ImageView currcenterlliv = null;
	private TextView ngbsearch = null;
	private TextView course = null;
	private RelativeLayout mmerlstpanelrl = null;
	private ScrollView orgvlstformapsl = null;
	private LinearLayout popcontainerll = null;
	private MAApplication currapp = null;
	/**
	 * Clusters for the latest response: each key holds a cluster's centre, which is the coordinate
	 * of the item that started it, and its value holds every item grouped there.
	 */
	private HashMap<MarkBoundEntity, List<GetOrgAreaForMapItem>> clusterlst = new HashMap<MarkBoundEntity, List<GetOrgAreaForMapItem>>();

	private BaiduMap mBaiduMap = null;

	/**
	 * Cleared the first time the map reaches mapzoom, so the delayed first query in
	 * onMapStatusChange is posted only once.
	 */
	private boolean isfirstload = true;
	private int gridsize = 114; // 以某一格网为中心，在别的坐标点，只要在这个格网之内，都统计在这个格网内
	private double distance = 4000000.0; // 比较当前坐标与格网内的中点的距离
	/**
	 * These two codes are only compared against msg.what in _handler, alongside the shared
	 * MessageWhat codes.
	 */
	private final int FIRST_LOADED_MAP_COMPLETE = 1332198558;
	private final int ADD_MAP_LOCATION_MARK = 457279152;

	/**
	 * Replaced with a fresh handler message before every send; the initial instance is never sent.
	 */
	private android.os.Message msgh = new android.os.Message();

	private ImageLoadTool ilt = new ImageLoadTool();
	private RSCReceiver mmlocationreceiver = null;
	/**
	 * The marker currently drawn with the selected icon, kept so the panel's touch listener can
	 * remove it.
	 */
	private Marker currmarket = null;

	/**
	 * Data of the selected marker, read back when the panel closes to redraw that marker
	 * unselected.
	 */
	private MapMarkDataEntity currmmde = null;
	private BitmapDescriptor bitmap = null;
	private Dialog dialog = null;
	/**
	 * Also used as scratch space by getBitMap and addMark, so after startup it holds the last
	 * numbered icon drawn.
	 */
	private Bitmap _bit = null; // 设置marker点的图片
	
	/*************用于设置 地图放大等级， 等级越大，地图放的越大***************/
	private int mapzoom = 16; // 地图放大等级
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.mapformer);
		// Any earlier handler under this page's key is removed before this one is added, so
		// messages sent to the key reach only this instance.
		addCurrActivity(this);
		init();
		removeHandler(ActivityKeys.MapForMerKey.getValue());
		addHandler(ActivityKeys.MapForMerKey.getValue(), this._handler);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Creates the map view in code, wires the views and listeners, centres the map on the app's
	 * stored coordinates at mapzoom and sizes the cluster grid from the marker icon. Any exception
	 * is logged, which leaves the rest of the setup undone.
	 */
	@SuppressWarnings("deprecation")
	private void init() {
		try {
			/** 初始化地图布局 */
			LinearLayout mersmapviewll = (LinearLayout) findViewById(R.id.mersmapviewll);
			mersmapView = new MapView(this);
			LinearLayout.LayoutParams mvparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			mersmapviewll.addView(mersmapView, mvparam);
			/** 页面布局 */
			currcenterlliv = (ImageView) findViewById(R.id.currcenterlliv);
			currcenterlliv.setOnClickListener(clickevent);
			ngbsearch = (TextView) findViewById(R.id.ngbsearch);
			ngbsearch.setOnClickListener(clickevent);
			course = (TextView) findViewById(R.id.course);
			course.setOnClickListener(clickevent);
			/**页面列表*/
			popcontainerll = (LinearLayout) findViewById(R.id.popcontainerll);
			orgvlstformapsl = (ScrollView) findViewById(R.id.orgvlstformapll);
			mmerlstpanelrl = (RelativeLayout) findViewById(R.id.mmerlstpanelrl);
			mmerlstpanelrl.getBackground().setAlpha(80); // 0~255透明度值
			currapp = (MAApplication) getApplication();
			mmerlstpanelrl.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					try {
						// Touches above the top of the list area count as taps outside the list.
						int height = mmerlstpanelrl.findViewById(R.id.orgccllformapll).getTop();
						int y = (int) event.getY();
						// Only a release above the list closes the panel; on closing, the selected
						// marker is replaced by an unselected one built from currmmde.
						if (event.getAction() == MotionEvent.ACTION_UP) {
							if (y < height) {
								mmerlstpanelrl.setVisibility(View.GONE);
								if (currmmde != null) {
									if (currmarket != null) {
										currmarket.remove();
										currmarket = null;
									}
									addMark(currmmde.FAMItemList.size(), currmmde.MMLL.CentLat, currmmde.MMLL.CentLng, false, currmmde);
									currmmde = null;
								}
							}
						}
						// Any touch on the panel, in or out of the list, restores the normal
						// "centre" icon set when it was pressed.
						currcenterlliv.setImageResource(R.drawable.userlocation); // 一旦有touch事件，就变
																				  // _imagebutton
					} catch (Exception e) {
						LogUnit.getInstance().logexception(e);
					}

					// Returning true consumes every touch on the panel, so touches there are not
					// handled elsewhere.
					return true;
				}
			});
			mBaiduMap = mersmapView.getMap();
			mBaiduMap.clear();
			mBaiduMap.setMyLocationEnabled(true);
			mBaiduMap.getUiSettings().setRotateGesturesEnabled(false); // 禁止旋转
			mBaiduMap.getUiSettings().setOverlookingGesturesEnabled(false); // 禁止俯视
			/* 地图状态监听 */
			mBaiduMap.setOnMapStatusChangeListener(new OnMapStatusChangeListener() {
				/**
				 * 手势操作地图，设置地图状态等操作导致地图状态开始改变
				 *
				 * @param status
				 *            地图状态改变开始时的地图状态
				 */
				@Override
				public void onMapStatusChangeStart(MapStatus status) {
				}

				/**
				 * 地图状态改变结束
				 *
				 * @param status
				 *            地图状态改变结束后的地图状态
				 */
				@Override
				public void onMapStatusChangeFinish(MapStatus status) {
					// Every pan or zoom that ends with a known target queries the server again for
					// the new visible area.
					if (status != null) {
						LatLng llg = status.target;
						if (llg != null) {
							msgh = _handler.obtainMessage();
							msgh.what = FIRST_LOADED_MAP_COMPLETE;
							_handler.sendMessage(msgh);
						}
					}
				}

				/**
				 * 地图状态变化中
				 *
				 * @param status
				 *            当前地图状态
				 */
				@Override
				public void onMapStatusChange(MapStatus status) {
					// On the first change that reaches the starting zoom, a query is posted one
					// second later, once the initial centring has had time to settle.
					if (status.zoom == mapzoom && isfirstload) {
						isfirstload = false;
						Handler _h = new Handler();
						_h.postDelayed(new Runnable() {
							@Override
							public void run() {
								msgh = _handler.obtainMessage();
								msgh.what = FIRST_LOADED_MAP_COMPLETE;
								_handler.sendMessage(msgh);
							}
						}, 1000);
					}
				}
			});
			/* 地图标记监听 */
			mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
				/**
				 * 地图 Marker 覆盖物点击事件监听函数
				 *
				 * @param mk
				 *            the clicked marker
				 */
				@Override
				public boolean onMarkerClick(Marker mk) {
					try {
						// Markers from addMark carry their cluster as JSON under "MarkData"; a
						// marker without extras is ignored.
						Bundle _bundle = mk.getExtraInfo();
						if (_bundle != null) {
							String mdjson = _bundle.getString("MarkData");
							MapMarkDataEntity mmde = BaseGsonEntity.FromJson(mdjson, MapMarkDataEntity.class);
							currmmde = mmde;
							LatLng ll = mk.getPosition();
							/* 改变marker图标 */
							mk.remove();
							currmarket = addMark(mmde.FAMItemList.size(), ll.latitude, ll.longitude, true, mmde);
							/* 显示点中的marker附加信息 */
							showCurrMarkInfo(mmde);
						}
					} catch (Exception e) {
						LogUnit.getInstance().logexception(e);
					}
					return false;
				}
			});
			// 初始定位
			LatLng currcentpoint = new LatLng(currapp.CurrLatitude, currapp.CurrLongitude);
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(currcentpoint, mapzoom));
			// Each broadcast for the registered action recentres the map and queries again.
			mmlocationreceiver = new RSCReceiver(MapForMer.this) {
				@Override
				protected void receiveBroadResult(Intent intent) {
					setCurrLocation();
				}
			};
			mmlocationreceiver.registerAction("054f495e2cc64bf389a10ee24cc907bf");
			searchcoursell = (LinearLayout) findViewById(R.id.searchcoursell);
			searchcoursell.setOnClickListener(clickevent);
			currlocationib = (ImageButton) findViewById(R.id.currlocationib);
			currlocationib.getBackground().setAlpha(180); // 0~255透明度值
			currlocationib.setOnClickListener(clickevent);
			ilt.Instance(R.drawable.course_default_normal);
			// A mutable ARGB copy of the empty pin; its height in pixels becomes the cluster
			// radius used by isInClusterBounds, so pins grouped together are those that would
			// overlap on screen.
			_bit = BitmapFactory.decodeResource(getResources(), R.drawable.map_icon_empty).copy(Bitmap.Config.ARGB_8888, true);
			if(_bit != null && _bit.getHeight() > 0)
			{
				gridsize = _bit.getHeight();
			}
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}
	}

	/**
	 * Recentres on the app's stored coordinates at mapzoom and queries right away, without waiting
	 * for the status-change callback.
	 */
	private void setCurrLocation() {
		LatLng centpoint = new LatLng(currapp.CurrLatitude, currapp.CurrLongitude);
		MapStatus mMapStatus = new MapStatus.Builder().target(centpoint).zoom(mapzoom).build();
		MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(msu);
		msgh = _handler.obtainMessage();
		msgh.what = FIRST_LOADED_MAP_COMPLETE;
		_handler.sendMessage(msgh);
	}

	/* 显示我的位置地址 */
	private void showCurrLocationInfo() {
		try {
			// The panel shows either the address view or a marker's list, so the previous content
			// is cleared first.
			popcontainerll.removeAllViews();
			View v = GlobalUtils.getLayoutByResId(this, R.layout.centerlocationview);
			TextView searchsurroundingtv = (TextView) v.findViewById(R.id.searchsurroundingtv);
			/* 周边搜索监听 */
			searchsurroundingtv.setOnClickListener(clickevent);
			LatLng llng = mBaiduMap.getMapStatus().target;
			// The reverse lookup is asynchronous; geolistener fills in the address later, after
			// the view has been added below.
			searchinfobylatlng(llng);
			popcontainerll.addView(v);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					GlobalUtils.dip2px(getApplicationContext(), 60));
			// One row of 60 dp for the address line.
			orgvlstformapsl.setLayoutParams(param);
			mmerlstpanelrl.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}
	}

	/**
	 * 地图逆地址库搜索监听事件
	 */
	private OnGetGeoCoderResultListener geolistener = new OnGetGeoCoderResultListener() {
		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			// Failed lookups are ignored and leave the address text as the layout defines it.
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			} else {
				String addrs = result.getAddress();
				// The address is looked up inside popcontainerll when the result arrives. If a
				// marker's list has replaced the address view by then, the address is dropped.
				TextView tv = (TextView) popcontainerll.findViewById(R.id.currlocationtexttv);
				if (tv != null) {
					tv.setText(addrs);
				}
			}
		}

		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
		}
	};

	/**
	 * A new geocoder is created for each lookup, and its result goes to the shared geolistener.
	 */
	private void searchinfobylatlng(LatLng latlng) {
		GeoCoder mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(geolistener);
		LatLng ptCenter = new LatLng((latlng.latitude), (latlng.longitude));
		// 反Geo搜索
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
	}

	/* 显示附近列表 */
	private void showCurrMarkInfo(MapMarkDataEntity mmde) {
		popcontainerll.removeAllViews();
		// With four or more items the list starts at four rows of 78 dp; it is resized to the
		// measured height once the fourth row is added.
		if (mmde.FAMItemList.size() >= 4) {
			LinearLayout.LayoutParams rlparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					GlobalUtils.dip2px(getApplicationContext(), 78) * 4);
			orgvlstformapsl.setLayoutParams(rlparam);
		} else {
			LinearLayout.LayoutParams rlparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			orgvlstformapsl.setLayoutParams(rlparam);
		}
		for (int i = 0; i < mmde.FAMItemList.size(); i++) {
			GetOrgAreaForMapItem item = mmde.FAMItemList.get(i);
			View v = GlobalUtils.getLayoutByResId(this, R.layout.orgitemformap);
			ImageView orgphotoiv = (ImageView) v.findViewById(R.id.orgphotoiv);
			ilt.displayimage(item.Photo, orgphotoiv);
			TextView orgnametv = (TextView) v.findViewById(R.id.orgnametv);
			orgnametv.setText(item.AreaName);
			TextView distancetv = (TextView) v.findViewById(R.id.distancetv);
			distancetv.setText(item.Distance);
			TextView orgaddresstv = (TextView) v.findViewById(R.id.orgaddresstv);
			orgaddresstv.setText(item.Address);
			ImageView orgteliv = (ImageView) v.findViewById(R.id.orgteliv);
			// The call button is wired only for items that have phone numbers.
			if (!ObjectJudge.isNullOrEmpty(item.Phone)) {
				// The cancel label is appended to a copy, so it shows as the last choice in the
				// call dialog while the item's own phone list, which currmmde also holds, stays.
				List<String> phones = new ArrayList<String>(item.Phone);
				phones.add("取消");
				orgteliv.setTag(phones);
				orgteliv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							AlertDialogUtil.getInstance().onCall(MapForMer.this, dialog, "联系电话", (List<String>) v.getTag());
						} catch (Exception e) {
							LogUnit.getInstance().logexception(e);
						}
					}
				});
			}
			// The row keeps its item as JSON, and the click handler parses it back to build the
			// detail page's start data.
			v.setTag(BaseGsonEntity.ToJson(item));
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						GetOrgAreaForMapItem item = BaseGsonEntity.FromJson((v.getTag() + ""), GetOrgAreaForMapItem.class);
						OrgAreaInitData oaid = new OrgAreaInitData();
						oaid.AreaId = item.AreaId;
						oaid.OrgName = item.AreaName;
						Intent _intent = new Intent();
						_intent.putExtra("03d9fa4604cc47c38b6b4d3f19278ffa", BaseGsonEntity.ToJson(oaid));
						_intent.setClass(MapForMer.this, OrgAreaDetail.class);
						startActivity(_intent);
						MapForMer.this.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
					} catch (Exception e) {
						LogUnit.getInstance().logexception(e);
					}
				}
			});
			popcontainerll.addView(v);
			// After the fourth row (index 3), the scroll view is fixed to the measured content
			// height so far, which includes three separators; any later rows scroll.
			if (i == 3) {
				popcontainerll.getHeight();
				int height2 = GlobalUtils.getViewMeasuredHeight(popcontainerll);
				LinearLayout.LayoutParams rlparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height2);
				orgvlstformapsl.setLayoutParams(rlparam);
			}
			// Adds a separator after every row but the last; for a single item the i == 0 test
			// still adds one. Example: 3 items give separators after rows 0 and 1, 1 item gives
			// one after row 0.
			if (i == 0 || ((i + 1) != mmde.FAMItemList.size())) {
				popcontainerll.addView(createHSplitLine());
			}
		}
		mmerlstpanelrl.setVisibility(View.VISIBLE);
	}

	/**
	 * Asks the server for organisations inside the visible map area; the result arrives in
	 * RequestDataComplete.
	 */
	private void requestBoundOrgs() {
		try {
			// targetScreen is the map centre in screen pixels, so doubling it gives the screen's
			// width and height when the centre is mid-screen. Example: a centre of (540, 900)
			// gives a bottom-left corner of (0, 1800) and a top-right corner of (1080, 0).
			Point sp = mBaiduMap.getMapStatus().targetScreen;
			Projection prjlatlng = mBaiduMap.getProjection();
			int y = sp.y * 2;
			Point startpoint = new Point(0, y);
			LatLng startllng = prjlatlng.fromScreenLocation(startpoint); // 获取屏幕左下角坐标经纬度
			int x = sp.x * 2;
			Point endpoint = new Point(x, 0);
			LatLng endllng = prjlatlng.fromScreenLocation(endpoint); // 获取屏幕右上角的经纬度
			LatLng centllng = mBaiduMap.getMapStatus().target;

			FindOrgAreaByRangeActionRequest requestentity = new FindOrgAreaByRangeActionRequest();
			/* 入表参数 */
			requestentity.MinLatitude = startllng.latitude;
			requestentity.MinLongitude = startllng.longitude;
			requestentity.MaxLatitude = endllng.latitude;
			requestentity.MaxLongitude = endllng.longitude;
			requestentity.Latitude = centllng.latitude;
			requestentity.Longitude = centllng.longitude;
			// The queried centre becomes the app-wide position, which init and setCurrLocation
			// centre on.
			currapp.CurrLatitude = centllng.latitude;
			currapp.CurrLongitude = centllng.longitude;

			String action = RequestEnum.FindOrgAreaByRange.getValue();
			String foarjson = BaseGsonEntity.ToJson(requestentity);
			httpRequestData(action, foarjson, requestentity);
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}
	}

	/* 判断聚合中心是否在该坐标周围的格网范围内 */
	private boolean isInClusterBounds(MarkBoundEntity currmmll, double lat, double lng) {
		/*************** 把经纬度转换为数字 ****************/
		Projection prjlatlng = mBaiduMap.getProjection();
		Point currpoint = prjlatlng.toScreenLocation(new LatLng(lat, lng));
		// The left and top edges are clamped at 0, but the right and bottom edges are not.
		// Example: a point at (50, 300) with gridsize 114 gives x 0..164 and y 186..414.
		int startx = 0;
		if (currpoint.x - gridsize > 0) {
			startx = currpoint.x - gridsize;
		}
		// Screen y grows downward, so the larger y is the southern edge and the smaller y is the
		// northern one.
		int starty = currpoint.y + gridsize;
		int endx = currpoint.x + gridsize;
		int endy = 0;
		if (currpoint.y - gridsize > 0) {
			endy = currpoint.y - gridsize;
		}
		LatLng wsStart = prjlatlng.fromScreenLocation(new Point(startx, starty)); // 获取屏幕坐下角坐标经纬度
		LatLng neEnd = prjlatlng.fromScreenLocation(new Point(endx, endy)); // 获取屏幕右上角的经纬度
		return currmmll.CentLat > wsStart.latitude && currmmll.CentLat < neEnd.latitude && currmmll.CentLng > wsStart.longitude
				&& currmmll.CentLng < neEnd.longitude;
	}

	/**
	 * Starts a cluster of one, centred on the item's own coordinates.
	 */
	private void createCluster(GetOrgAreaForMapItem item) {
		List<GetOrgAreaForMapItem> cluster = new ArrayList<GetOrgAreaForMapItem>();
		MarkBoundEntity mmll = new MarkBoundEntity();
		mmll.CentLat = item.Latitude;
		mmll.CentLng = item.Longitude;
		cluster.add(item);
		clusterlst.put(mmll, cluster); // mmll is key
	}

	/**
	 * Returns the entry with the smallest mindistance. The first entry is always taken, because
	 * the fresh key starts with mindistance 0, and any later entry with a smaller distance
	 * replaces it. On an empty list the result is that fresh key, which is not in clusterlst.
	 */
	private MarkBoundEntity getMinCluster(List<MarkBoundEntity> mmlllst) {
		MarkBoundEntity key = new MarkBoundEntity();
		for (int i = 0; i < mmlllst.size(); i++) {
			MarkBoundEntity item = mmlllst.get(i);
			if (key.mindistance == 0) {
				key = item;
			} else {
				if (key.mindistance > item.mindistance) {
					key = item;
				}
			}
		}
		return key;
	}

	/* 加入聚合类中 */
	private void addToClusters(GetOrgAreaForMapItem item) {
		// Finds the cluster centre nearest the item; if that centre lies within the item's grid
		// square the item joins that cluster, otherwise it starts a new cluster.
		try {
			// Reset for each item so the first cluster visited always counts as the nearest so
			// far.
			distance = 4000000.0;
			MarkBoundEntity minmmll = null;
			LatLng sllng;
			MarkBoundEntity mmll;
			double dd;
			List<MarkBoundEntity> mmlllst = new ArrayList<MarkBoundEntity>();
			for (Map.Entry<MarkBoundEntity, List<GetOrgAreaForMapItem>> cluster : clusterlst.entrySet()) {
				mmll = cluster.getKey();
				sllng = new LatLng(item.Latitude, item.Longitude);
				dd = DistanceUtil.getDistance(new LatLng(mmll.CentLat, mmll.CentLng), sllng);
				// Only centres closer than any seen so far are listed, so the list's distances
				// strictly decrease and its last entry is the nearest. Example: distances 900,
				// 1200 and 300 list only 900 and 300.
				if (dd < distance) { // 记录当前点距离最小值以及网格中点Key
					distance = dd;
					mmll.mindistance = dd;
					mmlllst.add(mmll);
				}
			}
			/* 找出最短距离的cell List<MarkerBoundLatLng> */
			minmmll = getMinCluster(mmlllst);
			List<GetOrgAreaForMapItem> childlst = clusterlst.get(minmmll);
			if (isInClusterBounds(minmmll, item.Latitude, item.Longitude)) {
				childlst.add(item);
			} else {
				createCluster(item);
			}
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}
	}

	/* 添加标记 */
	private void addMapLocation(Entry<MarkBoundEntity, List<GetOrgAreaForMapItem>> cluster) {
		// Runs on the handler once per cluster and draws that cluster's marker, unselected, at the
		// cluster centre.
		try {
			MarkBoundEntity mmlkey = cluster.getKey();
			MapMarkDataEntity mmde = new MapMarkDataEntity();
			mmde.MMLL = mmlkey;
			mmde.FAMItemList = cluster.getValue();
			addMark(mmde.FAMItemList.size(), mmlkey.CentLat, mmlkey.CentLng, false, mmde);
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}
	};

	/****************** 创建标记物覆盖物 ***************************/
	private Marker addMark(int disnum, double lat, double lng, boolean ischk, MapMarkDataEntity model) {
		LatLng point = new LatLng(lat, lng);
		if (disnum > 1) {
			_bit = getBitMap(disnum, ischk ? Color.BLUE : Color.RED, ischk ? R.drawable.map_icon_empty_select : R.drawable.map_icon_empty);
			bitmap = BitmapDescriptorFactory.fromBitmap(_bit);
		} else {
			// When disnum is 1 or less the model's list must have at least one item, since its
			// first item picks the icon.
			GetOrgAreaForMapItem orgmapitem = model.FAMItemList.get(0);
			int imgresid = R.drawable.comp_normal;
			if (ischk) {
				imgresid = R.drawable.comp_select;
			}
			// Course types without a case here keep the generic normal or selected icon set above.
			switch (orgmapitem.CourseType) {
			case 111:
				if (ischk) {
					imgresid = R.drawable.map_icon_xk_select;
				} else {
					imgresid = R.drawable.map_icon_xk;
				}
				break;
			case 121:
				if (ischk) {
					imgresid = R.drawable.map_icon_yuyin_select;
				} else {
					imgresid = R.drawable.map_icon_yuyin;
				}
				break;
			case 131:
				if (ischk) {
					imgresid = R.drawable.map_icon_yinyue_select;
				} else {
					imgresid = R.drawable.map_icon_yinyue;
				}
				break;
			case 141:
				if (ischk) {
					imgresid = R.drawable.map_icon_ms_select;
				} else {
					imgresid = R.drawable.map_icon_ms;
				}
				break;
			case 151:
				if (ischk) {
					imgresid = R.drawable.map_icon_wd_select;
				} else {
					imgresid = R.drawable.map_icon_wd;
				}
				break;
			case 161:
				if (ischk) {
					imgresid = R.drawable.map_icon_ty_select;
				} else {
					imgresid = R.drawable.map_icon_ty;
				}
				break;
			case 162:
				if (ischk) {
					imgresid = R.drawable.map_icon_yy_select;
				} else {
					imgresid = R.drawable.map_icon_yy;
				}
				break;
			}
			bitmap = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), imgresid));
		}
		Bundle _bundle = new Bundle();
		_bundle.putString("MarkData", BaseGsonEntity.ToJson(model));
		OverlayOptions option = new MarkerOptions().position(point).icon(bitmap).extraInfo(_bundle);
		return (Marker) mBaiduMap.addOverlay(option);
	}

	/* 创建大头针包含数字的图标 */
	private Bitmap getBitMap(int disnum, int color, int imgresid) {
		// Draws on a fresh mutable copy of the resource and stores it in _bit as well as returning
		// it.
		_bit = BitmapFactory.decodeResource(getResources(), imgresid).copy(Bitmap.Config.ARGB_8888, true);
		Canvas can = new Canvas(_bit);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setFakeBoldText(true); // 设置是否为粗体文字
		paint.setColor(color);
		String text = "";
		// Text size and position scale with the icon's width, taking 42 px as the unit. Example: a
		// width of 84 gives a text size of 50, or about 33.3 for "99+", and a baseline at y 60.
		if (disnum > 99) {
			text = "99+";
			paint.setTextSize(((float) (_bit.getWidth() / 42.0 * 25.0 * 2.0 / 3.0)));
		} else {
			text = "" + disnum;
			paint.setTextSize(((float) (_bit.getWidth() / 42.0 * 25.0)));
		}
		// The text's width is measured so it can be centred horizontally on the icon.
		int pWidth = (int) paint.measureText(text);
		can.drawText(text, (_bit.getWidth() - pWidth) / 2, (float) (30.0 * (_bit.getWidth() / 42.0)), paint);
		return _bit;
	}

	private View createHSplitLine() {
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1);
		View v = new View(this);
		v.setLayoutParams(param);
		v.setBackgroundResource(R.color.def_line);
		return v;
	}

	/********************** 请求数据监听 ***************************************/
	@Override
	protected void RequestDataBegin(String actionName, FindOrgAreaByRangeActionRequest requestentity) {
	}

	@Override
	protected void RequestDataComplete(String response, String actionName, FindOrgAreaByRangeActionRequest requestentity) {
		try {
			// Only the range query is handled; responses for other actions are ignored.
			if (TextUtils.equals(actionName, RequestEnum.FindOrgAreaByRange.getValue())) {
				FindOrgAreaByRangeMethodResult entity = BaseGsonEntity.FromJson(response, FindOrgAreaByRangeMethodResult.class);
				if (entity.Success) {
					// Markers and clusters from the previous query are dropped before the new
					// response is grouped.
					mBaiduMap.clear();
					clusterlst.clear();
					if (!ObjectJudge.isNullOrEmpty(entity.List)) {
						// clusterlst was just emptied, so the first item seeds the first cluster
						// and the loop below starts at index 1.
						if (ObjectJudge.isNullOrEmpty(clusterlst)) {
							GetOrgAreaForMapItem item = entity.List.get(0);
							createCluster(item);
						}
						for (int i = 1; i < entity.List.size(); i++) {
							addToClusters(entity.List.get(i));
						}
						/* 添加标记 */
						for (Map.Entry<MarkBoundEntity, List<GetOrgAreaForMapItem>> cluster : clusterlst.entrySet()) {
							// Each cluster's marker is drawn in its own handler message, after
							// this method returns. The entries point into clusterlst, so they are
							// read when each message runs.
							msgh = _handler.obtainMessage();
							msgh.what = ADD_MAP_LOCATION_MARK;
							msgh.obj = cluster;
							_handler.sendMessage(msgh);
						}
					}
				} else {
					// On a failed query the old markers stay on the map and the server's message
					// is shown.
					MsgTip.msgTipByLong(this, entity.ErrorMessage);
				}
			}
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}
	}

	@Override
	protected void RequestDataError(String response, String actionName, FindOrgAreaByRangeActionRequest requestentity) {
		// On a request error the raw response text is shown as the message.
		MsgTip.msgTipByLong(this, response);
	}

	/**
	 * 点击事件监听.
	 */
	private OnClickListener clickevent = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The surrounding-search link from the address view and the search field both open
			// NGBSearch.
			switch (v.getId()) {
			case R.id.searchsurroundingtv:
			case R.id.ngbsearch:
				Intent _intent = new Intent(getApplication(), NGBSearch.class);
				startActivity(_intent);
				break;
			case R.id.course:
				Main.pager.setCurrtItem(ActivityKeys.DiscoveryKey.getValue(), 0);
				break;
			// Only starts the app's location client when one exists; recentring happens when the
			// receiver registered in init gets its broadcast.
			case R.id.currlocationib:
				// 开启定位
				if (currapp.locaclent != null) {
					currapp.locaclent.start();
				}
				break;
			// Marks the centre icon as pressed until the panel is touched, then shows the address
			// of the map centre.
			case R.id.currcenterlliv:
				currcenterlliv.setImageResource(R.drawable.userlocation_press); // 一旦有touch事件，就变
																				// _imagebutton
				showCurrLocationInfo();
				break;
			}
		}
	};

	@Override
	protected void onPause() {
		// The map view has to follow the activity's pause, resume and destroy, so each of these
		// calls is forwarded to it.
		if (mersmapView != null) {
			mersmapView.onPause();
		}
		super.onPause();
		// umeng
		MobclickAgent.onPageEnd("MapForMer");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		if (mersmapView != null) {
			mersmapView.onResume();
		}
		super.onResume();
		// umeng
		MobclickAgent.onPageStart("MapForMer");
		MobclickAgent.onResume(this);
		// A user ID of 0 on resume logs the app out.
		if (currapp.FULR.UserInfo.ID == 0) {
			PublicObject.logout(currapp,LoginOutEnum.SetLoginOut.getValue());
		}
	}

	@Override
	protected void onDestroy() {
		removeActivity(this);
		super.onDestroy();
		// Releases the receiver registered in init.
		unregisterReceiver(mmlocationreceiver);
		if (mersmapView != null) {
			mersmapView.onDestroy();
		}
		// Only the descriptor and bitmap from the last marker drawn are held here, so those are
		// the ones recycled.
		if (bitmap != null)
		{
			bitmap.recycle();
			bitmap = null;
		}
		if(_bit != null && !_bit.isRecycled())
		{
			_bit.recycle();
			_bit = null;
		}
		if (dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	protected void loadDataByClickScreen() {
	}

	@Override
	protected void onRunningForeground() {
		
	}

	/**
	 * 页面handler.
	 */
	private Handler _handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Runs on the thread that created the handler. It starts queries, draws queued cluster
			// markers and pauses or resumes the map view when other parts of the app send the
			// shared MessageWhat codes.
			switch (msg.what) {
			case FIRST_LOADED_MAP_COMPLETE:
				requestBoundOrgs();
				break;
			case ADD_MAP_LOCATION_MARK:
				addMapLocation((Map.Entry<MarkBoundEntity, List<GetOrgAreaForMapItem>>) msg.obj);
				break;
			case MessageWhat.PAUSE_MAPFORMER: // 页面暂停
				mersmapView.onPause();
				break;
			case MessageWhat.INIT_MAPFORMER: // 页面恢复
				mersmapView.onResume();
				break;
			}
		}
	};
}
