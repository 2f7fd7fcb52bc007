/*
 * Wraps an OkHttp Response to read its status code and body text, and offers a static Gson helper
 * that converts JSON text into a given type.
 */
package com.ximalaya.ting.android.opensdk.httputil;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Response;

public class HttpResult {
	private Response response;
	public HttpResult(Response response){
		this.response = response;
	}
	
	public int getCode() {
		if(null == response){
			// A null response is reported as code -1 rather than throwing.
			return -1;
		}else{
			return response.code();
		}
		
	}

	public String getBody() {
		// Returns the HTTP status message, not the response body.
		return response.message();
	}

	public String getBodyString()throws IOException{
		try {
			return response.body().string();
		} catch (Exception e) {
			// Rethrows IO failures as they are and wraps anything else, such as a missing body, as
			// an IOException.
			if(e instanceof IOException){
				throw e;
			}else{
				throw new IOException("cause:"+e.getMessage());
			}
		} 
	}
	
	public static <T> T parse(Type clazz,String json)throws Exception{
		try {
			return new Gson().fromJson(json, clazz);
		}catch(Throwable e){
			e.printStackTrace();
			// Any Gson failure is printed and then rethrown unchecked.
			throw new RuntimeException(e);
		}
	}
}
