/*
 * Builds an ICall for a named method of a Retrofit service interface, fulfilling the IGenerator
 * contract. Each generateCall makes a fresh Retrofit for the given base URL, but all of them share
 * one OkHttpClient built lazily by getOkHttpClient. On every later call, that client's header
 * interceptor is refreshed with the current credentials. The Retrofit proxy's invocation handler
 * is then invoked directly with the method found by name and the caller's arguments, and the
 * resulting Call is wrapped in R2CallImpl.
 */
package cn.belvatix.android.thermometer.network.retrofit2.impl;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import cn.belvatix.android.thermometer.network.basic.AuthorizationManager;
import cn.belvatix.android.thermometer.network.basic.ICall;
import cn.belvatix.android.thermometer.network.basic.IGenerator;
import cn.belvatix.android.thermometer.network.retrofit2.Converter.BelvatixConverterFactory;
import cn.belvatix.android.thermometer.network.retrofit2.HeadersAndQueryParamsInterceptor;
import cn.belvatix.android.thermometer.network.retrofit2.InterceptorManager;
import cn.belvatix.android.thermometer.network.retrofit2.QueryParamsInterceptor;

import com.google.gson.Gson;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 类 {@code R2GeneratorImpl} Retrofit2 的 {@link IGenerator} 接口实现，自动生成 Retrofit2 {@link Call}
 */
public class R2GeneratorImpl implements IGenerator {
	
	/**
	 * Created on first use and reused afterwards, so its logging level, timeouts and network
	 * interceptor are fixed at that moment.
	 */
	private OkHttpClient httpClient;
	/**
	 * Kept so later calls can push fresh credentials into the existing client without rebuilding
	 * it.
	 */
	private HeadersAndQueryParamsInterceptor headersAndQueryParamsInterceptor;
	
	@SuppressWarnings("unchecked")
	@Override
	public <T> ICall<T> generateCall(Context context, Class clazz, String baseUrl, String methodName, Object... args) throws Throwable {

		// Retrofit requires a base URL ending in a slash, so one is appended when missing. An
		// empty baseUrl makes substring throw StringIndexOutOfBoundsException.
		if(!"/".equals(baseUrl.substring(baseUrl.length() - 1, baseUrl.length()))) {
			baseUrl = baseUrl + "/";//add '/'
		}

		// Retrofit tries converter factories in the order added. The module's own converter gets
		// the first chance, scalars handle plain strings and primitives, and Gson is the fallback
		// for everything else.
		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl(baseUrl)
				.client(getOkHttpClient(context))
				.callbackExecutor(MainThreadExecutor.INSTANCE)
				.addConverterFactory(BelvatixConverterFactory.create())
				.addConverterFactory(ScalarsConverterFactory.create())
				.addConverterFactory(GsonConverterFactory.create(new Gson()))
				.build();

		Object obj = retrofit.create(clazz);
		InvocationHandler handler = Proxy.getInvocationHandler(obj);
		Method[] methods = clazz.getDeclaredMethods();
		
		for(Method method : methods) {
			if(method.getName().equals(methodName)) {
				// Invoking the proxy's handler directly does what a normal interface call would
				// and returns that method's Call. If several declared methods share the name, the
				// first one getDeclaredMethods returns is used, and args must fit its parameters.
				// A method whose return type is not Call fails the cast.
				Call call = (Call)handler.invoke(obj, method, args);
				
				return new R2CallImpl<T>(context, call);
			}
		}
		
		// Reached only when no method declared by clazz itself has the name, because
		// getDeclaredMethods does not list inherited methods.
		throw new NoSuchMethodError("No such method : " + methodName);
	}
	
	private OkHttpClient getOkHttpClient(Context context) {
		if(httpClient == null){
			headersAndQueryParamsInterceptor = new HeadersAndQueryParamsInterceptor(
					AuthorizationManager.getInstance(context).getServiceAccessToken(),
					AuthorizationManager.getInstance(context).getUserId(),
					AuthorizationManager.getInstance(context).getEncrypt(),
					AuthorizationManager.getInstance(context).getAppKey()
			);
			HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
			// BODY level logs full request and response bodies, credentials included, so it is
			// used only in debuggable builds.
			boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
			logging.setLevel(debuggable ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
			
			QueryParamsInterceptor queryParamsInterceptor = new QueryParamsInterceptor();
			
			// Application interceptors run in the order added: credentials first, then logging,
			// then QueryParamsInterceptor. Logging therefore sees the request before
			// QueryParamsInterceptor handles it. The network interceptor runs only when a request
			// actually reaches the network. Connects time out after 10 seconds and reads after 20.
			httpClient = new OkHttpClient.Builder()
					.addInterceptor(headersAndQueryParamsInterceptor)
					.addInterceptor(logging)
					.addInterceptor(queryParamsInterceptor)
					.addNetworkInterceptor(InterceptorManager.getInstance().getNetworkInterceptor())
					.connectTimeout(10, TimeUnit.SECONDS)
					.readTimeout(20, TimeUnit.SECONDS)
					.build();
		}else{
			// Later calls keep the same client and pass the credentials currently held by
			// AuthorizationManager to the existing interceptor.
			headersAndQueryParamsInterceptor.update(
					AuthorizationManager.getInstance(context).getServiceAccessToken(),
					AuthorizationManager.getInstance(context).getUserId(),
					AuthorizationManager.getInstance(context).getEncrypt(),
					AuthorizationManager.getInstance(context).getAppKey()
			);
		}
		
		return httpClient;
	}
}
