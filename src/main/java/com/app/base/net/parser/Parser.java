package com.app.base.net.parser;

import okhttp3.Response;

/**
 * Turns a raw Response into a value of type T.
 */
public interface Parser<T> {
    T parse(Response response);
}
