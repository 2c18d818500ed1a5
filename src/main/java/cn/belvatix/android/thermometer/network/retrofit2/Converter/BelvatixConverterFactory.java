/*
 * Retrofit converter factory that wraps whichever converter comes after it, so empty bodies decode
 * to null.
 */
package cn.belvatix.android.thermometer.network.retrofit2.Converter;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * The server answers some successful calls with an empty body: such a body becomes null instead of
 * a parse error. Any other body goes on to the next converter (scalars, then Gson).
 */
public class BelvatixConverterFactory extends Converter.Factory {

    public static BelvatixConverterFactory create() {
        return new BelvatixConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // nextResponseBodyConverter skips this factory and picks the next one added, so this
        // factory must be added before the scalars and Gson factories to see bodies first.
        final Converter<ResponseBody, Object> next = retrofit.nextResponseBodyConverter(this, type, annotations);
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody body) throws IOException {
                // Only an announced length of 0 counts; an unknown length (-1) is passed on. The
                // empty body is closed to release the connection.
                if (body.contentLength() == 0) {
                    body.close();
                    return null;
                }
                return next.convert(body);
            }
        };
    }
}
