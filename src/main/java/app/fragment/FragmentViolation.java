/*
 * Common base for these fragment strict-mode violations: it passes the fragment and message to
 * Violation and keeps the fragment in a public final field.
 */
package app.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.strictmode.Violation;

import kotlin.jvm.internal.Intrinsics;

public abstract class FragmentViolation extends Violation {
   public final Fragment fragment;

   public FragmentViolation(Fragment fragment, String message) {
      super(fragment, message);
      Intrinsics.checkNotNullParameter(fragment, "fragment");
      this.fragment = fragment;
   }
}
