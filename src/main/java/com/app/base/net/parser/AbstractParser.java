package com.app.base.net.parser;

import com.app.base.util.JsonUtils;

import java.lang.reflect.Type;

import okhttp3.Response;

public abstract class AbstractParser<T> {
    public Type mType;

    /**
     * Resolves the first type argument of the subclass's AbstractParser superclass and keeps it in
     * mType.
     */
    public AbstractParser() {
        mType = JsonUtils.getSuperclassTypeParameter(getClass(), 0);
    }

    public abstract T parse(Response response);
}
