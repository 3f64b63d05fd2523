/*
 * Sends one file to an HTTP endpoint as a hand-built multipart/form-data POST and turns the reply
 * into a JSONObject; it also hands feedback messages to TCPService.tcpHandler. Each upload method
 * appends a query string made by Utils.signParams and writes a boundary header, the file bytes and
 * a closing delimiter. On HTTP 200 it parses the body, and when the body has an "r" field it
 * replaces the result with the decoded contents of that field. Only the instance methods
 * uploadFileWithProgress and uploadFileSafely report through the UploadListener given to
 * setListener; the static postFile and uploadFileWithToken print failures and return null.
 * uploadFile(String, OnUploadListener) wraps postFile and turns its reply into an UploadBean.
 */
package cn.bradalin.tmred.utils;

import android.graphics.BitmapFactory;
import android.os.Message;

import cn.bradalin.tmred.bean.FeedBackBean;
import cn.bradalin.tmred.tcp.TCPService;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.bean.UploadBean;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUploader {

    /**
     * Set through setListener, and it must be set before uploadFileWithProgress runs, because
     * onStart and onProgress are called on it directly. Errors go through notifyError instead,
     * which skips them while this is null.
     */
    private UploadListener listener;


    /**
     * Turns a null path or any thrown exception into onError with code 2, when a listener is set.
     * Returns null whenever no JSON result was produced.
     */
    public JSONObject uploadFileSafely(String path, String urlString, String level, String fieldName) {
        JSONObject jsonObject = null;
        if (path == null) {
            notifyError(2, "文件不存在");
        } else {
            try {
                // Failures inside the request are already reported by uploadFileWithProgress,
                // which then returns null, so this catch only sees what that method lets escape.
                jsonObject = uploadFileWithProgress(path, urlString, level, fieldName);
            } catch (Exception e) {
                notifyError(2, "文件不存在");
                e.printStackTrace();
            }
        }
        return jsonObject;
    }


    /**
     * 上传图片文件到服务器，并通知上传进度
     *
     * @param filePath  需要上传的文件路径
     * @param urlString 请求的url
     * @param fieldName 表单中文件的字段名
     * @return 返回响应的内容
     */
    public JSONObject uploadFileWithProgress(String filePath, String urlString, String level, String fieldName) {
        File file = new File(filePath);
        JSONObject jsonObject = null;
        // With inJustDecodeBounds only the image header is decoded and no pixel memory is
        // allocated. outWidth and outHeight then carry the picture size, which is sent as query
        // parameters.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opts);
        int width = opts.outWidth;
        int height = opts.outHeight;
        String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成

        String PREFIX = "--", LINE_END = "\r\n";
        String CONTENT_TYPE = "multipart/form-data"; // 内容类型

        try {
            // A TreeMap keeps its keys sorted, so anything that iterates it sees height before
            // width.
            Map<String, String> params = new TreeMap<String, String>();
            params.put("width", width + "");
            params.put("height", height + "");
            urlString = appendQueryString(urlString, params);

            URL url = new URL(urlString);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(10 * 1000); // 读取超时时间
            conn.setConnectTimeout(10 * 1000); // 连接超时时间
            conn.setDoInput(true); // 允许输入
            conn.setDoOutput(true); // 允许输出
            conn.setUseCaches(false); // 不允许使用缓存
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "utf-8"); // 设置编码
            conn.setRequestProperty("connection", "keep-alive");
            // The boundary in this header must match the delimiter lines written into the body
            // below, or the server cannot split the parts.
            conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);


            if (file != null) {
                /** * 当文件不为空，把文件包装并且上传 */
                OutputStream outputSteam = conn.getOutputStream();

                DataOutputStream dos = new DataOutputStream(outputSteam);
                StringBuffer sb = new StringBuffer();
                // The part header is "--" plus the boundary and CRLF, then a Content-Disposition
                // line naming the form field and the file name, a Content-Type line, and an empty
                // line that separates the headers from the raw file bytes.
                sb.append(PREFIX);
                sb.append(BOUNDARY);
                sb.append(LINE_END);
                /**
                 * 这里重点注意：
                 * name里面的值为服务器端需要key 只有这个key 才可以得到对应的文件
                 * filename是文件的名字，包含后缀名的 比如:abc.png
                 */
                sb.append("Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + file.getName() + "\"" + LINE_END);

                sb.append("Content-Type: application/x-www-form-urlencoded; charset=utf-8").append(LINE_END);
                sb.append(LINE_END);

                // getBytes() uses the platform default charset, which is UTF-8 on Android, so a
                // non-ASCII file name is sent as UTF-8.
                dos.write(sb.toString().getBytes());
                InputStream is = new FileInputStream(file);
                // The size is reported as an int, and the cast keeps only the low 32 bits, so
                // files of 2 GiB or more do not fit.
                listener.onStart((int) file.length());
                byte[] bytes = new byte[1024];
                int len = 0;
                int curLen = 0;

                Logger.d("upload", "上传文件总大小====" + file.length());

                // Copies the file in 1 KiB chunks, and onProgress receives the running byte total.
                // For example, a 2500-byte file read in full chunks reports 1024, 2048 and 2500.
                while ((len = is.read(bytes)) != -1) {
                    dos.write(bytes, 0, len);
                    curLen = curLen + len;
                    listener.onProgress(curLen);
                    Logger.d("upload", "上传进度===" + curLen);

                }
                is.close();

                // The closing CRLF ends the file data, then "--" plus the boundary plus "--" marks
                // the end of the whole multipart body; the two are written in that order.
                byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();

                dos.write(LINE_END.getBytes());

                dos.write(end_data);

                dos.flush();

                // Any status other than 200 skips parsing and falls through to a null return
                // without calling notifyError.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

                    byte[] readBytes = readAllBytes(conn.getInputStream());
                    String resStr = new String(readBytes, "utf-8");

                    try {
                        JSONObject resJson = new JSONObject(resStr);
                        // A reply with an "r" field is treated as a wrapper: its string value goes
                        // through NativeCodec.decodeText and the result is parsed as the real
                        // reply. A reply without "r" is returned as first parsed.
                        if(resJson != null && resJson.has("r")) {
                            String jsonStr = resJson.getString("r");
                            jsonStr = NativeCodec.decodeText(jsonStr);
                            resJson = new JSONObject(jsonStr);
                        }
                        else if (resJson == null) {
                            resJson = null;
                        }
                        return resJson;
                    } catch (JSONException e) {
                        // A body that is not valid JSON, or a decoded "r" value that is not, is
                        // only printed here and ends in a null return with no listener call.
                        e.printStackTrace();
                    }
                }


            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
            // Every failure in this class uses error code 2, and here the message is the exception
            // text.
            notifyError(2, e.toString());
        } catch (IOException e) {
            e.printStackTrace();
            notifyError(2, e.toString());
        } catch (Exception e) {
            e.printStackTrace();
            notifyError(2, e.toString());
        }

        // Still null at this point, because a result is only returned from inside the HTTP 200
        // branch.
        return jsonObject;
    }


    /**
     * android上传文件到服务器
     *
     * @param file      需要上传的文件
     * @param urlString 请求的url
     * @param fieldName 表单中文件的字段名
     * @return 返回响应的内容
     */
    public static JSONObject postFile(File file, String urlString, String level, String fieldName) {
        // Handles the request and reply like uploadFileWithProgress, but it is static, sends no
        // image size and has no listener: failures are only printed and give null.
        JSONObject jsonObject = null;
        String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成

        String PREFIX = "--", LINE_END = "\r\n";
        String CONTENT_TYPE = "multipart/form-data"; // 内容类型

        try {
            // A null parameter map still adds "?" plus whatever Utils.signParams returns for it.
            urlString = appendQueryString(urlString, null);
            URL url = new URL(urlString);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(10 * 1000); // 读取超时时间
            conn.setConnectTimeout(10 * 1000); // 连接超时时间
            conn.setDoInput(true); // 允许输入
            conn.setDoOutput(true); // 允许输出
            conn.setUseCaches(false); // 不允许使用缓存
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "utf-8"); // 设置编码
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);


            if (file != null) {
                /** * 当文件不为空，把文件包装并且上传 */
                DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                StringBuffer sb = new StringBuffer();
                sb.append(PREFIX);
                sb.append(BOUNDARY);
                sb.append(LINE_END);
                /**
                 * 这里重点注意：
                 * name里面的值为服务器端需要key 只有这个key 才可以得到对应的文件
                 * filename是文件的名字，包含后缀名的 比如:abc.png
                 */
                sb.append("Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + file.getName() + "\"" + LINE_END);

                sb.append("Content-Type: application/x-www-form-urlencoded; charset=utf-8").append(LINE_END);
                sb.append(LINE_END);

                dos.write(sb.toString().getBytes());
                InputStream is = new FileInputStream(file);
                byte[] bytes = new byte[1024];
                int len = 0;
                int curLen = 0;

                Logger.d("upload", "上传文件总大小====" + file.length());

                while ((len = is.read(bytes)) != -1) {
                    dos.write(bytes, 0, len);
                    curLen = curLen + len;
                    Logger.d("upload", "上传进度===" + curLen);

                }
                is.close();

                dos.write(LINE_END.getBytes());
                byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
                dos.write(end_data);
                dos.flush();

                // Non-200 replies, JSON errors and I/O failures all give null, so callers cannot
                // tell them apart.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

                    byte[] readBytes = readAllBytes(conn.getInputStream());
                    String resStr = new String(readBytes, "utf-8");

                    try {
                        JSONObject resJson = new JSONObject(resStr);
                        if(resJson != null && resJson.has("r")) {
                            String jsonStr = resJson.getString("r");
                            jsonStr = NativeCodec.decodeText(jsonStr);
                            resJson = new JSONObject(jsonStr);
                        }
                        else if (resJson == null) {
                            resJson = null;
                        }
                        return resJson;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }


    /**
     * android上传文件到服务器
     *
     * @param filePath  需要上传的文件路径
     * @param urlString 请求的url
     * @return 返回响应的内容
     */
    public static JSONObject uploadFileWithToken(String filePath, String urlString, String token, String level) {
        File file = new File(filePath);
        JSONObject jsonObject = null;
        String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成

        String PREFIX = "--", LINE_END = "\r\n";
        String CONTENT_TYPE = "multipart/form-data"; // 内容类型

        try {
            // Sends token and level as query parameters and always names the form field "file".
            // Nothing is reported while the bytes are written.
            Map<String, String> params = new TreeMap<String, String>();
            params.put("token", token);
            params.put("level", level);
            urlString = appendQueryString(urlString, params);

            URL url = new URL(urlString);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(10 * 1000); // 读取超时时间
            conn.setConnectTimeout(10 * 1000); // 连接超时时间
            conn.setDoInput(true); // 允许输入
            conn.setDoOutput(true); // 允许输出
            conn.setUseCaches(false); // 不允许使用缓存
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "utf-8"); // 设置编码
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);


            if (file != null) {
                /** * 当文件不为空，把文件包装并且上传 */
                OutputStream outputSteam = conn.getOutputStream();

                DataOutputStream dos = new DataOutputStream(outputSteam);
                StringBuffer sb = new StringBuffer();
                sb.append(PREFIX);
                sb.append(BOUNDARY);
                sb.append(LINE_END);
                /**
                 * 这里重点注意：
                 * name里面的值为服务器端需要key 只有这个key 才可以得到对应的文件
                 * filename是文件的名字，包含后缀名的 比如:abc.png
                 */
                sb.append("Content-Disposition: form-data; name=\"" + "file" + "\"; filename=\"" + file.getName() + "\"" + LINE_END);

                sb.append("Content-Type: application/x-www-form-urlencoded; charset=utf-8").append(LINE_END);
                sb.append(LINE_END);

                dos.write(sb.toString().getBytes());
                InputStream is = new FileInputStream(file);
                byte[] bytes = new byte[1024];
                int len = 0;
                int curLen = 0;

                Logger.d("upload", "上传文件总大小====" + file.length());

                while ((len = is.read(bytes)) != -1) {
                    dos.write(bytes, 0, len);
                    curLen = curLen + len;

                }
                is.close();
                dos.write(LINE_END.getBytes());
                byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
                dos.write(end_data);
                dos.flush();
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

                    byte[] readBytes = readAllBytes(conn.getInputStream());
                    String resStr = new String(readBytes, "utf-8");

                    try {
                        JSONObject resJson = new JSONObject(resStr);
                        if(resJson != null && resJson.has("r")) {
                            String jsonStr = resJson.getString("r");
                            jsonStr = NativeCodec.decodeText(jsonStr);
                            resJson = new JSONObject(jsonStr);
                        }
                        else if (resJson == null) {
                            resJson = null;
                        }
                        return resJson;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }


            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }


    /**
     * Builds url + "?" + Utils.signParams("", params, ""), so the incoming URL must not already
     * carry a query string or a second "?" is added.
     */
    private static String appendQueryString(String url, Map<String, String> params) throws Exception {
        return url + "?" + Utils.signParams("", params, "");
    }


    /**
     * Reads until read returns -1, taking at most 100 bytes per call, and gathers the bytes in a
     * growing buffer. The stream is left open for the caller.
     */
    public static final byte[] readAllBytes(InputStream is) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        byte[] buf = new byte[200];
        int length = 0;
        while ((length = is.read(buf, 0, 100)) > 0) {
            os.write(buf, 0, length);
        }

        return os.toByteArray();
    }


    /**
     * Builds a feedback chat message as JSON and sends it to TCPService.tcpHandler as a Message
     * with what 1, arg1 35 and obj set to Utils.buildPacket(35, json). msg_type chooses the body.
     * "image" adds img_url, which holds the small and large URLs as a JSON string rather than a
     * nested object. "text" adds content. Any other value sends only id, chat_type and
     * content_type. A null msg_type throws NullPointerException.
     */
    public static void sendFeedback(String msg_type, FeedBackBean bean) {

        Message msgOptVerifyLocal = TCPService.tcpHandler.obtainMessage();
        JSONObject jObj = new JSONObject();

        try {
            jObj.put("id", bean.getId());
            jObj.put("chat_type", "feedback");
            jObj.put("content_type", bean.getContent_type());
            if (msg_type.equals("image")) {
                JSONObject body = new JSONObject();
                body.put("small", bean.getSmall_url());
                body.put("large", bean.getLarge_url());
                jObj.put("img_url", body.toString());
            } else if (msg_type.equals("text")) {
                jObj.put("content", bean.getContent());
            }

        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        msgOptVerifyLocal.what = 1;
        msgOptVerifyLocal.arg1 = 35;
        msgOptVerifyLocal.obj = Utils.buildPacket(35, jObj);
        TCPService.tcpHandler.sendMessage(msgOptVerifyLocal);
    }

    /**
     * Callbacks from uploadFileWithProgress: onStart gets the file size in bytes, onProgress the
     * running total of bytes written, and onError a code (always 2 in this class) and a message.
     */
    public interface UploadListener {
        void onStart(int fileSize);

        void onProgress(int progress);

        void onError(int errCode, String errMsg);
    }


    /**
     * The single error path; it drops the error when no listener has been set.
     */
    private void notifyError(int code, String msg) {
        if (listener != null) {
            listener.onError(code, msg);
        }
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    /**
     * Static alias for uploadFileWithToken, separate from the instance overload uploadFile(String,
     * OnUploadListener).
     */
    public static JSONObject uploadFile(String filePath, String urlString, String token, String level) {
        return uploadFileWithToken(filePath, urlString, token, level);
    }

    /** The result of uploadFile(String, OnUploadListener). */
    public interface OnUploadListener {
        void onSuccess(UploadBean data);

        /**
         * Called instead of any network request when the path is null or names no existing file.
         */
        void onFileNotFound();

        /**
         * Receives the server's "message" field, or "no reply" when postFile returned null, or the
         * text of a JSONException.
         */
        void onFailure(String msg);
    }

    /**
     * Uploads a feedback picture and hands its small and large addresses to the listener. Runs
     * on the caller's thread.
     */
    public void uploadFile(String path, OnUploadListener listener) {
        File file = path == null ? null : new File(path);
        if (file == null || !file.exists()) {
            listener.onFileNotFound();
            return;
        }
        // The user id is passed in postFile's level position and "file" as the form field name.
        // postFile catches its own exceptions, including NetworkOnMainThreadException when this is
        // called on the UI thread, so any failure there arrives here as null and leads to
        // onFailure("no reply").
        JSONObject result = postFile(file, ApiUrls.feedbackPhotoUploadUrl,
                PreferenceStore.getInstance().getUserId(), "file");
        try {
            // Success needs a numeric code of 200. optInt gives 0 when code is missing, so such
            // replies go to onFailure.
            if (result != null && result.optInt("code") == 200) {
                // data is read with getString and parsed again, so it may arrive as a JSON object
                // or as a string holding one. For example,
                // {"code":200,"data":{"small":"s.jpg","large":"l.jpg"}} gives sImage "s.jpg" and
                // lImage "l.jpg". A missing data field gives two empty strings.
                JSONObject data = result.has("data") ? new JSONObject(result.getString("data")) : new JSONObject();
                UploadBean bean = new UploadBean();
                bean.sImage = data.optString("small");
                bean.lImage = data.optString("large");
                listener.onSuccess(bean);
            } else {
                listener.onFailure(result == null ? "no reply" : result.optString("message"));
            }
        } catch (JSONException e) {
            listener.onFailure(e.getMessage());
        }
    }
}
