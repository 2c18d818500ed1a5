/*
 * Creates an instance of a BaseOkHttp subclass through its public constructor taking a single
 * Context, passing the given context in; lookup and construction exceptions propagate to the
 * caller.
 */
package com.ralvomex.xlibs.core;

import android.content.Context;

import com.ralvomex.xlibs.core.net.BaseOkHttp;

import java.lang.reflect.Constructor;

public class JavaReflect {

    public static <X extends BaseOkHttp> X getObject(Class<X> type, Context mContext) throws Exception {
        Class<?>[] paramTypes = {Context.class};
        Object[] params = {mContext};
        Constructor<X> con = type.getConstructor(paramTypes);
        return con.newInstance(params);
    }

}
