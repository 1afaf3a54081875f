package com.app.base.net.parser;

import com.app.base.net.HttpResult;
import com.app.base.net.RxHttpPlugins;
import com.app.base.net.http.Request;

import com.app.base.util.JsonUtils;
import app.base.util.Logger;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Response;

/**
 * Parses a 2xx response body as HttpResult<List<T>>, where T is the element type passed in.
 */
public class HttpResultListParser<T> implements Parser<HttpResult<List<T>>> {
    public Type mType;
    public Request mRequest;

    public HttpResultListParser(Type type, Request request) {
        mType = type;
        mRequest = request;
    }

    @Override
    public HttpResult<List<T>> parse(Response response) throws IOException {
        HttpResult<List<T>> result;
        int statusCode = response.code();
        boolean isSuccessful = statusCode >= 200 && statusCode < 300;
        // Only a 2xx status (200 to 299) with a non-null body() is parsed. Anything else, such as 304
        // or 404, yields an HttpResult built from code() and message() without reading the body.
        if (isSuccessful && response.body() != null) {
            // preProcessResult receives the list type rather than the element type; mType stays the
            // element type, so a second parse builds the same type.
            Type listType = new ParameterizedTypeImpl(List.class, mType);
            Type resultType = new ParameterizedTypeImpl(HttpResult.class, listType);
            // The body is read once into a string so it can be logged and then deserialized.
            String json = response.body().string();
            Logger.debug("httpJson:" + json);
            // JacksonType carries the runtime-built type, so Jackson sees the full nested generic
            // type instead of an erased one.
            HttpResult<List<T>> httpResult = JsonUtils.objectMapper.readValue(json, new JacksonType<HttpResult<List<T>>>(resultType));
            result = RxHttpPlugins.preProcessResult(httpResult, mRequest, listType);
        } else {
            result = new HttpResult<>(response.code(), response.message());
        }
        return result;
    }
}
