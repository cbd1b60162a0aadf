/*
 * Shows a Baidu map whose centre picks the car-wash address. Device fixes from LocationClient and
 * every finished map move feed reverseGeoCode, whose result fills the city and address fields and
 * posts start_map; backSuccessHttp turns that reply into an estimated washer arrival time or a
 * no-service message. Each start_map reply restarts a 60-second timer that repeats the request,
 * and confirmOrder stops it before opening the order screen with the stored time, the address and
 * the last finished map status. The startIndex reply fills a three-image banner whose taps branch
 * on each image's states value, and onResume refreshes the badge count through left_num.
 */
package llkj.washcar.washcar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.nostra13.universalimageloader.utils.L;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import llkj.customview.SlideShowView;
import llkj.http.HttpMethodUtil;
import llkj.http.HttpStaticApi;
import llkj.utils.GsonUtil;
import llkj.utils.ToastUtil;
import llkj.washcar.BaseFragment;
import llkj.washcar.R;
import llkj.washcar.bean.DataBean;
import llkj.washcar.ticket.TicketActivity;

public class WashCarFragment extends BaseFragment implements View.OnClickListener{

	private ImageView iv_search;
	private ImageView iv_my_location;
	private ImageView iv_small;
	private ImageView iv_big;
	private TextView tv_city;
	private TextView tv_washer;
	/**
	 * Set from the last successful reverse geocode with the city suffix "市" removed; static, so it
	 * is shared by every instance of this class.
	 */
	public static String city;
	/**
	 * Full address of the last reverse-geocoded point; the start_map success path shows it and
	 * confirmOrder passes it on as the order address.
	 */
	public static String location;
	private TextView tv_number;
	private SlideShowView showview;
	private RelativeLayout rl_window;
	private TextView tv_arrive;
	private TextView tv_time;
	private TextView tv_wash;
	private RelativeLayout rl_message;
	private TextView tv_location;
	
