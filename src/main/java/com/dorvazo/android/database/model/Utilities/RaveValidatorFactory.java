/*
 * Builds a new ModelValidator, which registers its supported classes, on each generateValidator
 * call.
 */
package com.dorvazo.android.database.model.Utilities;

import com.uber.rave.ValidatorFactory;

public final class RaveValidatorFactory implements ValidatorFactory {

  @Override
  public com.uber.rave.BaseValidator generateValidator() {
    return new ModelValidator();
  }
}
