/*
 * Shows the images of one photo folder, passed in as JSON extras, in a three-column grid and lets
 * the user tick or untick each one. onCreate parses the extras into misid and calls createAlbums.
 * createAlbums builds the rows, and buildIVItem builds each cell. A click keeps the tick state in
 * two places: the cell's JSON tag and the matching IsChk flag in misid.PLst. completeOptor reads
 * those flags through getSelectedImages and sends the ticked entries to the AddGrowupRecord screen
 * as a message.
 */
package com.android.nageban;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.slcore.BaseActivity;
import android.slcore.GlobalUtils;
import android.slcore.entitys.BaseGsonEntity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.nageban.enums.ActivityKeys;
import com.android.nageban.enums.LoginOutEnum;
import com.android.nageban.passparam.enties.MultiImageSelectsInitData;
import com.android.nageban.passparam.enties.PhotoDirectoriesEntity;
import com.android.nageban.utils.ImageLoadTool;
import com.android.nageban.utils.MessageWhat;
import com.android.nageban.utils.PublicObject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MultiImageSelects extends BaseActivity 
{
	/**
	 * This default instance is replaced in onCreate by the parsed extras. Its PLst is the list
	 * whose IsChk flags record the selection.
	 */
	private MultiImageSelectsInitData misid = new MultiImageSelectsInitData();
	private ImageLoadTool ilt = new ImageLoadTool();
	private MAApplication currapp = null;
	/**
	 * Pixel size of 8dp, set in onCreate. It is the check icon's top and right inset.
	 */
	private int dp_8 = 0;
	/**
	 * Pixel size of 2dp, set in onCreate. It is used for the gaps between cells and between rows.
	 */
	private int dp_2 = 0;
	
	@Override
	protected void loadDataByClickScreen() 
	{
		
	}
	
	@Override
	protected void onRunningForeground() 
	{
		
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The layout is set and the activity registered before super.onCreate, which runs last in
		// this method.
		setContentView(R.layout.multiimageselects);
		addCurrActivity(this);
		
		currapp = (MAApplication) getApplication();
		// Gives ilt the def_image drawable before any cell loads an image through it.
		ilt.Instance(R.drawable.def_image);
		dp_8 = GlobalUtils.dip2px(getApplication(), 8.0F);
		dp_2 = GlobalUtils.dip2px(getApplication(), 2.0F);
		
		Bundle _bundle = getIntent().getExtras();
		// With no extras, no grid is built and the folder name stays as the layout defines it.
		if (_bundle != null)
		{
			String misidjson = _bundle.getString("MultiImageSelectsParamKey");
			misid = BaseGsonEntity.FromJson(misidjson, MultiImageSelectsInitData.class);
			
			TextView foldernametv = (TextView)findViewById(R.id.foldernametv);
			foldernametv.setText(misid.DirectoryName);
			
			// Must run after misid is parsed and dp_2 is set, because the cell size is computed
			// from dp_2.
			createAlbums();
		}
		
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * 后退响应事件
	 * @param v
	 */
	public void backOptor(View v)
	{
		this.finish();
	}
	
	/**
	 * 完成点击事件
	 * @param v
	 */
	public void completeOptor(View v)
	{
		// The ticked entries are sent before this screen and the PhotoDirectories screen are
		// finished.
		sendMessage(
			ActivityKeys.AddGrowupRecord.getValue(),
			MessageWhat.SELECT_IMAGES_FOR_ADD_GROWUP_RECORD,
			getSelectedImages());
		this.destroyedActivitys("PhotoDirectories");
		this.finish();
	}
	
	/**
	 * Builds one square cell of imgSize by imgSize with a hidden check icon. lastNumber is the
	 * column index (0 to 2), and only columns 1 and 2 get a dp_2 left margin. The entity is stored
	 * as JSON in the cell's tag.
	 */
	private RelativeLayout buildIVItem(int lastNumber, int imgSize, PhotoDirectoriesEntity ient)
	{
		RelativeLayout rl = new RelativeLayout(this);			
		LinearLayout.LayoutParams rlparam = new LinearLayout.LayoutParams(imgSize, imgSize);
		
		if (lastNumber != 0)
			rlparam.setMargins(dp_2, 0, 0, 0);
		
		rl.setLayoutParams(rlparam);
		
		RelativeLayout.LayoutParams ivparam = new RelativeLayout.LayoutParams(imgSize, imgSize);
		ImageView iv = new ImageView(this);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		rl.addView(iv, ivparam);
		
		ilt.displayNoCashimage(ient.ImageUrl, iv);
		
		RelativeLayout.LayoutParams chkivparam = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		chkivparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		chkivparam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		chkivparam.setMargins(0, dp_8, dp_8, 0);
		ImageView chkiv = new ImageView(this);
		// The check icon's id is the image id, so onClick can find it by searching inside this
		// cell only.
		chkiv.setId(ient.ImageId);
		chkiv.setImageResource(R.drawable.photo_chk);
		chkiv.setVisibility(View.GONE);
		rl.addView(chkiv, chkivparam);
		
		// The tag is the cell's own copy of the state. Each click parses it, flips IsChk and
		// writes it back.
		rl.setTag(BaseGsonEntity.ToJson(ient));
		
		rl.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					PhotoDirectoriesEntity ent = 
						BaseGsonEntity.FromJson(v.getTag()+"", PhotoDirectoriesEntity.class);
					ImageView tagiv = (ImageView)v.findViewById(ent.ImageId);
					
					if (ent.IsChk)
					{
						ent.IsChk = false;
						tagiv.setVisibility(View.GONE);
					}
					else
					{
						ent.IsChk = true;
						tagiv.setVisibility(View.VISIBLE);
					}
					
					v.setTag(BaseGsonEntity.ToJson(ent));
					
					// Copies the new flag into misid.PLst by ImageId. If two entries share an id,
					// only the first one is updated.
					for(PhotoDirectoriesEntity ele : misid.PLst)
					{
						if (ele.ImageId == ent.ImageId)
						{
							ele.IsChk = ent.IsChk;
							break;
						}
					}
				}
				catch (Exception e) 
				{
					// On any failure the click is only logged and the tick state may be left half
					// changed.
					Log.e("click album image", String.valueOf(e.getMessage()));
				}
			}
		});
		
		return rl;
	}
	
	@SuppressLint("NewApi")
	private void createAlbums()
	{
		try 
		{
			LinearLayout imgcontainerll = (LinearLayout)this.findViewById(R.id.imgcontainerll);
			
			int dw = GlobalUtils.getDisplayWidth(this);
			// Example: with a width of 1080 and dp_2 of 6, the cell size is (1080 - 24) / 3 = 352.
			// Three cells plus two 6px margins then take 1068.
			int imgSize = (dw - dp_2 * 4) / 3;
			LinearLayout sitemll = null;
			int srownum = 3;
			int rcount = 0;
			
			// i steps by srownum, so the check below holds on every pass. Each pass starts a new
			// row and resets rcount.
			for (int i=0; i<misid.PLst.size(); i += srownum)
			{
				if (i % srownum == 0)
				{
					rcount = 0;
					
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					param.setMargins(0, dp_2, 0, 0);
					
					sitemll = new LinearLayout(this);
					sitemll.setLayoutParams(param);
					sitemll.setOrientation(LinearLayout.HORIZONTAL);
				}
				
				// Fills up to three cells and stops at the end of the list. Seven images give rows
				// of 3, 3 and 1.
				for (int j=0; j<srownum && i+j<misid.PLst.size(); j++)
				{
					PhotoDirectoriesEntity ient = misid.PLst.get(i+j);
					
					RelativeLayout rl = buildIVItem(j % srownum, imgSize, ient);
					
					sitemll.addView(rl);
					rcount++;
				}
				
				// A row is added when it is full or it holds the last image. For seven images, the
				// last pass has i=6 and rcount=1, and 6+1 equals 7.
				if (rcount == srownum || i + rcount == misid.PLst.size())
				{
					imgcontainerll.addView(sitemll);
				}
			}
		} 
		catch (Exception e) 
		{
			// Rows added before the exception stay on screen.
			Log.e("addgrowuprecord createAlbums", String.valueOf(e.getMessage()));
		}
	}
	
	@SuppressLint("NewApi")
	private List<PhotoDirectoriesEntity> getSelectedImages()
	{
		List<PhotoDirectoriesEntity> lst = new ArrayList<PhotoDirectoriesEntity>();
		
		for(PhotoDirectoriesEntity ele : misid.PLst)
		{
			if (ele.IsChk)
				lst.add(ele);
		}
		
		return lst;
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		MobclickAgent.onPageStart("MultiImageSelects"); // 统计页面
	    MobclickAgent.onResume(this); // 统计时长
	    
		// currapp is set in onCreate, so this check relies on onCreate having run. A user ID of 0
		// triggers logout.
		if (currapp.FULR.UserInfo.ID == 0)
		{
			PublicObject.logout(currapp, LoginOutEnum.SetLoginOut.getValue());
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		MobclickAgent.onPageEnd("MultiImageSelects");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Pairs with addCurrActivity in onCreate.
		removeActivity(this);
	}
}
