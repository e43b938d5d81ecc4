package mobi.normerio.lib.session;

/**
 * Outcome of a server session request.
 */
public enum SessionState {
  SET_UP,
  REJECTED,
  /**
   * No answer arrived, as distinct from a refusal.
   */
  NO_RESPONSE
}
