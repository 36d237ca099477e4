/*
 * Logs exceptions to the console and appends them to an error log file. Each line is a yyyy-MM-dd
 * HH:mm:ss timestamp, then " : ", then the message, then CRLF, written in append mode with the
 * writer closed in finally. An IOException while writing is only printed to stderr.
 */
package com.android.nageban.utils;

import com.android.nageban.MAApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUnit {
	private static LogUnit logunit=null;
	private MAApplication mcurrapp=null;
	public static LogUnit getInstance(){
		if(logunit==null)
			logunit=new LogUnit();
		return logunit;
	}
	public void logexception(Exception e){
		e.printStackTrace();
		logSdk(e.toString());
	}
	public void logSdk(String error){
		String path="/storage/sdcard0/nageban/error.log";
	        FileWriter fw;
			try {
				File file=new File(path);
				if(!file.exists())
					file.createNewFile();
				SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String s=sdf.format(new Date())+" : "+error+"\r\n";
				fw = new FileWriter(path,true);
				try {
					fw.write(s); 
					fw.flush(); 
				} finally {
					fw.close();
				}
				System.out.println(fw);
			} catch (IOException e) {
				e.printStackTrace();
			}  
		    
	}
}
