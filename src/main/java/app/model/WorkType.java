/*
 * Describes the two permit work kinds, each with a numeric id and a localized label. The static
 * Companion lookup finds a kind from its label text.
 */
package app.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import com.calnolix.networkrail.R;

public enum WorkType {

  NON_INTRUSIVE(1, R.string.non_intrusive),
  INTRUSIVE(2, R.string.intrusive);

  public static final WorkTypeLookup Companion = new WorkTypeLookup(null);

  private final int id;


  private final int resourceDescription;


  public final int getId() {
    return id;
  }

  WorkType(int id, int resourceDescription) {
    this.id = id;
    this.resourceDescription = resourceDescription;
  }

  public final String getDescription(Context context) {
    Intrinsics.checkNotNullParameter(context, "context");
    String s = context.getString(this.resourceDescription);
    Intrinsics.checkNotNullExpressionValue(s, "context.getString(this.resourceDescription)");
    return s;
  }

  public static final class WorkTypeLookup {
    private WorkTypeLookup() {
    }

    public WorkTypeLookup(DefaultConstructorMarker marker) {
      this();
    }

    /**
     * Matching uses the label text as resolved for the given Context, not the numeric id, so the
     * input must be in the language of the current resources. For example, a label for INTRUSIVE
     * in another locale falls back to NON_INTRUSIVE, as does any text that matches no label.
     */
    public final WorkType getWorkType(String workPermitType, Context context) {
      Intrinsics.checkNotNullParameter(workPermitType, "workPermitType");
      Intrinsics.checkNotNullParameter(context, "context");
      WorkType result = WorkType.NON_INTRUSIVE;

      WorkType[] values = values();
      for (WorkType item : values) {
        String itemDescription = item.getDescription(context);
        boolean matches = Intrinsics.areEqual(itemDescription, workPermitType);
        if (matches) {
          result = item;
          break;
        }
      }

      return result;
    }
  }
}
