/*
 * Image helpers on a shared instance created on first use. One writes a grayscale JPEG copy of an
 * image file; the other recycles the bitmap shown by an ImageView and clears the view.
 */
package android.slcore;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

public class ImgUtils {

	private static ImgUtils imgutils = null;
	
	public static ImgUtils getInstance(){
		if(imgutils == null)
		{
			imgutils = new ImgUtils();
		}
		
		return imgutils;
	}
	
	public void toGrayImage(String source,String dest){
		try{
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only the size is read into opts and no pixels are decoded.
		BitmapFactory.decodeFile(source, opts);
		opts.inSampleSize = 2;
		
		opts.inJustDecodeBounds = false;
		int width = opts.outWidth;
		int height = opts.outHeight;
		
		// The output keeps the full original size while the source is decoded at half size, so
		// drawing into this rect scales it back up.
		Bitmap grayImg = Bitmap.createBitmap(width, height,  Bitmap.Config.ARGB_8888);
		
		Canvas canvas = new Canvas(grayImg);    
		Paint paint = new Paint();    
		ColorMatrix colorMatrix = new ColorMatrix();    
		// Saturation 0 turns each pixel gray, and the paint's filter applies this while drawing.
		colorMatrix.setSaturation(0);    
		ColorMatrixColorFilter colorMatrixFilter = new ColorMatrixColorFilter(colorMatrix);    
		paint.setColorFilter(colorMatrixFilter);    
		Bitmap sourceBitmap = BitmapFactory.decodeFile(source, opts);  
		         
		canvas.drawBitmap(sourceBitmap, null, new Rect(0, 0, width, height), paint);  
		 
		File file = new File(dest);
		if(!file.exists())
			file.createNewFile();

		// FileOutputStream truncates an existing file, so dest is overwritten.
		FileOutputStream stream = new FileOutputStream(file);
		try{
		// Writes JPEG at quality 90. The finally block frees both bitmaps and closes the stream
		// even if compression fails.
		grayImg.compress(Bitmap.CompressFormat.JPEG,90,stream);
		stream.flush();
		}
		finally{
		sourceBitmap.recycle();
		grayImg.recycle();
		stream.close();
		}
		}
		catch(Exception ex)
		{
			// Any failure, such as a source that cannot be decoded, is only printed.
			ex.printStackTrace();
		}
	
	}
	
	
	public void RecycleBitmap(ImageView imgv){
		try
		{
		if(imgv != null)
		{
			Drawable toRecycle = imgv.getDrawable();
			if(toRecycle != null)
			{
				if(toRecycle instanceof BitmapDrawable)
				{
					Bitmap bitmapRecycle = ((BitmapDrawable)toRecycle).getBitmap();
					// Only BitmapDrawable contents are recycled, and a bitmap that is already
					// recycled is skipped.
					if(bitmapRecycle != null && !bitmapRecycle.isRecycled())
					{
						bitmapRecycle.recycle();
					}
				}
			}
			// Clearing the image keeps the view from drawing the recycled bitmap.
			imgv.setImageBitmap(null);
		}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
