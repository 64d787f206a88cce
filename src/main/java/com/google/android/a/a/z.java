/*
 * Immutable holder pairing a string with a long, read through a() and b().
 */
package com.google.android.a.a;

class z {

  private final long b;
  private final String a;

  z(String a, long b) {
    this.a = a;
    this.b = b;
  }

  String a() {
    return a;
  }

  long b() {
    return b;
  }

}
