/*
 * Tracks whether a pooled object has been released, so its methods can fail fast with
 * IllegalStateException when used after release. newInstance chooses between a plain flag and a
 * variant that keeps an exception created at release time and attaches it as the cause.
 * FactoryPools changes the state through setRecycled.
 */
package com.bumptech.glide.u.o;

import androidx.annotation.NonNull;

public abstract class StateVerifier {
  /**
   * When true, DebugStateVerifier stores an exception at release time and attaches it as the cause, at the cost
   * of one allocation per release.
   */
  private static final boolean ENABLE_STACK_TRACKING = false;

  @NonNull
  public static StateVerifier newInstance() {
    return ENABLE_STACK_TRACKING ? new StateVerifier.DebugStateVerifier()
        : new StateVerifier.DefaultStateVerifier();
  }

  /**
   * The private constructor limits subclasses to the two nested ones.
   */
  private StateVerifier() {
  }


  abstract void setRecycled(boolean isRecycled);

  public abstract void throwIfRecycled();

  private static class DefaultStateVerifier extends StateVerifier {
    /**
     * Volatile so that a release on one thread is seen by a throwIfRecycled check on another.
     */
    private volatile boolean isReleased;

    DefaultStateVerifier() {
    }

    @Override
    public void setRecycled(boolean isRecycled) {
      this.isReleased = isRecycled;
    }

    @Override
    public void throwIfRecycled() {
      if (this.isReleased) {
        throw new IllegalStateException("Already released");
      }
    }
  }

  private static class DebugStateVerifier extends StateVerifier {
    private volatile RuntimeException recycledAtStackTraceException;

    DebugStateVerifier() {
    }

    @Override
    void setRecycled(boolean isRecycled) {
      if (isRecycled) {
        // Created here so its stack trace records where the release happened; throwIfRecycled
        // later reports it as the cause.
        this.recycledAtStackTraceException = new RuntimeException("Released");
      } else {
        this.recycledAtStackTraceException = null;
      }

    }

    @Override
    public void throwIfRecycled() {
      if (this.recycledAtStackTraceException != null) {
        throw new IllegalStateException("Already released", this.recycledAtStackTraceException);
      }
    }
  }
}
