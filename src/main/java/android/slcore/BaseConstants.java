/*
 * Shared integer request and command codes and string constants, all fixed at compile time and
 * used across the package.
 */
package android.slcore;

public class BaseConstants {
	/**
	 * 从图库中获取大图
	 */
	public static final int TAKE_BIG_PICTURE = 1;
	/**
	 * 裁切大图
	 */
	public static final int CROP_BIG_PICTURE = 3;
	/** 请求相册 **/
	public static final int IMAGE_SELECTION = 9400;
	/** 请求地图 **/
	public static final int MAP_LOCATION = 9912;
	/** 相册命令标识 */
	public static final int PHOTO_ALBUM_COMMAND_FLAG = 3947;
	/** 相册命令裁剪标识 */
	public static final int PHOTO_ALBUM_COMMAND_CROP_FLAG = 3946;
	/** 相片命令标识 */
	public static final int PHOTOS_COMMAND_FLAG = 3949;
	/** 相片命令裁剪标识 */
	public static final int PHOTOS_COMMAND_CROP_FLAG = 3948;
	/** 测试使用 **/
	public static final String ACCOUNT = "YOUR_ACCOUNT";
	public static final String PASSWORD = "YOUR_PASSWORD";
	/** 登陆成功后广播Action **/
	public static final String LOGIN_ACTION = "3e2f4e6d6c6b4eaca71f102d512ed6e7";
}
