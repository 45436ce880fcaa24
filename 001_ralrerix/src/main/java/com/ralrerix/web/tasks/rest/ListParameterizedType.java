/*
 * Describes the generic type ArrayList<T> for an element type known only at runtime, for code that
 * needs a Type object for such a list. The raw type is always ArrayList and the owner type is
 * always null, so hashing and equality in practice depend only on the element type.
 */
package com.ralrerix.web.tasks.rest;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class ListParameterizedType implements ParameterizedType {//NOSONAR
  private final Type type;

  public ListParameterizedType(Type type) {
    this.type = type;
  }

  public Type[] getActualTypeArguments() {
    return new Type[] { type };
  }

  public Type getOwnerType() {
    return null;
  }

  public Type getRawType() {
    return ArrayList.class;
  }

  public int hashCode() {//NOSONAR
    return type.hashCode();
  }

  /**
   * Null-safe equality: two nulls are equal, one null is unequal, and otherwise o1.equals(o2)
   * decides.
   */
  static boolean eq(Object o1, Object o2) {
    if ((o1 == null) != (o2 == null)) {
      return false;
    }

    if ((o1 != null) && (!o1.equals(o2))) {
      return false;
    }

    return true;
  }

  /**
   * Only another ListParameterizedType can be equal; the raw-type and owner-type checks always
   * pass because both values are constant, so the element-type check decides.
   */
  public boolean equals(Object obj) {//NOSONAR
    if ((obj == null) || (!(obj instanceof ListParameterizedType))) {
      return false;
    }

    ListParameterizedType mtype = (ListParameterizedType) obj;
    if (!eq(getRawType(), mtype.getRawType())) {
      return false;
    }

    if (!eq(getOwnerType(), mtype.getOwnerType())) {
      return false;
    }

    if (!eq(type, mtype.type)) {
      return false;
    }

    return true;
  }
}
