package com.dorvazo.android.database.model.Utilities;

import app.validation.g_2;

/**
 * Each call builds a new ModelValidator, repeating its class registrations.
 */
public final class RaveValidatorFactory implements g_2 {

  @Override
  public d.o.a.a a() {
    return new ModelValidator();
  }
}
