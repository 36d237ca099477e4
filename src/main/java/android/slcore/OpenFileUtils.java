/*
 * Opens documents on the device: a local HTML file in the browser, a local file in whatever app
 * handles its MIME type, or a remote document through the Google Docs viewer page. openFile is the
 * entry point; it either sends a URL with a recognised suffix straight to the viewer or hands off
 * to a ThreadPool task that downloads the file under external storage, finds it again with
 * getLocalFile, and opens it with a third-party app. When no app can handle the file, the caller's
 * ActionEntrust receives the URL, and when the download or lookup fails the viewer is tried
 * instead.
 */
package android.slcore;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.slcore.abstractinterface.ActionEntrust;
import android.slcore.enums.FileType;
import android.util.Log;

import java.io.File;

/**
 * <p/>
 * 文件打开帮助类
 */
public class OpenFileUtils {
    /**
     * Created on the first call. All callers share this one instance.
     */
    private static OpenFileUtils _openfileutils = null;

    public static OpenFileUtils getInstance() {
        if (_openfileutils == null) {
            _openfileutils = new OpenFileUtils();
        }
        return _openfileutils;
    }

    /**
     * 查看本地html
     *
     * @param context
     * @param htmlfilepath
     */
    public void openHtmlFileInSdCard(Context context, String htmlfilepath) {
        try {
            if (context != null && !ObjectJudge.isNullOrEmpty(htmlfilepath)) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri CONTENT_URI_BROWSERS = Uri.parse(String.format("file://%1$s", htmlfilepath));
                intent.setData(CONTENT_URI_BROWSERS);
                // Targets one browser activity by class name; if it is not installed,
                // startActivity throws and the exception is only printed.
                intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                context.startActivity(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 使用第三方资源打开文件
     *
     * @param context
     * @param currfile
     */
    public void openFileWithThirdPlugin(Context context, File currfile, String url) {
        if (context != null && currfile != null) {
            try {
                Intent _intent = new Intent();
                // NEW_TASK lets this start from a non-activity context.
                _intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                _intent.setAction(android.content.Intent.ACTION_VIEW);
                String type = GlobalUtils.getMIMEType(currfile);
                _intent.setDataAndType(Uri.fromFile(currfile), type);
                context.startActivity(_intent);
            } catch (ActivityNotFoundException e) {
                try {
                    // The fallback to the online viewer applies only when the URL's suffix maps to
                    // a FileType; otherwise the missing handler is silently ignored, and an
                    // exception from opening the viewer is printed.
                    String filesuffixbyurl = FileUtils.getInstance().getFileSuffixName(url);
                    FileType filetypeenum = FileType.getEnumByValue(filesuffixbyurl);
                    if (filetypeenum != null) {
                        openFileByDocsGoogle(context, url);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * 根据Url使用 docs.google.com在线解析文档
     *
     * @param context
     * @param url
     */
    private void openFileByDocsGoogle(Context context, String url) {
        if (context != null && !ObjectJudge.isNullOrEmpty(url)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // The target URL is percent-encoded so its own query string stays inside the url
            // parameter of the viewer link.
            Uri CONTENT_URI_BROWSERS = Uri.parse("http://docs.google.com/gview?embedded=true&url=" + Uri.encode(url));
            intent.setData(CONTENT_URI_BROWSERS);
            intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
            context.startActivity(intent);
        }
    }

    /**
     * 获取本地文件
     *
     * @param dirpath
     * @param fileName:带后缀名 fileName=String.format("%1$s%2$s",新闻Id,".txt");
     * @return
     */
    private File getLocalFile(String dirpath, String fileName) {
        File file = null;
        if (!ObjectJudge.isNullOrEmpty(dirpath) && !ObjectJudge.isNullOrEmpty(fileName)) {
            // dirpath is appended to the external storage root as is, so it must start with a
            // separator; for root /sdcard, dirpath /docs/ and file a.pdf the path is
            // /sdcard/docs/a.pdf. A file that does not exist yields null.
            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            File dir = new File(path + dirpath);
            String filepath = String.format("%1$s/%2$s", dir.getAbsolutePath(), fileName);
            file = new File(filepath);
            if (!file.exists()) {
                file = null;
            }
        }
        return file;
    }

    /**
     * 直接解析在线文档,用于打开附件过后自动解析文档
     *
     * @param context
     */
    public void parseTheDocumentOnline(Context context, String url) {
        try {
            String filesuffixbyurl = FileUtils.getInstance().getFileSuffixName(url);
            FileType filetypeenum = FileType.getEnumByValue(filesuffixbyurl);
            // Unrecognised suffixes do nothing; errors are logged rather than thrown.
            if (filetypeenum != null) {
                openFileByDocsGoogle(context, url);
            }
        } catch (Exception ex) {
            Log.e("OpenFileUtils.parseTheDocumentOnline", "在线解析文档异常" + ex);
        }
    }

    /**
     * 使用第三方资源打开文件
     *
     * @param context
     * @param currfile
     */
    public void openFileWithThirdPlugin(Context context, File currfile, String url, ActionEntrust<String> nothirdpluginact) {
        if (context != null && currfile != null) {
            try {
                Intent _intent = new Intent();
                _intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                _intent.setAction(android.content.Intent.ACTION_VIEW);
                String type = GlobalUtils.getMIMEType(currfile);
                _intent.setDataAndType(Uri.fromFile(currfile), type);
                context.startActivity(_intent);
            } catch (ActivityNotFoundException e) {
                // Without a callback the missing handler is ignored; unlike the three-argument
                // overload, no online fallback is tried here.
                if (nothirdpluginact != null) {
                    nothirdpluginact.execute(url);
                }
            }
        }
    }

    /**
     * 下载文件并找到第三方打开文件
     *
     * @param context
     */
    private void downLoadAndOpenFileWithThirdPlugin(Context context, String url, String dirpath, String fileName, String fileId, ActionEntrust<String> nothirdpluginact, ActionEntrust<byte[]> atimewritebyte) {
        // The download, lookup and opening all run on a pool thread, so the callbacks and
        // startActivity are called off the caller's thread.
        ThreadPool.execute(new Runnable() {
            // Each download task keeps the values of its own call.
            private final String fileurl = url;
            private final String dir = dirpath;
            private final String filename = fileName;
            private final Context currcontext = context;

            @Override
            public void run() {
                try {
                    // Any URL containing "https" anywhere takes the attachment download, and every
                    // other URL uses downLoadFile; both receive the directory wrapped as /dir/,
                    // the same form getLocalFile reads back below.
                    if (ObjectJudge.isContainerThisString(fileurl, "https")) {
                        FileUtils.getInstance().downLoadAttachAndWriteToSDCard(fileurl, String.format("/%1$s/", dir), filename, atimewritebyte);
                    } else {
                        FileUtils.getInstance().downLoadFile(fileurl, String.format("/%1$s/", dir), filename, atimewritebyte);
                    }
                    File currFile = getLocalFile(String.format("/%1$s/", dir), filename);
                    if (currFile != null) {
                        openFileWithThirdPlugin(currcontext, currFile, fileurl, nothirdpluginact);
                    } else {
                        // If the downloaded file is not found, the document is sent to the online
                        // viewer, which opens only for recognised suffixes.
                        parseTheDocumentOnline(currcontext, fileurl);
                    }
                } catch (Exception e) {
                    parseTheDocumentOnline(currcontext, fileurl);
                }
            }
        });
    }

    /**
     * 获取打开的Uri并启动应用程序
     *
     * @param context:   App上下文
     * @param url:       文件URL
     * @param dirpath:   存放文件位置
     * @param fileName:  文件名称
     * @param priority:  是否优先选择在线解析
     */
    public void openFile(Context context, String url, String dirpath, String fileName, Boolean priority, ActionEntrust<String> nothirdpluginact, ActionEntrust<byte[]> atimewritebyte) {
        try {
            if (context != null && !ObjectJudge.isNullOrEmpty(url) && !ObjectJudge.isNullOrEmpty(dirpath) && !ObjectJudge.isNullOrEmpty(fileName)) {
                // Takes the name up to its last dot, e.g. report.pdf gives report; a name without
                // a dot makes substring throw, which the catch below prints, so nothing opens.
                final String fileId = fileName.substring(0, fileName.lastIndexOf("."));
                // A null priority throws on unboxing and is caught the same way; with priority
                // set, a recognised suffix goes to the viewer without downloading.
                if (priority) {
                    String filesuffixbyurl = FileUtils.getInstance().getFileSuffixName(url);
                    FileType filetypeenum = FileType.getEnumByValue(filesuffixbyurl);
                    if (filetypeenum != null) {
                        openFileByDocsGoogle(context, url);
                    } else {
                        downLoadAndOpenFileWithThirdPlugin(context, url, dirpath, fileName, fileId, nothirdpluginact, atimewritebyte);
                    }
                } else {
                    downLoadAndOpenFileWithThirdPlugin(context, url, dirpath, fileName, fileId, nothirdpluginact, atimewritebyte);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
