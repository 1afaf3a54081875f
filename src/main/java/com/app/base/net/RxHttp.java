package com.app.base.net;

import com.app.base.net.http.Request;
import com.app.base.net.parser.HttpResultListParser;
import com.app.base.net.parser.HttpResultParser;
import com.app.base.net.parser.Parser;
import com.app.base.util.JsonUtils;
import app.util.DensityUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 基于 OkHttp 的请求构建器: RxHttp.postJson(url).addParam(k, v).applyParser(T.class)
 */
public class RxHttp {
    /**
     * System property: a base URL such as http://127.0.0.1:8080. When set, every request keeps its
     * path and query but goes to this scheme, host and port; unset, URLs stay as written.
     */
    public static final String BASE_URL_PROPERTY = "app.backend.url";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private final Request request;

    private RxHttp(Request request) {
        this.request = request;
    }

    public static RxHttp get(String url) {
        return new RxHttp(new Request(Request.GET, url));
    }

    public static RxHttp postForm(String url) {
        return new RxHttp(new Request(Request.POST_FORM, url));
    }

    public static RxHttp postJson(String url) {
        return new RxHttp(new Request(Request.POST_JSON, url));
    }

    public static RxHttp request(Request request) {
        return new RxHttp(request);
    }

    public RxHttp addParam(String key, Object value) {
        request.param(key, value);
        return this;
    }

    public RxHttp addParams(Map<String, ?> params) {
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            request.param(entry.getKey(), entry.getValue());
        }
        return this;
    }

    /**
     * Adds the value RSA-encrypted (PKCS#1) with the server's public key, Base64 encoded.
     */
    public RxHttp addEncryptParam(String key, String value, String rsaPublicKey) {
        try {
            request.param(key, DensityUtils.encrypt((value == null ? "" : value).getBytes("UTF-8"), rsaPublicKey));
        } catch (Exception e) {
            throw new IllegalStateException("encrypt " + key, e);
        }
        return this;
    }

    public RxHttp addHeader(String name, String value) {
        request.header(name, value);
        return this;
    }

    public RxHttp addFile(String key, List<String> paths) {
        request.file(key, paths);
        return this;
    }

    public <T> Observable<HttpResult<T>> applyParser(Class<T> cls) {
        return asParser(new HttpResultParser<T>(cls, request));
    }

    public <T> Observable<HttpResult<List<T>>> applyListParser(Class<T> cls) {
        return asParser(new HttpResultListParser<T>(cls, request));
    }

    /**
     * Runs the request on an io thread; the parser's result is the single item.
     */
    public <R> Observable<R> asParser(Parser<R> parser) {
        return Observable.fromCallable(() -> execute(parser)).subscribeOn(Schedulers.io());
    }

    /**
     * Blocking call on the current thread.
     */
    public <T> HttpResult<T> execute(Class<T> cls) throws IOException {
        return execute(new HttpResultParser<T>(cls, request));
    }

    public <R> R execute(Parser<R> parser) throws IOException {
        Request req = RxHttpPlugins.onRequest(request);
        try (Response response = client.newCall(build(req)).execute()) {
            return parser.parse(response);
        }
    }

    public static String resolveUrl(String url) {
        String base = System.getProperty(BASE_URL_PROPERTY);
        if (base == null || base.isEmpty()) return url;
        HttpUrl written = HttpUrl.get(url);
        HttpUrl target = HttpUrl.get(base);
        return written.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build().toString();
    }

    private static okhttp3.Request build(Request req) throws IOException {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        for (Map.Entry<String, String> header : req.getHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        String url = resolveUrl(req.getUrl());
        if (Request.GET.equals(req.getMethod())) {
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, Object> param : req.getParams().entrySet()) {
                if (param.getValue() != null) urlBuilder.addQueryParameter(param.getKey(), param.getValue().toString());
            }
            return builder.url(urlBuilder.build()).get().build();
        }
        RequestBody body;
        if (Request.POST_JSON.equals(req.getMethod())) {
            body = RequestBody.create(JSON, JsonUtils.objectMapper.writeValueAsString(req.getParams()));
        } else if (!req.getFiles().isEmpty()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> param : req.getParams().entrySet()) {
                if (param.getValue() != null) multipart.addFormDataPart(param.getKey(), param.getValue().toString());
            }
            for (Map.Entry<String, List<String>> files : req.getFiles().entrySet()) {
                for (String path : files.getValue()) {
                    File file = new File(path);
                    multipart.addFormDataPart(files.getKey(), file.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file));
                }
            }
            body = multipart.build();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> param : req.getParams().entrySet()) {
                if (param.getValue() != null) form.add(param.getKey(), param.getValue().toString());
            }
            body = form.build();
        }
        return builder.url(url).post(body).build();
    }
}
