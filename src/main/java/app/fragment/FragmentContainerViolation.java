/*
 * Strict-mode violation for a fragment added through a <fragment> tag; its message names both the
 * fragment and the container.
 */
package app.fragment;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public final class FragmentContainerViolation extends FragmentViolation {
   public FragmentContainerViolation(Fragment fragment, ViewGroup container) {
      super(fragment, "Attempting to use <fragment> tag to add fragment " + fragment + " to container " + container);
   }
}
