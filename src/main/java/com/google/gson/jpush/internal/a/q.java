/*
 * Builds an al for a non-primitive type by reflecting over the declared fields of its class and of
 * each superclass below Object. Each field that c keeps for at least one direction is made
 * accessible. It is then entered, under one or more names, into an insertion-ordered map of r
 * entries. That map and a constructor from f are handed to s. access$3200 picks a field's al:
 * g.a's result when the field carries annotation b and that result is non-null, otherwise
 * context.a.
 */
package com.google.gson.jpush.internal.a;

import com.google.gson.jpush.a.a_2;
import com.google.gson.jpush.al;
import com.google.gson.jpush.am;
import com.google.gson.jpush.internal.ae;
import com.google.gson.jpush.internal.af;
import com.google.gson.jpush.internal.f;
import com.google.gson.jpush.j;
import com.google.gson.jpush.k;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class q
  implements am
{
  /**
   * Used for the constructor here and passed to g.a by access$3200.
   */
  final f a;
  /**
   * Gives the name of each field that has no c annotation.
   */
  private final j b;
  /**
   * Asked about both the field's declared class and the field itself, separately for serializing
   * and deserializing.
   */
  private final com.google.gson.jpush.internal.s c;
  
  public q(f constructorConstructor, j fieldNamingPolicy, com.google.gson.jpush.internal.s excluder)
  {
    this.a = constructorConstructor;
    this.b = fieldNamingPolicy;
    this.c = excluder;
  }
  
  /**
   * A field with annotation b whose g.a call returns null also falls back to the context's al.
   */
  static al access$3200(q factory, k context, Field field, a_2 fieldType)
  {
    com.google.gson.jpush.annotations.b annotation = field.getAnnotation(com.google.gson.jpush.annotations.b.class);
    if (annotation != null)
    {
      al adapter = g.a(factory.a, context, fieldType, annotation);
      if (adapter != null) {
        return adapter;
      }
    }
    return context.a(fieldType);
  }
  
  @Override
  public final <T> al<T> a(k gson, a_2<T> type)
  {
    Class<? super T> raw = type.a();
    // Primitive classes such as int.class fail this check, so null is returned for them.
    if (!Object.class.isAssignableFrom(raw)) {
      return null;
    }
    ae constructor = this.a.a(type);
    
    // The field map is rebuilt on each call, so every new al reflects the class again.
    return new s<>(constructor, a(gson, type, raw), (byte) 0);
  }
  
  private Map<String, t> a(k context, a_2<?> type, Class<?> raw)
  {
    Map<String, t> result = new LinkedHashMap();
    // Interfaces declare no instance fields, so an empty map is returned.
    if (raw.isInterface()) {
      return result;
    }
    // Kept for the clash message, because type is reassigned to each superclass below.
    Type originalType = type.b();
    // Walks from the requested class up the superclass chain; fields declared on Object are never
    // visited.
    while (raw != Object.class)
    {
      for (Field field : raw.getDeclaredFields())
      {
        // The two directions are checked separately, and the field is kept if either is allowed.
        boolean serialize = a(field, true);
        boolean deserialize = a(field, false);
        if ((serialize) || (deserialize))
        {
          field.setAccessible(true);
          Type fieldType = com.google.gson.jpush.internal.b.a(type.b(), raw, field.getGenericType());
          List<String> fieldNames = a(field);
          
          t previous = null;
          for (int i = 0; i < fieldNames.size(); i++)
          {
            String name = fieldNames.get(i);
            // Only the first name can serialize. With names [x, y], x keeps both flags and y only
            // deserializes.
            if (i != 0) {
              serialize = false;
            }
            a_2<?> fieldType1 = a_2.a(fieldType);
            boolean isPrimitive = af.a((Type) fieldType1.a());
            
            t fieldSearch1 = new r(this, name, serialize, deserialize, context, field, fieldType1, isPrimitive);
            
            // put returns any entry already under that name, and only the first such entry is
            // kept. A subclass and a superclass that both declare id therefore cause this field's
            // check to throw.
            t replaced = result.put(name, fieldSearch1);
            if (previous == null) {
              previous = replaced;
            }
          }
          if (previous != null) {
            throw new IllegalArgumentException(originalType + z + previous.g);
          }
        }
      }
      // type and raw advance together, so the next pass handles field types against that
      // superclass's type.
      type = a_2.a(com.google.gson.jpush.internal.b.a(type.b(), raw, raw.getGenericSuperclass()));
      raw = type.a();
    }
    return result;
  }
  
  private boolean a(Field f, boolean serialize)
  {
    com.google.gson.jpush.internal.s excluder = this.c;
    // A field counts for a direction only if neither its declared class nor the field is excluded
    // for it.
    return (!excluder.a(f.getType(), serialize)) && (!excluder.a(f, serialize));
  }
  
  /**
   * The primary name comes first, from the annotation's a() or else the naming policy, followed by
   * the annotation's b() values in order.
   */
  private List<String> a(Field f)
  {
    j fieldNamingPolicy = this.b;
    
    com.google.gson.jpush.annotations.c annotation = f.getAnnotation(com.google.gson.jpush.annotations.c.class);
    List<String> fieldNames = new LinkedList();
    if (annotation == null) {
      fieldNames.add(fieldNamingPolicy.a(f));
    } else {
      fieldNames.add(annotation.a());
      for (String name : annotation.b()) {
        fieldNames.add(name);
      }
    }
    return fieldNames;
  }
  
  /**
   * Fragment placed between the requested type and the earlier entry's g in the clash message.
   */
  private static final String z;
  
  static
  {
    // decodes the obfuscated message fragment
    char[] chars = "".toCharArray();
    int i = 0;
    do
    {
      int key;
      switch (i % 5)
      {
      case 0:
        key = 37;
        break;
      case 1:
        key = 33;
        break;
      case 2:
        key = 54;
        break;
      case 3:
        key = 96;
        break;
      default:
        key = 53;
        break;
      }
      // Same XOR scheme with keys 37, 33, 54, 96, 53; position 3 uses 96.
      chars[i] = (char)(key ^ chars[i]);
      i++;
    } while (i < chars.length);
    z = new String(chars).intern();
  }
}
