/*
 * Search screen that takes a keyword and an organisation/course choice and opens SearchResultList
 * with them as JSON. The keyword can be typed, picked from three shortcut labels or tapped in the
 * history list. Each path sets srid.SearchText and calls searchList. That method moves the keyword
 * to the top of the in-memory history srlst, saves or updates it through NGBCommon, sets
 * srid.SearchType from the spinner label and starts the results screen. srlst backs the history
 * ListView through SearchRecordAdapter, so each change to it is followed by notifyDataSetChanged.
 * The clear and cancel buttons are shown or hidden by the text watcher, the touch listener and
 * onActivityResult to follow the field's content and focus.
 */
package com.android.nageban;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.slcore.BaseActivity;
import android.slcore.GlobalUtils;
import android.slcore.ObjectJudge;
import android.slcore.PreferenceUtils;
import android.slcore.entitys.BaseGsonEntity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.nageban.enties.CMScreeningConfigEntity;
import com.android.nageban.enties.SearchRecordItem;
import com.android.nageban.enums.LoginOutEnum;
import com.android.nageban.enums.NGBSearchTypeEnum;
import com.android.nageban.passparam.enties.NGBSearchInitData;
import com.android.nageban.passparam.enties.SearchResultInitData;
import com.android.nageban.utils.ActivityResultCodes;
import com.android.nageban.utils.LogUnit;
import com.android.nageban.utils.NGBCommon;
import com.android.nageban.utils.PublicObject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class NGBSearch extends BaseActivity implements AdapterView.OnItemClickListener,View.OnTouchListener {

	private SearchRecordAdapter sradapter = null;
	private TextView search = null;
	private TextView lookafter = null ;
	private TextView music = null;
	private TextView english = null;
	private TextView searchhistory = null;
	
	private ListView ngbsearchlstlv = null;
	
	private EditText searchedittext = null;
	private ImageButton clearkeywordbtn = null;
	private TextView canceltv = null;
	private View footview = null;
	private MAApplication currapp = null;
	
	/**
	 * History entries, most recent first; init replaces this list with the stored records for the
	 * current user.
	 */
	private List<SearchRecordItem> srlst = new ArrayList<SearchRecordItem>();
	/**
	 * The pending search request; init may replace it with one parsed from the "CMScreening"
	 * preference, so filter values stored there carry into every search.
	 */
	private SearchResultInitData srid = new SearchResultInitData();
	private CMScreeningConfigEntity cmscent = new CMScreeningConfigEntity();
	//机构、课程
	private Spinner spingorgcourse = null;
	
	private View.OnClickListener clickevent = new View.OnClickListener(){
		
		@Override
		public void onClick(View v) {
			switch( v.getId()){
			
			// The typed text is trimmed; if that leaves it empty, the results screen still opens
			// but nothing is added to history, because searchList skips empty text.
			case R.id.search:
				//手动输入的搜索关键字
				srid.SearchText = searchedittext.getText().toString().trim();
				//直接根据选中的项跳转至搜索结果页面
				searchhistory.setVisibility(View.VISIBLE);
				searchList();
				break;
			case R.id.lookafter:
				// Each shortcut label hides the keyboard first, then searches with a fixed string
				// resource as the keyword.
				GlobalUtils.hideSoftInputMode(NGBSearch.this);
				srid.SearchText = getString(R.string.lookafter);
				searchhistory.setVisibility(View.VISIBLE);
				searchList();
				break;
			case R.id.music:
				GlobalUtils.hideSoftInputMode(NGBSearch.this);
				srid.SearchText = getString(R.string.music);
				searchhistory.setVisibility(View.VISIBLE);
				searchList();
				break;
			case R.id.english:
				GlobalUtils.hideSoftInputMode(NGBSearch.this);
				srid.SearchText = getString(R.string.english);
				searchhistory.setVisibility(View.VISIBLE);
				searchList();
				break;
			// Removes the stored records, empties the list and hides both the list and its header;
			// the footer view stays attached.
			case R.id.clearhistorytv:
				//清除历史搜索记录
				NGBCommon.getInstance().delCurrUserSearchRecord(currapp);
				srlst.clear();
				ngbsearchlstlv.setVisibility(View.GONE);
				searchhistory.setVisibility(View.GONE);
				sradapter.notifyDataSetChanged();
				break;
			case R.id.clearkeywordbtn:
				// Clears both the field and the pending keyword; the button is hidden even when
				// the field was already empty.
				if(!ObjectJudge.isNullOrEmpty(searchedittext.getText().toString())){  
					searchedittext.setText("");  
					srid.SearchText = "";
				}
				clearkeywordbtn.setVisibility(View.GONE);
				break;
			// Hides the keyboard and both buttons but keeps the typed text.
			case R.id.canceltv:
				//关闭软键盘
				GlobalUtils.hideSoftInputModeByEditText(NGBSearch.this,searchedittext);
				clearkeywordbtn.setVisibility(View.GONE);
				canceltv.setVisibility(View.GONE);
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.ngbsearch);
		addCurrActivity(NGBSearch.this);
		// The spinner has to be found here because init binds its adapter and may set its
		// selection.
		spingorgcourse = (Spinner)findViewById(R.id.spingorgcourse);
		
		init();
		super.onCreate(savedInstanceState);
	}
	
	private void init(){
		// An exception anywhere is logged and the remaining setup steps after it are skipped.
		try{
			
			//绑定数据
			ArrayAdapter<CharSequence> arrayAdapter = ArrayAdapter.createFromResource(this,  
			         R.array.spingorgcourse, R.layout.spinnerlayout);  
			arrayAdapter.setDropDownViewResource(R.layout.spinnerlayout_item);  
			spingorgcourse.setAdapter(arrayAdapter);
			
			search = (TextView)findViewById(R.id.search);
			search.setOnClickListener(clickevent);
			
			String CMSconfig = PreferenceUtils.getPrefString(this.getApplication(), "CMScreening", "");
			// The empty-string default marks a missing preference, and then the default
			// SearchResultInitData stays.
			if(!ObjectJudge.isNullOrEmpty(CMSconfig)){
				srid = BaseGsonEntity.FromJson(CMSconfig, SearchResultInitData.class);
			}
			
			//接受外界传进来的参数
			Bundle _bundle = this.getIntent().getExtras();
			if(_bundle != null){
				// A type passed by the caller overrides the saved one. Org selects index 0 and
				// Course index 1, so the spinner's array resource must list them in that order.
				srid.SearchType = _bundle.getInt("1fdd927a3a18454ebc7c0b4fca841331");
				if(srid.SearchType == NGBSearchTypeEnum.Org.getValue()){
					spingorgcourse.setSelection(0,true);
				}else if(srid.SearchType == NGBSearchTypeEnum.Course.getValue()){
					spingorgcourse.setSelection(1,true);
				}
			}
			
			
			// Assigned before the history lookup, which is done per current user.
			currapp = (MAApplication)this.getApplication();
			//检测当前用户是否存在历史搜索记录
			srlst = NGBCommon.getInstance().getCurrUserSearchRecords(currapp);
			
			sradapter = new SearchRecordAdapter();
			ngbsearchlstlv = (ListView)findViewById(R.id.ngbsearchlstlv);
			ngbsearchlstlv.setOnItemClickListener(this);
			
			lookafter = (TextView) findViewById(R.id.lookafter);
			lookafter.setOnClickListener(clickevent);
			music = (TextView) findViewById(R.id.music);
			music.setOnClickListener(clickevent);
			english = (TextView) findViewById(R.id.english);
			english.setOnClickListener(clickevent);
			searchhistory = (TextView)findViewById(R.id.searchhistory);
			
			// The footer carries the clear-history button and is added before setAdapter, which
			// older ListView versions require for footers.
			footview = GlobalUtils.getLayoutByResId(NGBSearch.this, R.layout.clearhistoryrecord);
			TextView clearhistorytv = (TextView)footview.findViewById(R.id.clearhistorytv);
			clearhistorytv.setOnClickListener(clickevent);
			ngbsearchlstlv.addFooterView(footview);

			// With no history, the list and its header are hidden.
			if(srlst.size() == 0){
				ngbsearchlstlv.setVisibility(View.GONE);
				searchhistory.setVisibility(View.GONE);
			}else{
				ngbsearchlstlv.setVisibility(View.VISIBLE);
				searchhistory.setVisibility(View.VISIBLE);
			}
			ngbsearchlstlv.setAdapter(sradapter);
			
			
			searchedittext = (EditText)findViewById(R.id.searchedittext);
			searchedittext.setImeOptions(EditorInfo.IME_ACTION_SEARCH);//设置软键盘的回车键为Search（默认为Done）
		    searchedittext.addTextChangedListener(searchtextchangelisening);
			searchedittext.setOnTouchListener(this);
			// The keyboard's search key searches as the search button does.
			searchedittext.setOnEditorActionListener(new TextView.OnEditorActionListener(){
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if(actionId == EditorInfo.IME_ACTION_SEARCH){
						clickevent.onClick(search);
						return true;
					}
					return false;
				}
			});
			canceltv = (TextView)findViewById(R.id.canceltv);
			canceltv.setOnClickListener(clickevent);
			
			clearkeywordbtn = (ImageButton)findViewById(R.id.clearkeywordbtn);
			clearkeywordbtn.setOnClickListener(clickevent);
			
		}catch(Exception e){
			LogUnit.getInstance().logexception(e);
		}
	}
	
	private void searchList(){
		
		// An empty keyword skips the history update but still opens the results screen.
		if(!ObjectJudge.isNullOrEmpty(srid.SearchText)) {
			//添加搜索记录
			if(addRecordToList(srid.SearchText)){
				//保存记录
				NGBCommon.getInstance().saveCurrUserSearchRecord(currapp,
						new NGBSearchInitData(srid.SearchText));
			}else{
				//更新记录
				NGBCommon.getInstance().updateCurrUserSearchRecord(currapp,
						new NGBSearchInitData(srid.SearchText));
			}
		}
		
		// The spinner label is compared with the two literal labels; any other label leaves
		// SearchType as it was, for example as set from the extras or the saved preference.
		String value = spingorgcourse.getSelectedItem().toString();
		if (TextUtils.equals(value, "机构")) {
			srid.SearchType  = NGBSearchTypeEnum.Org.getValue();
		}else if (TextUtils.equals(value, "课程")) {
			srid.SearchType  = NGBSearchTypeEnum.Course.getValue();
		}      
		// The whole request, text and type, is serialized and passed under a fixed extra key.
		String sridjson = BaseGsonEntity.ToJson(srid);
		Intent _intent = new Intent();
		_intent.putExtra("12a6f19408cf431eb655f0d220e9802f", sridjson);
		_intent.setClass(NGBSearch.this, SearchResultList.class);
		// The results screen is started without a request code.
		startActivity(_intent);
		this.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}
	
	//add\remove footer
    private void addOrRemoveFootView(boolean isremovefootview){  
        if(isremovefootview){  
            if(ngbsearchlstlv.getFooterViewsCount() > 0){ 
            	ngbsearchlstlv.removeFooterView(footview);  
            }  
        }
        else{
            if(!ObjectJudge.isNullOrEmpty(srlst)){  
                if(ngbsearchlstlv.getFooterViewsCount() == 0){  
                	ngbsearchlstlv.addFooterView(footview);  
                    TextView clearhistorytv = (TextView)footview.findViewById(R.id.clearhistorytv);
            		clearhistorytv.setOnClickListener(clickevent);
                }   
            }else{  
                if(ngbsearchlstlv.getFooterViewsCount() > 0){  
                	ngbsearchlstlv.removeFooterView(footview);  
                }
            }  
        }   
    }  
    
    /**
     * Returns true when the keyword is new, so the caller saves it, and false when it already
     * exists, so the caller updates it. Either way the entry ends up at index 0. Example: srlst
     * [a, b, c] and keyword "b" removes index 1 and inserts at 0, giving [b, a, c] and returning
     * false. The loop stops at the first match.
     */
    private Boolean addRecordToList(String searchtxt){
    	boolean flag = true;
    	for(int i = 0;i<srlst.size();i++){
    		SearchRecordItem sri = srlst.get(i);
    		if(TextUtils.equals(sri.searchkey,searchtxt)){
    			flag = false;
    			//删除已存在的
    			srlst.remove(i);
    			break;
    		}
    	}
    	//重新加到第一条记录
    	srlst.add(0,new SearchRecordItem(currapp.FULR.UserInfo.JID,searchtxt));
    	// The list may have been hidden while history was empty, so it is shown again here.
    	ngbsearchlstlv.setVisibility(View.VISIBLE);
    	sradapter.notifyDataSetChanged();
    	return flag;
    }
	
	private class SearchRecordViewHodler{
		public TextView searchtexttv = null;
	}
	
	private class SearchRecordAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return srlst.size();
		}

		@Override
		public Object getItem(int position) {
			return srlst.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every item ID is 0; clicks are resolved by position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try{
				SearchRecordViewHodler hodler = null;
				// Views are reused through the holder stored as the tag, so findViewById runs only
				// when a row is first inflated.
				if(convertView == null){
					hodler = new SearchRecordViewHodler();
					convertView = GlobalUtils.getLayoutByResId(NGBSearch.this,R.layout.searchrecorditem);
					hodler.searchtexttv = (TextView)convertView.findViewById(R.id.searchtexttv);
					convertView.setTag(hodler);
				}else{
					hodler = (SearchRecordViewHodler)convertView.getTag();
				}
				SearchRecordItem item = srlst.get(position);
				hodler.searchtexttv.setText(item.searchkey);
			}catch(Exception e){
				LogUnit.getInstance().logexception(e);
			}
			return convertView;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		try{
			// The click position indexes srlst directly; any exception is logged rather than
			// thrown.
			SearchRecordItem srient = srlst.get(position);
			srid.SearchText = srient.searchkey;
			searchList();
		}catch(Exception e){
			LogUnit.getInstance().logexception(e);
		}
	}
	
	private TextWatcher searchtextchangelisening = new TextWatcher(){

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			// The clear button is visible only while the field holds text.
			if(ObjectJudge.isNullOrEmpty(searchedittext.getText().toString())){
				clearkeywordbtn.setVisibility(View.GONE);
			}else{
				clearkeywordbtn.setVisibility(View.VISIBLE);
			}
		}
		 
	 };
	 
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 // On RESULT_OK the history display is refreshed and both buttons hidden. Any other result
		 // refocuses the field, asks for the keyboard and shows the cancel button.
		 if(requestCode == ActivityResultCodes.NGBSearchRequestCode){
			 if(resultCode == Activity.RESULT_OK){
				 if(srlst.size() == 0){
					 searchhistory.setVisibility(View.GONE);
					 ngbsearchlstlv.setVisibility(View.GONE);
				 }else{
					 searchhistory.setVisibility(View.VISIBLE);
					 ngbsearchlstlv.setVisibility(View.VISIBLE);
				 }
				 sradapter.notifyDataSetChanged();
				 clearkeywordbtn.setVisibility(View.GONE);
				 canceltv.setVisibility(View.GONE);
			 }else{
				 //弹出软键盘
				 searchedittext.requestFocus();
				 InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
				 imm.showSoftInputFromInputMethod(searchedittext.getWindowToken(), 0);  
				 searchedittext.setClickable(true);
				 clearkeywordbtn.setVisibility(View.GONE);
				 canceltv.setVisibility(View.VISIBLE);
			 }
		 }
		 super.onActivityResult(requestCode, resultCode, data);
	 }

	@Override
	protected void loadDataByClickScreen() {
	}

	@Override
	protected void onRunningForeground() {
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false lets the EditText still handle the touch for focus and cursor.
		if(v.getId() == R.id.searchedittext){
			canceltv.setVisibility(View.VISIBLE);
			if(ObjectJudge.isNullOrEmpty(searchedittext.getText().toString())){
				clearkeywordbtn.setVisibility(View.GONE);
			}else{
				clearkeywordbtn.setVisibility(View.VISIBLE);
			}
		}
		return false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("NGBSearch");
		MobclickAgent.onResume(this);
		// A user ID of 0 triggers the same logout as the settings screen.
		if(currapp.FULR.UserInfo.ID == 0){	
			PublicObject.logout(currapp,LoginOutEnum.SetLoginOut.getValue()); 
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NGBSearch");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeActivity(NGBSearch.this);
	}
}
