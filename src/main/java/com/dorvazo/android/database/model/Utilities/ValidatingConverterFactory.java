/*
 * Retrofit converter factory that lets the next matching response-body converter parse the body,
 * then passes the result to RAVE for validation and returns it unchanged if it is valid.
 */
package com.dorvazo.android.database.model.Utilities;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public final class ValidatingConverterFactory extends Converter.Factory {
  public static ValidatingConverterFactory getInstance() {
    return new ValidatingConverterFactory();
  }

  @Override
  public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                        Annotation[] annotations, Retrofit retrofit) {
    // nextResponseBodyConverter skips this factory, so it must be registered ahead of the
    // converter that actually parses bodies.
    Converter<ResponseBody, ?> delegate =
        retrofit.nextResponseBodyConverter(this, type, annotations);
    return new ValidatingConverter(delegate);
  }

  private static final class ValidatingConverter
          implements Converter<ResponseBody, Object> {
    private final Converter<ResponseBody, ?> delegate;

    ValidatingConverter(Converter<ResponseBody, ?> delegate) {
      this.delegate = delegate;
    }
    @Override
    public Object convert(ResponseBody value) throws IOException {
      Object returned = this.delegate.convert(value);
      try {
        com.uber.rave.Rave.getInstance().validate(returned);
      } catch (com.uber.rave.RaveException errors) {
          // The RaveException is wrapped in an unchecked RuntimeException, so a failed validation
          // reaches the caller of convert as an exception instead of as a returned object.
          throw new RuntimeException(errors);
      }
      return returned;
    }
  }
}
