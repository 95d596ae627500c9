/*
 * Serves WebView resource requests from an OkHttp disk cache. A URL is handled only when it is
 * http or https and the filter accepts it; by default the filter keeps only static file
 * extensions. A request first looks for a cached entry on disk, then does a blocking fetch through
 * a client that shares the same cache directory. On any failure it returns null so the WebView
 * loads the resource itself. Builder sets the directory, size, timeouts and debug logging, and
 * only code in this package can build the interceptor.
 */
package com.elnolia.game.model.cachewebviewlib;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import com.elnolia.game.model.cachewebviewlib.utils.OKHttpFile;

import java.io.File;
import java.io.InputStream;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Caches the static resources (scripts, styles, images, fonts) that web pages load, in an OkHttp
 * disk cache. A cached entry is served from disk through OKHttpFile; a miss is fetched with the
 * cache-backed client, which stores it for next time. Built through Builder.
 */
public class WebViewCacheInterceptor {
    /**
     * Lowercase extensions accepted by the default filter; getExtension lowercases the URL's
     * extension before comparing.
     */
    private static final String[] STATIC_EXTENSIONS = {
            "js", "css", "png", "jpg", "jpeg", "gif", "webp", "bmp", "ico", "svg",
            "ttf", "otf", "woff", "woff2", "json"};

    private final File mCacheDir;
    private final boolean mDebug;
    private final ResourceInterceptor mResourceInterceptor;
    private final OkHttpClient mHttpClient;

    private WebViewCacheInterceptor(Builder builder) {
        mCacheDir = builder.mCacheDir;
        mDebug = builder.mDebug;
        mResourceInterceptor = builder.mResourceInterceptor;
        // The client's Cache uses mCacheDir, so responses it fetches land where
        // OKHttpFile.getCacheFile looks for them next time. With the defaults this is 100 * 1024 *
        // 1024 = 104857600 bytes, with 20-second connect and read timeouts.
        mHttpClient = new OkHttpClient.Builder()
                .cache(new Cache(mCacheDir, builder.mCacheSize))
                .connectTimeout(builder.mConnectTimeout, TimeUnit.SECONDS)
                .readTimeout(builder.mReadTimeout, TimeUnit.SECONDS)
                .build();
        CacheWebViewLog.d("cache dir : " + mCacheDir.getAbsolutePath(), mDebug);
    }

    /**
     * @return the cached or freshly fetched resource, or null to let the WebView load it itself
     */
    public WebResourceResponse interceptRequest(String url) {
        // null tells the caller to let the WebView load the URL on its own.
        if (!needIntercept(url)) {
            return null;
        }
        String mimeType = getMimeType(url);
        // A null stream means there is no cached entry, and the request goes on to the network.
        InputStream cached = OKHttpFile.getCacheFile(mCacheDir, url);
        if (cached != null) {
            CacheWebViewLog.d("from cache : " + url, mDebug);
            // The MIME type comes from the extension, and UTF-8 is passed for every type.
            return new WebResourceResponse(mimeType, "UTF-8", cached);
        }
        try {
            // execute() blocks the calling thread until the response arrives or a timeout fires.
            Response response = mHttpClient.newCall(new Request.Builder().url(url).build()).execute();
            if (response.isSuccessful() && response.body() != null) {
                CacheWebViewLog.d("from server : " + url, mDebug);
                // The open body stream goes to the WebView, which reads it. The response is not
                // closed here, because closing it would close that stream.
                return new WebResourceResponse(mimeType, "UTF-8", response.body().byteStream());
            }
            // A failed status or missing body frees the connection and falls through to null.
            response.close();
        } catch (Exception e) {
            CacheWebViewLog.d("load failed : " + url + " , " + e, mDebug);
        }
        return null;
    }

    private boolean needIntercept(String url) {
        // Only http and https URLs are considered; data:, file: and similar URLs always pass
        // through.
        if (TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return false;
        }
        return mResourceInterceptor.interceptor(url);
    }

    private static String getExtension(String url) {
        String path = Uri.parse(url).getPath();
        if (path == null || path.lastIndexOf('.') < 0) {
            return "";
        }
        return path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
    }

    private static String getMimeType(String url) {
        String extension = getExtension(url);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // When the platform map does not know the extension, js and css still get their own types;
        // anything else is sent as a generic byte stream.
        if (mimeType == null) {
            if ("js".equals(extension)) return "application/javascript";
            if ("css".equals(extension)) return "text/css";
            return "application/octet-stream";
        }
        return mimeType;
    }

    public static class Builder {
        private File mCacheDir;
        /**
         * Defaults: 100 MiB of cache, and 20 seconds for both connect and read.
         */
        private long mCacheSize = 100 * 1024 * 1024;
        private long mConnectTimeout = 20;
        private long mReadTimeout = 20;
        private boolean mDebug = false;
        private ResourceInterceptor mResourceInterceptor;

        public Builder(Context context) {
            // The cache sits under the app's cache directory in the folder "CacheWebViewCache".
            mCacheDir = new File(context.getCacheDir(), "CacheWebViewCache");
            // 默认只缓存静态资源
            mResourceInterceptor = new ResourceInterceptor() {
                @Override
                public boolean interceptor(String url) {
                    String extension = getExtension(url);
                    for (String staticExtension : STATIC_EXTENSIONS) {
                        if (staticExtension.equals(extension)) {
                            return true;
                        }
                    }
                    return false;
                }
            };
        }

        /**
         * Package-private, so other code gets an interceptor only through
         * WebViewCacheInterceptorInst.init.
         */
        WebViewCacheInterceptor build() {
            return new WebViewCacheInterceptor(this);
        }
    }
}
