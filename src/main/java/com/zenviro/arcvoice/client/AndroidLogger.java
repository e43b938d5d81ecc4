/*
 * Adapts the library's Logger interface to Android's Log class, sending every call to the matching
 * Android level under the tag given at construction. Templated variants first substitute their
 * single argument with String.format.
 */
package com.zenviro.arcvoice.client;

import android.util.Log;

import mobi.normerio.lib.log.Logger;

public class AndroidLogger implements Logger {
  private String TAG;

  public AndroidLogger(String tag) {
    TAG = tag;
  }

  @Override
  public void debug(String templ, Throwable ex) {
    Log.d(TAG, templ, ex);
  }

  @Override
  public void debug(String templ, String arg) {
    // Only one argument is supplied, so the template should hold exactly one format specifier such
    // as %s.
    Log.d(TAG, String.format(templ, arg));
  }

  @Override
  public void debug(String msg) {
    Log.d(TAG, msg);
  }

  @Override
  public void inform(String msg) {
    Log.i(TAG, msg);
  }

  @Override
  public void inform(String msg, Throwable ex) {
    Log.i(TAG, msg, ex);
  }

  @Override
  public void warn(String msg) {
    Log.w(TAG, msg);
  }

  @Override
  public void warn(String msg, Throwable ex) {
    Log.w(TAG, msg, ex);
  }

  @Override
  public void error(String msg) {
    Log.e(TAG, msg);
  }

  @Override
  public void error(String msg, Throwable ex) {
    Log.e(TAG, msg, ex);
  }

  @Override
  public void trace(String templ, String a) {
    // Trace output goes to Android's verbose level.
    Log.v(TAG, String.format(templ, a));
  }

  @Override
  public void trace(String msg) {
    Log.v(TAG, msg);
  }

  @Override
  public boolean isTraceEnabled() {
    // Reports tracing as disabled, yet the trace methods still write to the verbose level when
    // called directly.
    return false;
  }
}
