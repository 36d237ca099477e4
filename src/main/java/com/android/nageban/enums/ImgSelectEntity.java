/*
 * Settings for picking an image: thumbnail size 96×120, camera crop size 320×480, image names, a
 * save directory and a path. The class is Serializable, but ThumbBitmap is transient, so it is
 * null after deserialization and has to be rebuilt.
 */
package com.android.nageban.enums;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ImgSelectEntity implements Serializable {
    /**
     * Keep this value fixed so that earlier serialized forms still load.
     */
    private static final long serialVersionUID = 1L;
    public int ThumbWidth = 96;/*缓存尺寸的图片宽度*/
    public int ThumbHeight = 120;/*缓存尺寸的图片高度*/
    public Boolean IsResultTranspond = false;/*是否要回传回去*/
    public String SubjectForImgSelBox = "";/*标识是什么*/
    public String ThumbImgName = "";
    public String BigImgName = "";
    public int DefCropWidthForCamera = 320;/*拍照后默认加载的图片宽度*/
    public int DefCropHeightForCamera = 480;/*拍照后默认加载的图片像素高度*/
    public transient Bitmap ThumbBitmap = null; /*缩略图*/
    public String SaveImgDir = "/yibiyi.bi.data/"; /*图片存储目录*/
    public String ImagePath ="";
}
