/*
 * Lets the user pick a place on an AMap map and returns it as an activity result. A single
 * location fix centres the map and its position is reverse-geocoded. The township name from that
 * result drives a POI keyword search within 500 metres, whose results fill the shared lists and
 * the adapter's rows. Each finished camera move starts the same reverse geocode, and each result
 * from LocationSearchActivity starts the POI search, both from a new point. Tapping a row moves
 * the pick marker through markMove, and the send button returns the selected row's fields to the
 * caller.
 */
package com.mf.col.amap;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.mf.baseUI.activities.MPermissionsActivity;
import com.mf.col.R;
import com.mf.col.util.PreferenceUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 发位置
 */
public class LocationMapActivity extends MPermissionsActivity implements AMap.OnMapClickListener, AMapLocationListener,
        LocationListener, LocationSource, LocationAddressAdatper.MoveMarkMapCallback {


    private static final String TAG = "LocationMapActivity";
    private MapView mapView;
    private AMap aMap;
    /**
     * True until the first successful fix; only that fix zooms, centres the camera, records the
     * city and starts the first nearby search.
     */
    public boolean isFirstLoc = true;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    private OnLocationChangedListener mListener = null;
    private RecyclerView mRecyclerView;
    private LinearLayout mapLayout;
    private TextView title_tv;
    private TextView textView;
    /**
     * Shows the device position; it is created without a position and moved by mHandler on each
     * fix.
     */
    private Marker mStartMarker;
    private Marker mMoveMarker;      // 选择位置的那个标记
    private LatLng startLL = null;   // 定位到的位置
    private LinearLayoutManager mLayoutManager;
    private LocationAddressAdatper adapter;
    private int mLastVisibleItemPosition;
    private boolean loading = false;
    /**
     * Sent as the page number of every POI query; nothing in this class changes it, so each query
     * asks for page 1 of up to 50 results.
     */
    private int currentPage = 1;
    /**
     * Point the last successful reverse geocode was asked for, used as the centre of the POI
     * search it starts.
     */
    private LatLonPoint currentPoint;

    private String filePath;
    /**
     * city comes from the first fix and is passed to the search screen; locationName is the POI
     * keyword, taken from the reverse geocode's township or from the name the search screen
     * returns.
     */
    private String fileName, locationName, city;
    public static final int MSG_LOCATION_FINISH = 1;
    public static final int MSG_LOCATION_START = 0;
    public static final int MSG_LOCATION_STOP = 2;

    private ImageView search;
    private TextView sendTv;
    /**
     * Request code for LocationSearchActivity, matched in onActivityResult.
     */
    public static final int LOCATIONTOSEARCH = 10013;
    private PoiSearch.Query query;// Poi查询条件类
    private PoiSearch poiSearch;
    /**
     * POI results; the same instance is handed to the adapter, so clearing or filling it changes
     * the data behind the rows already shown.
     */
    private List<LocationAddress> lists;

    private ConvenientBanner banner;
    /**
     * Passed in through the "callBack" extra; when non-empty it changes the title and send label,
     * and it is echoed back unchanged in the result.
     */
    private String mCallBack;

    /**
     * Created while the activity is constructed, so it runs messages on the main thread; each
     * location fix passes through it before the start marker moves.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);

            switch (msg.what) {
                // 定位完成
                case MSG_LOCATION_FINISH:
                    AMapLocation loc = (AMapLocation) msg.obj;
                    // The fix is kept in startLL and placed on the start marker.
                    startLL = new LatLng(loc.getLatitude(), loc.getLongitude());
                    mStartMarker.setPosition(new LatLng(loc.getLatitude(), loc.getLongitude()));
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locatiomap);
        // Read before initView, which uses it to choose the title and send label.
        mCallBack = getIntent().getStringExtra("callBack");
        mapView = (MapView) findViewById(R.id.mapview);
        // The map view needs the saved state before getMap is called in initView.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        if (banner != null) {
            banner.stopTurning();
        }
        // Created before the location client starts, since the first fix leads to searches that
        // fill it.
        lists = new ArrayList<>();
        // initView creates aMap, the markers and the adapter that the location callback and the
        // listeners use, so it must run before both.
        initView();
        initLocation();
        initListener();
    }

    public void back(View view) {
        onBackPressed();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        deactivate();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the client created by initLocation in onCreate, then the map view.
        locationClient.stopLocation();
        locationClient.onDestroy();
        mapView.onDestroy();
    }


    /**
     * 初始化
     */
    private void initLocation() {
        // Built on the application context with this activity as listener, so results arrive at
        // onLocationChanged(AMapLocation).
        locationClient = new AMapLocationClient(this.getApplicationContext());
        locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setNeedAddress(true);
        // 设置只定位一次。默认为false
        locationOption.setOnceLocation(true);
        locationOption.setWifiActiveScan(true);
        // 设置是否允许模拟位置,默认为false，不允许模拟位置
        locationOption.setMockEnable(false);
        // 设置定位间隔,单位毫秒,默认为2000ms
        locationOption.setInterval(2000);
        locationClient.setLocationListener(this);
        // 给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }


    private void initView() {

        mRecyclerView = (RecyclerView) findViewById(R.id.map_RecyclerView);
        textView = (TextView) findViewById(R.id.tipsText);
        sendTv = (TextView) findViewById(R.id.snedlocation);
        search = (ImageView) findViewById(R.id.location_search);
        mapLayout = (LinearLayout) findViewById(R.id.ll_map);
        title_tv = (TextView) findViewById(R.id.title_tv);
        // A non-empty callBack extra swaps the title and send label for the current-location and
        // finish strings.
        if (!TextUtils.isEmpty(mCallBack)) {
            title_tv.setText(getString(R.string.current_location));
            sendTv.setText(getString(R.string.album_menu_finish));
        }
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // aMap is null on first run, so the map is fetched and configured once.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
        // Map language: empty, "1" or "2" give Chinese, and any other value gives English; for
        // example "3" sets English.
        String lang = PreferenceUtils.getPrefString(this, "language", "");

        if (TextUtils.isEmpty(lang)) {
            aMap.setMapLanguage(AMap.CHINESE);
        } else {
            if ("1".equals(lang) || "2".equals(lang)) {
                aMap.setMapLanguage(AMap.CHINESE);
            } else {
                aMap.setMapLanguage(AMap.ENGLISH);
            }
        }

        // Both markers start without a map position; the start marker waits for a fix.
        mStartMarker = aMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.mipmap.gps_point)));
        // 我选择的位置的标记
        mMoveMarker = aMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.mipmap.poi_marker_pressed)));
        // The pick marker is pinned to screen pixel (0, 0) until addmark gives it a map position.
        mMoveMarker.setPositionByPixels(0, 0);
        // Not attached to the list until the first non-empty POI result.
        adapter = new LocationAddressAdatper(this);

    }

    private void initListener() {
        // 地图移动中和移动完成的监听
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                addmark(cameraPosition.target.latitude, cameraPosition.target.longitude);
                // 移动完之后的附近地址列表
                latSearchList(cameraPosition.target.latitude, cameraPosition.target.longitude);
            }
        });
        //  点击监听
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // city is null until the first fix has arrived.
                Intent intent = new Intent(LocationMapActivity.this, LocationSearchActivity.class);
                intent.putExtra("city", city);
                startActivityForResult(intent, LOCATIONTOSEARCH);
            }
        });
        // 列表的滑动监听
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Each time scrolling settles, loadMore runs; onScrolled keeps
                // mLastVisibleItemPosition on the last visible row.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                ) {
                    loadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mLastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
            }
        });

        sendTv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // -1 means no selection; the adapter starts at 0, so once a list is attached the
                // first row counts as selected.
                if (adapter.getmSelected() != -1) {
                    mapView.setDrawingCacheEnabled(true);
                    mapView.buildDrawingCache();
                    // The result is assembled on a later main-thread turn, so the index is checked
                    // again against lists, which a search may have cleared or refilled meanwhile;
                    // for example, selected 3 with lists emptied to size 0 sends no result.
                    mHandler.post(new Runnable() {
                        public void run() {
                            int selected = adapter.getmSelected();
                            if (selected!= -1 && selected < lists.size()) {
                                Intent intent = new Intent();
                                LocationAddress locationAddress = lists.get(selected);
                                intent.putExtra("addressName", locationAddress.getAddressName());
                                intent.putExtra("address", locationAddress.getAddressPosition());
                                intent.putExtra("city", locationAddress.getCity());
                                // Latitude and longitude go out as doubles, and the caller's
                                // callBack value is returned with them.
                                intent.putExtra("locationLat", locationAddress.getLat());
                                intent.putExtra("locationLng", locationAddress.getLng());
                                intent.putExtra("callBack", mCallBack);
                                LocationMapActivity.this.setResult(RESULT_OK, intent);
                                LocationMapActivity.this.finish();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Writes the bitmap as a JPEG at quality 90 into a "test" folder on external storage, creating
     * the folder and file as needed, and stores the path in filePath; a null bitmap only shows a
     * toast.
     */
    private void savePicture(Bitmap bitmap, String name) {

        if (null == bitmap) {
            Toast.makeText(this, "savePicture null !", Toast.LENGTH_SHORT).show();
        } else {
            File localFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/test");
            if (!localFile.exists()) {
                localFile.mkdirs();
            }
            File saveFile = new File(localFile, name);
            try {
                if (!saveFile.exists()) {
                    saveFile.createNewFile();
                }
                BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(saveFile));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bufferedOutputStream);
                bufferedOutputStream.flush();
                bufferedOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Toast.makeText(this, getString(R.string.save_success), Toast.LENGTH_SHORT).show();
            filePath = saveFile.getAbsolutePath();

        }
    }


    /**
     * 标记位移动
     *
     * @param lat
     * @param lng
     */
    private void addmark(double lat, double lng) {
        // mMoveMarker is made in initView, so this normally just repositions it; the creation
        // branch builds a draggable marker at the point.
        if (mMoveMarker == null) {
            mMoveMarker = aMap.addMarker(new MarkerOptions().position(new LatLng(lat, lng)).
                    icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.poi_marker_pressed)))
                    .draggable(true));
        } else {
            mMoveMarker.setPosition(new LatLng(lat, lng));
        }

    }


    @Override
    public void markMove(LocationAddress locationAddress) {
        // Called by the adapter when a row is tapped; moving the marker does not move the camera
        // or start a new search.
        addmark(locationAddress.getLat(), locationAddress.getLng());
    }

    /**
     * 根据经纬度搜索出附近地址信息列表
     *
     * @param lat
     * @param lng
     */
    private void latSearchList(double lat, double lng) {
        // A new GeocodeSearch is made on each call, and its result arrives asynchronously in
        // onRegeocodeSearched.
        GeocodeSearch geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                Log.d(TAG, "onRegeocodeSearched rCode: " + rCode);
                // Only success is handled; other codes are just logged.
                if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                    if (result != null && result.getRegeocodeAddress() != null
                            && result.getRegeocodeAddress().getFormatAddress() != null) {
                        // lists is cleared as soon as the geocode succeeds, before the POI search
                        // it starts has returned.
                        lists.clear();
                        // The query's own point centres the POI search, so results surround the
                        // exact coordinate that was asked for.
                        currentPoint = result.getRegeocodeQuery().getPoint();
                        RegeocodeAddress address = result.getRegeocodeAddress();
                        // The township name becomes the POI keyword, so results are places
                        // matching that name within 500 metres.
                        locationName = address.getTownship();
                        searchList(currentPoint, locationName);
                    } else {
                        Log.d(TAG, "onRegeocodeSearched result null?");
                    }
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int rCode) {
                Log.d(TAG, "onGeocodeSearched: " + (result != null ? result.toString() : "") + " " + rCode);

            }
        });
        // 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示逆地理编码是火星坐标系还是GPS原生坐标系
        RegeocodeQuery regeocodeQuery = new RegeocodeQuery(new LatLonPoint(lat, lng), 500, "autonavi");
        // Returns at once; the listener above receives the result.
        geocodeSearch.getFromLocationAsyn(regeocodeQuery);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the search screen is handled; otherwise the map and list stay as
        // they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case LOCATIONTOSEARCH:
                    // The search screen returns coordinates as strings under "lat" and "long";
                    // Double.parseDouble throws if either is missing or not a number.
                    String lat = data.getStringExtra("lat");
                    String lng = data.getStringExtra("long");
                    locationName = data.getStringExtra("name");
                    // lists is cleared before the POI search around the chosen point starts.
                    lists.clear();
                    LatLonPoint latLonPoint = new LatLonPoint(Double.parseDouble(lat), Double.parseDouble(lng));
                    searchList(latLonPoint, locationName);
                    break;
            }
        }
    }

    private void loadMore() {
    }

    /**
     * Once row 0 is on screen, starts the banner in that row rotating every 5000 ms with a 1000 ms
     * slide; the null check on banner limits this to one start.
     */
    private void initBanner() {
        if (banner == null) {  //轮播条
            if (mRecyclerView.getChildCount() != 0 && mLayoutManager.findFirstVisibleItemPosition() == 0) {
                banner = (ConvenientBanner) mLayoutManager.findViewByPosition(0);
                banner.setScrollDuration(1000);
                banner.startTurning(5 * 1000);
            }
        }
    }

    public void searchList(LatLonPoint latLonPoint, String text) {
        // The keyword is the only text filter; type and city are empty, and the bound set below
        // limits results to 500 metres around the point.
        query = new PoiSearch.Query(text, "", "");
        query.setPageSize(50);// 设置每页最多返回多少条poiitem
        query.setPageNum(currentPage);// 设置查第几页

        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int code) {
                if (code == AMapException.CODE_AMAP_SUCCESS) {
                    // Clearing again keeps only this search's results, even if another search
                    // filled the list in the meantime.
                    lists.clear();
                    List<PoiItem> items = poiResult.getPois();
                    for (PoiItem item : items) {
                        LocationAddress address = new LocationAddress();
                        address.setAddressName(item.getTitle());
                        // The position text joins city, district and snippet without separators;
                        // for example "Beijing" + "Chaoyang" + "No. 1 Road" gives
                        // "BeijingChaoyangNo. 1 Road".
                        address.setAddressPosition(item.getCityName()
                                + item.getAdName() + item.getSnippet());
                        address.setSelected(false);
                        Log.e("lng" + item.getLatLonPoint().getLongitude(), "lat" + item.getLatLonPoint().getLatitude());
                        address.setLng(item.getLatLonPoint().getLongitude());
                        address.setLat(item.getLatLonPoint().getLatitude());
                        address.setCity(item.getCityName());

                        lists.add(address);
                    }
                    // With no results, the tip text replaces the list.
                    if (lists.size() > 0) {
                        textView.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        adapter.setDataSource(lists);
                        adapter.setCallback(LocationMapActivity.this);
                        // Re-attaching rebinds every row, with the new list's first row selected.
                        mRecyclerView.setAdapter(adapter);
                    } else {
                        textView.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {
            }
        });
        poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint, 500));// 500米范围
        poiSearch.searchPOIAsyn();
        // The camera and pick marker move to the point at once, before the results arrive.
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude())));
        addmark(latLonPoint.getLatitude(), latLonPoint.getLongitude());

    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {

        aMap.setOnMapClickListener(this);// 对amap添加单击地图事件监听器
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示

        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.gps_point));
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
        myLocationStyle.strokeWidth(0f);// 设置圆形的边框粗细
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
        // The built-in location dot stays off; mStartMarker shows the device position instead.
        aMap.setMyLocationEnabled(false);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
        // 设置定位的类型为定位模式
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);

    }

    /**
     * 定位成功后回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

        // Error code 0 means success; a null or failed fix is ignored.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            // 定位完成
            Message msg = mHandler.obtainMessage();
            msg.obj = aMapLocation;
            msg.what = MSG_LOCATION_FINISH;
            mHandler.sendMessage(msg);


            // Only the first fix zooms to level 14, centres the map, records the city and starts
            // the first reverse geocode; later fixes only move the start marker.
            if (isFirstLoc) {
                aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
                LatLng mLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(mLatLng));
                city = aMapLocation.getCity();
                // 显示系统小蓝点
                if (mListener != null) {
                    mListener.onLocationChanged(aMapLocation);
                }
                isFirstLoc = false;
                latSearchList(mLatLng.latitude, mLatLng.longitude);
            }
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {

    }

    @Override
    public void deactivate() {

    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
