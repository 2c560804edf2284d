/*
 * Shows a layer panel over the map and keeps its controls in step with visibility flags held as
 * static fields of MainActivity. onCreate reads those flags and the current map type to set each
 * control before attaching its listener, so setting the start state runs no listener. Each
 * listener then writes the flags back and adds or clears map overlays through mBaiduMap, the
 * shared overlay lists and MainActivity helpers. The two base-map buttons are kept opposite each
 * other, the 2014 and 2016 section layers are kept exclusive, and the section legend switch
 * follows whichever section layer is on.
 */
package com.pelderex.gislab.view;

import static com.pelderex.gislab.activity.MainActivity.autoCpltDMName;
import static com.pelderex.gislab.activity.MainActivity.currentShowingDMType;
import static com.pelderex.gislab.activity.MainActivity.isBadRiver2016OverlayVisiable;
import static com.pelderex.gislab.activity.MainActivity.isDMLegendVisiable;
import static com.pelderex.gislab.activity.MainActivity.isDMOverlayVisiable;
import static com.pelderex.gislab.activity.MainActivity.isOverlayVisiable;
import static com.pelderex.gislab.activity.MainActivity.isRiverLegendVisiable;
import static com.pelderex.gislab.activity.MainActivity.mBaiduMap;
import static com.pelderex.gislab.activity.MainActivity.markerList;
import static com.pelderex.gislab.activity.MainActivity.polylineList;
import static com.pelderex.gislab.activity.MainActivity.textOpList;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.baidu.mapapi.map.BaiduMap;
import com.pelderex.gislab.activity.MainActivity;
import com.pelderex.gislab.activity.MainActivity.DM_TYPE;
import com.pelderex.gislab.activity.R;

public class Layers_select_dialog extends Dialog{
	
	private Context context;
	private MainActivity mainActivity;
	
	/**
	 * toggleButton1 shows the polyline and text overlay, toggleButton2 and toggleButton3 pick the
	 * normal or satellite base map, toggleButton4 drives the 2014 section layer and toggleBadWater
	 * the 2016 section layer.
	 */
	private ToggleButton toggleButton1, toggleButton2, toggleButton3, toggleButton4,toggleBadWater;
	private SwitchView switchViewRiver , switchViewSection;
	private RelativeLayout rlLegendRiver, rlLegendSection;
	
	
	public Layers_select_dialog(Context context) {
		// Leaves mainActivity null, so the overlay listeners skip the MainActivity calls that sit
		// inside null checks.
		super(context);		
		this.context = context;
	}
	
	public Layers_select_dialog(Context context, MainActivity m) {
		super(context);		
		this.context = context; 
		mainActivity = m;
	}

	public Layers_select_dialog(Context context, int theme, MainActivity m) {
		super(context, theme);		
		this.context = context;
		mainActivity = m;
	}
	
