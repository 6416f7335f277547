/*
 * Scores a module matrix with four independent penalty rules, each of which reads the matrix's
 * backing array directly and returns a non-negative count. It also decides, for a mask pattern
 * from 0 to 7, whether a given coordinate is selected. The rules share no state with one another.
 */
package com.a.a.d.b;

final class MaskUtil
{
  // Sum of the run penalties over rows and columns.
  static int applyMaskPenaltyRule1(ByteMatrix matrix)
  {
    return applyMaskPenaltyRule1Internal(matrix, true) + applyMaskPenaltyRule1Internal(matrix, false);
  }

  // Penalizes runs of five or more equal modules, row by row or column by column.
  private static int applyMaskPenaltyRule1Internal(ByteMatrix matrix, boolean horizontal)
  {
    // -1 matches neither 0 nor 1, so the first module starts a fresh run. previous is not reset
    // per line, but runLength restarts at 0 there. As a result, the first module of each line gets
    // run length 1 whether or not it equals the last module of the line before.
    byte previous = -1;
    int outerLimit = horizontal ? matrix.getHeight() : matrix.getWidth();
    int innerLimit = horizontal ? matrix.getWidth() : matrix.getHeight();
    byte[][] array = matrix.getArray();
    int penalty = 0;
    for (int i = 0; i < outerLimit; i++)
    {
      int runLength = 0;
      for (int j = 0; j < innerLimit; j++)
      {
        byte bit;
        if (horizontal)
          bit = array[i][j];
        else
          bit = array[j][i];
        if (bit == previous)
        {
          runLength++;
          // A run reaching five adds 3, and each further module adds 1, so a run of seven scores 3
          // + 1 + 1 = 5.
          if (runLength == 5)
            penalty += 3;
          else if (runLength > 5)
            penalty++;
        }
        else
        {
          runLength = 1;
          previous = bit;
        }
      }
    }
    return penalty;
  }

  // Tells whether the given mask pattern flips the module at (x, y).
  static boolean getDataMaskBit(int maskPattern, int x, int y)
  {
    // The isValidMaskPattern check runs first, so the default case below is reached only if it accepts a value
    // outside 0-7.
    if (!com.google.zxing.qrcode.encoder.QRCode.isValidMaskPattern(maskPattern))
      throw new IllegalArgumentException("Invalid mask pattern");
    int intermediate;
    switch (maskPattern)
    {
    case 0:
      // Addition binds tighter than &, so this is (y + x) & 1, which is 0 on every cell where x +
      // y is even, giving a checkerboard.
      intermediate = y + x & 0x1;
      break;
    case 1:
      intermediate = y & 0x1;
      break;
    case 2:
      intermediate = x % 3;
      break;
    case 3:
      intermediate = (y + x) % 3;
      break;
    case 4:
      // This is ((y / 2) + (x / 3)) & 1 for non-negative coordinates. For example, x = 3, y = 0
      // gives 1, so the method returns false.
      intermediate = (y >>> 1) + x / 3 & 0x1;
      break;
    case 5:
    {
      int product = y * x;
      // The sum is zero only when the product is a multiple of both 2 and 3. So x = 2, y = 3 gives
      // 0 + 0 and returns true, while x = 1, y = 2 gives 2 + 0 and returns false.
      intermediate = product % 3 + (product & 0x1);
      break;
    }
    case 6:
    {
      int product = y * x;
      // The trailing & 1 applies to the whole sum, so x = 1, y = 1 gives (1 + 1) & 1 = 0 and
      // returns true.
      intermediate = product % 3 + (product & 0x1) & 0x1;
      break;
    }
    case 7:
      // Evaluated as ((x·y mod 3) + ((x + y) & 1)) & 1. For example, x = 1, y = 2 gives (2 + 1) &
      // 1 = 1, so the method returns false.
      intermediate = y * x % 3 + (y + x & 0x1) & 0x1;
      break;
    default:
      throw new IllegalArgumentException("Invalid mask pattern: " + maskPattern);
    }
    // For pattern 2, x = 3 gives 3 % 3 = 0 and returns true, while x = 4 gives 1 and returns
    // false.
    return intermediate == 0;
  }

