/*
 * Shows a map with the user's position and a paged list of nearby merchants, and puts a map marker
 * on each merchant row. A single AMap location fix arrives in onLocationChanged(AMapLocation).
 * That callback stores latLng, centres the camera once and posts MSG_LOCATION_FINISH to mHandler,
 * which moves the start marker and requests the first page. getBusinessList sends latLng with
 * mPageNum and PAGESIZE, and setData replaces or appends rows depending on isRefresh, which the
 * load-more listener sets to false. Row taps, the red-packet icon and the title's right text open
 * WebActivity on a route built from the shared web view's URL.
 */
package com.mf.col.punch;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.poisearch.PoiSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mf.baseUI.activities.BaseActivity;
import com.mf.col.MyApplication;
import com.mf.col.R;
import com.mf.col.activity.WebActivity;
import com.mf.col.amap.LocationAddress;
import com.mf.col.bean.BusinessMessageBean;
import com.mf.col.bean.RedPacketBean;
import com.mf.col.dialog.RedPacketDialog;
import com.mf.col.util.MyToast;
import com.mf.col.util.PreferenceUtils;
import com.mf.network.RetrofitClient;
import com.mf.utils.AppManager;
import com.mf.utils.LogUtils;
import com.mf.view.CustomLoadMoreView;
import com.mf.view.LoadDialog;
import com.mf.view.OfflineDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 商家列表
 */


public class BusinessListActivity extends BaseActivity implements AMap.OnMapClickListener, AMapLocationListener, LocationListener, LocationSource {
    private static final String TAG = BusinessListActivity.class.getSimpleName();

    private AMap aMap;
    /**
     * True until the first successful fix; only that fix zooms and centres the camera and sets
     * latLng and city.
     */
    public boolean isFirstLoc = true;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    private OnLocationChangedListener mListener = null;
    private ImageView locationImg;
    /**
     * Of these message codes, mHandler acts only on MSG_LOCATION_FINISH.
     */
    public static final int MSG_LOCATION_START = 0;
    public static final int MSG_LOCATION_FINISH = 1;
    public static final int MSG_LOCATION_STOP = 2;
    public static final int START_MARKER = 3;
    private RecyclerView businsessLv;
    private MapView mapView;
    /**
     * Position of the latest fix delivered through mHandler; the start marker is moved here.
     */
    private LatLng startLL = null;
    private BusinesslistAdapter businesslistAdapter;
    private View notDataView;
    private TextView textView;
    private boolean loading = false;
    /**
     * One-based page number sent to the server; setData raises it after each successful response,
     * so the next load-more asks for the following page.
     */
    private int mPageNum = 1;
    /**
     * Both the rows asked for per request and the end-of-list threshold: a page with fewer rows
     * than this stops load-more.
     */
    private static int PAGESIZE = 10; //默认每页的大小为10
    private LinearLayoutManager mLayoutManager;//线性布局管理器
    /**
     * When true the next response replaces the adapter data, otherwise it is appended; the
     * load-more listener sets it to false.
     */
    private boolean isRefresh = true;//设置刷新状态
    /**
     * Subscription of the most recent merchant-list request; each getBusinessList call overwrites
     * it.
     */
    private Disposable disposable;
    private Disposable redPacketDisposable;
    private MyToast myToast;
    private PoiSearch poiSearch;
    private PoiSearch.Query query;
    private int currentPage = 1;//当前页码
    private String locationName;
    /**
     * Marks the user's own position; it is created in initView before any fix, so mHandler can
     * always move it.
     */
    private Marker mStartMarker;
    /**
     * Follows the camera centre through addmark.
     */
    private Marker mMoveMarker;
    private String city;
    private LatLonPoint currentPoint;

    /**
     * Request code that onActivityResult checks for the place-search result.
     */
    public static final int LOCATIONTOSEARCH = 10013;

    private List<LocationAddress> lists;
    /**
     * Position of the first successful fix, null until then; it is the centre of the merchant
     * query and the target of the location button.
     */
    LatLng latLng;
    /**
     * Shown while a red-packet detail request runs; either the error or the completion callback
     * dismisses it.
     */
    private LoadDialog loadDialog;

