/*
 * Provides host failover for known CDN and API domains. HostGroup keeps a static list of groups of
 * interchangeable hosts, each with a shared index for the current preferred host. The OkHttp
 * interceptor rewrites a request to the group's current host while keeping the original name in
 * the Host header. On failure it advances that index and retries once, so the switch persists for
 * later requests. The domain-server callback exposes the same groups to the player as static
 * fallback URLs.
 */
package com.ximalaya.ting.android.opensdk.httputil;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.ximalaya.ting.android.opensdk.player.service.PlayerServiceHelper;
import com.ximalaya.ting.android.player.IDomainServerIpCallback;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HttpHostUtil {

	/**
	 * Hosts with fewer than two entries are dropped, so hosts stays null and every lookup skips
	 * that group.
	 */
	private static class HostGroup {
		private static List<HostGroup> groups;
		private String[] hosts;
		private int index = 0;

		private HostGroup(String[] hosts) {
			if (hosts != null && hosts.length > 1) {
				this.hosts = hosts;
			}
		}

		/**
		 * Builds the list lazily on first use, and every other static method reaches the groups
		 * through here.
		 */
		public static List<HostGroup> groups() {
			if (groups == null) {
				groups = new CopyOnWriteArrayList<HostGroup>() {
					{
						add(new HostGroup(new String[] { "fdfs.cdn.example", "adudio1.ws.cdn.example" }));
						add(new HostGroup(new String[] { "audio.cdn.example", "audio2.cdn.example" }));
						add(new HostGroup(new String[] { "download.cdn.example", "download2.cdn.example" }));
						add(new HostGroup(new String[] { "api.service.example", "203.0.113.1" }));
						add(new HostGroup(new String[] { "activity.service.example", "203.0.113.2" }));
						add(new HostGroup(new String[] { "live.cdn.example", "203.0.113.3", "203.0.113.4" }));
					}
				};
			}
			return groups;
		}

		public static String primary(String host) {
			for (HostGroup group : groups()) {
				if (group.hosts != null && Arrays.asList(group.hosts).contains(host)) {
					// Returns the group's current host, which is the first entry until next() has
					// moved the index.
					return group.hosts[group.index];
				}
			}
			return null;
		}

		public static String next(String host) {
			for (HostGroup group : groups()) {
				if (group.hosts != null && Arrays.asList(group.hosts).contains(host)) {
					// Wraps to 0 after the last entry, so a three-host group at index 2 goes back
					// to index 0.
					group.index = (group.index == group.hosts.length - 1) ? 0 : (group.index + 1);
					return group.hosts[group.index];
				}
			}
			return null;
		}

		public static boolean contains(String host) {
			for (HostGroup group : groups()) {
				if (group.hosts == null)
					continue;
				for (String hostString : group.hosts) {
					if (hostString.equals(host)) {
						return true;
					}
				}
			}
			return false;
		}

		/**
		 * Matches only a group's first host, so a host found at a later position yields null even
		 * though contains() is true.
		 */
		public static String[] backups(String host) {
			if (TextUtils.isEmpty(host))
				return null;
			for (HostGroup group : groups()) {
				if (group.hosts != null && group.hosts[0].equals(host)) {
					return Arrays.copyOfRange(group.hosts, 1, group.hosts.length);
				}
			}
			return null;
		}
	}

	public static Interceptor createInterceptor() {
		return new Interceptor() {

			@Override
			public Response intercept(Interceptor.Chain chain) throws IOException {
				Request request = chain.request();
				HttpUrl url = request.url();
				String urlString = url.toString();
				String host = url.host();

				Response tmp = null;
				Throwable throwable = null;
				try {
					Request.Builder builder = request.newBuilder();
					String newHost = HostGroup.primary(host);
					if (!TextUtils.isEmpty(newHost)) {
						// The Host header keeps the original domain when the URL now points at a
						// substitute host or an IP.
						builder.url(urlString.replaceFirst(host, newHost)).header("Host", host);
					} else {
						builder.url(url);
					}
					tmp = chain.proceed(builder.build());
				} catch (Throwable e) {
					throwable = e;
					tmp = null;
				}

				// Retries once when there is no response, or when the status is unsuccessful and
				// not 401, but only for hosts that belong to a group. For example, a 500 from
				// audio.cdn.example at index 0 moves the group to audio2.cdn.example for this
				// retry and for later requests.
				if ((tmp == null || (!tmp.isSuccessful() && tmp.code() != 401)) && HostGroup.contains(host)) {
					try {
						Request.Builder builder = request.newBuilder();
						String newHost = HostGroup.next(host);
						if (!TextUtils.isEmpty(newHost)) {
							builder.url(urlString.replaceFirst(host, newHost));
						} else {
							builder.url(urlString);
						}
						Response retry = chain.proceed(builder.header("Host", host).build());
						if (retry != null) {
							// The first response is closed once the retry replaces it.
							if (null != tmp) {
								tmp.close();
							}
							return retry;
						}
					} catch (Throwable e) {
						throwable = e;
						if (null != tmp) {
							tmp.close();
							// Clearing tmp makes the code below throw an IOException built from
							// the retry's exception.
							tmp = null;
						}
					}
				}
				if (tmp == null) {
					if (null != throwable) {
						throw new IOException(throwable.toString()+"  URL:"+urlString);
					}
					// Reached only if both attempts produced neither a response nor an exception.
					throw new IOException("application interceptor returned null  URL:"+urlString);
				}
				return tmp;
			}
		};
	}

	public static IDomainServerIpCallback getDomainServerIpCallback(final Context context) {
		// A null return means the player gets no callback when domain-server IPs are disabled.
		if (!PlayerServiceHelper.getInstance(context).isDomainServerIpEnabled()) {
			return null;
		}
		return new IDomainServerIpCallback() {
			@Override
			public String[][] getStaticDomainServerIp(String url) {
				if (TextUtils.isEmpty(url))
					return null;
				String host = Uri.parse(url).getHost();
				if (HostGroup.contains(host)) {
					String[] others = HostGroup.backups(host);
					if (others == null)
						return null;
					// Row 0 is the original URL and host, and each later row pairs a URL rewritten
					// to one backup with that backup. For example, live.cdn.example gives three
					// rows.
					String[][] ss = new String[others.length + 1][2];
					ss[0] = new String[] { url, host };
					for (int i = 1; i < ss.length; i++) {
						ss[i] = new String[] { url.replaceFirst(host, others[i - 1]), others[i - 1] };
					}
					return ss;
				}
				return null;
			}

			@Override
			public String getNewDownloadUrlIfExpire(String url) {
				return null;
			}

			@Override
			public void setBadIp(String backupIp, String domain, String whichIp) {
			}
		};
	}
}
