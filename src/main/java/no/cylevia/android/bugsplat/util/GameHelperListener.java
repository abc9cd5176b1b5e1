package no.cylevia.android.bugsplat.util;

/**
 * Receives the result of a sign-in attempt.
 */
public interface GameHelperListener {

  /** Called when sign-in fails. */
  void onSignInFailed();

  /** Called when sign-in succeeds. */
  void onSignInSucceeded();
}
