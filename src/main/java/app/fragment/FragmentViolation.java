package app.fragment;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Intrinsics;

/**
 * Unchecked, so tasks can throw it from run() without declaring it.
 */
public abstract class FragmentViolation extends RuntimeException {
   public final Fragment fragment;

   public FragmentViolation(Fragment fragment, String message) {
      super(message);
      Intrinsics.checkNotNullParameter(fragment, "fragment");
      this.fragment = fragment;
   }
}
