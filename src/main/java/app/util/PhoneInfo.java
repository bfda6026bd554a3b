package app.util;

/**
 * Holds the result of parsePhone; both fields start empty, and country has a setter but no getter.
 */
public class PhoneInfo {

  // Country code
  private String country = "";
  // Formatted number
  private String formattedNumber = "";

  /**
   * Get formatted mobile number
   */
  public String getFormattedNumber() {
    return formattedNumber;
  }

  /**
   * Set formatted mobile number
   */
  public void setFormattedNumber(String formattedNumber) {
    this.formattedNumber = formattedNumber;
  }

  /**
   * Set country code
   */
  public void setCountry(String country) {
    this.country = country;
  }
}
