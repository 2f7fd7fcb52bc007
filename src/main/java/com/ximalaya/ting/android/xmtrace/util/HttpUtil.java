/*
 * Sends trace data to a server and fetches data from it over HTTP with OkHttp. Each public method
 * takes its client from the RequestProvider when one is returned, rebuilding it with its own
 * timeouts, and otherwise builds a fresh client; every URL goes through HostSetting.apply first.
 * postJson gzips its upload and writes response headers and timing back into the shared
 * TraceSwitch singleton, which other trace code reads. downloadBytes and postJsonForText make at
 * most two attempts and turn 5xx failures into ServiceUnavailableException, while sendJson posts
 * and ignores the reply.
 */
package com.ximalaya.ting.android.xmtrace.util;

import static java.net.HttpURLConnection.HTTP_NOT_MODIFIED;
import static java.net.HttpURLConnection.HTTP_OK;

import android.text.TextUtils;

import com.ximalaya.ting.android.opensdk.httputil.HostSetting;
import com.ximalaya.ting.android.timesync.ServerTimeSync;
import com.ximalaya.ting.android.xmtrace.RequestProvider;
import com.ximalaya.ting.android.xmtrace.TraceSwitch;
import com.ximalaya.ting.android.xmtrace.model2.NotModifiedException;
import com.ximalaya.ting.android.xmtrace.model2.ServiceUnavailableException;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

@SuppressWarnings({"deprecation"})
public class HttpUtil {
	private static final String TAG = "NetUtil";

	// Returns the body text on a 2xx reply and null in every other handled case: switch off, empty
	// URL, non-2xx reply, EOF, or a 5xx IOException; other IOExceptions are rethrown.
	public static String postJson(byte[] bytesToUpload, String url,
			RequestProvider requestProvider) throws IOException {
		if (!TraceSwitch.getInstance().isEnabled()) {
			return null;
		}

		if (TextUtils.isEmpty(url)) {
			return null;
		}

		Response response = null;
		// Set once a successful response is being handled; that path records the time itself
		boolean isServerResponse = false;
        try {
			OkHttpClient client = null;
			Map<String, String> headers = null;
            if (requestProvider != null) {
                client = requestProvider.createCall(url);
                headers = requestProvider.getHeaders();
            }
            if (client == null) {
            	client =new OkHttpClient.Builder()
				.connectTimeout(30, TimeUnit.SECONDS)
				.readTimeout(30, TimeUnit.SECONDS)
				.addInterceptor(new GzipInterceptor())
				.build();
            }else {
            	// The provider's client is copied through newBuilder so gzip and the 30 second
            	// timeouts are layered over its own settings without changing it.
            	client = client.newBuilder().addInterceptor(new GzipInterceptor()).connectTimeout(30, TimeUnit.SECONDS)
						.readTimeout(30, TimeUnit.SECONDS).build();
            }

			// The body is handed over uncompressed; GzipInterceptor compresses it on the wire
			// unless the provider headers already set Content-Encoding.
			RequestBody reqBody = RequestBody.create(
					MediaType.parse("text/json;charset=utf-8"),
					bytesToUpload);


			Request.Builder request=new Request.Builder()
					.url(HostSetting.apply(url))
					.addHeader("Content-Type", "text/json;charset=utf-8")
					.post(reqBody);
			if (headers != null && headers.size() > 0) {
				for (Map.Entry<String, String> entry : headers.entrySet()) {
					request.addHeader(entry.getKey(), entry.getValue());
				}
			}

			response=client.newCall(request.build()).execute();

			// Read before the success check, so even an error reply can change the switch state.
			String newSwitch = response.header(TraceSwitch.SWITCH_KEY);
			if (!TextUtils.isEmpty(newSwitch)) {
				TraceSwitch.getInstance().setSwitchState(newSwitch);
			}

			if (response.isSuccessful()) {
				isServerResponse = true;
				String result = response.body().string();
				TraceSwitch.getInstance().setLastTime(ServerTimeSync.getCurrentTime());
				String nextDelay = response.header("xlog.nextDelay");
				int nextDelayVal = 0;
				String upNum = response.header("xlog.upNum");
				int upNumVal = 0;
                // Missing headers count as zero; because both parse in one try, nextDelay "abc"
                // with upNum "5" leaves both at 0, while a bad upNum alone keeps the parsed delay.
                if (nextDelay == null) {
                    nextDelay = "0";
                }
                if(upNum == null){
                	upNum = "0";
                }
				try {
					nextDelayVal = Integer.parseInt(nextDelay);
					upNumVal = Integer.parseInt(upNum);
				} catch (Exception e) {
					e.printStackTrace();
				}
				TraceSwitch.getInstance().setIntervalSeconds(nextDelayVal);
				TraceSwitch.getInstance().setSampleSize(upNumVal);
				// The finally block still runs here, but isServerResponse is true, so
				// setIntervalMillis is skipped.
				return result;
			}else{
				// isServerResponse stays false on this path, so the finally block stamps the
				// current time.
				return null;
			}
		} catch (EOFException e) {
			isServerResponse = false;
			TraceLog.debug(TAG, "连接网络失败，正在重试 " + e.getMessage());
        } catch (IOException e) {
			isServerResponse = false;
			// Only an IOException raised after a 5xx reply is swallowed; without a response, or
			// with any other status, it reaches the caller.
			if (response == null
					|| (response.code() < 500 || response.code() > 599)) {
				throw e;
			} else {
				TraceLog.debug(TAG, "Service Unavailable " + e.getMessage());
			}
        } catch (Exception e) {
			isServerResponse = false;
			e.printStackTrace();
        }finally {
			// Runs on every path except a successful reply, including early returns and swallowed
			// exceptions.
			if (!isServerResponse) {
				TraceSwitch.getInstance().setIntervalMillis(ServerTimeSync.getCurrentTime());
			}
		}
        return null;
    }

