/*
 * Process-wide store of default values reached through one shared instance. Writes go through an
 * Editor that stages entries and, on apply, swaps in a merged copy of the map, so a map read
 * earlier is never changed.
 */
package retrofit2.ext;

import java.util.HashMap;
import java.util.Map;

/**
 * 提供设置、获取全局默认值的功能。
 */
@SuppressWarnings("UnusedDeclaration")
public final class DefaultValuePool {
  // ====== 默认值池单例
  public static final DefaultValuePool instance = new DefaultValuePool();

  /**
   * 获取默认值池单例
   */
  public static DefaultValuePool getSingleton() {
    return instance;
  }

  public Map<String, Object> values = new HashMap<>();

  /**
   * 开始一次默认值的编辑
   */
  public Editor edit() {
    return new Editor(this);
  }

  /**
   * 获取键对应的默认值，若未设置默认值，返回null
   */
  public Object get(String key) {
    return values.get(key);
  }

  /**
   * 默认值编辑器
   */
  public final static class Editor {
    public final DefaultValuePool pool;
    public final Map<String, Object> pending = new HashMap<>();

    public Editor(DefaultValuePool pool) {
      this.pool = pool;
    }

    /**
     * 设置一个键值对
     */
    public Editor put(String key, Object value) {
      pending.put(key, value);
      return this;
    }

    /**
     * 提交刚才的编辑内容到默认值池
     * <p>
     * 这个方法是将当前提交的内容与引用的默认值池进行融合。换句话说，这是完全克隆了一个默认值池，
     * 唯一区别就是，重复的键使用这次编辑的值（覆盖掉上一次）。
     * </p>
     */
    public void apply() {
      // The pool gets a new map rather than an edited one. With old {a=1,b=2} and pending {b=3},
      // the pool ends up with {a=1,b=3}.
      Map<String, Object> values = new HashMap<>(pool.values);
      values.putAll(pending);
      pool.values = values;
    }
  }
}
