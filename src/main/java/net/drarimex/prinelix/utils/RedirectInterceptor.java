package net.drarimex.prinelix.utils;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Follows 3xx answers itself, as OkHttp's own redirects are turned off in RestClient: the request
 * goes again to the Location, resolved against its URL, with the same method and body.
 */
public class RedirectInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);

        while (response.isRedirect() && response.header("Location") != null) {
            response.body().close();
            request = request.newBuilder()
                    .url(request.httpUrl().resolve(response.header("Location"))).build();
            response = chain.proceed(request);
        }
        return response;
    }
}
