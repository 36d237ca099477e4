/*
 * Settings and result holder for a recording. It carries the owning activity, duration limits,
 * output directory and file name, and encoding. It also holds panel styling, volume images and the
 * recorded file.
 */
package android.slcore.entitys;

import android.app.Activity;
import android.slcore.enums.MediaFormatEnum;
import android.widget.Button;

import java.io.File;

public class AudioRecordEntity {
	/**
	 * 当前活动
	 */
	public Activity CurrActivity=null;
	/**
	 * 最大录音时长
	 */
	public double MaxTime=0.0;
	/**
	 * 最小录音时长
	 */
	public double MinTime=0.5;
	/**
	 * 录音文件存放文件夹。不包括文件名
	 */
	public String AudioDir="";
	/**
	 * 录音文件名
	 */
	public String AudioFileName="";
	/**
	 * 录音提示
	 */
	public int RecordingVoicePromptResId=0;
	/**
	 * 音频编码格式
	 */
	public MediaFormatEnum MediaFormat=MediaFormatEnum.AMR_NB;
	/**
	 * 成功关闭录音对象后的录音文件
	 */
	public File CurrRecordFile=null;
	/**
	 * 面板样式
	 */
	public int WinTheme=0;
	/**
	 * 提示面板背景资源
	 */
	public int HintPanelBg=0;
	/**
	 * 音量图集合
	 */
	public Integer[] VolumeImages=new Integer[0];
	
	/**
	 * Button whose pressed and released backgrounds come from ButtonDownColor and ButtonUpColor.
	 * Null until assigned.
	 */
	public Button ToggleButton=null;
	/**
	 * 按钮按下的背景色
	 */
	public int ButtonDownColor=0;
	/**
	 * 按钮抬起后的背景色
	 */
	public int ButtonUpColor=0;
}
