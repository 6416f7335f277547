package com.a.a.d.b;

/**
 * Pairs two byte arrays; both getters return the stored arrays themselves, not copies.
 */
final class BlockPair
{
  private final byte[] a;
  private final byte[] b;

  BlockPair(byte[] first, byte[] second)
  {
    this.a = first;
    this.b = second;
  }

  public byte[] a()
  {
    return this.a;
  }

  public byte[] b()
  {
    return this.b;
  }
}
