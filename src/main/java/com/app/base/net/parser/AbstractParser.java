package com.app.base.net.parser;

import com.app.base.util.JsonUtils;

import java.lang.reflect.Type;

import o.g0;

public abstract class AbstractParser<T> {
    public Type mType;

    /**
     * Resolves the first type argument relative to AbstractParser.class and keeps it in mType.
     */
    public AbstractParser() {
        mType = JsonUtils.getSuperclassTypeParameter(AbstractParser.class, 0);
    }

    public abstract T parse(g0 response);
}