	/*
	 * 鼠标点击该dialog边界外的任意地方，图层选择的窗口就会关闭
	 * **/
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Dialog.onTouchEvent only receives touches that no view in the dialog consumed, so any
		// such touch dismisses the dialog; returning true marks the event as handled.
		killThisDialog();
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_select2);
		
		toggleButton1 = (ToggleButton) findViewById(R.id.toggle_button1);
		toggleButton2 = (ToggleButton) findViewById(R.id.toggle_button2);
		toggleButton3 = (ToggleButton) findViewById(R.id.toggle_button3);
		toggleButton4 = (ToggleButton) findViewById(R.id.toggle_button4);
		toggleBadWater = (ToggleButton) findViewById(R.id.toggle_bad_water);
		
		switchViewRiver = (SwitchView) findViewById(R.id.switchRiver);
		switchViewSection = (SwitchView) findViewById(R.id.switchSection);
		rlLegendRiver = (RelativeLayout) findViewById(R.id.rl_legend_river);
		rlLegendSection = (RelativeLayout) findViewById(R.id.rl_legend_section);
		
		// A map type other than normal or satellite leaves both base-map buttons unchecked. This
		// runs before the listeners are attached, so it does not call setMapType.
		switch (mBaiduMap.getMapType()) {
		case BaiduMap.MAP_TYPE_NORMAL:
			toggleButton2.setChecked(true);
			break;
		case BaiduMap.MAP_TYPE_SATELLITE:
			toggleButton3.setChecked(true);
			break;
		default:
			break;
		}
			
		toggleButton1.setChecked(isOverlayVisiable);

		toggleButton1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// 初始化覆盖物
					if (mainActivity != null)
						mainActivity.iniOverlay();
					isOverlayVisiable = true;
				} else {
					// 清除覆盖
					for (int i = 0; i < polylineList.size(); i++) {
						polylineList.get(i).remove();
					}
					// Each polyline is removed from the map first, and clearing the list
					// afterwards drops the detached references; textOpList is handled the same way
					// below.
					polylineList.clear();
					for (int i = 0; i < textOpList.size(); i++) {
						textOpList.get(i).remove();
					}
					textOpList.clear();
					isOverlayVisiable = false;
				}
			}
		});

		// Buttons 2 and 3 stay opposite. Checking 2 sets the normal map and unchecks 3, whose
		// listener runs its else branch, sets the normal map again and calls setChecked(true) on
		// 2. Since 2 is already checked, CompoundButton fires no further callback, so the pair
		// settles after one round.
		toggleButton2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
					toggleButton3.setChecked(false);
				} else {
					mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
					toggleButton3.setChecked(true);
				}
			}
		});

		// Mirror of toggleButton2. Unchecking 3 by hand sets the normal map and checks 2, whose
		// listener sets normal again and unchecks 3, which is already unchecked, so the chain
		// stops there.
		toggleButton3.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
					toggleButton2.setChecked(false);
				} else {
					mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);		
					toggleButton2.setChecked(true);
				}
			}
		});
		
		toggleButton4.setChecked(isDMOverlayVisiable);
		toggleButton4.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				// The section legend switch and both flags follow this button's new state before
				// either branch runs.
				switchViewSection.setSwitchStatus(isChecked);
				isDMLegendVisiable = isChecked;
				isDMOverlayVisiable = isChecked;
				
				if (isChecked) {
					
					// 两种断面图层不同时显示
					if (isBadRiver2016OverlayVisiable) {
						// The two section layers are exclusive. Unchecking the other button runs
						// its else branch first, which clears the shared markerList, sets the
						// type to NULL and turns the section legend off. The legend is turned on
						// again here; the rest of this branch then builds the new overlay and
						// sets DM_2014, so the type ends up correct.
						toggleBadWater.setChecked(false);
						isBadRiver2016OverlayVisiable = false;
						switchViewSection.setSwitchStatus(true);
						isDMLegendVisiable = true;
					}
					
					// 初始化覆盖物
					if (mainActivity != null) {
						// Builds the 2014 section markers, then the side menu and list for them,
						// and opens the section name list if it is not already shown.
						mainActivity.iniDMOverlay();
						mainActivity.initialDMSideMenu();
						mainActivity.initialDMListView();
						// 显示断面列表
						if (mainActivity.ll_showedDMNameList.getVisibility() != View.VISIBLE) {
							// 如果断面列表是收起状态，则展开
							mainActivity.ToShowDMNameList(null);
						}
						
						mainActivity.iv_dm.setVisibility(View.VISIBLE);
					}
					mainActivity.iv_dm.setVisibility(View.VISIBLE);
					currentShowingDMType = DM_TYPE.DM_2014;
					
				} else {
					
					try {
						
						// Blocks the calling thread for 500 ms before the markers are cleared. If
						// the sleep is interrupted, the catch skips every remaining step in this
						// try block, marker removal included, and only the type reset after it
						// still runs.
						Thread.sleep(500);
						
						// 清除覆盖
						for (int i = 0; i < markerList.size(); i++) {
							markerList.get(i).remove();
						}
						markerList.clear();

						if (mainActivity != null) {
							mainActivity.iv_dm.setVisibility(View.GONE);
							// 回收地下管网的图标
							for (int i = 0; i < mainActivity.bdGroundList.size(); i++) {
								mainActivity.bdGroundList.get(i).recycle();
							}
							// Switches the side menu and the name list back to rivers once this
							// section layer is turned off.
							mainActivity.initialRiverSideMenu();
							// 显示河道列表，以及“河道”按钮
							mainActivity.ToShowRiverNameList(null);
						}
						
						autoCpltDMName = null;
						mainActivity.iv_dm.setVisibility(View.GONE);
						
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					// Runs even when the sleep was interrupted, so the type reads NULL whenever
					// this layer is turned off.
					currentShowingDMType = DM_TYPE.NULL;
				}
			}
		});
		
		// Set before the listener is attached, as with toggleButton4, so the start state neither
		// builds nor clears the 2016 overlay.
		toggleBadWater.setChecked(isBadRiver2016OverlayVisiable);
		toggleBadWater.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				switchViewSection.setSwitchStatus(isChecked);
				isDMLegendVisiable = isChecked;
				isBadRiver2016OverlayVisiable = isChecked;
				
				// Repeats the 2014 branch with initBadRiver2016Overlay and
				// initialBadRiver2016ListView, and records DM_2016 as the showing type.
				if (isChecked) {
					
					// 两种断面图层不同时显示
					if (isDMOverlayVisiable) {
						toggleButton4.setChecked(false);
						isDMOverlayVisiable = false;
						// The nested uncheck turned the section legend off; it is turned on again.
						switchViewSection.setSwitchStatus(true);
						isDMLegendVisiable = true;
					}
					
					// 初始化覆盖物
					if (mainActivity != null) {
						mainActivity.initBadRiver2016Overlay();
						mainActivity.initialDMSideMenu();
						mainActivity.initialBadRiver2016ListView();
						// 显示断面列表
						if (mainActivity.ll_showedDMNameList.getVisibility() != View.VISIBLE) {
							// 如果断面列表是收起状态，则展开
							mainActivity.ToShowDMNameList(null);
						}
						
						
					}
					mainActivity.iv_dm.setVisibility(View.VISIBLE);
					currentShowingDMType = DM_TYPE.DM_2016;
				} else {
					
					// Same teardown as the 2014 branch, including the 500 ms sleep and the same
					// behaviour when the sleep is interrupted.
					try {
						Thread.sleep(500);
						
						// 清除覆盖
						for (int i = 0; i < markerList.size(); i++) {
							markerList.get(i).remove();
						}
						markerList.clear();

						if (mainActivity != null) {
							mainActivity.iv_dm.setVisibility(View.GONE);
							// 回收地下管网的图标
							for (int i = 0; i < mainActivity.bdGroundList.size(); i++) {
								mainActivity.bdGroundList.get(i).recycle();
							}
							mainActivity.initialRiverSideMenu();
							// 显示河道列表，以及“河道”按钮
							mainActivity.ToShowRiverNameList(null);
						}
						
						autoCpltDMName = null;
						mainActivity.iv_dm.setVisibility(View.GONE);
						
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					currentShowingDMType = DM_TYPE.NULL;
				}
				
			}
		});
		// Only the river legend image iv_legend follows this switch; the river overlay itself is
		// driven by toggleButton1.
		switchViewRiver.setSwitchStatus(isRiverLegendVisiable);
		switchViewRiver.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
			@Override
			public void onSwitchChanged(boolean open) {
				switchViewRiver.setSwitchStatus(open);
			isRiverLegendVisiable = open;
				
				if (open)
					mainActivity.iv_legend.setVisibility(View.VISIBLE);
				else
					mainActivity.iv_legend.setVisibility(View.GONE);
			}
		});

		// Toggles only the section legend image iv_dm and its flag; the section layers themselves
		// stay as they are.
		switchViewSection.setSwitchStatus(isDMLegendVisiable);
		switchViewSection.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
			@Override
			public void onSwitchChanged(boolean open) {
				switchViewSection.setSwitchStatus(open);
			  isDMLegendVisiable = open;
				
				if (open)
					mainActivity.iv_dm.setVisibility(View.VISIBLE);
				else
					mainActivity.iv_dm.setVisibility(View.GONE);
			}
		});

		// An empty click listener still makes the row clickable, so touches on it are consumed
		// there instead of reaching onTouchEvent and dismissing the dialog.
		rlLegendRiver.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
		
		// Same for the section legend row.
		rlLegendSection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
	}
	
	private void killThisDialog(){
		this.dismiss();
	}
}
