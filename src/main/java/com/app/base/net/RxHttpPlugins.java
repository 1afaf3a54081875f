package com.app.base.net;

import com.app.base.net.http.Request;

import java.io.IOException;
import java.lang.reflect.Type;

import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function3;

/**
 * 全局请求钩子(发出前修改请求)和响应钩子(解析后预处理结果)
 */
public class RxHttpPlugins {
    private static Function<Request, Request> requestFunc;
    private static Function3<HttpResult<?>, Request, Type, HttpResult<?>> responseFunc;

    public static void setRequestFunc(Function<Request, Request> func) {
        requestFunc = func;
    }

    public static void setResponseFunc(Function3<HttpResult<?>, Request, Type, HttpResult<?>> func) {
        responseFunc = func;
    }

    public static Request onRequest(Request request) throws IOException {
        if (requestFunc == null) return request;
        try {
            return requestFunc.apply(request);
        } catch (Exception e) {
            throw rethrow(e);
        }
    }

    /**
     * Hands a parsed result to the response hook, which may replace it (e.g. after a token refresh).
     */
    @SuppressWarnings("unchecked")
    public static <T> HttpResult<T> preProcessResult(HttpResult<T> result, Request request, Type type) throws IOException {
        if (responseFunc == null) return result;
        try {
            return (HttpResult<T>) responseFunc.apply(result, request, type);
        } catch (Exception e) {
            throw rethrow(e);
        }
    }

    private static IOException rethrow(Exception e) {
        if (e instanceof IOException) return (IOException) e;
        throw Exceptions.propagate(e);
    }
}
