/*
 * Hosts a picture preview and a record preview in the fragmentRoot container, switched by the
 * rbPic and rbRec buttons. The first transaction adds the picture fragment under the tag
 * "pictureFragment" and puts it on the back stack, so it stays as the bottom entry. Switching to
 * records pops every entry above it, hides the picture fragment and adds a record fragment as a
 * new entry. Back pops that entry, or closes the activity once the picture fragment is showing.
 */
package com.pelderex.gislab.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;

import com.pelderex.gislab.view.Fragment_preview_picture;
import com.pelderex.gislab.view.Fragment_preview_record;

public class RecordPreviewActivity extends FragmentActivity {
	private FragmentManager fMgr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_media_preview);

		fMgr = getSupportFragmentManager();
		// On recreation the FragmentManager restores the fragments and back stack itself, so
		// adding here again would stack a second picture fragment.
		if (savedInstanceState == null) {
			initFragment();
		}
		//给Fragment切换的按钮添加事件处理代码
		dealBottomButtonsClickEvent();
	}

	//单击返回箭头时关闭整个Activity
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() ==android.R.id.home){
			this.finish();
		}
		return true;
	}

	//加载初始界面中的Fragment
	private void initFragment(){
		FragmentTransaction ft=fMgr.beginTransaction();
				//添加Fragment，并给这个Fragment设置标签tag “pictureFragment”
				Fragment_preview_picture fp=new Fragment_preview_picture();
                ft.add(R.id.fragmentRoot, fp,"pictureFragment");
				//将这次事务添加到本地管理的一个队列中，
				// 这样按下back键时，会回退Fragment事务而不是退出Activity
				ft.addToBackStack("pictureFragment");
				
				ft.commit();
	}
	//当单击底部RadioButton按钮时切换Fragment
	private void dealBottomButtonsClickEvent(){
		// Acts only when the picture fragment is missing or hidden; popping down to the bottom
		// entry undoes the record transaction, which removes the record fragment and shows the
		// picture fragment again.
		findViewById(R.id.rbPic).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//如果在“录音预览”的界面
						if(fMgr.findFragmentByTag("pictureFragment")==null||!fMgr.findFragmentByTag("pictureFragment").isVisible()){
							//弹出除了初始事务以外的所有其他事务时，就出现了驻守在队列中的、初始事务对应的那个界面，
							//即这里要定位到的界面。
							popAllFragmentsExceptTheBottomOne();	
						}				
					}
				});
		// Popping first keeps at most one record entry above the bottom one. The queued pops run
		// before this transaction, and its own back stack entry lets a later pop undo both the
		// hide and the add.
		findViewById(R.id.rbRec).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//返回到初始化的界面上
						popAllFragmentsExceptTheBottomOne();		
						//通过FragmentManager来管理Fragment
						FragmentTransaction ft=fMgr.beginTransaction();
						//将Fragment_preview_picture界面隐藏
						ft.hide(fMgr.findFragmentByTag("pictureFragment"));
						//添加Fragment，并给这个Fragment设置标签tag “recordFragment”
						Fragment_preview_record sf=new Fragment_preview_record();
						ft.add(R.id.fragmentRoot, sf,"recordFragment");
						//将这次事务添加到本地管理的一个队列中，
						// 这样按下back键时，会回退FragmentManager事务而不是退出Activity
						ft.addToBackStack("recordFragment");
						
						ft.commit();
					}
				});
	}
	
	//弹出除了初始事务以外的所有其他事务，
	public void popAllFragmentsExceptTheBottomOne(){
		// The count is read once because popBackStack is asynchronous and the entry count does not
		// drop inside the loop; with 3 entries it queues 2 pops and keeps the bottom one, and with
		// 0 or 1 entries it queues none.
		for(int i=0,count=fMgr.getBackStackEntryCount()-1;i<count;i++){
			fMgr.popBackStack();
		}
	}

	//当按下系统的back键时，如果正在显示的是初始化fragment界面，就关闭Activity,
	//否则，显示初始化界面。
	@Override
	public void onBackPressed() {
		// Popping the bottom entry would remove the picture fragment and leave an empty container,
		// so the activity finishes instead.
		if(fMgr.findFragmentByTag("pictureFragment")!=null&&fMgr.findFragmentByTag("pictureFragment").isVisible())
			this.finish();
		else
			super.onBackPressed();
	}
	
	
}
