/*
 * Shows a Baidu map for a location passed in as JSON and, depending on its SendType, lets the user
 * send it, report a correction, or only view it. onCreate decodes the LocationEntity, copies its
 * coordinates into lre, centers the map and starts a LocationClient. The first location callback
 * moves the map to the passed coordinates and starts a reverse geocode whose listener fills
 * lre.AddressInfo. Sending takes a map snapshot and writes it to a file on a background task. That
 * task stores the file name and path in lre and returns lre as JSON in the result intent.
 */
package com.android.nageban;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.slcore.BaseActivity;
import android.slcore.FileUtils;
import android.slcore.entitys.BaseGsonEntity;
import android.slcore.msgbox.MsgTip;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.nageban.enums.LoginOutEnum;
import com.android.nageban.passparam.enties.LocationEntity;
import com.android.nageban.passparam.enties.LocationResultEntity;
import com.android.nageban.utils.LoadWait;
import com.android.nageban.utils.LogUnit;
import com.android.nageban.utils.PublicObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class LocationView extends BaseActivity {
	/**
	 * Replaced by the decoded extra when the intent carries extras; otherwise this default
	 * instance stays in use.
	 */
	private LocationEntity locatentity = new LocationEntity();
	private LocationResultEntity lre = new LocationResultEntity();
	private MAApplication currapp = null;
	private LoadWait loadmsg = null;

	private MapView bmv = null;
	private BaiduMap bmap = null;
	private LocationClient locaclent = null;

	/**
	 * Lets the map animation and the reverse geocode run only on the first fix, even though the
	 * client keeps delivering updates until onDestroy stops it.
	 */
	private Boolean isFirstLoc = true;

	private ImageView backbtnib = null;
	private TextView sendbtntv = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.locationview);
		addCurrActivity(this);
		backbtnib = (ImageView) findViewById(R.id.backbtnib);
		backbtnib.setOnClickListener(clickevent);

		sendbtntv = (TextView) findViewById(R.id.sendbtntv);
		sendbtntv.setOnClickListener(clickevent);

		currapp = (MAApplication) getApplication();

		sendbtntv.setVisibility(View.VISIBLE);

		Bundle _bundle = getIntent().getExtras();
		if (_bundle != null) {
			String latlongjson = _bundle
					.getString("b37f259d5c964399826afd3dc12c382e");
			locatentity = BaseGsonEntity.FromJson(latlongjson,
					LocationEntity.class);

			lre.Latitude = locatentity.Latitude;
			lre.Longitude = locatentity.Longitude;

			// SendType 0 and 1 keep the button visible with different labels, 2 hides it, and any
			// other value leaves the layout's label showing.
			if (locatentity.SendType == 0) {
				sendbtntv.setText("发送");
			} else if (locatentity.SendType == 1) {
				sendbtntv.setText("纠错");
			} else if (locatentity.SendType == 2) {
				sendbtntv.setVisibility(View.GONE);
			}
		}

		bmv = (MapView) findViewById(R.id.baidumapView);
		bmap = bmv.getMap();
		// Before any fix arrives, the map centers on the application's stored current coordinates
		// at zoom 16.
		LatLng currcentpoint = new LatLng(currapp.CurrLatitude,currapp.CurrLongitude);
		bmap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(currcentpoint, 16));
		bmap.setMyLocationEnabled(true);

		locaclent = new LocationClient(this);
		locaclent.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceivePoi(BDLocation arg0) {
				
			}
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (locatentity == null) {
					return;
				} else {
					// The marker goes at the passed-in coordinates, not at the fix's own position;
					// only the fix's radius is used, as the accuracy.
					MyLocationData locData = new MyLocationData.Builder()
							.accuracy(location.getRadius())
							.direction(100)
							.latitude(locatentity.Latitude)
							.longitude(locatentity.Longitude).build();
					bmap.setMyLocationData(locData);

					if (isFirstLoc) {
						isFirstLoc = false;

						LatLng ll = new LatLng(locatentity.Latitude,locatentity.Longitude);
						MapStatus mMapStatus = new MapStatus.Builder().target(ll).zoom(16).build();
						MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(mMapStatus);
						bmap.animateMapStatus(u);
						
						GeoCoder mSearch = GeoCoder.newInstance();
						mSearch.setOnGetGeoCodeResultListener(geolistener);
						LatLng ptCenter = new LatLng(locatentity.Latitude,locatentity.Longitude);
						mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
					}
				}
			}
		});

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(false);// 不打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		locaclent.setLocOption(option);
		locaclent.start();
		super.onCreate(savedInstanceState);
	}

	/**
	 * Sets lre.AddressInfo only on a successful search; until then it stays empty and the send
	 * button shows a still-locating tip instead of sending.
	 */
	private OnGetGeoCoderResultListener geolistener = new OnGetGeoCoderResultListener() {
		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			if (result != null) {
				if (result.error == SearchResult.ERRORNO.NO_ERROR) {
					lre.AddressInfo = result.getAddress(); 
				}
			}
		}
		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {

		}
	};

	private View.OnClickListener clickevent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.backbtnib:
				LocationView.this.finish();
				break;
			case R.id.sendbtntv:
				// SendType 1 opens the feedback screen with the area id of the passed location;
				// other types have no branch, so the click does nothing.
				if (locatentity.SendType == 0) {
					if (TextUtils.isEmpty(lre.AddressInfo)) {
						MsgTip.msgTipByLong(LocationView.this, "正在定位中...");
					} else {
						sendCurrLocation();
					}
				}else if(locatentity.SendType == 1){
					Intent _intent = new Intent(getApplication(), PostFeedBack.class);
					_intent.putExtra("b37f9826afd3dc12c38259d5c964392e", locatentity.OrgAreaId);
					startActivity(_intent);
				}
				break;
			}
		}
	};
	
	private void sendCurrLocation(){
		try{
			// The snapshot callback arrives later, so the wait dialog appears only once the bitmap
			// is ready, and the file write then runs off the UI thread.
			bmap.snapshot(new BaiduMap.SnapshotReadyCallback() {	
				@Override
				public void onSnapshotReady(Bitmap bitmap) {
					loadmsg = new LoadWait(LocationView.this,"正在截取,请稍候.");
		        	loadmsg.show();
		        	new SaveSnapshot().execute(bitmap);
				}
			});
		}catch(Exception e){
			LogUnit.getInstance().logexception(e);
		}
	}
	
	private class SaveSnapshot extends AsyncTask<Bitmap, Void, Void>{
		
		/**
		 * Set on the background thread and read in onPostExecute, which runs after doInBackground
		 * returns.
		 */
		private boolean saved = false;

		@Override
		protected Void doInBackground(Bitmap... params) {
			Bitmap bitmap = params[0];
			String rootdir = getString(R.string.approotdirectory);
			// A fresh random UUID names each file, e.g. "<uuid>.png" under
			// "<rootdir><JID>/location/", so each send gets its own file.
			lre.ScreenshotsFileName = String.format("%1$s.png", UUID.randomUUID().toString());
			String filedir = String.format("%1$s%2$s/location/", rootdir, currapp.FULR.UserInfo.JID);

			File dir = FileUtils.getInstance().createFileDirctory(filedir);
			File mapimg = new File(dir, lre.ScreenshotsFileName);

			BufferedOutputStream bos = null;
			try {
				if (!mapimg.exists()) {
					mapimg.createNewFile();
				}
				bos = new BufferedOutputStream(
						new FileOutputStream(mapimg));
				boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
				bos.flush();
				bos.close();
				saved = written;
			} catch (IOException e) {
				LogUnit.getInstance().logexception(e);
			} finally {
				// Closes the stream here only while saved is still false, since a successful run
				// already closed it in the try block.
				if (!saved && bos != null) {
					try {
						bos.close();
					} catch (IOException e) {
						LogUnit.getInstance().logexception(e);
					}
				}
			}
			// The path is recorded even when saving failed; onPostExecute then checks saved and
			// does not return lre.
			lre.ScreenshotsFilePath = mapimg.getPath();
			
			// Recycling frees the bitmap's pixel memory; the bitmap is not used again after the
			// write.
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
				bitmap = null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			loadmsg.dismiss();
			if (!saved) {
				MsgTip.msgTipByLong(LocationView.this, "截图保存失败");
				return;
			}
			Intent _intent = new Intent();
			// The caller receives lre as JSON, carrying the coordinates, the address, and the
			// screenshot's name and path.
			_intent.putExtra("d124b06dcfbb4194b2f528e976253448",BaseGsonEntity.ToJson(lre));
			setResult(RESULT_OK, _intent);
			finish();
			super.onPostExecute(result);
		}
	}

	@Override
	protected void onPause() {
		bmv.onPause();
		super.onPause();
		MobclickAgent.onPageEnd("LocationView");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		bmv.onResume();
		super.onResume();
		MobclickAgent.onPageStart("LocationView");
		MobclickAgent.onResume(this);
		if (currapp.FULR.UserInfo.ID == 0) {
			PublicObject.logout(currapp, LoginOutEnum.SetLoginOut.getValue());
		}
	}

	@Override
	protected void onDestroy() {
		// Location updates are stopped first, since the listener writes to bmap, before the map
		// view is released.
		locaclent.stop();
		bmap.setMyLocationEnabled(false);
		bmv.onDestroy();
		bmv = null;
		super.onDestroy();
		removeActivity(this);
	}

	@Override
	protected void loadDataByClickScreen() {

	}

	@Override
	protected void onRunningForeground() {

	}
}
