package com.app.base.net.parser;

import java.io.IOException;

import okhttp3.Response;

/**
 * Turns a raw OkHttp response into a value of type T.
 */
public interface Parser<T> {
    T parse(Response response) throws IOException;
}
