package app.net.core;

/**
 * 一个服务器的响应包装类
 */
public interface Response<T> extends org.reactivestreams.Publisher<T> {
}
