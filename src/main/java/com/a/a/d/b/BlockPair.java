/*
 * Holds one block's data bytes and its error-correction bytes. The constructor keeps the arrays it
 * is given, and the getters return those same arrays.
 */
package com.a.a.d.b;

final class BlockPair
{
  private final byte[] dataBytes;
  private final byte[] errorCorrectionBytes;

  BlockPair(byte[] first, byte[] second)
  {
    this.dataBytes = first;
    this.errorCorrectionBytes = second;
  }

  public byte[] getDataBytes()
  {
    return this.dataBytes;
  }

  public byte[] getErrorCorrectionBytes()
  {
    return this.errorCorrectionBytes;
  }
}
