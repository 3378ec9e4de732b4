/*
 * Shows device channels as markers on a Google map, lets the user select one, and opens live view,
 * playback or detail screens for that channel's device. The map fragment is attached only when
 * Google Play services reports success. After that, every camera change queries the channels
 * inside the visible region, and the results become DeviceGpsInfo entries and markers. markerMap
 * links a channel szid to its marker, gpsMap links each marker back to its GPS info, and
 * lastMarker is the highlighted marker that uses the _h icon. GPS change callbacks, registered in
 * onResume and dropped in onPause, move car markers; playback goes through a time picker that
 * posts message 1005 and then a record query.
 */
package com.mm.dss.goolgeMap;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dahua.common.utils.ToastUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.mm.dss.application.DssApplication;
import com.mm.dss.common.baseclass.BaseFragment;
import com.mm.dss.entity.DssPlayBackVo;
import com.mm.dss.exception.IDpsdkCoreException;
import com.mm.dss.gis.EmapCameraInfoActivity;
import com.mm.dss.gis.ui.SwitchButton;
import com.mm.dss.goolgeMap.task.GetGisChannelsTask;
import com.mm.dss.goolgeMap.task.GetGisSingleChannelTask;
import com.mm.dss.groupTree.GisMapGroupListActivity;
import com.mm.dss.groupTree.GroupListBaseActivity;
import com.mm.dss.groupTree.GroupTreeManager;
import com.mm.dss.groupTree.entity.ChannelInfo;
import com.mm.dss.groupTree.entity.ChannelInfoExt;
import com.mm.dss.live.GisLivePreviewActivity;
import com.mm.dss.mobile.R;
import com.mm.dss.playback.GisPlayBackActivity;
import com.mm.dss.playback.task.QueryRecordTask;
import com.mm.dss.util.Utils;
import com.mm.dss.view.CommonTitle;
import com.mm.dss.webservice.entity.ChannelEntity;
import com.mm.dss.webservice.entity.QueryChannelsEntity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

public class GoolgeMapFragment extends BaseFragment implements View.OnClickListener, CommonTitle.OnTitleClickListener, GoogleMap.OnMyLocationButtonClickListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnMapClickListener, QueryRecordTask.QueryRecordListener, GoogleMap.OnCameraChangeListener, GetGisChannelsTask.GetGisChannelsListener, GetGisSingleChannelTask.GetGisSingleChannelListener {

    /**
     * Info strip for the selected marker, inflated once and reused. It is only added to
     * mItemInfoLayout when Play services are available, and it is shown or hidden through its
     * visibility.
     */
    private View mEmapItemLayoutView;
    private ViewGroup mItemInfoLayout;
    private TextView mItemMainTitleTxt;
    private TextView mItemSubTitleTxt;

    private Button mMoreInfoBtn;
    private Button mLiveBtn;
    private Button mPlaybackBtn;
    /**
     * Kept from the moment the record query starts, so that onQueryRecord can hand the same object
     * to the playback screen.
     */
    private DssPlayBackVo mPlayBackVo;
    /**
     * Non-null while a record query is running. handleClickPlayback starts a new query only when
     * this is null, and onQueryRecord resets it, so overlapping queries are ignored.
     */
    private QueryRecordTask mQueryRecordTask;
    private ProgressDialog mProgressDialog;

    private SwitchButton mSwitchBtn = null;
    /**
     * The map mode flips between these two values on each switch click. It starts in normal mode,
     * which matches the switch being set on in getSwitchView.
     */
    private final int MAP_NORMAL_MODE = 0;
    private final int SATELLITE_MAP = 1;
    private int mapMode = MAP_NORMAL_MODE;

    private GisMapHelper mGisMapHelper = null;
    private Handler mHandler = null;
    /**
     * Set by showEmapItemLayoutView from GroupTreeManager for the selected szid. gotoLive and
     * getCurrentChannelEntity do nothing useful while it is null.
     */
    private ChannelInfoExt currentChannel = null;
    /**
     * Channels of the selected marker's device. It is rebuilt by showEmapItemLayoutView and by
     * gotoLive, and handleClickPlayback indexes it with the channel number from the time picker.
     */
    private ArrayList<ChannelInfoExt> mCurrentChaExts = new ArrayList<ChannelInfoExt>();
    /**
     * Counts show requests made while the dialog was already visible. The dialog only closes once
     * the matching number of dismiss calls brings this back to zero.
     */
    private int mLoadingCount = 0;

