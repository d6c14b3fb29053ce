package com.solvedor.com.service.retrofit;

import com.solvedor.com.db.dao.CachedUrlDao;
import com.solvedor.com.helper.AuthTokenHelper;
import com.solvedor.com.models.CachedUrl;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.ByteString;

/**
 * Adds the auth token header, and makes GET requests conditional: the ETag of the last answer to
 * a url is kept in CachedUrl and sent back as If-None-Match, so the server may answer 304.
 */
public class HttpHeadersInterceptor implements Interceptor {

    private static final String HEADER_AUTH_TOKEN = "X-Auth-Token";

    private final boolean mWithAuth;

    public HttpHeadersInterceptor(boolean withAuth) {
        mWithAuth = withAuth;
    }

    public static Map<String, String> getHeadersMapWithAuth() {
        Map<String, String> headers = new HashMap<>();
        headers.put(HEADER_AUTH_TOKEN, AuthTokenHelper.getInstance().getAuthToken());
        return headers;
    }

    /**
     * Key of a url's row in CachedUrl; callers delete that row to force a full answer.
     */
    public static String hashKeyFromUrl(String url) {
        return ByteString.encodeUtf8(url).md5().hex();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        if (mWithAuth) {
            for (Map.Entry<String, String> header : getHeadersMapWithAuth().entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        if (!"GET".equals(request.method())) {
            return chain.proceed(builder.build());
        }

        String key = hashKeyFromUrl(request.url().toString());
        CachedUrlDao cachedUrlDao = new CachedUrlDao();
        CachedUrl cachedUrl = cachedUrlDao.getOne(key);
        if (cachedUrl != null) {
            builder.header("If-None-Match", cachedUrl.getUrlHash());
        }
        Response response = chain.proceed(builder.build());
        String eTag = response.header("ETag");
        if (response.code() == WebServiceConstants.HTTP_CODE_SUCCESS && eTag != null) {
            cachedUrlDao.createOrUpdate(new CachedUrl(key, eTag));
        }
        return response;
    }
}
