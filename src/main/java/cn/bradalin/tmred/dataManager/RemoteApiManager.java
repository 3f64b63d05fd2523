/*
 * Performs the app's server calls: process-wide HTTPS setup, multipart uploads over
 * HttpURLConnection, and form requests sent through ContextHttpClient with handler classes that
 * turn replies into ResultCallback calls. Image uploads flow from uploadImage to getImageStream,
 * which yields the raw file or, over 2 MB, a downscaled and recompressed JPEG, then to
 * uploadStream, which signs the URL with family id and token and returns the parsed reply. Uploads
 * block the calling thread and return null on any failure; request methods return at once and
 * report through the callback. initSsl changes global HttpsURLConnection defaults, so it should
 * run before HTTPS connections open.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.social.FeedItemBean;
import cn.bradalin.tmred.database.FeedDatabase;
import cn.bradalin.tmred.http.AppRequestParams;
import cn.bradalin.tmred.utils.FileUploader;
import cn.bradalin.tmred.utils.ImageUtils;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.NativeCodec;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 基本网络请求框架
 *
 */
public class RemoteApiManager extends SharedDependencies {

	/**
	 * Captured at class load, before initSsl replaces anything, so both branches can restore the
	 * platform's default hostname check.
	 */
	private static final HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = HttpsURLConnection
			.getDefaultHostnameVerifier();

