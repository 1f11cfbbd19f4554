/*
 * Maps status strings to entrance and exit request states, and turns each state into display text,
 * an icon and a toolbar colour from Android resources. A state is found by its exact id through
 * the static Companion lookup. Callers then pass a Context to the getters, which resolve the
 * stored resource ids. Pending, approved and rejected use the same resources for entrance and
 * exit, so only the id tells those states apart.
 */
package app.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.core.content.res.ResourcesCompat;

import com.calnolix.networkrail.R;

import app.belnolin.UiHelpers;

public enum RequestStatus {

  ENTRANCE_PENDING(
          "ENTRANCE_PENDING", R.string.pending_status, R.drawable.ic_pending, R.color.inProgressColor),
  ENTRANCE_APPROVED(
          "ENTRANCE_APPROVED", R.string.approved_status, R.drawable.ic_approved, R.color.colorSuccess),
  ENTRANCE_REJECTED(
          "ENTRANCE_REJECTED", R.string.rejected_status, R.drawable.ic_denied, R.color.highlightColor),

  EXIT_PENDING("EXIT_PENDING", R.string.pending_status, R.drawable.ic_pending, R.color.inProgressColor),
  EXIT_APPROVED("EXIT_APPROVED", R.string.approved_status, R.drawable.ic_approved, R.color.colorSuccess),
  EXIT_REJECTED("EXIT_REJECTED", R.string.rejected_status, R.drawable.ic_denied, R.color.highlightColor),

  /**
   * This is the fallback state that the lookup returns for any unknown id.
   */
  NONE("NONE", R.string.no, R.drawable.loading_icon, R.color.colorPrimary);

  public static final RequestStatusLookup Companion = new RequestStatusLookup(null);

  private final String id;

  private final int resourceDescription;

  private final int resourceIcon;


  private final int resourceToolbarColor;

  public final String getId() {
    return id;
  }

  RequestStatus(String id, int resourceDescription, int resourceIcon, int resourceToolbarColor) {
    this.id = id;
    this.resourceDescription = resourceDescription;
    this.resourceIcon = resourceIcon;
    this.resourceToolbarColor = resourceToolbarColor;
  }

  public final String getDescription(Context context) {
    Intrinsics.checkNotNullParameter(context, "context");
    String s = context.getString(this.resourceDescription);
    Intrinsics.checkNotNullExpressionValue(s, "context.getString(this.resourceDescription)");
    return s;
  }

  public final Drawable getIcon(Context context) {
    Intrinsics.checkNotNullParameter(context, "context");
    final Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), this.resourceIcon, null);
    // A null drawable becomes a NullPointerException here, so callers never receive null.
    Intrinsics.checkNotNull(drawable);

    return drawable;
  }

  public final int getToolbarColor(Context context) {
    Intrinsics.checkNotNullParameter(context, "context");
    return UiHelpers.getColor(context, this.resourceToolbarColor);
  }

  public static final class RequestStatusLookup {
    private RequestStatusLookup() {
    }

    public RequestStatusLookup(DefaultConstructorMarker marker) {
      this();
    }

    public final RequestStatus getRequestStatus(String id) {
      // A null id throws at once instead of resolving to NONE.
      Intrinsics.checkNotNullParameter(id, "id");
      RequestStatus result = RequestStatus.NONE;

      RequestStatus[] values = values();
      for (RequestStatus item : values) {
        String itemId = item.getId();
        // The comparison is exact and case-sensitive: "EXIT_APPROVED" gives EXIT_APPROVED, while
        // "exit_approved" falls through to NONE.
        boolean matches = Intrinsics.areEqual(itemId, id);
        if (matches) {
          result = item;
          break;
        }
      }

      return result;
    }
  }
}
