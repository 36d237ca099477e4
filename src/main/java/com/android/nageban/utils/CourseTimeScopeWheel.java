/*
 * Builds a start-time and end-time picker from four wheels (start hour, start minute, end hour,
 * end minute) inside a container the caller supplies. setContentView must run first: it creates
 * the wheels, inflates the screeningtimescopeview layout and sets the end wheels to 20 and 55. It
 * then reports all four current items once through the abstract setOnItemSelectListener. After
 * that, each scroll reports again, and setSelectItems can move the wheels to given values. The
 * four entity fields hold each wheel's current item and are shared by all scroll listeners.
 */
package com.android.nageban.utils;

import android.content.Context;
import android.slcore.GlobalUtils;
import android.slcore.chooseview.WheelListView;
import android.slcore.entitys.ComponentsEntity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.android.nageban.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间范围控件
 */
public abstract class CourseTimeScopeWheel {
	private WheelListView starthours=null,startminute=null,endhours=null,endminute=null;
	private int wheelbg=0,selitembg=0;
	/**
	 * These start as empty entities so the scroll listeners never read null; setContentView
	 * replaces them with the wheels' real items.
	 */
	private ComponentsEntity starthourent=new ComponentsEntity(),startminuteent=new ComponentsEntity(),
			endhourent=new ComponentsEntity(),endminuteent=new ComponentsEntity();
	public CourseTimeScopeWheel(int wheelbg,int selitembg){
		this.wheelbg=wheelbg;
		this.selitembg=selitembg;
	}
	public void setContentView(Context context,LinearLayout container){
		try{
			// On scroll, only the moved wheel's item is flagged IsSelected, so the subclass can
			// tell which wheel changed. The moved wheel's field takes the new item, so all four
			// arguments are the wheels' current items.
			starthours=new WheelListView(context,getHoursDataList(),7,wheelbg,selitembg){
				protected void scrollItemListener(int position,ComponentsEntity ceitem){
					ceitem.IsSelected=true;
					startminuteent.IsSelected=false;
					endhourent.IsSelected=false;
					endminuteent.IsSelected=false;
					starthourent=ceitem;
					setOnItemSelectListener(ceitem, startminuteent, endhourent, endminuteent);
				}
			};
			startminute=new WheelListView(context,getMinutesDataList(),7,wheelbg,selitembg){
				protected void scrollItemListener(int position,ComponentsEntity ceitem){
					ceitem.IsSelected=true;
					starthourent.IsSelected=false;
					endhourent.IsSelected=false;
					endminuteent.IsSelected=false;
					startminuteent=ceitem;
					setOnItemSelectListener(starthourent, ceitem, endhourent, endminuteent);
				}
			};
			endhours=new WheelListView(context,getHoursDataList(),7,wheelbg,selitembg){
				protected void scrollItemListener(int position,ComponentsEntity ceitem){
					ceitem.IsSelected=true;
					starthourent.IsSelected=false;
					startminuteent.IsSelected=false;
					endminuteent.IsSelected=false;
					endhourent=ceitem;
					setOnItemSelectListener(starthourent, startminuteent, ceitem, endminuteent);
				}
			};
			endminute=new WheelListView(context,getMinutesDataList(),7,wheelbg,selitembg){
				protected void scrollItemListener(int position,ComponentsEntity ceitem){
					ceitem.IsSelected=true;
					starthourent.IsSelected=false;
					startminuteent.IsSelected=false;
					endhourent.IsSelected=false;
					endminuteent=ceitem;
					setOnItemSelectListener(starthourent, startminuteent, endhourent, ceitem);
				}
			};
			View vcll=GlobalUtils.getLayoutByResId(context, R.layout.screeningtimescopeview);
			LinearLayout starthoursll=(LinearLayout)vcll.findViewById(R.id.starthoursll);
			starthoursll.addView(starthours.getListView(true));
			LinearLayout startminutell=(LinearLayout)vcll.findViewById(R.id.startminutell);
			startminutell.addView(startminute.getListView(true));
			LinearLayout endhoursll=(LinearLayout)vcll.findViewById(R.id.endhoursll);
			endhoursll.addView(endhours.getListView(true));
			LinearLayout endminutell=(LinearLayout)vcll.findViewById(R.id.endminutell);
			endminutell.addView(endminute.getListView(true));			
			container.addView(vcll);
			// Hours run 6..20 (15 items) and minutes run 0..55 in steps of 5 (12 items), so index
			// 14 is hour 20 and index 11 is minute 55: the end time defaults to the last slot,
			// 20:55.
			endhours.currwheelview.setCurrentItem(14);
			endminute.currwheelview.setCurrentItem(11);
			// The items are read only after the end wheels are moved, so the fields and the first
			// callback reflect those moved positions.
			starthourent=starthours.getCurrItem();
			startminuteent=startminute.getCurrItem();
			endhourent=endhours.getCurrItem();
			endminuteent=endminute.getCurrItem();
			setOnItemSelectListener(starthourent, startminuteent, endhourent, endminuteent);
		}
		catch(Exception e){
			LogUnit.getInstance().logexception(e);
		}
	}
	//6点-20点
	private List<ComponentsEntity> getHoursDataList(){
		List<ComponentsEntity> lst=new ArrayList<ComponentsEntity>();
		for(int i=6;i<=20;i++){
			// Each item gets the plain number and a two-digit form: 6 gives "6" and "06", while 12
			// gives "12" twice.
			String disval=i+"",s="";
			if(disval.length()<2)
				s="0"+i;
			else
				s=i+"";
			lst.add(new ComponentsEntity(disval,s));
		}
		return lst;
	}
	//00-55
	private List<ComponentsEntity> getMinutesDataList(){
		List<ComponentsEntity> lst=new ArrayList<ComponentsEntity>();
		// Stepping by 5 gives 0, 5, ..., 55, twelve items; 5 yields "5" and "05".
		for(int i=0;i<=55;i+=5){
			String disval=i+"",s="";
			if(disval.length()<2)
				s="0"+i;
			else
				s=i+"";
			lst.add(new ComponentsEntity(disval,s));
		}
		return lst;
	}
	/**
	 * Called once at the end of setContentView with all four current items, then from each wheel's
	 * scroll listener.
	 */
	protected abstract void setOnItemSelectListener(ComponentsEntity starthourent,ComponentsEntity startminuteent,
			ComponentsEntity endhourent,ComponentsEntity endminuteent);
	