	@Override
	protected void setContentAndTitleId() {
		setContentAndTitleId(R.layout.fragment_washcar, -1);
	}
	@Override
	public void afterViewCreated(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.afterViewCreated(inflater, container, savedInstanceState);		
		initView();
	}
	/**
	 * Binds the views and click handlers, requests the banner, then configures the map and starts
	 * the location client; the map listener and location listener registered here drive every
	 * later reverse geocode.
	 */
	private void initView() {
		tv_city = (TextView)findViewById(R.id.tv_city);
		tv_washer = (TextView)findViewById(R.id.tv_washer);
		tv_arrive = (TextView)findViewById(R.id.tv_arrive);
		tv_time = (TextView)findViewById(R.id.tv_time);
		tv_wash = (TextView)findViewById(R.id.tv_wash);
		tv_number = (TextView)findViewById(R.id.tv_number);
		rl_message = (RelativeLayout)findViewById(R.id.rl_message);
		rl_window = (RelativeLayout)findViewById(R.id.rl_window);
		showview = (SlideShowView)findViewById(R.id.showview);
		iv_my_location = (ImageView)findViewById(R.id.iv_my_location);
		iv_search = (ImageView)findViewById(R.id.iv_search);
		iv_big = (ImageView)findViewById(R.id.iv_big);
		iv_small = (ImageView)findViewById(R.id.iv_small);
		tv_location = (TextView)findViewById(R.id.tv_location);
		iv_my_location.setOnClickListener(this);
		iv_search.setOnClickListener(this);
		iv_small.setOnClickListener(this);
		iv_big.setOnClickListener(this);
		rl_message.setOnClickListener(this);
		tv_city.setOnClickListener(this);
		tv_wash.setOnClickListener(this);
		rl_window.setOnClickListener(this);
		
		//初始化滚动广告
		showview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is the second argument given to addImage in backSuccessHttp, so "1" to
				// "3" select banner image 0 to 2; each case applies the same rule: states "1"
				// opens the message detail, "2" places an order, and anything else opens ticket
				// purchase, but only for a logged-in user.
				String type = (String) v.getTag();
				Intent intent = new Intent(getActivity(),MessageDetailsActivity.class);
				Intent payIntent = new Intent(getActivity(),TicketActivity.class);
				switch (type) {
				case "1":
					if (banner.list.image.get(0).states.equals("1")) {
						intent.putExtra("messageId", banner.list.image.get(0).messageId);
						intent.putExtra("type", "action");
						startActivity(intent);
					}else if (banner.list.image.get(0).states.equals("2")) {
						confirmOrder();
					}else {
						if (application.getUserinfobean().getUserInfoId() == null || application.getUserinfobean().getUserInfoId().equals("")) {
							ToastUtil.makeShortText(getActivity(), "登录后才能购买闪洗券");
						}else {
							startActivity(payIntent);
						}
					}
					break;
				case "2":
					if (banner.list.image.get(1).states.equals("1")) {
						intent.putExtra("messageId", banner.list.image.get(1).messageId);
						intent.putExtra("type", "action");
						startActivity(intent);
					}else if (banner.list.image.get(1).states.equals("2")) {
						confirmOrder();
					}else {
						if (application.getUserinfobean().getUserInfoId() == null || application.getUserinfobean().getUserInfoId().equals("")) {
							ToastUtil.makeShortText(getActivity(), "登录后才能购买闪洗券");
						}else {
							startActivity(payIntent);
						}
					}
					break;
				case "3":
					if (banner.list.image.get(2).states.equals("1")) {
						intent.putExtra("messageId", banner.list.image.get(2).messageId);
						intent.putExtra("type", "action");
						startActivity(intent);
					}else if (banner.list.image.get(2).states.equals("2")) {
						confirmOrder();
					}else {
						if (application.getUserinfobean().getUserInfoId() == null || application.getUserinfobean().getUserInfoId().equals("")) {
							ToastUtil.makeShortText(getActivity(), "登录后才能购买闪洗券");
						}else {
							startActivity(payIntent);
						}
					}
					break;

				default:
					break;
				}
			}
		});
			
		// The timer starts idle; backSuccessHttp cancels and replaces it on each start_map reply,
		// and onDestroy cancels it.
		timer = new Timer();
		map = new HashMap<String, String>();
		
		// Banner request; its reply arrives in backSuccessHttp as HTTP_STARTINDEX.
		HttpMethodUtil.startIndex(getActivity(), WashCarFragment.this, map);
		
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		geoSearch  = GeoCoder.newInstance();
		// 地图初始化
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// Starts at zoom level 17; the iv_small and iv_big buttons step it between the limits
		// checked in onClick.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(17));
		// 查找放大缩小按钮
		View zoomControls = null;
		// The map's built-in zoom controls are found among the MapView's children and hidden;
		// iv_small and iv_big take their place.
		int childCount = mMapView.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = mMapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				zoomControls = child;
				break;
			}
		}

		//去除地图放大缩小按钮
		zoomControls.setVisibility(View.GONE);

		View zoom = mMapView.getChildAt(1);// 获得百度地图的 logo所在的View
		if (zoom != null&& (zoom instanceof ImageView || zoom instanceof ZoomControls)) {
			zoom.setVisibility(View.VISIBLE);// 显示百度地图的 logo
		}

		// 隐藏百度地图上面的比例尺
		mMapView.showScaleControl(false);
		
		// Placeholder state until a start_map reply arrives: only the locating text shows.
		tv_washer.setText("正在获取定位...");
		tv_time.setVisibility(View.GONE);
		tv_arrive.setVisibility(View.GONE);
		tv_location.setVisibility(View.GONE);
		iv_search.setVisibility(View.GONE);
		//地图状态发生改变
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener(){
		
			public void onMapStatusChangeStart(MapStatus mapStatus){
				
			}
			// Called repeatedly while the map moves, so the estimate shown for the old centre
			// stays hidden until the new centre has been looked up.
			public void onMapStatusChange(MapStatus mapStatus){
				tv_washer.setText("正在获取定位...");
				tv_time.setVisibility(View.GONE);
				tv_arrive.setVisibility(View.GONE);
				tv_location.setVisibility(View.GONE);
				iv_search.setVisibility(View.GONE);
			}
		
			public void onMapStatusChangeFinish(MapStatus mapStatus){
				// Kept so confirmOrder can send the coordinates of the last settled centre; it
				// stays null until the first move finishes.
				status = mapStatus;
				//根据经纬度求地址
				reverseGeoCode(new LatLng(mapStatus.target.latitude, mapStatus.target.longitude));
			}
		});
		
		// 定位初始化
		mLocClient = new LocationClient(getActivity());
		mLocClient.registerLocationListener(myListener);
		option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A fix every 6000 ms; each fix calls reverseGeoCode, and the first successful reverse
		// geocode stops the client, so the repeats matter only until then or after onHiddenChanged
		// restarts it.
		option.setScanSpan(6000);
		
		mLocClient.setLocOption(option);
		mLocClient.start();
	}
	
	//预计到达时间（毫秒）
	public static String timeG;
	/**
	 * Drives the 60-second start_map repeat; it is replaced after each cancel because a cancelled
	 * java.util.Timer cannot schedule new tasks.
	 */
	private Timer timer;
	/**
	 * These coordinates (as strings) and the district come from the last successful reverse
	 * geocode and are re-sent by the timer task.
	 */
	private String mLantitude;
	private String mLongitude;
	private String mDistrict;
	private DataBean.User user;
	/**
	 * Banner reply from startIndex; the banner tap handler reads its image list by index 0 to 2.
	 */
	private DataBean.User banner;
	//计算中心点位置
	private LatLng ll;
	private MapStatus status;
	private String number;
	/**
	 * Current reverse-geocoding instance; reverseGeoCode destroys and replaces it on each call,
	 * and onDestroy destroys the last one.
	 */
	private GeoCoder geoCoder;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//预约按钮
		case R.id.tv_wash:
			confirmOrder();
			break;
		//选择城市按钮
		case R.id.tv_city:
			Intent cityIntent = new Intent(getActivity(),SelectCityActivity.class);
			cityIntent.putExtra("city", tv_city.getText().toString());
			// Request code 412 is matched in onActivityResult, which pans to the latitude and
			// Longitude extras returned.
			startActivityForResult(cityIntent, 412);
			break;
		//搜索框
		case R.id.rl_window:
			Intent searchIntent = new Intent(getActivity(),SearchActivity.class);
			searchIntent.putExtra("city", tv_city.getText().toString());
			// Request code 619 is matched in onActivityResult, which geocodes the returned search
			// text or recentres on the device.
			startActivityForResult(searchIntent, 619);
			break;
		//消息按钮
		case R.id.rl_message:
			Intent messageIntent = new Intent(getActivity(),MessageActivity.class);
			startActivity(messageIntent);
			break;
		//定位自己位置
		case R.id.iv_my_location:
			// Uses the last device fix from MyLocationListenner; before any fix both values are
			// 0.0.
			LatLng ll = new LatLng(mCurrentLantitude, mCurrentLongitude);
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(u);
			break;
		//缩小
		case R.id.iv_small:
			float zoom = mBaiduMap.getMapStatus().zoom;  
			// Zooms out only while above 4, e.g. 5 goes to 4, after which the toast shows; the
			// centre is then looked up again without waiting for the animation.
			if(zoom>4){
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(zoom-1));
			//根据经纬度求地址
			reverseGeoCode(new LatLng(mBaiduMap.getMapStatus().target.latitude, mBaiduMap.getMapStatus().target.longitude));
			}else{
				Toast.makeText(getActivity(), "已经缩至最小！", Toast.LENGTH_SHORT).show();
			}
			break;
		//放大
		case R.id.iv_big:
			float zoomLevel = mBaiduMap.getMapStatus().zoom;
			L.i(Float.toString(zoomLevel));
			// Zooms in while at or below 18, so 18 steps to 19 and 19 is refused.
			if(zoomLevel<=18){
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(zoomLevel+1));
			//根据经纬度求地址
			reverseGeoCode(new LatLng(mBaiduMap.getMapStatus().target.latitude, mBaiduMap.getMapStatus().target.longitude));
			}else{
				Toast.makeText(getActivity(), "已经放至最大！", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Orders only when logged in and an arrival time exists; timeG is empty after a no-service
	 * start_map reply, and then the toast repeats the status text with the ideographic padding
	 * spaces of those messages removed.
	 */
	private void confirmOrder(){
		if (application.getUserinfobean().getUserInfoId() == null || application.getUserinfobean().getUserInfoId().equals("")) {
			ToastUtil.makeShortText(getActivity(), "登录后才能下单哦");
		}else {
			if (timeG == null || timeG.equals("")) {
				ToastUtil.makeShortText(getActivity(), tv_washer.getText().toString()+","+tv_location.getText().toString().replaceAll("　", ""));
			}else {
				// Stops the repeat polling while the order screen is open; the next start_map
				// reply starts a new timer.
				timer.cancel();
				Intent intent = new Intent(getActivity(),ConfirmOrderActivity.class);
				intent.putExtra("time", timeG);
				intent.putExtra("address", location);
				intent.putExtra("mDistrict", mDistrict);
				Log.e("TAG", "finishLongitude=>"+status.target.longitude);
				Log.e("TAG", "finishLatitude=>"+status.target.latitude);
				// Coordinates come from the last finished map status rather than
				// mLongitude/mLantitude, so status must already have been set by
				// onMapStatusChangeFinish.
				intent.putExtra("mLongitude", status.target.longitude+"");
				intent.putExtra("mLantitude", status.target.latitude+"");
				startActivity(intent);
			}
		}
	}
	
	//网络回调
	public void backSuccessHttp(String data,int method) {
		super.backSuccessHttp(data, method);
		switch (method) {
		case HttpStaticApi.HTTP_STARTINDEX:
			// On success the three images get tags "1" to "3", which the banner tap handler maps
			// back to image indexes.
			banner = GsonUtil.GsonToBean(data, DataBean.User.class);
			if (banner.state == 1) {
				//广告
				showview.addImage("http://upload-host.example/upload/"+banner.list.image.get(0).image, "1");
				showview.addImage("http://upload-host.example/upload/"+banner.list.image.get(1).image, "2");
				showview.addImage("http://upload-host.example/upload/"+banner.list.image.get(2).image, "3");
			}else {
				ToastUtil.makeShortText(getActivity(), banner.message);
			}
			break;
		case HttpStaticApi.HTTP_START_MAP:
			user = GsonUtil.GsonToBean(data, DataBean.User.class);
			if (user.state == 1) {
				tv_location.setTextSize(13);
				tv_location.setTextColor(0xffc9c9c9);
				tv_location.setVisibility(View.VISIBLE);
				tv_arrive.setVisibility(View.VISIBLE);
				tv_time.setVisibility(View.VISIBLE);
				iv_search.setVisibility(View.VISIBLE);
				// Addresses whose length is a multiple of 10, e.g. 20 characters, get a trailing
				// newline; other lengths are shown as they are.
				if (location.length()%10==0) {
					tv_location.setText(location+"\n");
				}else {
					tv_location.setText(location);
				}
				tv_washer.setText("闪洗侠预计");
				SimpleDateFormat sdf= new SimpleDateFormat("HH:mm");
				// The server time is in seconds; multiplying by 1000 gives milliseconds, e.g.
				// "1500000000" becomes 1500000000000, which is formatted as HH:mm in the device
				// time zone and stored in timeG as a string.
				java.util.Date dt=new Date(Long.parseLong(user.list.time)*1000);
				timeG = Long.parseLong(user.list.time)*1000+"";
				String sDateTime=sdf.format(dt);
				tv_time.setText(sDateTime);
			}else {
				//如果该地区暂时没有洗车工
				if (user.message.equals("该地区暂时没有洗车工!")) {
					tv_washer.setText("您所在的位置暂时没有洗车工");
					tv_location.setText("　　　　请耐心等待");
					tv_location.setTextSize(14);
					tv_location.setTextColor(Color.WHITE);
					tv_location.setVisibility(View.VISIBLE);
					tv_arrive.setVisibility(View.GONE);
					tv_time.setVisibility(View.GONE);
					iv_search.setVisibility(View.VISIBLE);
				}else if (user.message.equals("洗车工都在忙碌着,请耐心等待!")) {
					tv_washer.setText("您所在的位置洗车工都在忙碌");
					tv_location.setText("　　　　请耐心等待");
					tv_location.setTextSize(14);
					tv_location.setTextColor(Color.WHITE);
					tv_location.setVisibility(View.VISIBLE);
					tv_arrive.setVisibility(View.GONE);
					tv_time.setVisibility(View.GONE);
					iv_search.setVisibility(View.VISIBLE);
				}else {
					tv_washer.setText("您所在的位置暂时没有开通闪洗服务");
					tv_location.setText("　　　　　　敬请期待");
					tv_location.setTextSize(14);
					tv_location.setTextColor(Color.WHITE);
					tv_location.setVisibility(View.VISIBLE);
					tv_arrive.setVisibility(View.GONE);
					tv_time.setVisibility(View.GONE);
					iv_search.setVisibility(View.VISIBLE);
				}
				// Clearing timeG makes confirmOrder refuse the order and show the status text
				// instead.
				timeG = "";
			}
			// Cancelling first keeps one repeating task at a time; without it each reply would add
			// another 60-second chain.
			timer.cancel();
			timer = new Timer();
			// The first run comes 60000 ms after this reply, then every 60000 ms; each run's reply
			// comes back here and reschedules.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
						// This runs on the timer thread, so it fills its own map. It re-sends the
						// district and coordinates from the last successful reverse geocode, not
						// the current map centre.
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("name", mDistrict);
						map.put("Longitude", mLongitude);
						map.put("latitude", mLantitude);
						
						HttpMethodUtil.start_map(getActivity(), WashCarFragment.this, map);
				}
			}, 60000, 60000);
			break;
		case HttpStaticApi.HTTP_LEFT_NUM:
			DataBean.User user2 = GsonUtil.GsonToBean(data, DataBean.User.class);
			if (user2.state == 1) {
				// A missing count or a count of "0" hides the badge.
				if (user2.list.num != null && !user2.list.num.equals("0")) {
					number = user2.list.num;
					tv_number.setVisibility(View.VISIBLE);
					tv_number.setText(number);
				}else {
					tv_number.setVisibility(View.GONE);
				}
			}
			break;
			default:
				break;
		}
	}
	/**
	 * 反geo检索
	 */
	private OnGetGeoCoderResultListener listener;
	/**
	 * Looks up the address of a point with a fresh GeoCoder; the listener built here is also kept
	 * in the listener field, which onActivityResult reuses for forward geocoding, so that field is
	 * set only once this method has run.
	 */
	private void reverseGeoCode(LatLng ll) {
		if (geoCoder != null) {
			geoCoder.destroy();
		}
		geoCoder = GeoCoder.newInstance();
		listener = new OnGetGeoCoderResultListener() {  
            public void onGetGeoCodeResult(GeoCodeResult result) {
            	 
            	// Forward geocode result from the search screen: panning to the found point moves
            	// the map centre, and the map status listener then reverse-geocodes it like any
            	// other centre.
            	if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {  
		            	//根据地址位置获取经纬度
		            	LatLng ll = new LatLng(result.getLocation().latitude, result.getLocation().longitude);
		        		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		        		mBaiduMap.animateMapStatus(u);
            		}else {
					ToastUtil.makeShortText(getActivity(), "未查询到地点相关信息");
				}
            }  
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {  
                    //获取反geo坐标信息  
            		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            			// The "市" suffix is dropped, e.g. "北京市" becomes "北京"; a failed lookup
            			// changes nothing.
            			tv_city.setText(result.getAddressDetail().city.replace("市", ""));
            			city = result.getAddressDetail().city.replace("市", "");
            			location = result.getAddress();
            			mLongitude = result.getLocation().longitude+"";
            			mLantitude = result.getLocation().latitude+"";
            			mDistrict = result.getAddressDetail().district;
            			
            			map = new HashMap<String, String>();
						map.put("name", mDistrict);
						map.put("Longitude", mLongitude);
						map.put("latitude", mLantitude);
						
						// The reply is handled in backSuccessHttp as HTTP_START_MAP.
						HttpMethodUtil.start_map(getActivity(), WashCarFragment.this, map);
	
		                // Stopping here ends the 6-second fixes, so later device fixes no longer
		                // overwrite the address chosen by moving the map; onHiddenChanged starts
		                // the client again.
		                mLocClient.stop();
            			}
            		} 
            };
            geoCoder.setOnGetGeoCodeResultListener(listener);
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
            
        }
	
	/**
	 * Forward geocoder for search-screen text, created once in initView and destroyed in
	 * onDestroy; its results go to listener.
	 */
	private GeoCoder geoSearch;
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 412:
				// The city screen returns coordinates as strings under "latitude" and "Longitude".
				LatLng ll = new LatLng(Double.parseDouble(data.getStringExtra("latitude")), Double.parseDouble(data.getStringExtra("Longitude")));
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
				break;
			case 619:
				// The literal current-position option recentres on the last device fix; any other
				// text is geocoded with an empty city.
				if (!data.getStringExtra("search").equals("定位当前位置")) {
					geoSearch.geocode(new GeoCodeOption().city("").address(data.getStringExtra("search")));
					geoSearch.setOnGetGeoCodeResultListener(listener);
				}else {
					LatLng located = new LatLng(mCurrentLantitude, mCurrentLongitude);
					MapStatusUpdate us = MapStatusUpdateFactory.newLatLng(located);
					mBaiduMap.animateMapStatus(us);
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the badge count each time the fragment resumes; the reply comes back as
		// HTTP_LEFT_NUM.
		map = new HashMap<String, String>();
		map.put("userInfoId", application.getUserinfobean().getUserInfoId());
		map.put("assoc_token", application.getUserinfobean().getAccess_token());
		HttpMethodUtil.left_num(getActivity(), WashCarFragment.this, map);
	}
	// 定位相关
	LocationClient mLocClient;
	private MyLocationListenner myListener = new MyLocationListenner();
	private MyLocationConfiguration.LocationMode mCurrentMode;
	private BitmapDescriptor mCurrentMarker;
	private InfoWindow mInfoWindow;
	MapView mMapView;
	BaiduMap mBaiduMap;
	MapStatus mapStatus;
	// UI相关
	
	RadioGroup.OnCheckedChangeListener radioButtonListener;
	Button requestLocButton;
	boolean isFirstLoc = true;// 是否首次定位
	/**
	 * Last device fix, read by the my-location button and by the search screen's current-position
	 * option.
	 */
	private double mCurrentLantitude;
	private double mCurrentLongitude;
	private String address;
	private LocationClientOption option;
								   
	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {
		/**
		 * Only the first fix pans the map; every fix reverse-geocodes the device position
		 * directly.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			mCurrentLantitude = location.getLatitude();
			mCurrentLongitude = location.getLongitude();
			
			ll = new LatLng(location.getLatitude(),location.getLongitude());
			if (isFirstLoc) {
				isFirstLoc = false;
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
			address = location.getLatitude() + "," + location.getLongitude();
			reverseGeoCode(new LatLng(location.getLatitude(), location.getLongitude()));
		}
		public void onReceivePoi(BDLocation poiLocation) {
			
		}
	}
	
	
	/**
	 * Releases the location client, both geocoders and the map, then cancels polling; mMapView is
	 * nulled so a late location callback returns early.
	 */
	@Override
	public void onDestroy() {
		// 退出时销毁定位
		mLocClient.unRegisterLocationListener(myListener);
		mLocClient.stop();
		geoSearch.destroy();
		if (geoCoder != null) {
			geoCoder.destroy();
		}
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		timer.cancel();
		super.onDestroy();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Location is restarted on each show because a successful reverse geocode stops it.
		if (!hidden) {
			mLocClient.start();
		}
	}
}