  // Penalizes every 2x2 block of equal modules.
  static int applyMaskPenaltyRule2(ByteMatrix matrix)
  {
    byte[][] array = matrix.getArray();
    int width = matrix.getWidth();
    int height = matrix.getHeight();
    int penalty = 0;
    for (int y = 0; ; y++)
    {
      // The loop stops at height - 1 because each block also reads row y + 1. A matrix one row
      // tall or smaller returns 0 at once.
      if (y >= height - 1)
        return penalty;
      for (int x = 0; width - 1 > x; x++)
      {
        int value = array[y][x];
        // Blocks overlap, so a solid area 3 wide and 2 tall contains two blocks and adds 6.
        if ((value == array[y][(x + 1)]) && (value == array[(y + 1)][x]) && (value == array[(y + 1)][(x + 1)]))
          penalty += 3;
      }
    }
  }

  // Penalizes finder-like 1:1:3:1:1 patterns with four light modules on either side.
  static int applyMaskPenaltyRule3(ByteMatrix matrix)
  {
    byte[][] array = matrix.getArray();
    int width = matrix.getWidth();
    int height = matrix.getHeight();
    int penalty = 0;
    for (int y = 0; y < height; y++)
      for (int x = 0; x < width; x++)
      {
        // Matches dark, light, dark, dark, dark, light, dark at x through x + 6, followed by four
        // light modules just after it or just before it. Because the two sides are joined by ||,
        // light on both sides still adds 40 only once.
        if ((x + 6 < width) && (array[y][x] == 1) && (array[y][(x + 1)] == 0) && (array[y][(x + 2)] == 1) && (array[y][(x + 3)] == 1) && (array[y][(x + 4)] == 1) && (array[y][(x + 5)] == 0) && (array[y][(x + 6)] == 1)
            && (((x + 10 < width) && (array[y][(x + 7)] == 0) && (array[y][(x + 8)] == 0) && (array[y][(x + 9)] == 0) && (array[y][(x + 10)] == 0))
            || ((x - 4 >= 0) && (array[y][(x - 1)] == 0) && (array[y][(x - 2)] == 0) && (array[y][(x - 3)] == 0) && (array[y][(x - 4)] == 0))))
          penalty += 40;
        // The same test runs down the column, independently of the row test, so one starting cell
        // can add up to 80.
        if ((y + 6 < height) && (array[y][x] == 1) && (array[(y + 1)][x] == 0) && (array[(y + 2)][x] == 1) && (array[(y + 3)][x] == 1) && (array[(y + 4)][x] == 1) && (array[(y + 5)][x] == 0) && (array[(y + 6)][x] == 1)
            && (((y + 10 < height) && (array[(y + 7)][x] == 0) && (array[(y + 8)][x] == 0) && (array[(y + 9)][x] == 0) && (array[(y + 10)][x] == 0))
            || ((y - 4 >= 0) && (array[(y - 1)][x] == 0) && (array[(y - 2)][x] == 0) && (array[(y - 3)][x] == 0) && (array[(y - 4)][x] == 0))))
          penalty += 40;
      }
    return penalty;
  }

  // Penalizes deviation of the dark module ratio from 50%.
  static int applyMaskPenaltyRule4(ByteMatrix matrix)
  {
    byte[][] array = matrix.getArray();
    int width = matrix.getWidth();
    int height = matrix.getHeight();
    int darkCount = 0;
    for (int y = 0; ; y++)
    {
      if (y >= height)
      {
        // An empty matrix divides 0.0 by 0, giving NaN, and the later int cast turns NaN into 0,
        // so the penalty is 0.
        double percent = 100.0D * ((double)darkCount / (matrix.getHeight() * matrix.getWidth()));
        // The cast truncates toward zero before abs. For example, 250 dark cells out of 441 is
        // 56.69%, a deviation of 6, and 6 / 5 = 1 gives a penalty of 10; 43.3% also truncates to 6
        // and scores 10.
        return 10 * (Math.abs((int)(percent - 50.0D)) / 5);
      }
      for (int x = 0; x < width; x++)
        if (array[y][x] == 1)
          darkCount++;
    }
  }
}
