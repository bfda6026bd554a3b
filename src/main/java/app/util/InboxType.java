/*
 * The two inbox kinds, INBOX and CANDIDATES, with no extra data.
 */
package app.util;

public enum InboxType{
  INBOX,
  CANDIDATES
}
