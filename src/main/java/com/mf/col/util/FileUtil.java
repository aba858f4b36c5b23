/*
 * Static helpers that move files over HTTP and on local storage, reporting to listeners instead of
 * returning results. Uploads build a multipart body either by hand on HttpURLConnection or through
 * OkHttpUtils, and answer through MyFileUploadIF. The H5 update path runs in a fixed order:
 * downLoadH5 or downLoadFileForWeb saves H5.zip under the app files dir's h5 folder, then
 * upZipFile checks each entry against that folder, unpacks it with getRealFileName, and then calls
 * the update listener. Other helpers copy or read assets, read local files, resolve content Uris
 * to paths and save a video's first frame. The class holds no mutable state, only constants.
 */
package com.mf.col.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;

import com.mf.col.MyApplication;
import com.mf.col.R;
import com.mf.col.activity.MainWebViewActivity;
import com.mf.col.activity.WebActivity;
import com.mf.col.dialog.DownLoandDialog;
import com.mf.baseUI.dialog.MyFileUploadIF;
import com.zdc.http.okhttp.OkHttpUtils;
import com.zdc.http.okhttp.callback.StringCallback;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.Call;

import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class FileUtil {
	private static final String TAG = "FileUtil";
	/**
	 * Connect and read timeouts of 60 000 ms; only uploadMultiFile applies them.
	 */
	private static final int CONNECT_TIME_OUT = 1000 * 60;
	private static final int READ_OUT_TIME = 1000 * 60;
	/**
	 * Chunk size for getFromSDCard's read loop.
	 */
	static final int BUFFER_SIZE = 4096;
	/**
	 * The 64-character alphabet that genBoundary draws from.
	 */
	private static final char[] MULTIPART_CHARS = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
			.toCharArray();

	/**
	 * 单个或批量多个文件上传
	 */
	public static void uploadMoreFile(final MyFileUploadIF listener, Map<String, String> map, String filename, List<String> list, String actionUrl) {
		// Writes the whole multipart body straight to the connection: one part per file, then one
		// per map entry, then the closing delimiter. After that it reads the reply and reports
		// through the listener. This call blocks on network and file I/O.
		try {
			String result = "";
			final String newLine = "\r\n";
			final String boundaryPrefix = "--";
			// A fresh random boundary is used for each request. Every part opens with "--" plus
			// the boundary, and the body ends with "--" plus the boundary plus "--".
			String boundary = genBoundary();
			HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(actionUrl).openConnection();
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
			httpURLConnection.setRequestProperty("Charset", "UTF-8");
			httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setDoInput(true);
			OutputStream outputStream = httpURLConnection.getOutputStream();
			DataOutputStream dos = new DataOutputStream(outputStream);
			int size = list.size();
			Log.e("size", "" + size);
			// The part name is the filename argument plus a 1-based index, so filename "img" with
			// two paths gives parts img1 and img2.
			for (int index = 0; index < list.size(); index++) {
				String path = list.get(index);
				String originName = path.substring(path.lastIndexOf("/") + 1);
				// The text after the last dot picks the type: "jpg" becomes image/jpeg and
				// anything else becomes image/<text>, so "a.png" gives image/png. A name with no
				// dot uses the whole name, so "photo" gives image/photo.
				String substring = originName.substring(originName.lastIndexOf(".") + 1);
				StringBuilder builder = new StringBuilder();
				builder.append(boundaryPrefix + boundary + newLine);
				builder.append("Content-Disposition: form-data; name=\"" + filename + (index + 1) + "\"; filename=\"" + originName + "\"" + newLine);
				if (substring.equals("jpg")) {
					builder.append("Content-Type: " + "image/jpeg" + newLine);
				} else {
					builder.append("Content-Type: " + "image/" + substring + newLine);
				}
				builder.append(newLine);
				dos.write(builder.toString().getBytes("UTF-8"));
				// File bytes are copied unchanged in 1 KB chunks, and a CRLF ends the part before
				// the next boundary.
				InputStream in = new FileInputStream(list.get(index));
				int bytes = 0;
				byte[] bufferOut = new byte[1024];
				while ((bytes = in.read(bufferOut)) != -1) {
					dos.write(bufferOut, 0, bytes);
				}
				in.close();
				dos.write(newLine.getBytes("UTF-8"));
			}
			// Form fields follow the files, each as a part with no Content-Type, holding its value
			// as UTF-8 text.
			for (String key : map.keySet()) {
				StringBuilder builder = new StringBuilder();
				builder.append(boundaryPrefix + boundary + newLine);
				builder.append("Content-Disposition: form-data; name=\"" + key + "\"" + newLine);
				builder.append(newLine);
				builder.append(map.get(key) + newLine);
				dos.write(builder.toString().getBytes("UTF-8"));
			}
			// Closing the stream finishes the request body, which must happen before
			// getResponseCode reads the reply.
			dos.write((boundaryPrefix + boundary + boundaryPrefix + newLine).getBytes("UTF-8"));
			if (dos != null) {
				dos.close();
			}
			// Reply lines are joined with no separator. For status codes of 400 and above,
			// HttpURLConnection's getInputStream throws, so those replies land in the catch block,
			// which also calls OnFailed.
			if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				String str = "";
				BufferedReader bReader = new BufferedReader(
						new InputStreamReader(httpURLConnection.getInputStream(), "UTF-8"));
				while ((str = bReader.readLine()) != null) {
					result += str;
				}
				Log.e("result", result);
				listener.OnSuccess(result);
			} else {
				String str = "";
				BufferedReader bReader = new BufferedReader(
						new InputStreamReader(httpURLConnection.getInputStream(), "UTF-8"));
				while ((str = bReader.readLine()) != null) {
					result += str;
				}
				Log.e("result", result);
				listener.OnFailed();
			}
			// Source files are deleted once a reply has been read, whether or not it was 200. An
			// exception thrown earlier skips the deletion and leaves them on disk.
			for (String path : list) {
				deleteFile(new File(path));
			}
		} catch (Exception e) {
			// Any failure, including a missing file or a bad URL, ends in the no-argument
			// OnFailed.
			Log.e("E", e.toString());
			e.printStackTrace();
			listener.OnFailed();
		}
	}

	/** Closes each one that is open (not null), logging a failure; for the early returns of error paths. */
	public static void closeQuietly(Closeable... closeables) {
		for (Closeable closeable : closeables) {
			try {
				if (closeable != null) {
					closeable.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Accepts null and does nothing for directories or missing paths. The boolean from delete is
	 * discarded.
	 */
	public static void deleteFile(File file) {
		if (file != null && file.exists() && !file.isDirectory()) {
			file.delete();
		}
	}

	/**
	 * 版本更新-->下载H5包
	 */
	public static void downLoadH5(Activity activity, final String downloadPath, final DownLoandDialog downLoandDialog, final MainWebViewActivity.UpdateH5OnListener listener) {
		// The h5 folder sits directly under the app's files dir, so a single-level mkdir is
		// enough.
		String h5dic = activity.getFilesDir().toString() + "/h5/";
		final File h5dicFile = new File(h5dic);
		if (!h5dicFile.exists()) {
			h5dicFile.mkdir();
		}
		// Any earlier H5.zip is removed so the saved file holds only this download.
		String newFileName = h5dic + "H5.zip";
		File file = new File(newFileName);
		if (file.exists()) {
			file.delete();
		}

		// setAutoRename(false) keeps the exact save path, which onSuccess later hands to upZipFile
		// by name.
		RequestParams requestParams = new RequestParams(downloadPath);
		requestParams.setAutoResume(true);
		//文件自动重命名
		requestParams.setAutoRename(false);
		requestParams.setSaveFilePath(file.getPath());
		//下载的优先级
		requestParams.setExecutor(new PriorityExecutor(3, true));
		//设置是否可以被取消
		requestParams.setCancelFast(true);
		x.http().get(requestParams, new Callback.ProgressCallback<File>() {
			@Override
			public void onStarted() {
				Log.d("downLoadH5", "开始下载的时候执行" + Thread.currentThread().getName());
				if (downLoandDialog != null) {
					downLoandDialog.show();
				}

			}

			@Override
			public void onLoading(long total, long current, boolean isDownloading) {
				// The percentage is integer arithmetic on longs, so 512 of 2048 bytes gives 25.
				if (isDownloading) {
					//下载中,会不断的进行回调
					if (downLoandDialog != null) {
						downLoandDialog.setProgress((int) (current * 100 / total));
					}
					Log.d("downLoadH5", "下载中,会不断的进行回调:" + (current * 100 / total));
				}
			}

			// The old h5/ROOT folder is cleared first and the archive is then unpacked into h5, so
			// the package's files replace the previous ones. The update listener only hears of
			// success through upZipFile.
			@Override
			public void onSuccess(File file) {
				//下载成功的时候执行
				int deleteCount = SdCardUrl.deleteFile(new File(h5dicFile.getAbsolutePath() + "/ROOT/"));
				Log.d("downLoadH5", "下载成功的时候执行" + Thread.currentThread().getName() + " deleteCount:" + deleteCount);
				upZipFile(newFileName, h5dic, listener);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				//下载失败的时候执行
				ex.printStackTrace();
				Log.d("downLoadH5", "onError: 失败" + ex.getMessage() + ex.getLocalizedMessage());
				// A failed download only closes the dialog; the listener is not called. onFinished
				// dismisses it again.
				if (downLoandDialog != null) {
					downLoandDialog.dismiss();
				}
			}

			@Override
			public void onCancelled(Callback.CancelledException e) {
				//取消下载的时候执行
				Log.d("downLoadH5", "取消" + Thread.currentThread().getName());
			}

			@Override
			public void onFinished() {
				Log.d("downLoadH5", "完成,每次取消下载也会执行该方法" + Thread.currentThread().getName());
				if (downLoandDialog != null) {
					downLoandDialog.dismiss();
				}
			}

			@Override
			public void onWaiting() {
				Log.d("downLoadH5", "等待,在onStarted方法之前执行" + Thread.currentThread().getName());

			}
		});
	}


	/**
	 * Same steps as the overload above. The listener type here selects the WebActivity upZipFile
	 * overload, so any change must be made in both.
	 */
	public static void downLoadH5(Activity activity, final String downloadPath, final DownLoandDialog downLoandDialog, final WebActivity.UpdateH5OnListener listener) {
		String h5dic = activity.getFilesDir().toString() + "/h5/";
		final File h5dicFile = new File(h5dic);
		if (!h5dicFile.exists()) {
			h5dicFile.mkdir();
		}
		String newFileName = h5dic + "H5.zip";
		File file = new File(newFileName);
		if (file.exists()) {
			file.delete();
		}

		RequestParams requestParams = new RequestParams(downloadPath);
		requestParams.setAutoResume(true);
		//文件自动重命名
		requestParams.setAutoRename(false);
		requestParams.setSaveFilePath(file.getPath());
		//下载的优先级
		requestParams.setExecutor(new PriorityExecutor(3, true));
		//设置是否可以被取消
		requestParams.setCancelFast(true);
		x.http().get(requestParams, new Callback.ProgressCallback<File>() {
			@Override
			public void onStarted() {
				Log.d("downLoadH5", "开始下载的时候执行" + Thread.currentThread().getName());
				if (downLoandDialog != null) {
					downLoandDialog.show();
				}

			}

			@Override
			public void onLoading(long total, long current, boolean isDownloading) {
				if (isDownloading) {
					//下载中,会不断的进行回调
					if (downLoandDialog != null) {
						downLoandDialog.setProgress((int) (current * 100 / total));
					}
					Log.d("downLoadH5", "下载中,会不断的进行回调:" + (current * 100 / total));
				}
			}

			@Override
			public void onSuccess(File file) {
				//下载成功的时候执行
				int deleteCount = SdCardUrl.deleteFile(new File(h5dicFile.getAbsolutePath() + "/ROOT/"));
				Log.d("downLoadH5", "下载成功的时候执行" + Thread.currentThread().getName() + " deleteCount:" + deleteCount);
				upZipFile(newFileName, h5dic, listener);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				//下载失败的时候执行
				ex.printStackTrace();
				Log.d("downLoadH5", "onError: 失败" + ex.getMessage() + ex.getLocalizedMessage());
				if (downLoandDialog != null) {
					downLoandDialog.dismiss();
				}
			}

			@Override
			public void onCancelled(Callback.CancelledException e) {
				//取消下载的时候执行
				Log.d("downLoadH5", "取消" + Thread.currentThread().getName());
			}

			@Override
			public void onFinished() {
				Log.d("downLoadH5", "完成,每次取消下载也会执行该方法" + Thread.currentThread().getName());
				if (downLoandDialog != null) {
					downLoandDialog.dismiss();
				}
			}

			@Override
			public void onWaiting() {
				Log.d("downLoadH5", "等待,在onStarted方法之前执行" + Thread.currentThread().getName());

			}
		});
	}


	/**
	 * Saves a URL's last path segment into the IMAndroid folder at the root of external storage,
	 * blocking the calling thread.
	 */
	public static void downLoadFile(String url) {
		String downloadPath = Environment.getExternalStorageDirectory() + "/IMAndroid/";
		//判断目录是否存在
		File file = new File(downloadPath);
		if (!file.exists()) {
			file.mkdir();
		}
		// Everything after the last "/" becomes the local name, so two URLs ending in the same
		// name share one file.
		String filename = url.substring(url.lastIndexOf("/") + 1);
		downloadPath += filename;
		file = new File(downloadPath);
		// An existing file is never downloaded again. Failures are only printed, which can leave a
		// partial file that later calls will then skip.
		if (!file.exists()) {
			try {
				//构造URL
				URL httpURL = new URL(url);
				//打开连接
				URLConnection conn = httpURL.openConnection();
				//打开输入流
				InputStream is = conn.getInputStream();
				//创建字节流
				byte[] bs = new byte[1024];
				int len;
				OutputStream os = new FileOutputStream(downloadPath);
				//写数据
				while ((len = is.read(bs)) != -1) {
					os.write(bs, 0, len);
				}
				//完成后关闭流
				os.close();
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 字符串生成
	 */
	private static String genBoundary() {
		// Thirty picks from the 64-character alphabet give the boundary.
		StringBuffer sb = new StringBuffer();
		Random random = new Random();
		for (int i = 0; i < 30; i++) {
			sb.append(MULTIPART_CHARS[random.nextInt(MULTIPART_CHARS.length)]);
		}
		return sb.toString();
	}

	/**
	 * 调试信息写入文件
	 */
	public static void writeDebug2File(String text) {
		// The debug file is debug.txt at the root of external storage.
		String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		File file = new File(sdPath + "/debug.txt");
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// PrintWriter(File) truncates the file, so each call keeps only its own entry: the
			// timestamp banner followed directly by the text, with no line break.
			PrintWriter printWriter = new PrintWriter(file);
			printWriter.write("-------------------" + sdf.format(new Date()) + "----------------------");
			printWriter.write(text);
			printWriter.flush();
			printWriter.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 单个或者多个文件上传
	 */
	public static void uploadMultiFile(final MyFileUploadIF listener, String actionUrl, List<String> list, String cookie, Map<String, String> map) {
		// Logs only whether a cookie was passed, not its value.
		Log.e("debug", "cookie:" + (TextUtils.isEmpty(cookie) ? "empty" : "set"));

		try {
			// Same body layout as uploadMoreFile, but with fixed boundary text, the class timeouts
			// and a cookie. The listener gets the OnFailed(String) form with a message.
			HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(actionUrl).openConnection();
			httpURLConnection.setDoInput(true);// 允许输入
			httpURLConnection.setDoOutput(true);// 允许输出
			httpURLConnection.setUseCaches(false);
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setConnectTimeout(CONNECT_TIME_OUT);
			httpURLConnection.setReadTimeout(READ_OUT_TIME);
			// A non-empty cookie argument wins; otherwise the WebView CookieManager's cookie for
			// the URL is sent, so the upload shares the WebView session.
			String cookieString = CookieManager.getInstance().getCookie(actionUrl);
			cookieString = TextUtils.isEmpty(cookie) ? cookieString : cookie;
			httpURLConnection.setRequestProperty("Cookie", cookieString);
			httpURLConnection.setRequestProperty("accept", "*/*");
			httpURLConnection.setRequestProperty("Charset", "UTF-8");
			// The header declares the boundary with eight dashes; each delimiter line in the body
			// prepends "--", which gives the ten-dash form written for the file parts.
			httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + "--------boundary");
			httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
			httpURLConnection.setRequestProperty("user-agent", "Mozilla/4.0 (compatible;MSIE 6.0;Windows NT 5.1;SV1)");

			DataOutputStream dataOutputStream = new DataOutputStream(httpURLConnection.getOutputStream());
			for (int index = 0; index < list.size(); index++) {
				String path = list.get(index);
				String end = "\r\n";
				String boundary = ("----------boundary" + end);
				Log.e("filePath", path);
				//获取文件名字
				String originName = path.substring(path.lastIndexOf("/") + 1);
				Log.e("fileName", originName);
				// Parts are named uploadFile_1, uploadFile_2 and so on. Each is sent as
				// application/octet-stream whatever the file type.
				String contentDisposition = "name=\"uploadFile" + "_" + (index + 1) + "\"";
				String fileTypeString = "Content-Type: application/octet-stream" + end + end;
				String originNameString = ";filename=" + "\"" + originName + "\"" + end;
				dataOutputStream.writeBytes(boundary + "Content-Disposition: form-data; " + contentDisposition + originNameString + fileTypeString);
				File f = new File(path);
				// A path that does not exist still gets its part header written, but no content
				// follows.
				if (f.exists()) {
					Log.e("file", "true");
					//分块写入文件内容
					FileInputStream fileInputStream = new FileInputStream(path);
					int bytes = 0;
					byte[] bufferOut = new byte[1024];
					//每次往外发送时，检测文件是否全部发完了
					while ((bytes = fileInputStream.read(bufferOut)) != -1) {
						dataOutputStream.write(bufferOut, 0, bytes);
					}
					dataOutputStream.writeBytes(end);
					fileInputStream.close();
				}
			}
			//其它表单字段
			StringBuilder strBuilder = new StringBuilder();
			// A null or empty map adds no field parts, and only the closing delimiter follows the
			// files.
			if (map != null && !map.isEmpty()) {
				for (String key : map.keySet()) {
					String value = map.get(key);
					strBuilder.append("--");
					strBuilder.append("--------boundary");
					strBuilder.append("\r\n");
					strBuilder.append("Content-Disposition: form-data; ");
					strBuilder.append("name=\"");
					strBuilder.append(key + "\"");
					strBuilder.append("\r\n");
					strBuilder.append("\r\n");
					strBuilder.append(value);
					strBuilder.append("\r\n");
				}
			}
			strBuilder.append("--" + "--------boundary" + "--" + "\r\n");
			dataOutputStream.writeBytes(strBuilder.toString());
			dataOutputStream.flush();
			dataOutputStream.close();
			// On 200, reply lines are joined without separators and passed to OnSuccess.
			if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				StringBuffer responseString = new StringBuffer();
				String res = "";
				BufferedReader bReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream(), "UTF-8"));
				while ((res = bReader.readLine()) != null) {
					responseString.append(res);
				}
				String result = responseString.toString();
				Log.e("result", result);
				listener.OnSuccess(result);
			} else {
				StringBuffer responseString = new StringBuffer();
				String res = "";
				// The error stream is preferred when present, so the server's message for a
				// failure status can still be read.
				BufferedReader bReader = new BufferedReader(new InputStreamReader(httpURLConnection.getErrorStream() != null
						? httpURLConnection.getErrorStream() : httpURLConnection.getInputStream(), "UTF-8"));
				while ((res = bReader.readLine()) != null) {
					responseString.append(res);
				}
				String offlineReturnString = responseString.toString();
				// A reply containing the authentication-failure text is replaced by the app's
				// offline_prompt string before it reaches the listener.
				if (offlineReturnString.contains("认证失败")) {
					offlineReturnString = MyApplication.getInstance().getString(R.string.offline_prompt);
				}
				Log.e("result", offlineReturnString);
				listener.OnFailed(offlineReturnString);
			}
		} catch (IOException e) {
			// Only IOExceptions are caught. A timeout gives the check-network prompt; any other
			// I/O error gives the network-error prompt followed by the exception message.
			if (e instanceof SocketTimeoutException) {
				listener.OnFailed(MyApplication.getInstance().getString(R.string.check_network_prompt));
			} else {
				Log.d(TAG, "network error:" + e.getMessage());
				String errorInfo = MyApplication.getInstance().getString(R.string.error_network_prompt);
				listener.OnFailed(errorInfo + e.getMessage());
			}
		}
	}

	/**
	 * okhttp方式
	 * 单个或者多个文件上传
	 */
	public static void uploadMultiFile2(final MyFileUploadIF listener, String actionUrl, List<String> list, String cookie, Map<String, String> map) {
		// Builds field name → (file name → File). The field names are uploadFile_1, uploadFile_2
		// and so on, the same as uploadMultiFile, so the server sees the same fields either way.
		Map<String, Map<String, File>> fileMap = new HashMap<>();
		for (int index = 0; index < list.size(); index++) {
			String path = list.get(index);
			Map<String, File> fInfoMap = new HashMap<>();
			String originName = path.substring(path.lastIndexOf("/") + 1, path.length());
			File file = new File(path);
			fInfoMap.put(originName, file);
			int indexName = index + 1;
			fileMap.put("uploadFile" + "_" + indexName, fInfoMap);
		}

		// Same cookie rule as uploadMultiFile: an explicit cookie overrides the WebView's.
		String cookieString = CookieManager.getInstance().getCookie(actionUrl);
		cookieString = TextUtils.isEmpty(cookie) ? cookieString : cookie;
		Map<String, String> headers = new HashMap<>();
		headers.put("Cookie", cookieString);

		// The request runs through OkHttpUtils' callback: a failure becomes the network-error
		// prompt plus the message, and any delivered response body goes to OnSuccess as is.
		OkHttpUtils.post().url(actionUrl).files2(fileMap).headers(headers).build().execute(new StringCallback() {

			@Override
			public void onError(Call call, Exception e, int errorId) {
				Log.d(TAG, "network error:" + e.getMessage());
				String errorInfo = MyApplication.getInstance().getString(R.string.error_network_prompt);

				listener.OnFailed(errorInfo + e.getMessage());
			}

			@Override
			public void onResponse(String response, int id) {
				listener.OnSuccess(response);
			}
		});
	}

	//将assets中的文件(夹)拷贝到目标路径,已存在的文件不覆盖,返回拷贝的文件数
	public static int copyAssetsToDstIfNotExist(Context context, String rootPath, String targetPath) {
		// Copies recursively. A path whose asset listing is non-empty is treated as a folder and
		// recursed into; an empty listing is treated as a file and opened.
		try {
			String fileList[] = context.getAssets().list(rootPath);

			//先创建文件夹
			if (fileList.length > 0) {
				File file = new File(targetPath);
				if (!file.exists()) {
					file.mkdirs();
				}
				// The count is the sum over all children. A failing child adds -10000, so three
				// copies and one failure total -9997.
				int count = 0;
				for (String filePath : fileList) {//遍历该目录下所有的文件以及文件夹名
					// An empty rootPath means the top of assets, where children are named without
					// a leading separator.
					if (!rootPath.equals("")) {
						count += copyAssetsToDstIfNotExist(context, rootPath + File.separator + filePath,
								targetPath + File.separator + filePath);
					} else {
						count += copyAssetsToDstIfNotExist(context, filePath,
								targetPath + File.separator + filePath);
					}
				}
				return count;
			} else {
				//这里才是真正拷贝文件
				File dstFile = new File(targetPath);
				// An existing target is left untouched and counts 0; a new copy counts 1.
				if (!dstFile.exists()) {
					InputStream inputStream = context.getAssets().open(rootPath);
					OutputStream outputStream = new FileOutputStream(dstFile);
					byte[] buffer = new byte[1024];
					int i;
					while ((i = inputStream.read(buffer)) != -1) {
						outputStream.write(buffer, 0, i);
					}
					outputStream.flush();

					inputStream.close();
					outputStream.close();
					return 1;
				}

				return 0;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return -10000;
		}
	}

	/**
	 * 版本更新-->下载H5包
	 */
	public static void downLoadFileForWeb(Context context, String downloadPath, final MainWebViewActivity.UpdateH5OnListener listener) {

		// Nothing happens off Wi-Fi, and the listener is not called in that case.
		if (NetUtil.isWifiConnected(context)) {
			String downloadLocalPath = context.getFilesDir().toString() + "/h5/";
			File file = new File(downloadLocalPath);
			if (!file.exists()) {
				file.mkdir();
			}
			String newFileName = "H5.zip";
			downloadLocalPath += newFileName;
			file = new File(downloadLocalPath);
			if (file.exists()) {
				file.delete();
			}

			// Downloads on the calling thread into h5/H5.zip and then unzips it. Unlike
			// downLoadH5, it does not clear h5/ROOT first. Failures are only printed.
			try {
				//构造URL
				URL httpURL = new URL(downloadPath);
				//打开连接
				URLConnection conn = httpURL.openConnection();
				//打开输入流
				InputStream is = conn.getInputStream();
				//创建字节流
				byte[] bs = new byte[1024];
				int len;
				OutputStream os = new FileOutputStream(downloadLocalPath);
				//写数据
				while ((len = is.read(bs)) != -1) {
					os.write(bs, 0, len);
				}
				//完成后关闭流
				os.close();
				is.close();

				upZipFile(downloadLocalPath, context.getFilesDir().toString() + "/h5/", listener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 版本更新-->解压缩文件
	 */
	public static boolean upZipFile(String zipFilePath, String desDirectory, final MainWebViewActivity.UpdateH5OnListener listener) {
		// desDirectory is joined to entry names by plain string concatenation for directory
		// entries, so it needs a trailing separator; the callers pass a path ending in "/h5/".
		File desFile = null;
		ZipFile zipFile = null;

		try {
			// On API 24 and above, entry names are decoded as GBK through the Charset constructor
			// added in that level; older releases use the default constructor.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				zipFile = new ZipFile(zipFilePath, Charset.forName("GBK"));
			} else {
				zipFile = new ZipFile(zipFilePath);
			}

		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		Enumeration<? extends ZipEntry> entries = zipFile.entries();

		byte[] buffer = new byte[1024];
		while (entries.hasMoreElements()) {
			ZipEntry entry = entries.nextElement();
			// Each entry name, with backslashes turned into slashes, is resolved against the
			// target; one that resolves outside, such as "../x", stops the unpack with false.
			// Entries already written stay on disk.
			if (!isWithinDirectory(desDirectory, new File(desDirectory, entry.getName().replace("\\", "/")))) {
				closeQuietly(zipFile);
				return false;
			}
			// Directory entries get a single-level mkdir; getRealFileName covers missing parents
			// for file entries.
			if (entry.isDirectory()) {
				String dicString = desDirectory + entry.getName();
				desFile = new File(dicString);
				desFile.mkdir();
			} else {
				desFile = getRealFileName(desDirectory, entry.getName());

				FileOutputStream fos;
				// Each failure closes whatever is open and returns false before the listener is
				// called.
				try {
					fos = new FileOutputStream(desFile);
				} catch (FileNotFoundException e) {
					closeQuietly(zipFile);
					return false;
				}
				OutputStream out = new BufferedOutputStream(fos);

				InputStream is;
				try {
					is = new BufferedInputStream(zipFile.getInputStream(entry));
				} catch (IOException e) {
					closeQuietly(out, zipFile);
					return false;
				}

				try {
					int readLength = 0;
					while ((readLength = is.read(buffer, 0, 1024)) != -1) {
						out.write(buffer, 0, readLength);
					}
				} catch (IOException e) {
					closeQuietly(is, out, zipFile);
					return false;
				}

				try {
					is.close();
					out.close();
				} catch (IOException e) {
					closeQuietly(zipFile);
					return false;
				}
			}
		}

		// The listener fires after the last entry but before the archive is closed, so a failing
		// close returns false after onSuccess has already run.
		if (listener != null) {
			listener.onSuccess();
		}

		try {
			zipFile.close();

		} catch (IOException e) {
			return false;
		}
		return true;
	}


	/**
	 * 版本更新-->解压缩文件
	 */
	public static boolean upZipFile(String zipFilePath, String desDirectory, final WebActivity.UpdateH5OnListener listener) {
		// Mirrors the overload above entry for entry; only the listener type differs.
		File desFile = null;
		ZipFile zipFile = null;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				zipFile = new ZipFile(zipFilePath, Charset.forName("GBK"));
			} else {
				zipFile = new ZipFile(zipFilePath);
			}

		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		Enumeration<? extends ZipEntry> entries = zipFile.entries();

		byte[] buffer = new byte[1024];
		while (entries.hasMoreElements()) {
			ZipEntry entry = entries.nextElement();
			if (!isWithinDirectory(desDirectory, new File(desDirectory, entry.getName().replace("\\", "/")))) {
				closeQuietly(zipFile);
				return false;
			}
			if (entry.isDirectory()) {
				String dicString = desDirectory + entry.getName();
				desFile = new File(dicString);
				desFile.mkdir();
			} else {
				desFile = getRealFileName(desDirectory, entry.getName());

				FileOutputStream fos;
				try {
					fos = new FileOutputStream(desFile);
				} catch (FileNotFoundException e) {
					closeQuietly(zipFile);
					return false;
				}
				OutputStream out = new BufferedOutputStream(fos);

				InputStream is;
				try {
					is = new BufferedInputStream(zipFile.getInputStream(entry));
				} catch (IOException e) {
					closeQuietly(out, zipFile);
					return false;
				}

				try {
					int readLength = 0;
					while ((readLength = is.read(buffer, 0, 1024)) != -1) {
						out.write(buffer, 0, readLength);
					}
				} catch (IOException e) {
					closeQuietly(is, out, zipFile);
					return false;
				}

				try {
					is.close();
					out.close();
				} catch (IOException e) {
					closeQuietly(zipFile);
					return false;
				}
			}
		}

		if (listener != null) {
			listener.onSuccess();
		}

		try {
			zipFile.close();

		} catch (IOException e) {
			return false;
		}
		return true;
	}


	/**
	 * 根据解压目录和条目名获取目标文件,并创建所需的父目录
	 */
	public static File getRealFileName(String directory, String name) {
		// Normalises backslashes, creates every folder named before the last segment, and returns
		// the file inside them. For example, directory "/d/h5/" with name "ROOT\js\a.js" creates
		// /d/h5/ROOT/js and returns /d/h5/ROOT/js/a.js.
		File file = null;
		String[] nameString;
		name = name.replace("\\", "/");
		nameString = name.split("/");
		file = new File(directory);
		// A name with no separator lands directly in the directory, and nothing is created.
		if (nameString.length > 1) {
			for (int i = 0; i < nameString.length - 1; i++) {
				String dicString = nameString[i];
				file = new File(file, dicString);
			}
			if (!file.exists()) {
				file.mkdirs();
			}
			String fileName = nameString[nameString.length - 1];

			file = new File(file, fileName);
		} else {
			file = new File(file, name);
		}
		return file;
	}

	/**
	 * Compares canonical paths, so ".." segments and symlinks are resolved before the test.
	 */
	private static boolean isWithinDirectory(String directory, File target) {
		try {
			String base = new File(directory).getCanonicalPath();
			String path = target.getCanonicalPath();
			// The separator suffix stops "/d/h5" from matching a sibling such as "/d/h5x". An I/O
			// error while resolving counts as outside.
			return path.equals(base) || path.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}


	/**
	 * 从assets读取文件内容
	 */
	public static String getFromAssets(Context context, String uri) {
		String result = "";
		try {
			InputStream is = context.getResources().getAssets().open(uri);
			// The buffer is sized from available() and filled by one read call, so the text is
			// only as long as the stream offers at that moment.
			int size = is.available();

			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			// Decoded with the platform default charset. Any error, such as a missing asset,
			// returns "".
			result = new String(buffer);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 版本升级-->本地SDCard读取网页文件
	 */
	public static String getFromSDCard(Context context, String uri) {
		String result = "";

		if (uri.startsWith("file://")) {
			uri = uri.replace("file://", "");
		}

		File file = new File(uri);
		// try-with-resources closes the stream on both the normal and the error path. A missing
		// file returns "".
		try (FileInputStream fileInputStream = new FileInputStream(file)) {
			// The bytes are decoded once at the end, so a character split between two reads stays whole.
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			byte[] buffer = new byte[BUFFER_SIZE];

			int readLength = 0;
			while ((readLength = fileInputStream.read(buffer)) != -1) {
				content.write(buffer, 0, readLength);
			}
			result = new String(content.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 根据视频的文档Uri获取文件路径
	 */
	public static String getRealPathFromURI_API19(Context context, Uri uri) {
		String filePath = "";
		// Takes the part after the first ':' of the document id, so "video:42" gives "42". An id
		// with no ':' throws.
		String wholeID = DocumentsContract.getDocumentId(uri);

		// 使用':'分割
		String id = wholeID.split(":")[1];

		String[] column = {MediaStore.Video.Media.DATA};


		// where id = ${id}
		String sel = MediaStore.Video.Media._ID + "=?";

		// Looks up the DATA column of the external video table by _ID. When no row matches, the
		// initial "" is returned.
		Cursor cursor = context.getContentResolver().
				query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
						column, sel, new String[]{id}, null);
		int columnIndex = cursor.getColumnIndex(column[0]);

		if (cursor.moveToFirst()) {
			filePath = cursor.getString(columnIndex);
		}
		cursor.close();
		return filePath;
	}

	/**
	 * 获取视频的第一帧图片，截取成图片,保存成图片文件
	 *
	 * @param videoPath    视频路径
	 * @param videoPicPath 视频第一帧图片的保存路径
	 * @return 是否保存成功
	 */
	public static boolean getVideoFirstFrame(Context context, String videoPath, String videoPicPath) {
		// Writes the retrieved frame as a PNG to videoPicPath and returns true only when every
		// step succeeded.
		MediaMetadataRetriever mmr = new MediaMetadataRetriever(); // 实例化MediaMetadataRetriever对象
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(videoPath);
			File file = new File(videoPath);
			long fLength = file.length();
			// The data source is the open descriptor across the file's full length, from offset 0
			// to file.length().
			mmr.setDataSource(inputStream.getFD(), 0, fLength);
			Bitmap bitmap = mmr.getFrameAtTime();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument 0 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 0, baos);
			byte[] bytes = baos.toByteArray();
			BufferedOutputStream bos;
			FileOutputStream fos = new FileOutputStream(videoPicPath);
			bos = new BufferedOutputStream(fos);
			bos.write(bytes);
			bos.flush();
			bos.close();
			inputStream.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any exception, including a null frame from the retriever, ends here with false.
		return false;
	}

	/**
	 * 获取本地图片路径
	 */
	public static String getPath(Context context, Uri uri) {
		// 以 content:// 开头的
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			// For content Uris, the image DATA column of the first row is returned; a query
			// failure is printed.
			String[] projection = {MediaStore.Images.Media.DATA};
			try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				if (cursor.moveToFirst()) {
					return cursor.getString(column_index);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			// 以 file:// 开头的
			return uri.getPath();
		}

		// Reached for other schemes, for an empty result and after a caught query error.
		return null;
	}

}