	// Fire-and-forget post with 15 second timeouts, no gzip and no provider headers; all
	// exceptions are swallowed, so callers get no sign of failure.
	public static void sendJson(String url, String text,
			RequestProvider requestProvider) throws IOException {

		try {

			OkHttpClient client = null;
			if (requestProvider != null) {
				client = requestProvider.createCall(url);
			}
			if (client == null) {
				client = new OkHttpClient.Builder()
						.connectTimeout(15000, TimeUnit.MILLISECONDS)
						.readTimeout(15000, TimeUnit.MILLISECONDS)
						.build();
			} else {
				client = client
						.newBuilder()
						.connectTimeout(15000, TimeUnit.MILLISECONDS)
						.readTimeout(15000, TimeUnit.MILLISECONDS).build();
			}

			RequestBody reqBody = RequestBody.create(MediaType.parse("application/json"), text);

			// Closing the body releases the connection even though the reply is never read.
			client.newCall(
					new Request.Builder()
							.url(HostSetting.apply(url))
							.addHeader("Content-Type", "text/json;charset=utf-8")
							.post(reqBody)
							.build()
			).execute().body().close();

		} catch(IOException e){
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	// Compresses request bodies with gzip unless a content encoding is already set.
	static class GzipInterceptor implements Interceptor {

		@Override
		public Response intercept(Chain chain) throws IOException {
			Request request = chain.request();
			// Skipping bodies that already declare an encoding avoids compressing twice.
			if (request.body() == null || request.header("Content-Encoding") != null) {
				return chain.proceed(request);
			}

			Request compressedRequest = request.newBuilder()
					.header("Content-Encoding", "gzip")
					.method(request.method(), gzipBody(request.body()))
					.build();
			return chain.proceed(compressedRequest);
		}

		private RequestBody gzipBody(final RequestBody body) {
			return new RequestBody() {
				@Override
				public MediaType contentType() {
					return body.contentType();
				}

				@Override
				public long contentLength() {
					// An unknown length makes OkHttp stream the body in chunks instead of sending
					// a Content-Length.
					return -1L; // We don't know the compressed length in advance!
				}

				@Override
				public void writeTo(BufferedSink sink) throws IOException {
					BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
					body.writeTo(gzipSink);
					// Closing the gzip sink flushes the remaining data and writes the gzip
					// trailer; without it the server would get a truncated stream.
					gzipSink.close();
				}
			};
		}
	}

	/**
	 * 下载二进制数据的辅助方法。
	 */
	public static byte[] downloadBytes(String url, RequestProvider requestProvider)
			throws IOException, ServiceUnavailableException,
			NotModifiedException {
		// Loops until bytes are read or two attempts have failed with EOFException; a 304 reply
		// raises NotModifiedException and a 5xx IOException raises ServiceUnavailableException.
		InputStream inputStream = null;
		byte[] bytes = null;
		int retry = 0;
		Response response = null;

		while (retry < 2 && bytes == null) {
			OkHttpClient client = null;
			Map<String, String> headers = null;
			if (requestProvider != null) {
				client = requestProvider.createCall(url);
				headers = requestProvider.getHeaders();
			}
			if (client == null) {
				client = new OkHttpClient.Builder()
						.connectTimeout(30000, TimeUnit.MILLISECONDS)
						.readTimeout(30000, TimeUnit.MILLISECONDS)
						.build();
			} else {
				client = client
						.newBuilder()
						.connectTimeout(30000, TimeUnit.MILLISECONDS)
						.readTimeout(30000, TimeUnit.MILLISECONDS).build();
			}

			Request.Builder request=new Request.Builder()
					.url(HostSetting.apply(url))
					.get();
			if (headers != null && headers.size() > 0) {
				for (Map.Entry<String, String> entry : headers.entrySet()) {
					request.addHeader(entry.getKey(), entry.getValue());
				}
			}
            try {
    			inputStream = null;
				response = client.newCall(request.build()).execute();
				// If the resource has not been modified since the date
				// provided in the If-Modified-Since header.
				if (response.code() == HTTP_NOT_MODIFIED) {
					throw new NotModifiedException("服务器没有更新的配置文件，不需要下载");
				} else if (response.code() != HTTP_OK || !response.isSuccessful()){
					throw new EOFException();
				}

				inputStream = response.body().byteStream();
				bytes = readStream(inputStream);
				inputStream.close();
				// Cleared so the finally block does not close the stream a second time.
				inputStream = null;
            } catch (EOFException e) {
    			TraceLog.debug(TAG, "连接网络失败，正在重试 " + e.getMessage());
    			retry++;

            } catch (IOException e) {
				// Uses the Retry-After header of the failing reply so callers can wait before
				// asking again.
				if (response != null && response.code() >= 500
						&& response.code() <= 599) {

					throw new ServiceUnavailableException(
							"Service Unavailable",
							response.header("Retry-After"));
				}
				throw e;
            } finally {
    			if (inputStream != null) {
	    		    try {
	    		        inputStream.close();
	    		    } catch (IOException e2) {
	    		    	e2.printStackTrace();
	    		    }
    			}
            }
		}
		// Reached only when both attempts failed, and bytes is then still null.
		if (retry >= 2) {
			TraceLog.verbose(TAG, "连接服务器失败，请求重试次数： " + retry);
		}
		return bytes;
	}

	// Reads in 8 KB chunks until end of stream, so 20000 bytes arrive as 8192, 8192 and 3616 when
	// each read fills its buffer; an empty stream gives an empty array. The caller closes the
	// stream.
	private static byte[] readStream(InputStream inputStream)
			throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (true) {
			int len = 0;
			len = inputStream.read(buf, 0, buf.length);
			if (len == -1) {
				break;
			}
			bos.write(buf, 0, len);
		}
		bos.flush();
		buf = bos.toByteArray();
		return buf;
	}

	// Same two-attempt scheme as downloadBytes with 20 second timeouts and no gzip, but without a
	// 304 case; returns the reply decoded as UTF-8, or null after two failed attempts.
	public static String postJsonForText(String url,
										 String jsonBodyText, RequestProvider requestProvider)
			throws IOException, ServiceUnavailableException,
			NotModifiedException {
		InputStream inputStream = null;
		int retry = 0;
		Response response = null;

		while (retry < 2) {
			OkHttpClient client = null;
			Map<String, String> headers = null;
			if (requestProvider != null) {
				client = requestProvider.createCall(url);
				headers = requestProvider.getHeaders();
			}
			if (client == null) {
				client = new OkHttpClient.Builder()
						.connectTimeout(20, TimeUnit.SECONDS)
						.readTimeout(20, TimeUnit.SECONDS)
						.build();
			} else {
				client = client.newBuilder().connectTimeout(20, TimeUnit.SECONDS)
						.readTimeout(20, TimeUnit.SECONDS)
						.build();
			}

			Request.Builder request=new Request.Builder()
					.url(HostSetting.apply(url))
					.post(RequestBody.create(MediaType.parse("application/json"),
							jsonBodyText));
			if (headers != null && headers.size() > 0) {
				for (Map.Entry<String, String> entry : headers.entrySet()) {
					request.addHeader(entry.getKey(), entry.getValue());
				}
			}
			try {
				inputStream = null;
				response = client.newCall(request.build()).execute();
				// As in downloadBytes, a non-200 status is retried once before the method gives
				// up.
				if (response.code() != HTTP_OK || !response.isSuccessful()){
					throw new EOFException();
				}

				inputStream = response.body().byteStream();
				byte[] bytes = readStream(inputStream);
				inputStream.close();
				inputStream = null;
				// Decoded as UTF-8 regardless of any charset the reply declares.
				String result = new String(bytes, "utf-8");
				return result;
			}catch (EOFException e) {
				TraceLog.debug(TAG, "连接网络失败，正在重试 " + e.getMessage());
				retry++;

			} catch (IOException e) {
				if (response != null && response.code() >= 500
						&& response.code() <= 599) {

					throw new ServiceUnavailableException(
							"Service Unavailable",
							response.header("Retry-After"));
				}
				throw e;
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e2) {
						e2.printStackTrace();
					}
				}
			}
		}
		if (retry >= 2) {
			TraceLog.verbose(TAG, "连接服务器失败，请求重试次数： " + retry);
		}
		return null;
	}
}