	/**
	 * Moves each wheel to the first item whose DisplayValue equals times[0..3], in the order start
	 * hour, start minute, end hour, end minute. A value with no match leaves that wheel where it
	 * is. This needs setContentView to have run and times to hold at least four entries; otherwise
	 * the exception is logged and the remaining wheels stay put.
	 */
	public void setSelectItems(String[] times){
		try{
			ComponentsEntity cent=null;
			for(int i=0;i<starthours.currdata.size();i++){
				cent=starthours.currdata.get(i);
				if(TextUtils.equals(cent.DisplayValue, times[0])){
					starthours.currwheelview.setCurrentItem(i);
					break;
				}
			}
			for(int i=0;i<startminute.currdata.size();i++){
				cent=startminute.currdata.get(i);
				if(TextUtils.equals(cent.DisplayValue, times[1])){
					startminute.currwheelview.setCurrentItem(i);
					break;
				}
			}
			for(int i=0;i<endhours.currdata.size();i++){
				cent=endhours.currdata.get(i);
				if(TextUtils.equals(cent.DisplayValue, times[2])){
					endhours.currwheelview.setCurrentItem(i);
					break;
				}
			}
			for(int i=0;i<endminute.currdata.size();i++){
				cent=endminute.currdata.get(i);
				if(TextUtils.equals(cent.DisplayValue, times[3])){
					endminute.currwheelview.setCurrentItem(i);
					break;
				}
			}
		}
		catch(Exception e){
			LogUnit.getInstance().logexception(e);
		}
	}
}
