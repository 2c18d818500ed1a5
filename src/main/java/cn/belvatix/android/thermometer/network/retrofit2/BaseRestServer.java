/*
 * Base for rest services; each subclass instance builds its own Retrofit2 call generator when
 * constructed.
 */
package cn.belvatix.android.thermometer.network.retrofit2;

import cn.belvatix.android.thermometer.network.basic.IGenerator;
import cn.belvatix.android.thermometer.network.retrofit2.impl.R2GeneratorImpl;

/**
 * rest服务实现的基类，提供Retrofit2的调用生成器
 */
public abstract class BaseRestServer {

    protected final IGenerator generator = new R2GeneratorImpl();
}
