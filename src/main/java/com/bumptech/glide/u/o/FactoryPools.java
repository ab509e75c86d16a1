/*
 * Wraps an androidx Pool so that acquire falls back to a Factory when the inner pool is empty, and
 * release runs a Resetter before handing the instance back. Objects that implement Poolable also
 * have their StateVerifier marked recycled on release and unmarked on acquire, so a holder of a
 * stale reference can detect reuse through throwIfRecycled. The public helpers choose a SimplePool
 * or a SynchronizedPool of a given capacity. A list variant pools ArrayLists that are cleared on
 * release.
 */
package com.bumptech.glide.u.o;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Pools.Pool;
import androidx.core.util.Pools.SimplePool;
import androidx.core.util.Pools.SynchronizedPool;

import java.util.ArrayList;
import java.util.List;

public final class FactoryPools {
  private static final String TAG = "FactoryPools";
  /**
   * Capacity used by threadSafeList() with no argument. A SynchronizedPool of this size keeps at
   * most 20 released lists; a further release returns false and that list is dropped.
   */
  private static final int DEFAULT_POOL_SIZE = 20;
  /**
   * A single no-op Resetter serves every type because reset ignores its argument, so the unchecked
   * cast in emptyResetter cannot fail when it is used.
   */
  private static final Resetter<Object> EMPTY_RESETTER = new Resetter<Object>() {
    @Override
    public void reset(@NonNull Object object) {
    }
  };

  private FactoryPools() {
  }

  /**
   * Pools of Poolable objects need no reset step beyond the verifier flag, so they get the no-op
   * Resetter.
   */
  @NonNull
  private static <T extends FactoryPools.Poolable> Pool<T> build(@NonNull Pool<T> pool,
      @NonNull FactoryPools.Factory<T> factory) {
    return build(pool, factory, emptyResetter());
  }

  @NonNull
  private static <T> Pool<T> build(@NonNull Pool<T> pool,
      @NonNull FactoryPools.Factory<T> factory, @NonNull Resetter<T> resetter) {
    return new FactoryPools.FactoryPool<>(pool, factory, resetter);
  }

  @NonNull
  private static <T> Resetter<T> emptyResetter() {
    return (FactoryPools.Resetter<T>) EMPTY_RESETTER;
  }

  @NonNull
  public static <T extends FactoryPools.Poolable> Pool<T> simple(int size,
      @NonNull FactoryPools.Factory<T> factory) {
    // SimplePool is for single-thread use; threadSafe wraps a SynchronizedPool when several threads
    // share the pool.
    return build(new SimplePool<>(size), factory);
  }

  @NonNull
  public static <T extends FactoryPools.Poolable> Pool<T> threadSafe(int size,
      @NonNull FactoryPools.Factory<T> factory) {
    return build(new SynchronizedPool<>(size), factory);
  }

  @NonNull
  public static <T> Pool<List<T>> threadSafeList() {
    return threadSafeList(DEFAULT_POOL_SIZE);
  }

  @NonNull
  public static <T> Pool<List<T>> threadSafeList(int size) {
    // Lists are created empty and cleared on release, so an acquired list starts empty whether it
    // is new or reused.
    return build(new SynchronizedPool<>(size), new Factory<List<T>>() {
      @NonNull
      @Override
      public List<T> create() {
        return new ArrayList<>();
      }
    }, new Resetter<List<T>>() {
      @Override
      public void reset(@NonNull List<T> object) {
        object.clear();
      }
    });
  }

  public interface Factory<T> {
    T create();
  }

  public interface Resetter<T> {
    void reset(@NonNull T object);
  }

  public interface Poolable {
    @NonNull
    StateVerifier getVerifier();
  }

  /**
   * Decorator that keeps a fixed order: acquire takes from the inner pool or creates, then clears
   * the recycled flag; release sets the flag, resets, then offers the instance to the inner pool.
   */
  private static final class FactoryPool<T> implements Pool<T> {
    private final Factory<T> factory;
    private final Resetter<T> resetter;
    private final Pool<T> pool;

    FactoryPool(@NonNull Pool<T> pool, @NonNull Factory<T> factory,
        @NonNull Resetter<T> resetter) {
      this.pool = pool;
      this.factory = factory;
      this.resetter = resetter;
    }

    @Override
    public T acquire() {
      // An empty inner pool returns null, which is the signal to create a fresh instance here.
      Object result = pool.acquire();
      if (result == null) {
        result = factory.create();
        if (Log.isLoggable(FactoryPools.TAG, Log.VERBOSE)) {
          Log.v(FactoryPools.TAG, "Created new " + (result.getClass()));
        }
      }

      // The flag is cleared for reused and fresh objects alike, so throwIfRecycled passes on
      // anything just acquired.
      if (result instanceof FactoryPools.Poolable) {
        ((FactoryPools.Poolable) result).getVerifier().setRecycled(false /*isRecycled*/);
      }

      return (T) result;
    }

    @Override
    public boolean release(@NonNull T instance) {
      // The flag is set before the reset and the inner release, so it stays set even when a full
      // inner pool drops the instance and release returns false.
      if (instance instanceof FactoryPools.Poolable) {
        ((FactoryPools.Poolable) instance).getVerifier().setRecycled(true /*isRecycled*/);
      }
      resetter.reset(instance);
      return pool.release(instance);
    }
  }
}
