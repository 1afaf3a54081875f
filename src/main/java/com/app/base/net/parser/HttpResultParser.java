package com.app.base.net.parser;

import com.app.base.net.HttpResult;
import com.app.base.net.RxHttpPlugins;
import com.app.base.net.http.Request;

import com.app.base.util.JsonUtils;
import app.base.util.Logger;

import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * Parses a 2xx response body as HttpResult<T>, where T is the Type given at construction.
 */
public class HttpResultParser<T> implements Parser<HttpResult<T>> {
    public Type mType;
    public Request mRequest;

    public HttpResultParser(Type type, Request request) {
        mType = type;
        mRequest = request;
    }

    @Override
    public HttpResult<T> parse(Response response) {
        HttpResult<T> result;
        int statusCode = response.code();
        boolean isSuccessful = statusCode >= 200 && statusCode < 300;
        // Only a status from 200 to 299 with a non-null body reaches it. Other statuses build
        // the result from code and message.
        if (isSuccessful && response.body() != null) {
            Type resultType = new ParameterizedTypeImpl(HttpResult.class, mType);
            String json = response.body().string();
            Logger.debug("httpJson:" + json);
            // The type passed to Jackson is HttpResult<mType>, built at runtime so the generic
            // argument survives erasure.
            HttpResult<T> httpResult = JsonUtils.objectMapper.readValue(json, new JacksonType<HttpResult<T>>(resultType));
            result = RxHttpPlugins.preProcessResult(httpResult, mRequest, mType);
        } else {
            result = new HttpResult<>(response.code(), response.message());
        }
        return result;
    }
}
