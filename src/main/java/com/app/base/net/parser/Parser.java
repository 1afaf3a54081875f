package com.app.base.net.parser;

import o.g0;

/**
 * Turns a raw g0 response into a value of type T.
 */
public interface Parser<T> {
    T parse(g0 response);
}