    /**
     * szid to marker. Together with gpsMap it must stay in step, because most icon code goes from
     * a marker through gpsMap to the type and status.
     */
    private HashMap<String, Marker> markerMap = new HashMap<String, Marker>();
    /**
     * Marker to the GPS info it was created from. Icon resets read the type from here, so a marker
     * missing from this map would break those lookups.
     */
    private HashMap<Marker, DeviceGpsInfo> gpsMap = new HashMap<Marker, DeviceGpsInfo>();
    private GoogleMap mMap;
    /**
     * Each device kind has three icons: _n for status 1, _d for any other status, and _h for the
     * highlighted marker.
     */
    private static final int camera_icon_n = R.drawable.map_body_previewpoint_n;
    private static final int camera_icon_d = R.drawable.map_body_previewpoint_d;
    private static final int camera_icon_h = R.drawable.map_body_previewpoint_h;
    private static final int car_icon_n = R.drawable.map_body_carpoint_n;
    private static final int car_icon_d = R.drawable.map_body_carpoint_d;
    private static final int car_icon_h = R.drawable.map_body_carpoint_h;
    private static final int mpt_icon_n = R.drawable.map_body_mpt300_n;
    private static final int mpt_icon_d = R.drawable.map_body_mpt300_d;
    private static final int mpt_icon_h = R.drawable.map_body_mpt300_h;
    private SupportMapFragment supportMapFragment;
    private ArrayList<DeviceGpsInfo> deviceGpsList = null;
    private DssApplication.OnGpsChangeListener gpsChangeListener = null;
    CommonTitle titleView;
    /**
     * The "#" pattern prints speed with no decimals, so a speed of 42.6 shows as "43" in the car
     * snippet.
     */
    DecimalFormat decimalFormat = new DecimalFormat("#");
    /**
     * Request code for the group list screen, matched again in onActivityResult.
     */
    private static final int FROM_GOOLGE_MAP = 2000;

    /**
     * The highlighted marker. It is not cleared on a map click, so later actions still refer to
     * the last selection.
     */
    private Marker lastMarker = null;

