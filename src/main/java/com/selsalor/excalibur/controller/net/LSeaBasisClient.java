/*
 * Sends the app's HTTP requests synchronously through one shared OkHttp client and reduces each
 * outcome to a string: the response body, or a numeric code string on failure. Every URL first
 * passes through toServer. connNet serves the JSON requests that LSeaLocalDataTask decodes, and
 * postFile uploads an image, compressing larger files first. Both block the calling thread, so on
 * Android they have to run off the main thread.
 */
package com.selsalor.excalibur.controller.net;

import com.selsalor.excalibur.utils.LSeaImageUtils;
import com.selsalor.excalibur.utils.LSeaLogUtils;
import com.selsalor.excalibur.utils.LSeaTimeUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 网络请求（Okhttp3）
 */

public class LSeaBasisClient {
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Shared by every call so OkHttp can reuse its connections; connect, read and write each give
     * up after 20 seconds.
     */
    private static OkHttpClient client = new OkHttpClient().newBuilder()
            .readTimeout(20000, TimeUnit.MILLISECONDS)
            .writeTimeout(20000, TimeUnit.MILLISECONDS)
            .connectTimeout(20000, TimeUnit.MILLISECONDS)
            .build();

    /**
     * The servers' addresses are read from the hcn.server setting: the scheme and host before
     * "/myh/" are replaced by it. Braces of the JSON data put in a query are percent-encoded, as a
     * URI has to carry them.
     */
    static String toServer(String url) {
        // Example: with hcn.server unset, a URL ending in /myh/v1/usr/user/reg keeps that path
        // behind the default local server; a URL without the /myh/ prefix keeps its own host but
        // still has its braces encoded.
        return url.replaceFirst("^https?://[^/]+/myh/", System.getProperty("hcn.server", "http://127.0.0.1:8080") + "/myh/")
                .replace("{", "%7B").replace("}", "%7D");
    }

    /**
     * 上传文件
     * @param uuid
     * @param pathName 文件路径
     * @return
     */
    public static String postFile(String uuid, String pathName) {
        String responseJson = "";
        try {
            File file = new File(pathName);
            FileInputStream fis = new FileInputStream(file);
            // For a freshly opened local file this byte count serves as the file size, and it
            // decides whether to compress.
            int filesize=fis.available();
            fis.close();
            LSeaLogUtils.e( "文件大小"+filesize);
            // 204800 bytes is 200 × 1024. A larger file is recompressed to a new JPEG at quality
            // 70, and that file is uploaded instead of the original.
            if(filesize>204800){         //如果大小大于200k就压缩上传
                String fileFullName = LSeaImageUtils.compressImage(pathName, "IMG"+LSeaTimeUtils.getCurrentTime()+".jpg",70);
                file=new File(fileFullName);
            }
            LSeaLogUtils.e("path:="+LSeaNetUrl.getInstance().getUpfile());
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);

            builder.addFormDataPart("uuid", uuid);
            // The form carries two parts, uuid and upFile, and the file part is labelled
            // image/jpeg whatever its real type.
            builder.addFormDataPart("upFile", file.getName(), RequestBody.create(MediaType.parse("image/jpeg; charset=utf-8"), file));
            RequestBody body = builder.build();
            Request request = new Request.Builder().url(toServer(LSeaNetUrl.getInstance().getUpfile())).post(body).build();

            Response response = client.newCall(request).execute();
            responseJson = response.body().string();
            JSONObject jsonObject=new JSONObject(responseJson);
            JSONObject  headObject=jsonObject.getJSONObject("head");
            LSeaLogUtils.e(jsonObject.getString("data"));
            // The reply is expected as head plus data: errcode "0" returns the data string and any
            // other errcode returns "200005". data is read for logging before this check, so a
            // reply lacking data also ends as "200005" through the catch.
            if(!headObject.getString("errcode").equals("0")){
                LSeaLogUtils.e(headObject.getString("errmsg"));
                responseJson ="200005";
            }else {
                responseJson =jsonObject.getString("data");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Every failure, from opening the file to parsing the reply, gives the same "200005",
            // so callers cannot tell a network error from a server rejection.
            responseJson = "200005";
        }
        return responseJson;
    }

    /**
     * 连接网络
     *
     * @param path    连接网络的路径
     * @param parJson 参数的JSON数据
     * @return 网络返回的JSON数据
     */
    public static String connNet(String path, String parJson,String request) {
        // The request string picks the HTTP method; get and delete send no body, so parJson is
        // used only for post, put and patch.
        path = toServer(path);
        LSeaLogUtils.e("requset:" + path);
        Request myRequest=null;
        if (request=="post") {
            LSeaLogUtils.e("map:" + parJson);
            RequestBody body = RequestBody.create(JSON, parJson);
             myRequest =
                    new Request.Builder().url(path).post(body).addHeader("Content-type", "application/json")
                            .build();
        }else if(request=="get"){
            myRequest =
                    new Request.Builder().url(path).addHeader("Content-type", "application/json").build();
        }else if(request=="put"){
            LSeaLogUtils.e("map:" + parJson);
            RequestBody body = RequestBody.create(JSON, parJson);
            myRequest =
                    new Request.Builder().url(path).put(body).addHeader("Content-type", "application/json")
                            .build();
        }else if(request=="patch"){
            LSeaLogUtils.e("map:" + parJson);
            RequestBody body = RequestBody.create(JSON, parJson);
            myRequest =
                    new Request.Builder().url(path).patch(body).addHeader("Content-type", "application/json")
                            .build();
        }else if(request=="delete"){
            myRequest =
                    new Request.Builder().url(path).delete().addHeader("Content-type", "application/json").build();
        }

        String responseJson;
        try {
            Response response = client.newCall(myRequest).execute();
            // A non-2xx status becomes "200003" without the body being read, and any exception
            // becomes "200000". A successful response returns its body unchanged, even when empty.
            if (response.isSuccessful()) {
                responseJson = response.body().string();
                LSeaLogUtils.e("responseJson:" + responseJson);
            } else {
                responseJson = "200003";
            }
        } catch (Exception e) {
            e.printStackTrace();
            responseJson = "200000";
        }
        return responseJson;
    }
}
