/*
 * Wraps one TrMessage, kept in a package-private field with no accessors.
 */
package app.model.message;

import com.dorvazo.android.database.model.TrMessage;

public class MessageHolder {

  TrMessage message;

  public MessageHolder(TrMessage message) {
    this.message = message;
  }

}
