/*
 * Turns a URL into a display name. A URL on our host with an extractable code becomes
 * ourNameFormat filled with that code. A host or subdomain listed in hostNamesMap gets its mapped
 * name, and any other host is returned as is. The resolver is a lazily created singleton whose map
 * is loaded once from resources.
 */
package com.midenia.milktea_android.scan;

import android.content.Context;

import com.midenia.milktea_android.R;
import com.midenia.common.NetworkUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class SourceNameResolver {
	private static SourceNameResolver instance = null;
	private Context context ;
	private Map<String, String> hostNames = new HashMap<String, String>();
	private String ourHost;
	private String ourNameFormat;

	private SourceNameResolver(Context context) {
		this.context = context;
		ourHost = this.context.getResources().getString(R.string.ourHost);
		ourNameFormat = this.context.getResources().getString(R.string.ourNameFormat);
		loadHostNames();
	}

	/**
	 * The first caller's context is kept; later context arguments are ignored.
	 */
	public static SourceNameResolver getInstance(Context context) {
		if (instance == null) {
			instance = new SourceNameResolver(context);
		}
		return instance;
	}

	private void loadHostNames() {
		String[] hostNamesPairs = context.getResources().getStringArray(R.array.hostNamesMap);
		for (String hostNamesPair : hostNamesPairs) {
			// Entries read hosts;name, with the hosts separated by |. split needs this written as
			// [|] because a bare | is regex alternation. "example.com|example.net;Site" maps both
			// hosts to Site, and a repeated host keeps the last name.
			String pair[] = hostNamesPair.split(";");
			String hostList[] = pair[0].split("[|]");
			String name = pair[1];
			for (String host : hostList) {
				hostNames.put(host, name);
			}
		}
	}

	public String resolveName(String url) {
		try {
			URL curl = new URL(url);
			String urlHost = curl.getHost();
			if (urlHost.equals(ourHost)) {
				String code = NetworkUtil.extractCode(curl.toString());
				if (code != null) {
					return String.format(ourNameFormat, code);
				}
			}
			for (Map.Entry<String, String> entry : hostNames.entrySet()) {
				String host = entry.getKey();

				if (urlHost.equals(host)) {
					return entry.getValue();
				} else if (urlHost.length() > host.length()
						&& urlHost.substring(urlHost.length() - host.length() - 1).equals("." + host)) {
					// 匹配子域名
					return entry.getValue();
				}

			}
			return urlHost;
		}
		catch (MalformedURLException e) {
            // Malformed input yields null rather than a name.
            return null;
        }
	}

}
