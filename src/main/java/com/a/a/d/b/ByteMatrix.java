package com.a.a.d.b;

import java.lang.reflect.Array;

/**
 * Byte grid stored row-major as [height][width], so every accessor takes (x, y) but indexes
 * [y][x].
 */
public final class ByteMatrix
{
  private final byte[][] a;
  private final int b;
  private final int c;

  public ByteMatrix(int width, int height)
  {
    this.a = ((byte[][])Array.newInstance(Byte.TYPE, new int[] { height, width }));
    this.b = width;
    this.c = height;
  }

  public byte a(int x, int y)
  {
    return this.a[y][x];
  }

  public int a()
  {
    return this.c;
  }

  /**
   * Fills every cell with one value.
   */
  public void a(byte value)
  {
    for (int i = 0; i < this.c; i++)
      for (int j = 0; j < this.b; j++)
        this.a[i][j] = value;
  }

  public void a(int x, int y, int value)
  {
    this.a[y][x] = (byte)value;
  }

  public void a(int x, int y, boolean value)
  {
    this.a[y][x] = (byte)(value ? 1 : 0);
  }

  public int b()
  {
    return this.b;
  }

  public byte[][] c()
  {
    return this.a;
  }

  /**
   * Each cell takes two characters: " 0", " 1", or two spaces for any other value, then a newline
   * per row.
   */
  @Override
  public String toString()
  {
    StringBuilder builder = new StringBuilder(2 * this.c * this.b + 2);
    for (int i = 0; i < this.c; i++)
    {
      for (int j = 0; j < this.b; j++)
        switch (this.a[i][j])
        {
        case 0:
          builder.append(" 0");
          break;
        case 1:
          builder.append(" 1");
          break;
        default:
          builder.append("  ");
        }
      builder.append('\n');
    }
    return builder.toString();
  }
}
