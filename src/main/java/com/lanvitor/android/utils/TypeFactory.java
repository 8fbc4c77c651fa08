/*
 * Wraps a canonicalized Type as a map key whose equality and hash depend only on that type, so
 * keys for the same type match however they create instances. The default newInstance calls the
 * raw type's public no-arg constructor by reflection. The static get overloads with an
 * Instantiable return anonymous subclasses that delegate to it, and one of them checks the result
 * against the raw type.
 */
package com.lanvitor.android.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Type;

/**
 * TypeFactory
 * <p/>
 * A type key that can also create instances of its type; two factories are
 * equal when their types are equal. Used as key by {@link GlobalPool}.
 */
public class TypeFactory<T> implements Instantiable<T>{
  public final Class<? super T> rawType;
  public final Type type;
  /**
   * Computed once from the canonical type, which keeps it consistent with equals.
   */
  public final int hashCode;

  public static <T> TypeFactory<T> get(Class<T> type) {
    return new TypeFactory<T>(type);
  }

  public static <T> TypeFactory<T> get(final Instantiable<T> instantiable){
    return new TypeFactory<T>(
        TypeUtil.getGenericSupertype(null,instantiable.getClass(),Instantiable.class)) {
      @Override public T newInstance() {
        return instantiable.newInstance();
      }
    };
  }

  public static <T> TypeFactory<T> get(Type type, final Instantiable<T> instantiable){
    if (instantiable==null) {
      throw new NullPointerException();
    }
    return new TypeFactory<T>(type){
      @Override public T newInstance() {
        T t= instantiable.newInstance();
        // Null passes through. Example: with type Runnable, an instantiable returning a String
        // fails with IllegalArgumentException.
        if (t == null || getRawType().isInstance(t)) {
          return t;
        }
        throw new IllegalArgumentException("Instantiable.newInstance() returned a value that is not instance " +
            "of declared type. Expected: "+getRawType()+", returned:"+t.getClass());
      }

    };
  }







  public static <T> TypeFactory<T> get(Type type) {
    return new TypeFactory<T>(type);
  }

  @Override
  public T newInstance() {
    try {
      // getConstructor finds only public constructors. Any failure, including a missing
      // constructor or one that throws, yields null instead of an exception.
      Constructor<? super T> ctor = rawType.getConstructor();
      if (!ctor.isAccessible()) {
        ctor.setAccessible(true);
      }
      return (T) ctor.newInstance();
    } catch (Throwable e) {
      // no usable public no-arg constructor
      return null;
    }
  }

  public TypeFactory(){
    // Used by subclasses such as new TypeFactory<List<String>>(){}: the type is read from the
    // subclass's superclass type argument.
    type = TypeUtil.getSuperclassTypeParameter(getClass());
    rawType = (Class<? super T>) TypeUtil.getRawType(type);
    hashCode = type.hashCode();
  }

  public TypeFactory(Type type) {
    TypeUtil.checkNotNull(type);
    this.type = TypeUtil.canonicalize(type);
    this.rawType = (Class<? super T>) TypeUtil.getRawType(this.type);
    this.hashCode = this.type.hashCode();
  }


  /**
   * Returns the raw (non-generic) type for this type.
   */
  public final Class<? super T> getRawType() {
    return rawType;
  }

  /**
   * Gets underlying {@code Type} instance.
   */
  public final Type getType() {
    return type;
  }

  @Override
  public final int hashCode() {
    return hashCode;
  }

  @Override
  public final boolean equals(Object o) {
    // Equality ignores the subclass and how it creates instances, so a factory keyed by a type
    // replaces any holder registered under that type.
    return o instanceof TypeFactory
        && TypeUtil.equals(type, ((TypeFactory<?>) o).type);
  }

  @Override
  public final String toString() {
    return TypeUtil.typeToString(type);
  }

}
