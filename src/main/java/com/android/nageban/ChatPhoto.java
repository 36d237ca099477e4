/*
 * Shows a conversation's chat images in a full-screen pager, starting at the image the user
 * tapped. init reads the message JSON and the group flag from the extras, works out the
 * conversation JID, and flattens the stored photo maps into a URL list. The tapped message's entry
 * is replaced by its own URI, and if that message is not found, only its image is shown. A
 * "current/total" counter follows page changes, and tapping an image closes the screen.
 */
package com.android.nageban;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.slcore.BaseActivity;
import android.slcore.ObjectJudge;
import android.slcore.entitys.BaseGsonEntity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.nageban.enties.MessageEntity;
import com.android.nageban.enums.LoginOutEnum;
import com.android.nageban.utils.NGBCommon;
import com.android.nageban.utils.PublicObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 聊天图片查看: 全屏翻页浏览当前会话的所有图片,从点击的图片开始
 */
public class ChatPhoto extends BaseActivity {

	private MAApplication currapp = null;
	private DisplayImageOptions options = null;
	private ViewPager pager = null;
	private TextView photonulber = null;
	private List<String> imgUrl = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.chatphoto);
		addCurrActivity(this);
		currapp = (MAApplication) getApplication();
		// Empty URIs and failed loads show the default image. Results are cached in memory and on
		// disk.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.def_image).showImageOnFail(R.drawable.def_image)
				.cacheInMemory().cacheOnDisc().build();
		photonulber = (TextView) findViewById(R.id.photonulber);
		pager = (ViewPager) findViewById(R.id.pager);
		init();
		super.onCreate(savedInstanceState);
	}

	private void init() {
		Bundle bundle = getIntent().getExtras();
		// Without extras, the pager gets no adapter and the screen stays empty.
		if (bundle == null) {
			return;
		}
		MessageEntity msgent = BaseGsonEntity.FromJson(bundle.getString("messagecontent"), MessageEntity.class);
		Boolean ismass = bundle.getBoolean("ismass");
		// 群聊按群jid查询,单聊按对方jid查询
		String jid = msgent.messageTo;
		// In a one-to-one chat whose message was addressed to the current user, the peer is the
		// sender. In every other case, including group chats, the messageTo value is used.
		if (!ismass && TextUtils.equals(msgent.messageTo, currapp.FULR.UserInfo.JID)) {
			jid = msgent.messageFrom;
		}
		int index = -1;
		List<Map<String, String>> photos = NGBCommon.getInstance().getSelFriendChatPhoto(currapp, jid, ismass);
		// Every entry of every map becomes one page. The key is compared with the tapped message's
		// unique ID, and the value is used as the image URL.
		for (Map<String, String> map : photos) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				if (TextUtils.equals(entry.getKey(), msgent.messageUniqueID)) {
					// The index is taken before adding, so it is the page position of this entry;
					// for example, two earlier entries give index 2.
					index = imgUrl.size();
					// Uses the message's own URI so that an image not yet uploaded still shows
					// from its local file.
					imgUrl.add(getImageUri(msgent));
				} else {
					imgUrl.add(entry.getValue());
				}
			}
		}
		// If the tapped message was not among the stored photos, the list is reduced to that
		// single image at page 0.
		if (index < 0) {
			imgUrl.clear();
			imgUrl.add(getImageUri(msgent));
			index = 0;
		}
		pager.setAdapter(new ImagePagerAdapter());
		pager.setCurrentItem(index);
		// For example, index 2 with 5 images shows "3/5".
		photonulber.setText(String.format("%1$d/%2$d", index + 1, imgUrl.size()));
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				photonulber.setText(String.format("%1$d/%2$d", position + 1, imgUrl.size()));
			}
		});
	}

	/**
	 * 点击的图片:已上传用网络地址,未上传用本地文件
	 */
	private String getImageUri(MessageEntity msgent) {
		// The local file is used only when there is no image URL but a local path exists;
		// otherwise imageUrl is returned even when empty.
		if (ObjectJudge.isNullOrEmpty(msgent.imageUrl) && !ObjectJudge.isNullOrEmpty(msgent.imagepath)) {
			return "file://" + msgent.imagepath;
		}
		return msgent.imageUrl;
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object returned by instantiateItem is the page layout itself, so it can be
			// removed directly.
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return imgUrl.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// The container is passed only for layout params; the page is attached by addView
			// below.
			View imageLayout = LayoutInflater.from(ChatPhoto.this).inflate(R.layout.chatphotoitem, view, false);
			ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
			final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// The spinner shows while the image loads and hides on success or failure.
			ImageLoader.getInstance().displayImage(imgUrl.get(position), imageView, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					spinner.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					spinner.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					spinner.setVisibility(View.GONE);
				}
			});
			view.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Matches a page view to its object by identity, because instantiateItem returns the
			// view itself.
			return view.equals(object);
		}
	}

	@Override
	protected void loadDataByClickScreen() {
	}

	@Override
	protected void onRunningForeground() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ChatPhoto");
		MobclickAgent.onResume(this);
		if (currapp.FULR.UserInfo.ID == 0) {
			PublicObject.logout(currapp, LoginOutEnum.SetLoginOut.getValue());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ChatPhoto");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeActivity(this);
	}
}
