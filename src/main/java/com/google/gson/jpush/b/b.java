/*
 * Extends u with one operation on a reader. If the reader is an h, the work is handed to its o().
 * Otherwise the reader's pending code i is remapped: 12 becomes 8, 13 becomes 9 and 14 becomes 10.
 * Any other code ends in an IllegalStateException.
 */
package com.google.gson.jpush.b;

import com.google.gson.jpush.internal.a.h;
import com.google.gson.jpush.internal.u;

final class b
  extends u
{
  /**
   * Four message fragments, filled once by the static block and joined in the order z[2], z[0],
   * z[1], z[3] around reader details.
   */
  private static final String[] z;

  static
  {
    // decodes the obfuscated message fragments
    String[] strings = { "", "", "", "" };
    for (int n = 0; n < strings.length; n++)
    {
      char[] chars = strings[n].toCharArray();
      int i = 0;
      do
      {
        int key;
        switch (i % 5)
        {
        case 0:
          key = 27;
          break;
        case 1:
          key = 32;
          break;
        case 2:
          key = 76;
          break;
        case 3:
          key = 35;
          break;
        default:
          key = 44;
          break;
        }
        // Each char is XORed with a key picked by its position mod 5, so position 7 uses key 76.
        chars[i] = (char)(key ^ chars[i]);
        i++;
      } while (i < chars.length);
      strings[n] = new String(chars).intern();
    }
    z = strings;
  }

  @Override
  public final void a(a_2 reader)
  {
    if ((reader instanceof h))
    {
      ((h)reader).o();
      return;
    }
    // When i is zero, the code comes from access$3400 before the mapping. reader.i is only written
    // when the code matches a branch.
    int i = reader.i;
    if (i == 0) {
      i = a_2.access$3400(reader);
    }
    if (i == 13)
    {
      reader.i = 9;
      return;
    }
    if (i == 12)
    {
      reader.i = 8;
      return;
    }
    if (i == 14)
    {
      reader.i = 10;
      return;
    }
    // Reached for any code other than 12, 13 or 14, including one just computed. The text adds
    // reader.f(), access$3500, reader.u() and reader.q().
    throw new IllegalStateException(z[2] + reader.f() + z[0] + a_2.access$3500(reader) + z[1] + reader.u() + z[3] + reader.q());
  }
}
