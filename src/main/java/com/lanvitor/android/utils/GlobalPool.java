package com.lanvitor.android.utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * GlobalPool
 * <p/>
 * Stores global objects that are shared across the app, keyed by type and
 * created lazily on first {@link #get(Class)}.
 * <p/>
 * Pools are grouped by name; {@link #deleteGroup()} releases all created
 * objects of a group and removes the group.
 */

public final class GlobalPool {


  public static final class Holder<T> {
    public final TypeFactory<T> factory;
    public volatile T instance;

    // sanityCheck: create the instance right away instead of on first access
    public Holder(TypeFactory<T> factory, boolean sanityCheck) {
      this.factory = factory;
      if (sanityCheck)
        getOrCreate();
    }

    /**
     * Double-checked locking. Because instance is volatile, a value set under the lock is seen by
     * readers that skip the lock. If the factory returns null, every call tries creation again.
     */
    public final T getOrCreate() {
      if (instance == null) {
        synchronized (this) {
          if (instance == null)
            instance = factory.newInstance();
        }
      }
      return instance;
    }


  }

  public static final Map<String, GlobalPool> groups;

  public final Map<TypeFactory, Holder> holders;
  public final String groupName;

  static {
    groups = new ConcurrentHashMap<String, GlobalPool>();
  }

  public GlobalPool(String name) {
    this.groupName = name;
    this.holders = new ConcurrentHashMap();
  }


  public static GlobalPool  defaultGroup() {
    return group("");
  }

  public static GlobalPool group(String groupName) {
    GlobalPool gPool = groups.get(groupName);
    if (gPool == null) {
      synchronized (groups) {
        // Check again, since another thread may have added the group while this one waited for the
        // lock.
        if ((gPool = groups.get(groupName)) == null) { //double check
          groups.put(groupName, gPool = new GlobalPool(groupName));
        }
      }
    }
    return gPool;
  }

  /**
   * After this, group(groupName) builds a new empty pool. This object keeps its holders, but their
   * instances are cleared.
   */
  public synchronized List<Object> deleteGroup() {
    final List<Object> removed = removeCreatedInstances();
    synchronized (groups) {
      groups.remove(groupName);
    }
    return removed;
  }


  public <T> T get(Class<T> clazz) {
    return get(TypeFactory.get(clazz));
  }

  public String getGroupName() {
    return groupName;
  }



  //An anonymous class is registered under its superclass; when that is Object,
  //it is also registered under its first interface.
  public <T> T put(final T  value){
    Class ct = value.getClass();
    if (ct.isAnonymousClass() ){
      ct = ct.getSuperclass();
      if (ct == null) {
        throw new IllegalArgumentException("cannot find super class");
      }
      if (ct == Object.class) {
        Instantiable factory = new Instantiable() {
          @Override public T newInstance() {
            return value;
          }
        };
        replace(
            TypeFactory.get(value.getClass().getInterfaces()[0], factory), true);
      }
    }
    Instantiable factory = new Instantiable() {
      @Override public T newInstance() {
        return value;
      }
    };

    // Returns what the replaced holder had created, or null. When the superclass is Object, the
    // value is registered here under Object as well as under its interface.
    return (T) replace(TypeFactory.get(ct, factory), true);
  }

  public Object remove(Type type) {
    return remove(TypeFactory.get(type));
  }

  /**
   * Only registered keys are served. An unknown key gives null and registers nothing.
   */
  public synchronized <T> T get(TypeFactory<T> key) {
    Holder<T> holder = holders.get(key);
    return holder == null ? null : holder.getOrCreate();
  }

  public <T> T remove(Class<T> clazz) {
    return remove(TypeFactory.get(clazz));
  }

  public synchronized <T> T remove(TypeFactory<T> key) {

    // Returns the instance only if it had been created, and leaves it set on the removed holder.
    Holder<T> holder = holders.remove(key);

    return holder == null ? null : holder.instance;
  }

  public <T> T  get(Type type) {
    return (T) get(TypeFactory.get(type));
  }

  public <T> T put(TypeFactory<T> key) {
    return (T) replace(key, false);
  }

  /**
   * Holders stay registered, so a later get creates the instance again. A value added through put
   * comes back as the same object.
   */
  public synchronized List<Object> removeCreatedInstances() {
    List<Object> list = new ArrayList<>();
    for (Map.Entry<TypeFactory, Holder> entry : holders.entrySet()) {
      Holder<?> holder = entry.getValue();
      if (holder.instance != null) {
        list.add(holder.instance);
        holder.instance = null;
      }
    }
    return list;
  }

  public synchronized int size() {
    return this.holders.size();
  }


  /**
   * Registers a new holder for the key and returns the instance the previous holder
   * had created, if any.
   *
   * @param key    type key of the holder
   * @param lazyCk whether the new holder creates its instance immediately
   */
  public final synchronized Object replace(TypeFactory key, boolean lazyCk) {
    Holder<?> holder = holders.get(key);
    Object val = holder == null ? null : holder.instance;

    // The key is also the holder's factory. With lazyCk true, creation runs here under the pool
    // lock. If it throws, the old holder stays registered.
    holders.put(key, new Holder(key, lazyCk));
    return val;
  }
}
