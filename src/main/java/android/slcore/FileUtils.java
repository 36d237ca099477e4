/*
 * Stateless singleton for files on external storage, plus image thumbnails and HTTP downloads.
 * Paths such as dir are joined onto getRootDirPath by plain string concatenation, so they are
 * given without a leading slash. The two download methods differ in their approach: downLoadFile
 * buffers the whole body and then writes it, while downLoadAttachAndWriteToSDCard streams each
 * chunk to disk and to the callback. Both go through createFileDirctory, and both delete the
 * target file when any step fails.
 */
package android.slcore;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.slcore.abstractinterface.ActionEntrust;
import android.slcore.net.HttpxConnection;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * 外部存储文件操作。相对目录均相对于 getRootDirPath()
 */
public class FileUtils {

	private static final FileUtils fileutils = new FileUtils();

	private FileUtils() {
	}

	public static FileUtils getInstance() {
		return fileutils;
	}

	/**
	 * 外部存储根目录,以"/"结尾
	 */
	public String getRootDirPath() {
		String root = Environment.getExternalStorageDirectory().getAbsolutePath();
		// The trailing slash lets callers append "app/docs" directly. A root of
		// /storage/emulated/0 becomes /storage/emulated/0/app/docs.
		if (!root.endsWith("/")) {
			root += "/";
		}
		return root;
	}

	/**
	 * 根目录下 dir 目录中是否存在 name 文件
	 */
	public boolean isExist(String dir, String name) {
		return new File(getRootDirPath() + dir, name).exists();
	}

	/**
	 * 在根目录下创建(多级)目录并返回
	 */
	public File createFileDirctory(String dir) {
		File filedir = new File(getRootDirPath() + dir);
		if (!filedir.exists()) {
			// The mkdirs result is ignored, so the returned File may not exist if creation failed.
			filedir.mkdirs();
		}
		return filedir;
	}

	/**
	 * 删除文件,或递归删除目录及其内容
	 */
	public void deleteFileOrDir(String path) {
		deleteFile(new File(path));
	}

	/**
	 * Children are deleted depth-first before their parent, because File.delete fails on a
	 * non-empty directory. listFiles can return null on an I/O error, so that case is skipped.
	 */
	private void deleteFile(File file) {
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteFile(child);
				}
			}
		}
		file.delete();
	}

	/**
	 * 把base64内容解码后写入文件(覆盖)
	 */
	public void saveFile(String base64, String filepath) {
		try {
			// Malformed base64 throws from decode and is swallowed here, so the file is then
			// neither created nor changed.
			writeFile(new File(filepath), Base64.decode(base64, Base64.DEFAULT));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 按不超过 width x height 的尺寸(保持比例)读取图片缩略图
	 */
	public Bitmap getBitmapFromFile(File file, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the dimensions, without allocating pixels, so the sample size
		// can be chosen before any real decode.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
		int samplesize = 1;
		// Doubles the power-of-two sample size while a further halving would still cover both
		// targets; width and height must be positive. Example: 4000x3000 with target 500x500 gives
		// 2 (2000x1500), then 4 (1000x750), then stops because 375 < 500. Sample size 4 decodes to
		// about 1000x750.
		while (opts.outWidth / (samplesize * 2) >= width && opts.outHeight / (samplesize * 2) >= height) {
			samplesize *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = samplesize;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
		if (bitmap == null) {
			return null;
		}
		// Sampling only gets near the target, so a final exact scale keeps the aspect ratio.
		// Continuing the example, min(0.5, 0.667) = 0.5 gives 500x375. Images already inside the
		// box are never enlarged.
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		if (scale < 1) {
			int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
			int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
			Bitmap thumb = Bitmap.createScaledBitmap(bitmap, w, h, true);
			// createScaledBitmap can return the same object, and recycling it would then destroy
			// the result.
			if (thumb != bitmap) {
				bitmap.recycle();
			}
			bitmap = thumb;
		}
		return bitmap;
	}

	/**
	 * 文件路径或url的后缀名,含".",如 ".pdf";没有后缀时返回""
	 */
	public String getFileSuffixName(String path) {
		// Query and fragment are cut off first, so "docs/report.pdf?v=2" yields ".pdf". Case is
		// kept as written.
		String name = path;
		int idx = name.indexOf('?');
		if (idx >= 0) {
			name = name.substring(0, idx);
		}
		idx = name.indexOf('#');
		if (idx >= 0) {
			name = name.substring(0, idx);
		}
		int dot = name.lastIndexOf('.');
		// A dot before the last slash belongs to a directory, so "dir.v1/readme" gives "". A
		// trailing dot, as in "file.", also gives "".
		if (dot < 0 || dot < name.lastIndexOf('/') || dot == name.length() - 1) {
			return "";
		}
		return name.substring(dot);
	}

	/**
	 * 打开url的输入流,失败时返回null
	 */
	public InputStream getInputStreamFromUrl(String url) {
		try {
			// The caller owns the returned stream and must close it. The connection is not
			// disconnected here.
			return HttpxConnection.getHttpConn(url).getInputStream();
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * 下载文件到 根目录+dir/fileName;完成后把全部内容回调给 writebytes
	 */
	public void downLoadFile(String url, String dir, String fileName, ActionEntrust<byte[]> writebytes) {
		// The directory is created before the download starts, so it remains even when the
		// download fails.
		File file = new File(createFileDirctory(dir), fileName);
		try {
			HttpURLConnection conn = HttpxConnection.getHttpConn(url);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try {
				InputStream is = conn.getInputStream();
				try {
					byte[] buf = new byte[4096];
					int len;
					// read returns -1 at end of stream, which ends the loop.
					while ((len = is.read(buf)) > 0) {
						bos.write(buf, 0, len);
					}
				} finally {
					is.close();
				}
			} finally {
				conn.disconnect();
			}
			byte[] data = bos.toByteArray();
			// The callback runs only after the file has been fully written. It receives the same
			// array that was written.
			writeFile(file, data);
			if (writebytes != null) {
				writebytes.execute(data);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// On any failure, including a failed write, the target is deleted. This also removes a
			// file of the same name that existed before the call.
			file.delete();
		}
	}

	/**
	 * 边下载边写入 根目录+dir/fileName;每写入一段回调一次该段内容
	 */
	public void downLoadAttachAndWriteToSDCard(String url, String dir, String fileName, ActionEntrust<byte[]> writebytes) {
		File file = new File(createFileDirctory(dir), fileName);
		try {
			HttpURLConnection conn = HttpxConnection.getHttpConn(url);
			try {
				InputStream is = conn.getInputStream();
				try {
					FileOutputStream fos = new FileOutputStream(file);
					try {
						byte[] buf = new byte[4096];
						int len;
						while ((len = is.read(buf)) > 0) {
							fos.write(buf, 0, len);
							if (writebytes != null) {
								// buf is reused by the next read, so each callback gets its own
								// copy of exactly len bytes.
								byte[] part = new byte[len];
								System.arraycopy(buf, 0, part, 0, len);
								writebytes.execute(part);
							}
						}
					} finally {
						fos.close();
					}
				} finally {
					is.close();
				}
			} finally {
				conn.disconnect();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// Chunks already handed to the callback stay delivered even though the partial file is
			// deleted.
			file.delete();
		}
	}

	/**
	 * FileOutputStream truncates an existing file. The finally block closes the stream even when
	 * write throws.
	 */
	private void writeFile(File file, byte[] data) throws Exception {
		FileOutputStream fos = new FileOutputStream(file);
		try {
			fos.write(data);
		} finally {
			fos.close();
		}
	}
}
