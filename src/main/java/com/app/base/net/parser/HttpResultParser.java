package com.app.base.net.parser;

import com.app.base.net.HttpResult;
import com.app.base.net.RxHttpPlugins;
import com.app.base.net.http.Request;

import com.app.base.util.JsonUtils;
import app.base.util.Logger;

import java.lang.reflect.Type;

import o.g0;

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
    public HttpResult<T> parse(g0 response) {
        HttpResult<T> result;
        int statusCode = response.c;
        boolean isSuccessful = statusCode >= 200 && statusCode < 300;
        // Only a status from 200 to 299 with a non-null g reaches the body. Other statuses build
        // the result from c and d.
        if (isSuccessful && response.g != null) {
            Type resultType = new ParameterizedTypeImpl(HttpResult.class, mType);
            String json = response.g.string();
            Logger.debug("httpJson:" + json);
            // The type passed to Jackson is HttpResult<mType>, built at runtime so the generic
            // argument survives erasure.
            HttpResult<T> httpResult = JsonUtils.objectMapper.readValue(json, new JacksonType<HttpResult<T>>(resultType));
            result = RxHttpPlugins.preProcessResult(httpResult, mRequest, mType);
        } else {
            result = new HttpResult<>(response.c, response.d);
        }
        return result;
    }
}
