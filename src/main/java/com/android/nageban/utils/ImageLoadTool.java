/*
 * Loads network images into ImageViews through Universal Image Loader using one of three option
 * sets, all drawing rounded corners: cached in memory and on disc, uncached, or unscaled with no
 * stub. Instance must be called first, because it fetches the shared ImageLoader and builds the
 * options and listener the display methods use; calling a display method before it fails on null.
 * The listener fades in an image only the first time its URI finishes loading with a bitmap.
 */
package com.android.nageban.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 加载网络图片
 */
public class ImageLoadTool{
	private DisplayImageOptions options=null,  
    		nocashoptions=null,  		
    		noshowimageoptions=null;
    private ImageLoader imageLoader=null;
    private ImageLoadingListener animateFirstListener=null;
    private List<String> displayedImages=new ArrayList<String>();
	public void Instance(int defimgres){
		// This replaces the initial list with a synchronized one, so calling Instance again
		// forgets which URIs were already faded in.
		displayedImages = Collections.synchronizedList(new LinkedList<String>());
		imageLoader=ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		.showStubImage(defimgres)
		.showImageForEmptyUri(defimgres)//空路径
		.showImageOnFail(defimgres)//加载失败
		.cacheInMemory()
		.cacheOnDisc()
		.displayer(new RoundedBitmapDisplayer(5))
		.build();
		//没有缓存的option
		nocashoptions = new DisplayImageOptions.Builder()
		.showStubImage(defimgres)
		.showImageForEmptyUri(defimgres)//空路径
		.showImageOnFail(defimgres)//加载失败
		.displayer(new RoundedBitmapDisplayer(5))
		.build();
		// There is no stub image during loading and no memory or disc caching; ImageScaleType.NONE
		// skips downscaling the decoded bitmap.
		noshowimageoptions=new DisplayImageOptions.Builder()
		.showImageForEmptyUri(defimgres)//空路径
		.showImageOnFail(defimgres)//加载失败
		.imageScaleType(ImageScaleType.NONE) 
		.displayer(new RoundedBitmapDisplayer(5))
		.build();
		animateFirstListener= new AnimateFirstDisplayListener();
	
	}
	//1.有缓存
    public void displayimage(String uri,ImageView imageview){
    	imageLoader.displayImage(uri,imageview,options,animateFirstListener);
    }
	//2.无缓存
    public void displayNoCashimage(String uri,ImageView imageview){
    	imageLoader.displayImage(uri, imageview,nocashoptions,animateFirstListener);
    }

	//3.显示原有图片，无默认图片
    public void displayNoShowImage(String uri, ImageView imageview){
    	imageLoader.displayImage(uri, imageview,noshowimageoptions,animateFirstListener);
    }
	private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				try{
					ImageView imageView = (ImageView) view;
					// The list grows by one entry per distinct URI, so each URI fades in once
					// until Instance is called again. A target that is not an ImageView throws at
					// the cast above and is logged.
					boolean firstDisplay = !displayedImages.contains(imageUri);
					if (firstDisplay) {
						FadeInBitmapDisplayer.animate(imageView, 500);
						displayedImages.add(imageUri);
					}
				}
				catch(Exception e){
					LogUnit.getInstance().logexception(e);
				}
			}
		}
	}
}
