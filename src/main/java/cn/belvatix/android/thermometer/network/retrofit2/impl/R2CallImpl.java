/*
 * Adapts a Retrofit Call to the network layer's ICall, so callers get the module's own Response
 * instead of Retrofit's. Both execute and enqueue pass each HTTP reply through generateResponse.
 * It copies the request and response headers, turns the body into a string and, for non-2xx
 * replies, replaces the message with a localized one looked up through ErrorCode. Transport
 * failures during enqueue become a NetworkException. The wrapped Retrofit call is single use, so
 * execute or enqueue should run once per instance.
 */
package cn.belvatix.android.thermometer.network.retrofit2.impl;

import android.content.Context;
import android.text.TextUtils;

import cn.belvatix.android.thermometer.network.BelvatixError;
import cn.belvatix.android.thermometer.network.R;
import cn.belvatix.android.thermometer.network.basic.ICall;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.android.thermometer.network.basic.BelvatixNetwork;
import cn.belvatix.android.thermometer.network.basic.NetworkEvent;
import cn.belvatix.android.thermometer.network.basic.Request;
import cn.belvatix.android.thermometer.network.basic.Response;
import cn.belvatix.android.thermometer.network.basic.impl.ErrorCode;
import cn.belvatix.android.thermometer.network.exceptions.NetworkException;

import com.basic.event.LollypopEvent;
import com.basic.event.LollypopEventBus;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * 类{@code R2CallImpl} Retrofit2 call，Retrofit2 的 {@link Call} 与 rest 接口绑定， {@link R2GeneratorImpl} 运行时自动生成对应的 {@link Call}
 */
public class R2CallImpl<T> implements ICall<T> {
	
	/**
	 * Re-serializes successful bodies to JSON and parses error bodies into BelvatixError.
	 */
	private final Gson gson = new Gson();
	
	private Call<T> call;
	private Context context;
	
	/**
	 * Package-private, so instances come from R2GeneratorImpl. The context is used only to look up
	 * localized error strings.
	 */
	R2CallImpl(Context context, Call<T> call) {
		
		this.call = call;
		this.context = context;
	}

	@Override
	public Response execute() throws IOException {
		
		// Blocks the calling thread. A transport IOException propagates to the caller, while any
		// HTTP status, including 4xx and 5xx, returns normally.
		retrofit2.Response<T> response = call.execute();
		return generateResponse(response);
	}

	@Override
	public void enqueue(final ICallback<T> callback) {

		call.enqueue(new Callback<T>() {
			
			@Override
			public void onResponse(Call<T> call, retrofit2.Response<T> response) {
				// Retrofit calls onResponse for every HTTP reply. On a non-2xx status body() is
				// null, so the error details are only in the generated Response.
				callback.onResponse(response.body(), generateResponse(response));
			}

			@Override
			public void onFailure(Call call, Throwable t) {
				Logger.e(call.request().toString() + "\n" + t.toString());
				// Wraps the cause with a localized message, so callers see one exception type for
				// connection, timeout and similar failures.
				NetworkException networkException =
						new NetworkException(context.getString(R.string.network_error), t);
				callback.onFailure(networkException);
			}
		});
	}

	@Override
	public boolean isExecuted() {
		
		return call.isExecuted();
	}

	@Override
	public void cancel() {
		
		call.cancel();
	}

	@Override
	public boolean isCanceled() {
		return call.isCanceled();
	}
	/**
	 * 产生统一的返回对象
     */
	private Response generateResponse(retrofit2.Response response) {
		
		Request request = generateRequest(response.raw().request());
		
		Map<String, String> headers = new HashMap<>();

		// OkHttp's Headers.get returns the last value for a name, so a header sent several times
		// keeps only its last value in the map.
		for(String name : response.headers().names()) {
			
			headers.put(name, response.headers().get(name));
		}
		
		String body = null;
		
		// A 2xx body is already an object, so it is re-serialized with Gson. An error body is read
		// as raw text, which consumes its stream. With neither body, body stays null.
		if(response.body() != null) {
			body = gson.toJson(response.body());
		} else if(response.errorBody() != null) {
			try {
				body = response.errorBody().string();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		if(!response.isSuccessful()) {
			Logger.e(response.raw().toString());
		}else if(BelvatixNetwork.getInstance().isShowLogs()){
			Logger.i(response.raw().toString());
		}
		
		Response resp = new Response(request,
				response.code(),
				response.message(),
				headers, body, response.raw().sentRequestAtMillis(), response.raw().receivedResponseAtMillis());
		
		if(!response.isSuccessful()) {

			// A server error code in the body wins over the generic HTTP status text. The status
			// lookup runs only when the body gave no known message, and an empty lookup keeps
			// Retrofit's original message.
			if (!getCustomErrorMessage(resp)) {//NOT CUSTOM ERROR -》 HTTP ERROR
				String message = ErrorCode.getInstance(context).getMessage(response.code());
				if (!TextUtils.isEmpty(message)) {
					resp.setMessage(message);
				}
			}
			Logger.e("response body : " + resp.getBody());
		}
		return resp;
	}

	/**
	 * 得到错误码时，需要通知用户
     */
	private boolean getCustomErrorMessage(Response resp) {
		try {
			// For example, a 500 reply with an empty error body gives an empty string, which Gson
			// parses to null, so this returns false and the HTTP-code message is tried instead.
			// Malformed JSON throws, is caught and also yields false.
			BelvatixError belvatixError = gson.fromJson(resp.getBody(), BelvatixError.class);
			if (belvatixError != null) {
				String message = ErrorCode.getInstance(context).getMessage(belvatixError.getErrorCode());
				if (!TextUtils.isEmpty(message)) {
					resp.setMessage(message);
					// Only 400 and 403 replies that carry a recognized error code are broadcast as
					// a NetworkEvent. Other codes only change the message.
					if(resp.getCode() == 403 || resp.getCode() == 400){
						LollypopEventBus.post(new LollypopEvent<>(new NetworkEvent(belvatixError.getErrorCode())));
					}
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Copies the URL, method, headers and tag of the OkHttp request behind the reply into the
	 * module's Request. As with the response headers, a repeated header name keeps its last value.
	 */
	private Request generateRequest(okhttp3.Request request) {

		Map<String, String> headers = new HashMap<>();

		for(String name : request.headers().names()) {

			headers.put(name, request.headers().get(name));
		}

		String body = null;

		if(request.body() != null) {

			body = request.body().toString();

		}

		return new Request(
				request.url().toString(),
				request.method(),
				headers, body, request.tag());
	}
}