    private String filePath;
    private String fileName;
    private String mCallBack;
    /**
     * Maps an adapter row index to the marker placed for that row; getBusinessList fills it and
     * getKey searches it.
     */
    Map<Integer, Marker> markerMap = new HashMap<>();//存放商户的标记marker


    /**
     * 定位成功后回调函数
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == MSG_LOCATION_FINISH) {
                AMapLocation loc = (AMapLocation) msg.obj;
                startLL = new LatLng(loc.getLatitude(), loc.getLongitude());

                mStartMarker.setPosition(startLL);
                getBusinessList();
            }
        }

    };

    List<BusinessMessageBean> onelist = new ArrayList<>();


    /**
     * Handles taps on any marker; the default AMap handling still runs because it returns false.
     */
    private AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {
        // marker 对象被点击时回调的接口
        // 返回 true 则表示接口已响应事件，否则返回false
        @Override
        public boolean onMarkerClick(Marker marker) {

            // Returns -1 for markers that are not in markerMap, such as the start marker or the
            // move marker.
            getKey((HashMap<Integer, Marker>) markerMap, marker);

            if (onelist != null) {
                onelist.clear();
            }

            return false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: mapView.onCreate must run before initView calls getMap, initView must
        // find businsessLv before notDataView is inflated against its parent, and the adapter must
        // exist before initListener attaches listeners to it. Registering with AppManager lets the
        // offline dialog close this activity with the others.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_list);
        AppManager.getAppManager().addActivity(this);
        myToast = new MyToast();
        mCallBack = getIntent().getStringExtra("callBack");
        mapView = (MapView) findViewById(R.id.mapview);
        mapView.onCreate(savedInstanceState);
        lists = new ArrayList<>();
        initView();//初始化控件
        // Inflated with the list's parent for layout parameters but not attached; setData hands it
        // to the adapter as the empty view.
        notDataView = getLayoutInflater().inflate(R.layout.no_data_layout, (ViewGroup) businsessLv.getParent(), false);
        businesslistAdapter = new BusinesslistAdapter(this);
        businesslistAdapter.setLoadMoreView(new CustomLoadMoreView());
        businsessLv.setLayoutManager(new LinearLayoutManager(this));
        businsessLv.setAdapter(businesslistAdapter);
        initLocation();
        initListener();
    }

    /**
     * 获取商户
     */
    private void getBusinessList() {
        // Requests one page of merchants near latLng and expects it to be set by the first fix.
        // With flag true, the rows go to setData and get markers; with flag false, an apiAuthState
        // of -1 opens the offline dialog, and any other failure shows the server message as a
        // toast.
        Map<String, Object> map = new HashMap<>();
        map.put("LongitudesLike", latLng.longitude);
        map.put("LatitudesLike", latLng.latitude);
        map.put("pageNum", mPageNum);
        map.put("rowsPerPage", PAGESIZE);
        disposable = RetrofitClient.getRequestServer(this)
                .getMerchantList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject jsonObject) throws Exception {
                        try {
                            JSONObject jsonObj = new JSONObject(jsonObject.toString());
                            if (jsonObj.getBoolean("flag")) {
                                BusinessListRepsonse response = new Gson().fromJson(jsonObject, BusinessListRepsonse.class);
                                // Read before setData changes the data. On a refresh it is 0; on
                                // load-more with 10 rows already shown and 10 new rows, it is 10,
                                // so markers are added for rows 10 to 19.
                                int firstNewRow = isRefresh ? 0 : businesslistAdapter.getData().size();
                                setData(response.getData().getMerchantMiniVoList());

//                    标记marker
                                MarkerOptions options = new MarkerOptions();
                                options.icon(BitmapDescriptorFactory
                                        .fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_weizhi_shangjia)));
                                options.setFlat(true);
                                // This loops over the rows of the page just received. Each marker is
                                // stored under its row position, so getKey maps a tapped marker
                                // back to that row index.
                                for (int i = firstNewRow; i < businesslistAdapter.getData().size(); i++) {
                                    // Coordinates come as strings; a value that does not parse
                                    // throws, the catch below takes it, and markers stop being
                                    // added for this response.
                                    LatLng latLng = new LatLng(Double.parseDouble(businesslistAdapter.getData().get(i).getLatitudes()),
                                            Double.parseDouble(businesslistAdapter.getData().get(i).getLongitudes()));
                                    Marker marker = aMap.addMarker(options.position(latLng));
                                    markerMap.put(i, marker);
                                }
                                // The same listener instance is set again after each page.
                                aMap.setOnMarkerClickListener(markerClickListener);

                            } else {
                                // getJSONObject throws when data is absent or is not an object, so
                                // that case goes to the catch and shows no toast.
                                JSONObject object = jsonObj.getJSONObject("data");
                                if (object != null && object.has("apiAuthState") && object.getInt("apiAuthState") == -1){
                                    showOffLineDialog();
                                    return;
                                }
                                myToast.initToast(BusinessListActivity.this, jsonObj.getString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.d(TAG, throwable.getMessage());
                        // Puts the adapter's load-more footer into its failed state.
                        businesslistAdapter.loadMoreFail();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        LogUtils.d(TAG, "完成");
                    }
                }, new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        LogUtils.d(TAG, disposable.toString());
                    }
                });
    }

    /**
     * 设置数据
     */
    private void setData(List<BusinessMessageBean> list) {
        // The page number goes up on every response, even an empty one. A refresh replaces the
        // rows and shows notDataView when there are none; load-more appends only a non-empty list,
        // and a null list counts as size 0. A page of 7 rows ends paging; a page of 10 calls
        // loadMoreComplete so scrolling can ask for the next page.
        mPageNum = mPageNum + 1;
        int size = list == null ? 0 : list.size();
        if (isRefresh) {
            businesslistAdapter.setNewData(list);

            if (size < 1) {
                businesslistAdapter.setEmptyView(notDataView);
            }
        } else {
            if (size > 0) {
                businesslistAdapter.addData(list);
            }
        }
        if (size < PAGESIZE) { //没有更多数据了
            // Passing isRefresh hides the footer entirely when the first page is already short;
            // after load-more the end footer stays visible.
            businesslistAdapter.loadMoreEnd(isRefresh);
        } else {
            businesslistAdapter.loadMoreComplete();
        }
    }

    /**
     * 获取红包详情
     */
    private void getRedPacketDetail(int autoId) {
        // Fetches the red packet with this AutoID and shows it in RedPacketDialog. A flag-false
        // reply shows the offline dialog or the server message, as the list request does.
        Map<String, Object> map = new HashMap<>();
        map.put("AutoID", autoId);
        // Kept apart from the list request, so the load dialog's cancel disposes only this one and
        // onDestroy disposes both.
        redPacketDisposable = RetrofitClient.getRequestServer(this)
                .getMerchantRedBagDetail(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject jsonObject) throws Exception {
                        try {
                            JSONObject jsonObj = new JSONObject(jsonObject.toString());
                            if (jsonObj.getBoolean("flag")) {
                                RedPacketBean redPacketBean = new Gson().fromJson(jsonObject, RedPacketBean.class);
                                showRedPacketDialog(redPacketBean);
                            } else {
                                JSONObject object = jsonObj.getJSONObject("data");
                                if (object != null && object.has("apiAuthState") && object.getInt("apiAuthState") == -1){
                                    showOffLineDialog();
                                    return;
                                }
                                myToast.initToast(BusinessListActivity.this, jsonObj.getString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.d(TAG, throwable.getMessage());
                        if (loadDialog != null) {
                            loadDialog.dismiss();
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        LogUtils.d(TAG, "完成");
                        // On a normal response this runs after accept, so the loading dialog
                        // closes once the red-packet dialog has been opened.
                        if (loadDialog != null) {
                            loadDialog.dismiss();
                        }
                    }
                }, new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        LogUtils.d(TAG, disposable.toString());
                    }
                });
    }

    /**
     * 显示红包dialog
     */
    private void showRedPacketDialog(RedPacketBean redPacketBean) {
        // Both buttons keep everything before the first '#' of the shared web view's URL and
        // append a hash route; a URL "X#/home" with AutoID 5 becomes
        // "X#/punch/bonus-record?autoID=5&from=appPage". Nothing opens when the URL has no '#'.
        RedPacketDialog redPacketDialog = new RedPacketDialog(this, redPacketBean);
        redPacketDialog.setOnClickListener(new RedPacketDialog.OnClickListener() {
            @Override
            public void onClick(View view)  {
                switch (view.getId()) {
                    case R.id.red_packet_record://查看商户优惠记录
                        String url = MyApplication.mwebview.getUrl();
                        if (url.contains("#")) {
                            String addressString = url.substring(0, url.indexOf("#"));
                            String addressurl = addressString
                                    + "#/punch/bonus-record"
                                    + "?autoID=" + redPacketBean.getData().getAutoID()
                                    + "&from=appPage";
                            LogUtils.d(TAG, "addressurl:" + addressurl);
                            startActivity(new Intent(BusinessListActivity.this, WebActivity.class)
                                    .putExtra("load_url", addressurl)
                                    .putExtra("title_color", "#FF4B5A")
                                    .putExtra("bg_color", "#ffffff")
                                    .putExtra("title_text", getString(R.string.get_record))
                                    .putExtra("hide_right_text", true));
                        }
                        break;
                    case R.id.fetch_immediate://立即领取
                        String url1 = MyApplication.mwebview.getUrl();
                        if (url1.contains("#")) {
                            String addressString = url1.substring(0, url1.indexOf("#"));
                            // The store-details route takes the packet's merchant ID, not its
                            // AutoID.
                            String addressurl = addressString
                                    + "#/punch/store-details"
                                    + "?autoID=" + redPacketBean.getData().getMerchantID()
                                    + "&from=appPage";
                            startActivity(new Intent(BusinessListActivity.this, WebActivity.class)
                                    .putExtra("load_url", addressurl));
                        }
                        break;
                }
            }
        });
        redPacketDialog.showDialog();
    }


    /**
     * Wires map and list events and must run after initView and the adapter are set up. When a
     * camera move finishes, the move marker goes to the new centre; row taps open store details
     * for the row's AutoID; the load-more callback switches to append mode and fetches the next
     * page.
     */
    private void initListener() {

        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {


            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // The target is the camera centre after the move.
                addmark(cameraPosition.target.latitude, cameraPosition.target.longitude);

            }
        });
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {

            }
        });
        //item点击
        businesslistAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String url = MyApplication.mwebview.getUrl();
                if (url.contains("#")) {
                    String addressString = url.substring(0, url.indexOf("#"));
                    String addressurl = addressString
                            + "#/punch/store-details"
                            + "?autoID=" + businesslistAdapter.getData().get(position).getAutoID()
                            + "&from=appPage";
                    LogUtils.d(TAG, "addressurl:" + addressurl);
                    startActivity(new Intent(BusinessListActivity.this, WebActivity.class)
                            .putExtra("load_url", addressurl));
                }
            }
        });

        //子控件的item点击
        businesslistAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.red_envelope_iv:/*点击红包图标*/
                        loadDialog = new LoadDialog(BusinessListActivity.this);
                        loadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Runs only after the dialog is shown, and getRedPacketDetail has
                                // assigned redPacketDisposable by then, because it is called right
                                // after show.
                                if (!redPacketDisposable.isDisposed()) {
                                    redPacketDisposable.dispose();
                                }
                            }
                        });
                        // The dialog appears before the request starts so it covers the whole
                        // wait; its cancel stops only the red-packet request.
                        loadDialog.show();
                        getRedPacketDetail(businesslistAdapter.getData().get(position).getRedBagID());
                        break;
                    default:
                        break;
                }
            }
        });

        businesslistAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Once set, append mode stays on for every later response in this class.
                isRefresh = false;
                getBusinessList();
            }
        }, businsessLv);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);


    }


    //保存图片
    private void savePicture(Bitmap bm, String fileName) {
        // Writes the bitmap as a JPEG at quality 90 into a "test" folder under external storage
        // and stores the path in filePath; a null bitmap only shows a toast.
        if (bm == null) {
            Toast.makeText(BusinessListActivity.this, "savePicture null !", Toast.LENGTH_SHORT).show();
            return;
        }
        File foder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/test");
        if (!foder.exists()) {
            // mkdirs also creates any missing parent folders.
            foder.mkdirs();
        }
        File myCaptureFile = new File(foder, fileName);
        try {
            if (!myCaptureFile.exists()) {
                myCaptureFile.createNewFile();
            }
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
            bm.compress(Bitmap.CompressFormat.JPEG, 90, bos);

            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();

        }
        Toast.makeText(BusinessListActivity.this, getString(R.string.save_success), Toast.LENGTH_SHORT).show();
        filePath = myCaptureFile.getAbsolutePath();
    }

    private void addmark(double latitude, double longitude) {
        // initView always creates the move marker, so this branch adds a draggable one only if it
        // is null.
        if (mMoveMarker == null) {
            mMoveMarker = aMap.addMarker(new MarkerOptions()
                    .position(new LatLng(latitude, longitude))
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                            R.mipmap.icon_weizhi_renyi)))
                    .draggable(true));
        } else {
            mMoveMarker.setPosition(new LatLng(latitude, longitude));
        }
    }


    private void initLocation() {
        // Sets up a single high-accuracy fix with address data that ignores mock locations; the
        // AMap client delivers it to this activity's onLocationChanged(AMapLocation).
        locationClient = new AMapLocationClient(getApplicationContext());
        locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setNeedAddress(true);
        locationOption.setOnceLocation(true);
        locationOption.setWifiActiveScan(true);
        locationOption.setMockEnable(false);
        locationOption.setInterval(2000);
        locationClient.setLocationListener(this);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }


    /**
     * Finds the views, gets the map once and configures it, picks the map language, and creates
     * the start and move markers that later callbacks reposition.
     */
    private void initView() {

        FrameLayout back_fl = findViewById(R.id.back_fl);
        back_fl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BusinessListActivity.this.finish();
            }
        });

        TextView toolbarTitleRightTv = findViewById(R.id.toolbar_title_right_tv);
        toolbarTitleRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same hash-route rule as the red-packet dialog: text before the first '#' plus
                // "#/punch/my?from=appPage", and nothing happens without a '#'.
                String url = MyApplication.mwebview.getUrl();
                if (url.contains("#")) {
                    String addressString = url.substring(0, url.indexOf("#"));
                    String addressurl = addressString +
                            "#/punch/my?from=appPage";
                    startActivity(new Intent(BusinessListActivity.this, WebActivity.class)
                            .putExtra("load_url", addressurl)
                            .putExtra("title_text", getString(R.string.mine))
                            .putExtra("hide_right_text", true));
                }
            }
        });

        locationImg = (ImageView) findViewById(R.id.location_icon);
        locationImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing before the first fix, because latLng is still null.
                if (latLng != null) {
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                }
            }
        });

        businsessLv = (RecyclerView) findViewById(R.id.businsess_lv);
        textView = (TextView) findViewById(R.id.tipsText);
        mLayoutManager = new LinearLayoutManager(this);
            /*地图初始化*/
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();//设置定位
        }
        //根据保存的语言切换地图，默认zh_cn
        String languageStr = PreferenceUtils.getPrefString(this, "language", "");
        // 设置中文
        if (TextUtils.isEmpty(languageStr)) { //当sharepreference存储的值为空时
            aMap.setMapLanguage(AMap.CHINESE);
        } else {
            // An empty stored value, "1" or "2" gives a Chinese map; any other value gives
            // English.
            if ("1".equals(languageStr) || "2".equals(languageStr)) {
                aMap.setMapLanguage(AMap.CHINESE);
            } else {
                aMap.setMapLanguage(AMap.ENGLISH);
            }
        }

        mStartMarker = aMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory
                .fromResource(R.mipmap.icon_weizhi_me)));
        mMoveMarker = aMap.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory
                        .fromResource(R.mipmap.icon_weizhi_renyi)));
        // Pinned at screen pixel (0, 0) until the first finished camera move calls addmark.
        mMoveMarker.setPositionByPixels(0, 0);
    }

    /**
     * Platform LocationListener callbacks are empty; fixes arrive through the AMap callback
     * instead.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for LOCATIONTOSEARCH is handled; the name is kept in
        // locationName and lists is emptied.
        if (resultCode == RESULT_OK && requestCode == LOCATIONTOSEARCH) {
            String lat = data.getStringExtra("lat");
            String lon = data.getStringExtra("long");
            locationName = data.getStringExtra("name");
            String shopAddressCode = data.getStringExtra("cdoe");

            lists.clear();
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // MapView must save its own state along with the activity's.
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
        // The stored requests and the location client are stopped before the map view is
        // destroyed, so their callbacks do not touch a torn-down map.
        if (disposable != null && !disposable.isDisposed()){
            disposable.dispose();
        }
        if (redPacketDisposable != null && !redPacketDisposable.isDisposed()) {
            redPacketDisposable.dispose();
        }
        // Location updates stop before the client is destroyed.
        locationClient.stopLocation();
        locationClient.onDestroy();
        mapView.onDestroy();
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

    private void setUpMap() {
        // Makes this activity the map's click listener and location source and hides the zoom
        // buttons.
        aMap.setOnMapClickListener(this);
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setZoomControlsEnabled(false);

        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.mipmap.icon_weizhi_renyi));
        // A transparent stroke and fill with zero width leave only the icon, with no accuracy
        // circle.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
        myLocationStyle.strokeWidth(0);
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色

        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);

    }

    @Override
    public void onLocationChanged(AMapLocation aLocation) {


        // An error code of 0 means the fix succeeded; failed fixes are dropped without a retry
        // here.
        if (aLocation != null && aLocation.getErrorCode() == 0) {
            // Every successful fix is posted to mHandler, not only the first, so each one moves
            // the start marker and fetches merchants.
            Message msg = mHandler.obtainMessage();
            msg.obj = aLocation;
            msg.what = MSG_LOCATION_FINISH;
            mHandler.sendMessage(msg);
            if (isFirstLoc) {
                // Zooms to level 14 first, then centres on the fix in a second camera move.
                aMap.moveCamera(CameraUpdateFactory.zoomTo(14));//设置缩放级别

                latLng = new LatLng(aLocation.getLatitude(), aLocation.getLongitude());
                LogUtils.d(TAG, latLng.toString());
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));

                city = aLocation.getCity();
                if (mListener != null) {
                    mListener.onLocationChanged(aLocation);// 显示系统小蓝点，只展示一次 其他地方不显示
                }
                isFirstLoc = false;


            }
        }


    }

    /**
     * 显示下线提示对话框
     */
    private void showOffLineDialog() {
        // The dialog cannot be cancelled, so the button is the only way out. It loads the bundled
        // login route into the shared web view and finishes every activity AppManager tracks,
        // including this one.
        OfflineDialog offlineDialog = new OfflineDialog(this);
        offlineDialog.setCancelable(false);
        offlineDialog.setButtonClickListener(new OfflineDialog.DialogOnClickListener() {
            @Override
            public void onSubmitClick(View view, Dialog dialog) {
                dialog.dismiss();
                MyApplication.mwebview.loadUrl("file:///data/user/0/com.mf.col/files/h5/ROOT/index.html#/login");
                AppManager.getAppManager().finishAllActivity();
            }
        });
        offlineDialog.show();
    }

    private int getKey(HashMap<Integer, Marker> map, Marker val) {
        // Scans every entry and compares with equals; the last match wins and -1 means none. With
        // markers under keys 0 to 9 and a tap on the one stored under 3, it returns 3.
        int key = -1;
        Set<Map.Entry<Integer, Marker>> sets = map.entrySet();
        for (Map.Entry<Integer, Marker> entry : sets) {
            if (entry.getValue().equals(val)) {
                key = entry.getKey();
            }
        }
        return key;
    }
}
