/*
 * Strict-mode violation reported when a fragment is reused, with a message naming the fragment and
 * its previous ID; both arguments are null-checked only after the superclass constructor has run.
 */
package app.fragment;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Intrinsics;

public final class FragmentReuseViolation extends FragmentViolation {
   public FragmentReuseViolation(Fragment fragment, String previousFragmentId) {
      super(fragment, "Attempting to reuse fragment " + fragment + " with previous ID " + previousFragmentId);
      Intrinsics.checkNotNullParameter(fragment, "fragment");
      Intrinsics.checkNotNullParameter(previousFragmentId, "previousFragmentId");
   }
}
