/*
 * Single-method contract for releasing whatever an implementor holds.
 */
package com.pelmevel.yfc.rcp;

public interface IYRCDisposable {
  public void dispose();
}