    /**
     * Decided once in onCreateView. onResume, GPS callbacks and updateMark all do nothing when
     * this is false.
     */
    public boolean isGooglePlayServicesAvailable = false;
    /**
     * Channels from the latest area query. getCurrentChannelEntity falls back to it when the
     * selected marker has no entry in gpsMap.
     */
    private List<ChannelEntity> channelList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The root is inflated without a parent; the fragment framework attaches the returned
        // view.
        View rootView = inflater.inflate(R.layout.goolgemap_fragment, null);
        titleView = (CommonTitle) rootView
                .findViewById(com.dahua.common.R.id.title);
        titleView.setOnTitleClickListener(this);
        mItemInfoLayout = (ViewGroup) rootView.findViewById(R.id.OverlayItemLayout);
        // The map fragment is created even when Play services are missing, but it is only attached
        // in the success branch below.
        supportMapFragment = SupportMapFragment.newInstance();
        int code = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        if (code == ConnectionResult.SUCCESS) {
            isGooglePlayServicesAvailable = true;
            titleView.setRightVisible(View.VISIBLE);
            FragmentManager fm = getActivity().getSupportFragmentManager();
            // The map is added through the activity's fragment manager rather than a child
            // manager, so onDestroyView has to remove it explicitly.
            fm.beginTransaction().add(R.id.map_fragment_view, supportMapFragment).commit();
            // The info strip and the map type switch are only set up when the map can be shown.
            mItemInfoLayout.addView(getItemInfoView());
            getSwitchView(rootView);
        } else {
            isGooglePlayServicesAvailable = false;
            // Hiding the right title button keeps the user from opening the channel list when no
            // map can display the result.
            titleView.setRightVisible(View.INVISIBLE);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Order matters here. The GPS listener is registered first, existing marker icons are
        // refreshed, and then the map is requested if it is not yet available.
        if (isGooglePlayServicesAvailable) {
            registerCarGpsListener();
            refreshDeviceStatus();
            setUpMapIfNeeded();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The listener is dropped even when Play services are missing, because the application's
        // unregister call does not depend on a listener object.
        unRegisterCarGpsListener();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The commit can throw IllegalStateException once the activity state has been saved. It is
        // only logged, so the map fragment may stay attached in that case.
        try {
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.remove(supportMapFragment);
            ft.commit();
        } catch (IllegalStateException illegalState) {
            Log.e("GoolgeMapFragment", " IllegalStateException");
        }
    }

    /**
     * The layout is inflated only once, but the child views are looked up and the listeners
     * attached again on every call.
     */
    public View getItemInfoView() {

        if (mEmapItemLayoutView == null) {
            // With a null root, the attach flag has no effect, so the view is returned unattached
            // and the caller adds it.
            mEmapItemLayoutView = LayoutInflater.from(getActivity()).inflate(R.layout.emap_item_info_layout, null, true);
        }

        mItemMainTitleTxt = (TextView) mEmapItemLayoutView.findViewById(R.id.nameTxt);
        mItemSubTitleTxt = (TextView) mEmapItemLayoutView.findViewById(R.id.codeTxt);
        mMoreInfoBtn = (Button) mEmapItemLayoutView.findViewById(R.id.moreInfoBtn);
        mLiveBtn = (Button) mEmapItemLayoutView.findViewById(R.id.liveBtn);
        mPlaybackBtn = (Button) mEmapItemLayoutView.findViewById(R.id.playbackBtn);

        mMoreInfoBtn.setOnClickListener(this);
        mLiveBtn.setOnClickListener(this);
        mPlaybackBtn.setOnClickListener(this);
        // Clicks on the strip itself reach onClick too, but that switch only acts on the three
        // button ids.
        mEmapItemLayoutView.setOnClickListener(this);
        return mEmapItemLayoutView;
    }

    public void getSwitchView(View v) {
        mSwitchBtn = (SwitchButton) v.findViewById(R.id.switchMapBtn);
        // Starts in the on state to match MAP_NORMAL_MODE.
        mSwitchBtn.setButtonOn();
        mSwitchBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clicks made before the map is ready change nothing, so mapMode and the button
                // stay in step with the real map type.
                if (null != mMap) {
                    if (mapMode == MAP_NORMAL_MODE) {
                        mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                        mapMode = SATELLITE_MAP;
                        mSwitchBtn.setButtonOff();
                    } else if (mapMode == SATELLITE_MAP) {
                        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        mapMode = MAP_NORMAL_MODE;
                        mSwitchBtn.setButtonOn();
                    }
                }

            }
        });
    }

    /**
     * The map is requested asynchronously only while mMap is null. Each onResume before the
     * callback arrives asks again; every callback then stores the same map and sets the same
     * listeners.
     */
    private void setUpMapIfNeeded() {
        if (null == mMap) {
            supportMapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    mMap = googleMap;
                    if (mMap != null) {
                        // A camera change listener runs searchViewAreaDevice on every move, so
                        // markers are loaded for whatever area becomes visible.
                        mMap.setOnCameraChangeListener(GoolgeMapFragment.this);
                        mMap.setMyLocationEnabled(true);
                        mMap.setOnMyLocationButtonClickListener(GoolgeMapFragment.this);
                        mMap.setOnMarkerClickListener(GoolgeMapFragment.this);
                        mMap.setOnMapClickListener(GoolgeMapFragment.this);
                    }
                }
            });
        }
    }

    /**
     * 标题栏，左侧、右侧按钮点击事件回调
     */
    @Override
    public void onCommonTitleClick(int id) {
        // Id 0 is the left title button and id 1 is the right one. Both are debounced by
        // Utils.isFastDoubleClick.
        switch (id) {
            case 0:
                if (!Utils.isFastDoubleClick()) {
                    sendToActivity(1, null);
                }
                break;

            case 1:
                if (!Utils.isFastDoubleClick()) {
                    // The channel list is opened only when no such screen already exists. Its
                    // selection comes back through onActivityResult with FROM_GOOLGE_MAP.
                    if (!GroupListBaseActivity.isCreated()) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), GisMapGroupListActivity.class);
                        startActivityForResult(intent, FROM_GOOLGE_MAP);
                        getActivity().overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The handler is created here, so GisMapHelper can post the chosen playback time back to
        // this fragment.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {

                    // For 1005, msg.obj is cast to a GregorianCalendar in handleClickPlayback,
                    // arg1 is passed on as the source and arg2 as the index into mCurrentChaExts.
                    case 1005:
                        handleClickPlayback(msg.obj, msg.arg1, msg.arg2);
                        break;

                    default:
                        break;
                }
            }
        };

        // The helper needs the handler, so it can only be built after the handler exists. A
        // playback click before this point is skipped by the null check in onClick.
        mGisMapHelper = new GisMapHelper(getActivity(), mHandler);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case FROM_GOOLGE_MAP:
                // Only a confirmed result with a "selected_channel" extra is handled; cancelling
                // the list does nothing.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    ChannelInfo channelInfo = (ChannelInfo)
                            data.getSerializableExtra("selected_channel");
                    if (channelInfo != null) {
                        DeviceGpsInfo deviceGpsInfo = DeviceGpsInfoManager.getInstance().getDeviceGpsInfoBySzid(channelInfo.getSzId());
                        // If the manager has no GPS info for the channel, or the info has an empty
                        // szid, the channel is fetched from the server. The answer arrives in
                        // onGetGisSingleChannelsResult.
                        if (deviceGpsInfo == null || TextUtils.isEmpty(deviceGpsInfo.getSzid())) {
                            GetGisSingleChannelTask gisSingleTask = new GetGisSingleChannelTask(getActivity(), channelInfo, this);
                            gisSingleTask.execute();
                        } else {
                            if (!isGooglePlayServicesAvailable) {
                                ToastUtils.show(getActivity(), R.string.goolge_map_goolge_play_service_eeror);
                            } else {
                                // GPS info may exist without a marker, for example when that area
                                // was never shown. In that case the channel is fetched again so
                                // that a marker gets created.
                                Marker marker = markerMap.get(deviceGpsInfo.getSzid());
                                if (marker == null) {
                                    GetGisSingleChannelTask gisSingleTask = new GetGisSingleChannelTask(getActivity(), channelInfo, this);
                                    gisSingleTask.execute();
                                } else {
                                    moveToMarkerFromGroupList(deviceGpsInfo, marker);
                                }
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Restores the previous highlight to its normal icon, centres the camera on the new marker at
     * zoom level 15, highlights it, and shows its info window and the strip. mMap must already be
     * set.
     */
    private void moveToMarkerFromGroupList(DeviceGpsInfo deviceGpsInfo, Marker marker) {
        if (lastMarker != null) {
            // lastMarker is expected to be in gpsMap. Its stored type picks car (3), mpt300 (9) or
            // camera icons, and status 1 picks _n over _d.
            DeviceGpsInfo info = gpsMap.get(lastMarker);
            if (info.getType() == 3) {
                if (info.getStatus() == 1){
                    lastMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_body_carpoint_n));
                }else{
                    lastMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_body_carpoint_d));
                }
            }else if(info.getType() == 9){
                if (info.getStatus() == 1){
                    lastMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_body_mpt300_n));
                }else{
                    lastMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_body_mpt300_d));
                }
            }else{
                if (info.getStatus() == 1){
                    lastMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_body_previewpoint_n));
                }else{
                    lastMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_body_previewpoint_d));
                }
            }
        }
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 15));

        //当前点击图标
        if (deviceGpsInfo.getType() == 3) {
            marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_body_carpoint_h));
        }else if(deviceGpsInfo.getType() == 9){
            marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_body_mpt300_h));
        }else{
            marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_body_previewpoint_h));
        }

        // lastMarker must be updated before showEmapItemLayoutView, because that method finds the
        // selected szid by comparing marker ids with lastMarker.
        lastMarker = marker;
        marker.showInfoWindow();

        //显示指示条视图
        showEmapItemLayoutView();
    }


    @Override
    public boolean onMyLocationButtonClick() {
        // Returning false keeps the Maps default, which moves the camera to the user's location.
        return false;
    }

    public void unRegisterCarGpsListener() {
        // Clearing the field means the next registerCarGpsListener call builds a fresh listener.
        if (gpsChangeListener != null) {
            gpsChangeListener = null;
        }
        ((DssApplication) getActivity().getApplication()).unRegisterGpsChangeListener();
    }

    public void registerCarGpsListener() {
        // Built lazily and then handed to the application. Only the szid arrives; the current data
        // is read back from DeviceGpsInfoManager.
        if (gpsChangeListener == null) {
            gpsChangeListener = new DssApplication.OnGpsChangeListener() {
                @Override
                public void onChanged(String szid) {
                    // Updates are dropped before the map is ready or after the fragment is
                    // detached, since updateMark needs both the map and getString.
                    if (mMap == null || !isGooglePlayServicesAvailable || !isAdded()) {
                        return;
                    }
                    DeviceGpsInfo deviceGpsInfo = DeviceGpsInfoManager.getInstance().getDeviceGpsInfoBySzid(szid);
                    if (deviceGpsInfo != null) {
                        updateMark(deviceGpsInfo);
                    }
                }
            };
        }
        ((DssApplication) getActivity().getApplication()).registerGpsChangeListener(gpsChangeListener);
    }

    /**
     * Refreshes an existing marker's icon and, for cars, its position, rotation and speed snippet;
     * an unknown szid gets a new marker instead. The guards make it a no-op without Play services
     * or when detached.
     */
    private void updateMark(DeviceGpsInfo deviceGpsInfo) {
        if (!isGooglePlayServicesAvailable || !isAdded()) {
            return;
        }
        if (deviceGpsInfo == null) {
            return;
        }

        if (!markerMap.isEmpty() && markerMap.containsKey(deviceGpsInfo.getSzid())) {
            Marker marker = markerMap.get(deviceGpsInfo.getSzid());
            // The icon is recomputed unless this marker is the highlighted one. The highlighted
            // marker keeps its _h icon, and the new status uses the type stored in gpsMap.
            if (lastMarker == null || !marker.getId().equals(lastMarker.getId())) {
                if (deviceGpsInfo.getStatus() == 1) {
                    if (gpsMap.get(marker).getType() == 3) {
                        marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_body_carpoint_n));
                    }else if(gpsMap.get(marker).getType() == 9){
                        marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_body_mpt300_n));
                    }else{
                        marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_body_previewpoint_n));
                    }
                } else {
                    if (gpsMap.get(marker).getType() == 3) {
                        marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_body_carpoint_d));
                    }else if(gpsMap.get(marker).getType() == 9){
                        marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_body_mpt300_d));
                    } else {
                        marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_body_previewpoint_d));
                    }
                }
            }

            // Only type 3 markers move. Other device kinds keep the position they had when their
            // marker was added.
            if (gpsMap.get(marker).getType() == 3) {
                marker.setPosition(new LatLng(deviceGpsInfo.getLatidude(), deviceGpsInfo.getLongitude()));
                marker.setSnippet(getString(R.string.goolge_map_car_speed, decimalFormat.format(deviceGpsInfo.getSpeed())));
                // The angle from the GPS info becomes the marker rotation, so the car icon points
                // in the direction of travel.
                marker.setRotation((float) deviceGpsInfo.getAngle());
                marker.setInfoWindowAnchor(0.5f, 0.5f);
                // An open info window does not pick up a new snippet by itself, so it is hidden
                // and shown again. This only happens for the highlighted car.
                if (lastMarker != null && marker.getId().equals(lastMarker.getId())) {
                    if (marker.isInfoWindowShown()) {
                        marker.hideInfoWindow();
                        marker.showInfoWindow();
                    }
                }
            }
        }
        else {
            addMarker(deviceGpsInfo);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Markers without an entry in gpsMap are ignored, and the highlight is left unchanged.
        DeviceGpsInfo deviceGpsInfo = gpsMap.get(marker);
        if (deviceGpsInfo != null) {
            Log.i("marker click", "marker click");
            // The previous marker's icon is reset only when a different marker is tapped. Tapping
            // the highlighted marker again keeps its _h icon.
            if(lastMarker != null && !lastMarker.getId().equals(marker.getId())) {
                 if(gpsMap.get(lastMarker).getStatus() == 1) {
                     if(gpsMap.get(lastMarker).getType() == 3) {
                         lastMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_body_carpoint_n));
                     }else if(gpsMap.get(lastMarker).getType() == 9){
                         lastMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_body_mpt300_n));
                     } else {
                         lastMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_body_previewpoint_n));
                     }
                } else {
                     if(gpsMap.get(lastMarker).getType() == 3) {
                         lastMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_body_carpoint_d));
                     }else if(gpsMap.get(lastMarker).getType() == 9){
                         lastMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_body_mpt300_d));
                     } else {
                         lastMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_body_previewpoint_d));
                     }
                }
            }

            if(gpsMap.get(marker).getType() == 3) {
                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_body_carpoint_h));
            }else if(gpsMap.get(marker).getType() == 9){
                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_body_mpt300_h));
            } else {
                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_body_previewpoint_h));
            }
            // Set before showEmapItemLayoutView, which looks up the selected szid through
            // lastMarker.
            lastMarker = marker;
            showEmapItemLayoutView();
        }
        // Returning false keeps the Maps default of centring the marker and opening its info
        // window.
        return false;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A tap on empty map removes the highlight and hides the strip. lastMarker keeps its
        // value, so a later tap resets this same marker again.
        if (lastMarker != null) {
            if (gpsMap.get(lastMarker).getStatus() == 1) {
                if(gpsMap.get(lastMarker).getType() == 3) {
                    lastMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_body_carpoint_n));
                }else if(gpsMap.get(lastMarker).getType() == 9){
                    lastMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_body_mpt300_n));
                } else {
                    lastMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_body_previewpoint_n));
                }

            } else {
                if(gpsMap.get(lastMarker).getType() == 3) {
                    lastMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_body_carpoint_d));
                }else if(gpsMap.get(lastMarker).getType() == 9){
                    lastMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_body_mpt300_d));
                } else {
                    lastMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_body_previewpoint_d));
                }
            }
            hideEmapItemLayoutView();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.liveBtn:
                gotoLive();
                break;

            case R.id.playbackBtn:
                if (null != mGisMapHelper) {
                    // Opens the time picker for the selected device's channels. The chosen time
                    // comes back as message 1005 to handleClickPlayback.
                    mGisMapHelper.openSetTimePopupWindow(getView(), mCurrentChaExts);
                }
                break;

            case R.id.moreInfoBtn:
                // Car devices (type 3) open the car info screen with the channel list as well;
                // every other type opens the camera info screen with the entity only.
                if(isCarDevice()){
                    Intent carInfoIntent = new Intent(getActivity(), EmapCarInfoActivity.class);
                    carInfoIntent.putExtra("ChannelEntity", getCurrentChannelEntity());
                    carInfoIntent.putExtra("ChannelInfoExts", mCurrentChaExts);
                    startActivity(carInfoIntent);
                } else {
                    Intent cameraIntent = new Intent(getActivity(), EmapCameraInfoActivity.class);
                    cameraIntent.putExtra("ChannelEntity", getCurrentChannelEntity());
                    startActivity(cameraIntent);
                }
                break;
        }
    }

    /**
     * Returns true only when the entity built for the current selection has type 3. With no
     * selection it returns false.
     */
    private boolean isCarDevice() {
        ChannelEntity channelEntity = getCurrentChannelEntity();
        if(channelEntity != null) {
            if(channelEntity.getType() == 3) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans markerMap for the szid whose marker id matches lastMarker, so lastMarker must be
     * non-null. It then fills the titles and mCurrentChaExts for that device and makes the strip
     * visible.
     */
    public void showEmapItemLayoutView() {
        if (null != mEmapItemLayoutView) {
            mCurrentChaExts.clear();
            for (String szid : markerMap.keySet()) {
                if (markerMap.get(szid).getId().equals(lastMarker.getId())) {
                    currentChannel = GroupTreeManager.getInstance().getChannelInfoByChannelId(szid);
                    DeviceGpsInfo deviceGpsInfo = DeviceGpsInfoManager.getInstance().getDeviceGpsInfoBySzid(szid);
                    if (deviceGpsInfo != null) {
                        mItemMainTitleTxt.setText(deviceGpsInfo.getName());

                        // The device id is the part of the szid before the first '$'; for example
                        // "1000$1$0$2" gives "1000".
                        String devId = szid.split("\\$")[0];
                        try {
                            List<ChannelInfoExt> list = GroupTreeManager.getInstance().getChannelsByDeviceId(devId);
                            // Each channel of the device is resolved again by its id. Channels
                            // GroupTreeManager cannot resolve are left out, so list positions can
                            // shift against the device's own list.
                            for (ChannelInfoExt channelInfoExt : list) {
                                ChannelInfoExt cie = GroupTreeManager.getInstance().getChannelInfoByChannelId(channelInfoExt.szId);
                                if (cie != null) {
                                    mCurrentChaExts.add(cie);
                                }
                            }
                        } catch (IDpsdkCoreException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Without GPS info, the name and the single channel list come from
                        // currentChannel instead.
                        mItemMainTitleTxt.setText(currentChannel.getSzName());
                        mCurrentChaExts.add(currentChannel);
                    }
                    String devId = szid.split("\\$")[0];
                    mItemSubTitleTxt.setText(devId);

                    break;
                }
            }
            // Visibility is only changed from GONE, so a strip that is already visible stays as it
            // is.
            if (mEmapItemLayoutView.getVisibility() == View.GONE) {
                mEmapItemLayoutView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void hideEmapItemLayoutView() {
        if (null != mEmapItemLayoutView) {
            if (mEmapItemLayoutView.getVisibility() == View.VISIBLE) {
                mEmapItemLayoutView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens live preview with every channel of the selected device. A toast appears when there is
     * no selection or the szid is empty, and nothing happens when currentChannel is null.
     */
    private void gotoLive() {
        if (markerMap == null || markerMap.isEmpty() || lastMarker == null) {
            showToast(R.string.emap_get_channel_info_error);
        } else {
            if (null != currentChannel) {
                mCurrentChaExts.clear();
                String szId = currentChannel.getSzId();
                if (TextUtils.isEmpty(szId)) {
                    showToast(R.string.emap_get_channel_info_error);
                } else {
                    String deviceId = szId.split("\\$")[0];
                    if (TextUtils.isEmpty(deviceId)) {
                        showToast(R.string.emap_get_channel_info_error);
                    } else {
                        List<ChannelInfoExt> list = null;
                        try {
                            list = GroupTreeManager.getInstance().getChannelsByDeviceId(deviceId);
                        } catch (IDpsdkCoreException e) {
                            e.printStackTrace();
                        }
                        // If the lookup threw, the list stays null and no screen opens, which
                        // leaves mCurrentChaExts empty.
                        if (null != list) {
                            // Unlike showEmapItemLayoutView, this uses the device channel list
                            // directly, without resolving each channel again.
                            mCurrentChaExts.addAll(list);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("ChannelInfo", mCurrentChaExts);
                            Intent intent = new Intent(getActivity(), GisLivePreviewActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns null when nothing is selected. Otherwise it copies the highlighted marker's GPS info
     * into a new entity, or, with no such info, returns the area query entry whose id matches the
     * trimmed szid.
     */
    private ChannelEntity getCurrentChannelEntity() {
        if (null == currentChannel) {
            return null;
        }
        ChannelEntity channelEntity = new ChannelEntity();
        DeviceGpsInfo info = gpsMap.get(lastMarker);
        if (info != null) {
            channelEntity.setDeviceCode(info.getDeviceCode());
            channelEntity.setManufacture(info.getManufacture());
            channelEntity.setOrgName(info.getOrgName());
            channelEntity.setMapX(info.getLongitude());
            channelEntity.setMapY(info.getLatidude());
            channelEntity.setDeviceType(info.getDeviceType());
            channelEntity.setName(info.getName());
            channelEntity.setChannelId(info.getSzid());
            channelEntity.setState(info.getStatus());
            channelEntity.setType(info.getType());
        } else if(channelList != null && channelList.size() > 0){
            for (ChannelEntity channel: channelList) {
                if(channel.getChannelId().equals(currentChannel.getSzId().trim())) {
                    return channel;
                }
            }
        }
        // Reached with a blank entity when no GPS info and no matching channel were found.
        return channelEntity;
    }

    /**
     * Runs when message 1005 arrives. It checks the channel index and the playback right, then
     * starts a record query whose result is handled in onQueryRecord.
     */
    private void handleClickPlayback(Object object, int source, int channelNo) {
        ChannelEntity channelEntity = getCurrentChannelEntity();
        // channelNo indexes mCurrentChaExts, so it must be smaller than the list size; a larger
        // value ends the call silently.
        if (channelEntity == null || mCurrentChaExts == null || channelNo >= mCurrentChaExts.size()) {
            return;
        }
        ChannelInfoExt cInfoExt = mCurrentChaExts.get(channelNo);
        if (cInfoExt == null) {
            return;
        }
        if (!checkPlayBackRight(cInfoExt)) {
            showToast(R.string.search_channel_no_playback_right);
        } else {
            DssPlayBackVo playBackVo = PlayBackVoHelper.getPlayBackVo((GregorianCalendar) object, source, channelNo, cInfoExt);
            // A second request while a query is running is dropped, and the new playback values
            // are discarded.
            if (null == mQueryRecordTask) {
                showLoadingProgress();
                mPlayBackVo = playBackVo;
                mQueryRecordTask = new QueryRecordTask(mPlayBackVo, this);
                mQueryRecordTask.execute();
            }
        }

    }

    /**
     * Asks Utils.getChannelRight about the value 2L; checkRight accepts this same value as an
     * alternative to 1L.
     */
    private boolean checkPlayBackRight(ChannelInfoExt channel) {
        return Utils.getChannelRight(channel.getRight(), 2L);
    }

    @Override
    public void onQueryRecord(int nRet, int count) {
        // The dialog and the task reference are always cleared, so a later playback click can
        // start again even if this result is not shown.
        dismissLoadingProgress();
        mQueryRecordTask = null;

        // The result is used only while the fragment is resumed. nRet other than 0 means the query
        // failed, and a count of 0 means there is nothing to play.
        if (isResumed()) {
            if (nRet != 0) {
                showToast(R.string.playback_query_failed);
            } else {
                if (0 == count) {
                    showToast(R.string.playback_query_success_no_record);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("vo", mPlayBackVo);
                    Intent intent = new Intent(getActivity(), GisPlayBackActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Resets every marker icon from the manager's current status. The loop returns at the first
     * szid with no GPS info instead of skipping it. When the current channel is the highlighted
     * one, that marker keeps its icon.
     */
    public void refreshDeviceStatus() {
        // Only szids that already have a marker are visited, so before the first area query this
        // loop does nothing.
        for (String szid : markerMap.keySet()) {
            DeviceGpsInfo deviceGpsInfo = DeviceGpsInfoManager.getInstance().getDeviceGpsInfoBySzid(szid);
            if (deviceGpsInfo == null) {
                return;
            }
            if (currentChannel != null && lastMarker != null && currentChannel.getSzId().equals(szid) && szid.equals(gpsMap.get(lastMarker).getSzid())) {
                // the selected channel keeps its current icon
            } else {
                if (deviceGpsInfo.getStatus() == 1) {
                    Marker marker = markerMap.get(szid);
                    if (marker != null) {
                        if (deviceGpsInfo.getType() == 3) {
                            marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_body_carpoint_n));
                        }else if(deviceGpsInfo.getType() == 9){
                            marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_body_mpt300_n));
                        } else {
                            marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_body_previewpoint_n));
                        }
                    }
                } else {
                    Marker marker = markerMap.get(szid);
                    if (marker != null) {
                        if (deviceGpsInfo.getType() == 3) {
                            marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_body_carpoint_d));
                        }else if(deviceGpsInfo.getType() == 9){
                            marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_body_mpt300_d));
                        } else {
                            marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_body_previewpoint_d));
                        }
                        // The strip is hidden whenever an offline marker is reset, even if that
                        // marker is not the selected one.
                        hideEmapItemLayoutView();
                    }
                }
            }

        }
    }

    /**
     * Nested calls share one dialog. For example show, show sets the count to 1; the first dismiss
     * lowers it to 0 and the second dismiss closes the dialog.
     */
    protected void showLoadingProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mLoadingCount++;
        } else {
            mProgressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.loading));
            // The dialog cannot be cancelled by the user, so only dismissLoadingProgress closes
            // it.
            mProgressDialog.setCancelable(false);
            mLoadingCount = 0;
        }
    }

    protected void dismissLoadingProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            if (mLoadingCount == 0) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            } else {
                mLoadingCount--;
            }
        }
    }

    /**
     * Returns true when the channel is known to GroupTreeManager and Utils.getChannelRight accepts
     * either 1L or 2L. Unknown channels return false and get no marker.
     */
    protected boolean checkRight(ChannelEntity entity) {
        boolean hasRight = false;
        ChannelInfoExt channel = GroupTreeManager.getInstance().getChannelInfoByChannelId(entity.getChannelId());
        if (channel != null) {
            if (Utils.getChannelRight(channel.getRight(), 1L)) {
                hasRight = true;
            } else if (Utils.getChannelRight(channel.getRight(), 2L)) {
                hasRight = true;
            }
        }
        return hasRight;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        searchViewAreaDevice();
    }

    @Override
    public void onGetGisChannelsResult(List<ChannelEntity> channelEntities) {
        getAreaCar();
        // channelList is emptied before the new page is added, so it only ever holds the latest
        // area's channels.
        if(channelList != null && channelList.size() > 0) {
            channelList.clear();
        }
        channelList.addAll(channelEntities);
        if (GroupTreeManager.getInstance().getChannelNodeIndex().size() > 0) {
            for (ChannelEntity entity : channelEntities) {
                if (checkRight(entity)) {
                    if (!markerMap.containsKey(entity.getChannelId())) {
                        // A car gets a marker here only if the manager has no GPS info for it.
                        // Cars the manager already knows were just handled by getAreaCar.
                        if (entity.getType() == 3) {
                            DeviceGpsInfo deviceGpsInfo = DeviceGpsInfoManager.getInstance().getDeviceGpsInfoBySzid(entity.getChannelId());
                            if (deviceGpsInfo == null) {
                                DeviceGpsInfo info = new DeviceGpsInfo();
                                info.setSzid(entity.getChannelId());
                                info.setName(entity.getName());
                                info.setType(entity.getType());
                                info.setLongitude(entity.getMapX());
                                info.setLatidude(entity.getMapY());
                                info.setStatus(entity.getState());
                                // Angle and speed start at 0. GPS change callbacks update them
                                // through updateMark later.
                                info.setAngle(0f);
                                info.setSpeed(0f);
                                info.setDeviceType(entity.getDeviceType());
                                info.setManufacture(entity.getManufacture());
                                info.setOrgName(entity.getOrgName());
                                info.setDeviceCode(entity.getDeviceCode());
                                addMarker(info);
                                DeviceGpsInfoManager.getInstance().addGpsInfo(info);
                            }
                        } else {
                            DeviceGpsInfo info = new DeviceGpsInfo();
                            info.setSzid(entity.getChannelId());
                            info.setName(entity.getName());
                            info.setType(entity.getType());
                            info.setLongitude(entity.getMapX());
                            info.setLatidude(entity.getMapY());
                            info.setStatus(entity.getState());
                            info.setAngle(0f);
                            info.setSpeed(0f);
                            info.setDeviceType(entity.getDeviceType());
                            info.setManufacture(entity.getManufacture());
                            info.setOrgName(entity.getOrgName());
                            info.setDeviceCode(entity.getDeviceCode());
                            addMarker(info);
                            DeviceGpsInfoManager.getInstance().addGpsInfo(info);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onGetGisSingleChannelsResult(ChannelEntity entity) {
        if (entity == null) {
            ToastUtils.show(getActivity(), R.string.goolge_map_car_no_gps_info);
        } else {
            DeviceGpsInfo info = new DeviceGpsInfo();
            info.setSzid(entity.getChannelId());
            info.setName(entity.getName());
            info.setType(entity.getType());
            info.setLongitude(entity.getMapX());
            info.setLatidude(entity.getMapY());
            info.setStatus(entity.getState());
            info.setAngle(0f);
            info.setSpeed(0f);
            info.setDeviceType(entity.getDeviceType());
            info.setManufacture(entity.getManufacture());
            info.setOrgName(entity.getOrgName());
            info.setDeviceCode(entity.getDeviceCode());

            DeviceGpsInfo deviceGpsInfo = DeviceGpsInfoManager.getInstance().getDeviceGpsInfoBySzid(entity.getChannelId());
            // When the manager already has info for this szid, that stored info is used rather
            // than the fresh entity, and a marker is added only if one is missing.
            if (deviceGpsInfo != null) {
                if (info.getSzid().equals(deviceGpsInfo.getSzid())) {
                    Marker marker = markerMap.get(deviceGpsInfo.getSzid());
                    if (marker == null) {
                        marker = addMarker(deviceGpsInfo);
                    }
                    moveToMarkerFromGroupList(deviceGpsInfo, marker);
                }
            } else {
                // Otherwise the new info gets a marker and is registered with the manager, and the
                // camera moves to it.
                Marker marker = addMarker(info);
                DeviceGpsInfoManager.getInstance().addGpsInfo(info);
                moveToMarkerFromGroupList(info, marker);
            }
        }
    }

    /**
     * Walks every entry the manager holds, not only those in view, and passes type 3 ones to
     * updateMark. Cars without a marker get one there.
     */
    private void getAreaCar() {
        HashMap<String, DeviceGpsInfo> gpsInfoMap = DeviceGpsInfoManager.getInstance().getMap();
        if (gpsInfoMap != null) {
            for (String key : gpsInfoMap.keySet()) {
                DeviceGpsInfo gps = gpsInfoMap.get(key);
                if (gps.getType() == 3) {
                    updateMark(gps);
                }
            }
        }
    }

    /**
     * Inclusive test against the rectangle spanned by nearLeft and farRight. With longitudes 120.0
     * to 121.0 and latitudes 30.0 to 31.0, a point at 120.5, 30.5 is inside.
     */
    private boolean checkArea(DeviceGpsInfo gps) {
        VisibleRegion visibleRegion = mMap.getProjection().getVisibleRegion();
        if (gps.getLongitude() >= visibleRegion.nearLeft.longitude && gps.getLongitude() <= visibleRegion.farRight.longitude && gps.getLatidude() >= visibleRegion.nearLeft.latitude && gps.getLatidude() <= visibleRegion.farRight.latitude) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Creates the marker and records it in both markerMap and gpsMap. The icon is _n for status 1
     * and _d otherwise; cars get the _n or _d car icon before any highlight is applied.
     */
    public Marker addMarker(DeviceGpsInfo deviceGpsInfo) {
        LatLng latLng = new LatLng(deviceGpsInfo.getLatidude(), deviceGpsInfo.getLongitude());
        Marker marker = null;
        if (deviceGpsInfo.getType() == 3) {
            int res = car_icon_d;
            if (deviceGpsInfo.getStatus() == 1) {
                res = car_icon_n;
            }
            // Only cars get a title, a speed snippet, a rotation and a centred info window anchor,
            // which is why updateMark refreshes these fields for type 3 alone.
            marker = mMap.addMarker(new MarkerOptions().position(latLng)
                    .title(deviceGpsInfo.getName())
                    .snippet(getString(R.string.goolge_map_car_speed, decimalFormat.format(deviceGpsInfo.getSpeed())))
                    .flat(false)
                    .rotation((float) deviceGpsInfo.getAngle())
                    .infoWindowAnchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(res)));
            markerMap.put(deviceGpsInfo.getSzid(), marker);
            gpsMap.put(marker, deviceGpsInfo);
        } else {
            int res;
            if (deviceGpsInfo.getType() == 9) {
                res = mpt_icon_d;
                if (deviceGpsInfo.getStatus() == 1) {
                    res = mpt_icon_n;
                }
            } else {
                res = camera_icon_d;
                if (deviceGpsInfo.getStatus() == 1) {
                    res = camera_icon_n;
                }
            }
            // Cameras and type 9 devices get only a position and an icon, with no title or snippet
            // for an info window.
            marker = mMap.addMarker(new MarkerOptions().position(latLng)
                    .flat(false)
                    .icon(BitmapDescriptorFactory.fromResource(res)));
            markerMap.put(deviceGpsInfo.getSzid(), marker);
            gpsMap.put(marker, deviceGpsInfo);


        }
        return marker;
    }

    /**
     * Sends the visible region's bounds as the query box, with farRight as the maximum and
     * nearLeft as the minimum. It relies on mMap being set.
     */
    public void searchViewAreaDevice() {

        VisibleRegion visibleRegion = mMap.getProjection().getVisibleRegion();

        QueryChannelsEntity queryChannelsEntity = new QueryChannelsEntity();

        // At most 500 channels are requested per area query; the type is left null.
        queryChannelsEntity.setPageSize(500);
        queryChannelsEntity.setMaxMapY(visibleRegion.farRight.latitude);
        queryChannelsEntity.setMaxMapX(visibleRegion.farRight.longitude);
        queryChannelsEntity.setMinMapY(visibleRegion.nearLeft.latitude);
        queryChannelsEntity.setMinMapX(visibleRegion.nearLeft.longitude);
        queryChannelsEntity.setType(null);
        GetGisChannelsTask task = new GetGisChannelsTask(getActivity(), queryChannelsEntity, this);
        // The task's dialog is turned off, so frequent camera changes do not show a loading
        // dialog.
        task.showDialog(false);
        task.execute();
    }
}