	/**
	 * 设置HTTPS连接时的安全验证模式
	 * 
	 */
	public static void initSsl() {
		// Sets defaults used by every HttpsURLConnection created afterward. With isAutoLogin, the
		// trust manager from CertTrustManagerProvider decides which certificates pass; otherwise
		// null trust managers make SSLContext use the platform's defaults. Any exception is
		// printed and leaves the previous defaults in place.
		try {
			if (AppConfig.isAutoLogin) {
				SSLContext sc = SSLContext.getInstance("TLS");
				sc.init(null,
						new TrustManager[] { cn.bradalin.tmred.http.CertTrustManagerProvider
								.getTrustManager() }, null);
				if (sc != null) {
					HttpsURLConnection.setDefaultSSLSocketFactory(sc
							.getSocketFactory());
				}
				HttpsURLConnection.setDefaultHostnameVerifier(DEFAULT_HOSTNAME_VERIFIER);
			} else {
				SSLContext sslContext = SSLContext.getInstance("TLS");
				sslContext.init(null, null, new SecureRandom());
				if (sslContext != null) {
					HttpsURLConnection.setDefaultSSLSocketFactory(sslContext
							.getSocketFactory());
				}
				HttpsURLConnection
						.setDefaultHostnameVerifier(DEFAULT_HOSTNAME_VERIFIER);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static class AllowAllHostnameVerifier implements HostnameVerifier {
		@Override
		public boolean verify(String hostname, SSLSession session) {
			return true;
		}
	}

	/**
	 * 上传图片
	 * 
	 * @param bean
	 * @param filePath
	 * @param spliceStr
	 * @param fileKey
	 * @return
	 */
	public static JSONObject uploadImage(FeedItemBean.Imgs bean,
			String filePath, String spliceStr, String fileKey) {
		// Returns null when the file is missing, when no stream could be produced, or when the
		// file can't be opened.
		JSONObject jsonObject = null;
		File file = new File(filePath);
		if (file.exists()) {
			// Runs before the size check and the read, so what gets measured and sent is the file
			// as rotateImageFile left it.
			ImageUtils.rotateImageFile(filePath);
			try {
				InputStream inputStream = getImageStream(bean, filePath);
				if (inputStream != null) {
					jsonObject = uploadStream(filePath, inputStream,
							spliceStr, fileKey);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return jsonObject;
	}

	/**
	 * 上传的实现 以文件形式上传
	 * 
	 * @param filePath
	 * @param inputStream
	 * @param spliceStr
	 * @param fileKey
	 * @return
	 */
	@SuppressWarnings("resource")
	public static JSONObject uploadStream(String filePath,
			InputStream inputStream, String spliceStr, String fileKey) {
		// Blocks until the server replies, with 10-second connect and read timeouts. Only an HTTP
		// 200 reply is parsed; every exception is printed and yields null. The finally block
		// always closes inputStream, even when nothing was written.
		URL url = null;
		int readlength = 0;
		String end = "\r\n";
		String twoHyphens = "--";
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection con = null;
		DataOutputStream os = null;
		JSONObject result = null;
		try {
			String urlStr = buildSignedUrl(spliceStr);
			url = new URL(urlStr);
			con = (HttpURLConnection) url.openConnection();
			con.setReadTimeout(10 * 1000); // 读超时
			con.setConnectTimeout(10 * 1000); // 连接超时
			con.setDoInput(true); // 是否输入参数
			con.setDoOutput(true); // 是否输出参数
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Charset", "utf-8");
			con.setRequestProperty("connection", "keep-alive");
			con.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + boundary);
			File file = new File(filePath);
			// Checked after the connection is configured but before any byte is sent, so a missing
			// file sends no body, and the finally block still closes inputStream.
			if (!file.exists()) {
				return result;
			}
			os = new DataOutputStream(con.getOutputStream());
			// The part header is "--boundary", then a Content-Disposition naming the form field
			// fileKey and the file's own name, then a Content-Type line, then a blank line that
			// separates the headers from the raw bytes.
			os.write((new StringBuffer()
					.append(twoHyphens)
					.append(boundary)
					.append(end)
					.append("Content-Disposition: form-data; name=\""+ fileKey + "\"; filename=\"" + file.getName() + "\"" + end)
			.append("Content-Type: application/x-www-form-urlencoded; charset=utf-8" + end)
			.append(end)
			.toString()
			).getBytes());
			byte[] buffer = new byte[1024];
			int len = 0;
			LogUtils.d("upload","上传文件总大小===="+inputStream.available());
			// Copies in 1 KB chunks; readlength is only a running total for the log.
			while ((len = inputStream.read(buffer)) != -1) {
				os.write(buffer, 0, len);
				readlength+=len;
				LogUtils.d("upload","上传进度==="+readlength);
			}
			// A CRLF ends the file data, then "--boundary--" with trailing hyphens marks the end
			// of the multipart body.
			os.write(end.getBytes());
			os.write((twoHyphens + boundary + twoHyphens + end).getBytes());
			os.flush();

			int statusCode = con.getResponseCode();
			if (statusCode == HttpURLConnection.HTTP_OK) {
				byte[] b = FileUploader.readAllBytes(con.getInputStream());
				String body = new String(b, "utf-8");
				JSONObject json = new JSONObject(body);
				// A reply may carry its payload as an encoded string under "r". That string is
				// decoded with NativeCodec and reparsed, replacing the outer object; without "r"
				// the reply is returned as it is.
				if(json!=null&&json.has("r")){
					String decoded = NativeCodec.decodeText(json.getString("r"));
					json = new JSONObject(decoded);
				}
				result = json;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(os !=null){
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * 获取图片流
	 * 
	 * @param bean
	 * @param filePath
	 * @return
	 * @throws FileNotFoundException
	 */
	public static InputStream getImageStream(FeedItemBean.Imgs bean,
			String filePath) throws FileNotFoundException {
		// Files under 2 MB (2,097,152 bytes) are streamed unchanged; larger ones are downscaled
		// and recompressed. A missing file has length 0, so it takes the first branch, where
		// FileInputStream throws FileNotFoundException.
		InputStream result = null;
		File file = new File(filePath);
		long length = file.length();
		long maxImageSize = (long) (2 * 1024 * 1024);
		if (length < maxImageSize) {
			result = new FileInputStream(filePath);
		} else {
			// 图片过大时 压缩之后再上传
			result = scaleImageStream(bean, filePath);
		}
		return result;
	}

	/**
	 * 缩放流
	 */
	private static InputStream scaleImageStream(FeedItemBean.Imgs bean,
			String filePath) {
		InputStream result = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first decode reads only the dimensions into outWidth and outHeight, without
		// allocating pixels. The flag is then cleared so the second decode produces a bitmap.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, opts);
		opts.inJustDecodeBounds = false;
		int w = opts.outWidth;
		int h = opts.outHeight;
		int size = 1;
		// The sample factor aims at 1080 wide for landscape and 1920 tall for portrait. For
		// example, 4000×3000 gives (int)(4000/1080) = 3, and 3000×4000 gives (int)(4000/1920) = 2.
		// Square images, and images within the limits, keep 1.
		if (w > h && w > 1080) {
			size = (int) (opts.outWidth / 1080.0f);
		} else if (w < h && h > 1920) {
			size = (int) (opts.outHeight / 1920.0f);
		}
		if (size <= 0) {
			size = 1;
		}
		opts.inSampleSize = size;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		// 根据设置的inSampleSize来解码imageFile
		Bitmap tempBitmap = BitmapFactory.decodeFile(filePath, opts);
		// decodeFile gives null when the file can't be decoded; compressBitmap then returns null
		// and uploadImage skips the upload.
		result = compressBitmap(bean, tempBitmap);
		return result;
	}

	/**
	 * 压缩流图片
	 */
	private static InputStream compressBitmap(FeedItemBean.Imgs bean, Bitmap image) {
		InputStream result = null;
		if(image == null){
			result = null;
		}else{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int options = 100;
			// Starts at JPEG quality 100 and keeps re-encoding, lowering the quality by 10 each
			// pass, until the bytes fit in 2 MB.
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
			while (baos.toByteArray().length > (2 * 1024 * 1024)) {
				baos.reset();
				image.compress(Bitmap.CompressFormat.JPEG, options, baos);
				options -= 10;
			}
			result = new ByteArrayInputStream(baos.toByteArray());
			// Stores the size of the decoded, possibly downsampled bitmap in bean and saves it
			// through FeedDatabase, so the recorded size matches the uploaded image rather than
			// the original file.
			bean.width = image.getWidth();
			bean.height = image.getHeight();
			FeedDatabase.getInstance().updateImgSize(bean);
			// Recycled only after the JPEG bytes have been copied into the returned stream, which
			// does not depend on the bitmap.
			image.recycle();
		}
		return result;
	}

	/**
	 * 构建 URL
	 */
	private static String buildSignedUrl(String spliceStr) throws Exception {
		// The TreeMap keeps its keys sorted, so family_id comes before token in what signParams
		// receives. The result is spliceStr, then '?', then the returned query string.
		Map treemap = new TreeMap<>();
		treemap.put("family_id", AccountManager.getFamilyId());
		treemap.put("token", AccountManager.getToken());
		String qry = Utils.signParams("", treemap, "");
		StringBuffer sb = new StringBuffer();
		String base = sb.append(spliceStr).append("?").append(qry).toString();
		return base;
	}

	/**
	 * 设置用户的作息时间
	 * 
	 * @param userId
	 * @param type
	 * @param workdayTime
	 * @param weekendTime
	 * @param state
	 * @param callback
	 */
	public static void updateSchedule(String userId, int type, int workdayTime, int weekendTime, int state, ResultCallback callback) {
		// The four integers are sent as decimal strings through the shared context from
		// SharedDependencies. SettingUpdateHandler calls back with no payload and reports success
		// only when the reply's code is 200.
		PreferenceStore ps = PreferenceStore.getInstance();
		AppRequestParams rp = new AppRequestParams();
		rp.put("token", ps.getToken());
		rp.put("user_id", userId);
		rp.put("type", type + "");
		rp.put("workday_time", workdayTime + "");
		rp.put("weekend_time", weekendTime + "");
		rp.put("state", state + "");
		ContextHttpClient.request(context,
				ApiUrls.scheduleEverydayControlUrl, rp,
				new SettingUpdateHandler(context,
						ApiUrls.scheduleEverydayControlUrl, false, callback));
	}

	/**
	 * 上传文件
	 * 
	 * @param file
	 * @param in
	 * @param params
	 * @param spliceStr
	 * @param fileKey
	 * @return
	 */
	@SuppressWarnings("resource")
	public static JSONObject uploadFile(File file, InputStream in,
			AppRequestParams params, String spliceStr, String fileKey) {
		// Uses the same multipart format and reply handling as uploadStream. Here the URL carries
		// the caller's params, signed by Utils.appendSignedParams, and the file name comes from
		// file while the bytes come from in.
		int readlength = 0;
		JSONObject result = null;
		String end = "\r\n";
		String twoHyphens = "--";
		String boundary = UUID.randomUUID().toString();
		DataOutputStream os = null;
		try {
			String urlStr = Utils.appendSignedParams(spliceStr, params);
			URL url = new URL(urlStr);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setReadTimeout(10 * 1000); // 读超时
			con.setConnectTimeout(10 * 1000); // 连接超时
			con.setDoInput(true); // 是否输入参数
			con.setDoOutput(true); // 是否输出参数
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Charset", "utf-8");
			con.setRequestProperty("connection", "keep-alive");
			con.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + boundary);
			// With a null stream, or one whose available() is 0, no body is written and no
			// response is read, so null is returned.
			if (in != null && in.available() > 0) {
				os = new DataOutputStream(con.getOutputStream());
				os.write((new StringBuffer()
						.append(twoHyphens)
						.append(boundary)
						.append(end)
						.append("Content-Disposition: form-data; name=\""+ fileKey + "\"; filename=\"" + file.getName() + "\"" + end)
				.append("Content-Type: application/x-www-form-urlencoded; charset=utf-8" + end)
				.append(end)
				.toString()
				).getBytes());
				byte[] buffer = new byte[1024];
				int len = 0;
				LogUtils.d("upload","上传文件总大小===="+in.available());
				while ((len = in.read(buffer)) != -1) {
					os.write(buffer, 0, len);
					readlength+=len;
					LogUtils.d("upload","上传进度==="+readlength);
				}
				os.write(end.getBytes());
				os.write((twoHyphens + boundary + twoHyphens + end).getBytes());
				os.flush();

				int statusCode = con.getResponseCode();
				if (statusCode == HttpURLConnection.HTTP_OK) {
					byte[] b = FileUploader.readAllBytes(con.getInputStream());
					String body = new String(b, "utf-8");
					// A malformed reply body is caught here, which leaves result null without
					// reaching the outer handlers.
					try {
						JSONObject json = new JSONObject(body);
						if(json!=null&&json.has("r")){
							String decoded = NativeCodec.decodeText(json.getString("r"));
							json = new JSONObject(decoded);
						}
						result = json;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (MalformedURLException e) {
			LogUtils.d("httpmanager", "MalformedURLException==="+e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			LogUtils.d("httpmanager", "IOException==="+e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			LogUtils.d("httpmanager", "Exception==="+e.getMessage());
			e.printStackTrace();
		} finally {
			// Closes the caller's stream in every case, including when it was skipped as empty.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * 发送 userIds 请求
	 * 
	 * @param userId
	 * @param type
	 * @param handler
	 */
	public static void sendUserIdsRequest(String userId, String type, ResultCallback handler) {
		// userId goes out unchanged as the user_ids field. CallbackResponseHandler hands the reply
		// JSON to handler after the parent's handling.
		PreferenceStore ps = PreferenceStore.getInstance();
		AppRequestParams rp = new AppRequestParams();
		rp.put("token", ps.getToken());
		rp.put("user_ids", userId);
		rp.put("type", type);
		ContextHttpClient.request(context,
				ApiUrls.scheduleEverydayGetUrl, rp,
				new CallbackResponseHandler(context,
						ApiUrls.scheduleEverydayGetUrl, true, handler));
	}

	/**
	 * 发送 PhoneCode 请求
	 * 
	 * @param context
	 * @param phone_no
	 * @param callback
	 */
	public static void sendPhoneRequest(Context context, String phone_no, ResultCallback callback) {
		// Uses the passed context, not the shared one, for both the request and the handler.
		// PhoneCodeHandler hands the reply JSON to callback, which must not be null.
		PreferenceStore ps = PreferenceStore.getInstance();
		AppRequestParams rp = new AppRequestParams();
		rp.put("phone", phone_no);
		rp.put("token", ps.getToken());
		ContextHttpClient.request(context,
				ApiUrls.babyProfileGetCodeUrl, rp,
				new PhoneCodeHandler(context,
						ApiUrls.babyProfileGetCodeUrl, true, callback));
	}

	/**
	 * 校验手机验证码
	 * 
	 * @param context
	 * @param code
	 * @param id
	 * @param callback
	 */
	public static void verifyPhoneCode(Context context, String code, String id, ResultCallback callback) {
		// The id argument is sent under the phone field, next to code and the stored token.
		PreferenceStore ps = PreferenceStore.getInstance();
		AppRequestParams rp = new AppRequestParams();
		rp.put("code", code);
		rp.put("phone", id);
		rp.put("token", ps.getToken());
		ContextHttpClient.request(context, ApiUrls.babyProfileConfirmCodeUrl,
				rp, new ConfirmCodeCallback(context,
						ApiUrls.babyProfileConfirmCodeUrl, true, callback));
	}

}
