/*
 * Builds ParameterizedType values at runtime, for example HttpResult<String> from raw
 * HttpResult.class and one argument String.class, with a null owner.
 */
package com.app.base.net.parser;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ParameterizedTypeImpl implements ParameterizedType {
    public final Class raw;
    public final Type[] args;
    public final Type owner;

    public ParameterizedTypeImpl(Class raw, Type... args) {
        this(null, raw, args);
    }

    public ParameterizedTypeImpl(Type owner, Class raw, Type... args) {
        this.owner = owner;
        this.raw = raw;
        // A null varargs array becomes an empty one, so getActualTypeArguments never returns null;
        // a non-null array is stored and returned as passed.
        this.args = args != null ? args : new Type[0];
    }

    @Override
    public Type[] getActualTypeArguments() {
        return args;
    }

    @Override
    public Type getOwnerType() {
        return owner;
    }

    @Override
    public Type getRawType() {
        return raw;
    }
}
