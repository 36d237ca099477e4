/*
 * Groups the images in external storage by their folder (bucket) name, lists each folder with its
 * first image and a count, and opens the multi-select screen for the tapped folder. The
 * loadImagePaths task runs the MediaStore query off the UI thread and fills two shared structures.
 * pdentlst maps each folder name to its image entries, and dirlst holds each folder name once, in
 * the order it was first seen. Only in onPostExecute are the adapter and the click listener
 * attached, so the list is never drawn from half-filled data. Each list position is an index into
 * dirlst, which is then used as the key into pdentlst.
 */
package com.android.nageban;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.slcore.BaseActivity;
import android.slcore.GlobalUtils;
import android.slcore.entitys.BaseGsonEntity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.nageban.enums.LoginOutEnum;
import com.android.nageban.passparam.enties.MultiImageSelectsInitData;
import com.android.nageban.passparam.enties.PhotoDirectoriesEntity;
import com.android.nageban.utils.ImageLoadTool;
import com.android.nageban.utils.PublicObject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhotoDirectories extends BaseActivity implements
		AdapterView.OnItemClickListener
{
	/**
	 * Keyed by trimmed folder name; each list keeps its entries in cursor order and is never empty
	 * once created.
	 */
	private HashMap<String, List<PhotoDirectoriesEntity>> pdentlst = new HashMap<String, List<PhotoDirectoriesEntity>>();
	/**
	 * Its indexes are the list positions, so the adapter and onItemClick both read folder names
	 * from here.
	 */
	private List<String> dirlst = new ArrayList<String>();
	private ImageLoadTool ilt = new ImageLoadTool();
	private MAApplication currapp =  null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.photodirectories);

		addCurrActivity(this);
		addCurrActivity("PhotoDirectories", this);
		
		currapp = (MAApplication)getApplication();
		
		// The image loader is set up with the def_image drawable before any row can be drawn.
		ilt.Instance(R.drawable.def_image);

		// load image path
		new loadImagePaths().execute();
		// The loading task starts before super.onCreate and fills the lists in the background.
		super.onCreate(savedInstanceState);
	}

	/**
	 * Closes the screen; it takes a View so it matches the click-handler form.
	 */
	public void cancelOptor(View v)
	{
		this.finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		try
		{
			MultiImageSelectsInitData misid = new MultiImageSelectsInitData();
			misid.DirectoryName = dirlst.get(position);
			// The folder's full entry list goes into the JSON extra, so the next screen gets every
			// image path for that folder.
			misid.PLst = pdentlst.get(misid.DirectoryName);

			Intent _intent = new Intent();
			_intent.setClass(this, MultiImageSelects.class);
			_intent.putExtra("MultiImageSelectsParamKey",
					BaseGsonEntity.ToJson(misid));
			this.startActivity(_intent);
			this.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		} catch (Exception e)
		{
			Log.e("item click for photo directories", String.valueOf(e.getMessage()));
		}
	}

	private class loadImagePaths extends AsyncTask<Void, Void, Void>
	{

		@Override
		protected Void doInBackground(Void... params)
		{
			Cursor cursor = null;
			try
			{
				String[] projection = new String[] {
						MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
						MediaStore.Images.Media.DATA };

				cursor = getContentResolver()
						.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								projection, "", null, "");

				// An empty result skips the loop, leaving both lists empty and the list view with
				// zero rows.
				if (cursor != null && cursor.getCount() > 0)
				{
					while (cursor.moveToNext())
					{
						// Trimming lets names that differ only by surrounding spaces share one
						// key, so " Camera" and "Camera" group together.
						String foldername = cursor
								.getString(
										cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME))
								.trim();
						String path = cursor
								.getString(cursor
										.getColumnIndex(MediaStore.Images.Media.DATA));

						PhotoDirectoriesEntity pde = new PhotoDirectoriesEntity();
						pde.ImageUrl = String.format("file://%1$s", path);
						// The 0-based cursor row index, unique within this one query.
						pde.ImageId = cursor.getPosition();

						// A folder name gets its own list and its dirlst entry only the first time
						// it appears, so dirlst holds no duplicate names.
						if (pdentlst.containsKey(foldername))
						{
							List<PhotoDirectoriesEntity> lst = pdentlst
									.get(foldername);
							lst.add(pde);
						} else
						{
							List<PhotoDirectoriesEntity> lst = new ArrayList<PhotoDirectoriesEntity>();
							lst.add(pde);
							pdentlst.put(foldername, lst);

							dirlst.add(foldername);
						}
					}
				}
			} catch (Exception e)
			{
				Log.e("load image dir", String.valueOf(e.getMessage()));
			} finally
			{
				// The cursor is closed even when reading throws partway, and entries added before
				// the exception are kept.
				if (cursor != null)
				{
					cursor.close();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			// onPostExecute runs on the UI thread, so the view can be looked up and changed here.
			ListView directorylstlv = (ListView) findViewById(R.id.directorylstlv);
			directorylstlv.setOnItemClickListener(PhotoDirectories.this);
			directorylstlv.setAdapter(new PhotosAdapter());
			super.onPostExecute(result);
		}
	}

	private class PhotosAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return dirlst.size();
		}

		@Override
		public Object getItem(int position)
		{
			return dirlst.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			try
			{
				// View holder reuse: a new row view gets its child views looked up once and stored
				// in its tag, and recycled views read them back from the tag.
				PDirHodler hodler = null;
				if (convertView == null)
				{
					hodler = new PDirHodler();
					convertView = GlobalUtils.getLayoutByResId(
							PhotoDirectories.this,
							R.layout.photodirectoriesitem);

					hodler.firstimageiv = (ImageView) convertView
							.findViewById(R.id.firstimageiv);
					hodler.directorytv = (TextView) convertView
							.findViewById(R.id.directorytv);

					convertView.setTag(hodler);
				} else
				{
					hodler = (PDirHodler) convertView.getTag();
				}

				String fname = dirlst.get(position);
				List<PhotoDirectoriesEntity> plst = pdentlst.get(fname);

				// get(0) cannot fail, because each folder's list is created together with its
				// first entry.
				ilt.displayNoCashimage(plst.get(0).ImageUrl,
						hodler.firstimageiv);
				// Folder name, two spaces, then the image count in brackets, e.g. "Camera  (12)".
				hodler.directorytv.setText(String.format("%1$s  (%2$d)", fname,
						plst.size()));
			} catch (Exception e)
			{
				// On an exception the row is logged and the view is still returned, possibly only
				// partly filled.
				Log.e("build directory item", String.valueOf(e.getMessage()));
			}
			return convertView;
		}
	}

	private class PDirHodler
	{
		public ImageView firstimageiv = null;
		public TextView directorytv = null;
	}

	@Override
	protected void onRunningForeground()
	{

	}

	@Override
	protected void loadDataByClickScreen()
	{

	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("PhotoDirectories");
		MobclickAgent.onResume(this);
		
		// A user ID of 0 is treated as not logged in and triggers logout on every resume.
		if(currapp.FULR.UserInfo.ID == 0)
		{
			PublicObject.logout(currapp, LoginOutEnum.SetLoginOut.getValue());
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("PhotoDirectories");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {

		super.onDestroy();
		removeActivity(this);
	}
}
