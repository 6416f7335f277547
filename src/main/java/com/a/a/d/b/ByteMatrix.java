/*
 * A mutable grid of bytes addressed as (x, y) but stored row-first as bytes[y][x]. getArray
 * returns the backing array itself, so any write through it changes the matrix. toString prints 0
 * and 1 as digits and any other value as blank space.
 */
package com.a.a.d.b;

public final class ByteMatrix
{
  private final byte[][] bytes;
  private final int width;
  private final int height;

  public ByteMatrix(int width, int height)
  {
    // New Java arrays start at 0, so every cell reads 0 until it is set or cleared. Rows come
    // first, so callers that index the array directly must use [y][x].
    this.bytes = new byte[height][width];
    this.width = width;
    this.height = height;
  }

  public byte get(int x, int y)
  {
    return this.bytes[y][x];
  }

  public int getHeight()
  {
    return this.height;
  }

  public void clear(byte value)
  {
    for (int i = 0; i < this.height; i++)
      for (int j = 0; j < this.width; j++)
        this.bytes[i][j] = value;
  }

  public void set(int x, int y, int value)
  {
    // The cast keeps only the low eight bits, so for example 257 is stored as 1.
    this.bytes[y][x] = (byte)value;
  }

  public void set(int x, int y, boolean value)
  {
    this.bytes[y][x] = (byte)(value ? 1 : 0);
  }

  public int getWidth()
  {
    return this.width;
  }

  public byte[][] getArray()
  {
    return this.bytes;
  }

  @Override
  public String toString()
  {
    StringBuilder builder = new StringBuilder(2 * this.height * this.width + 2);
    for (int i = 0; i < this.height; i++)
    {
      for (int j = 0; j < this.width; j++)
        switch (this.bytes[i][j])
        {
        case 0:
          builder.append(" 0");
          break;
        case 1:
          builder.append(" 1");
          break;
        // Any value other than 0 or 1 prints as two spaces, which keeps the columns aligned with
        // the two-character digit cells.
        default:
          builder.append("  ");
        }
      builder.append('\n');
    }
    return builder.toString();
  }
}
