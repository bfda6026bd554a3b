/*
 * Holds paging-cursor state and turns it into filters in two forms. One is an ObjectBox query
 * filter that checks entity ids in memory; the other is a FilterSet of named conditions on
 * cursorColumn for the network client. An empty cursor means no filtering in either form. Bounds
 * are inclusive, and ids compare as strings.
 */
package app.util;

import com.dorvazo.android.database.model.BaseModelEntity;
import com.dorvazo.android.network.client.FilterSet;

import io.objectbox.query.QueryBuilder;

import java.util.List;

public class CursorFilter {
  public boolean descending = false;
  public String cursor = "";
  public String cursorColumn = "_id";

  private boolean isInRangeFromCursor(String firstCursor, BaseModelEntity e) {
    return e.getId().compareTo(cursor) >= 0 && e.getId().compareTo(firstCursor) <= 0;
  }

  private boolean isInRangeToCursor(String firstCursor, BaseModelEntity e) {
    return e.getId().compareTo(cursor) <= 0 && e.getId().compareTo(firstCursor) >= 0;
  }

  private boolean isAfterCursor(BaseModelEntity e) {
    return e.getId().compareTo(cursor) >= 0;
  }

  private boolean isBeforeCursor(BaseModelEntity e) {
    return e.getId().compareTo(cursor) <= 0;
  }

  public <T extends BaseModelEntity> QueryBuilder<T> applyCursorFilter(List<T> messages, QueryBuilder<T> qb) {

    // A null cursor is treated like an empty one. With a full page of 40, ascending keeps ids from
    // the cursor up to the first entry's id, and descending keeps ids from the last entry's id up
    // to the cursor. Any other page size leaves the far side open.
    if (cursor != null && !cursor.equals("")) {
      if (messages.size() == 40) {
        // Full page: keep only the entries between the cursor and the page's first or last entry
        String firstCursor = messages.get(0).getId();
        String lastCursor = messages.get(messages.size() - 1).getId();
        if (!descending) {
          qb.filter(e -> isInRangeFromCursor(firstCursor, e));
        } else {
          qb.filter(e -> isInRangeToCursor(lastCursor, e));
        }
      } else {
        if (!descending) {
          qb.filter(e -> isAfterCursor(e));
        } else {
          qb.filter(e -> isBeforeCursor(e));
        }
      }
    }

    return qb;
  }

  public FilterSet buildCondition() {
    FilterSet fs = new FilterSet();
    // A cursorColumn set through setCursorColumn affects only this condition, since
    // applyCursorFilter always compares getId(). A null cursor throws here, whereas
    // applyCursorFilter skips it.
    if (cursor.equals("")) return fs;

    if (!descending) {
      fs.addNamedFilter("EqualsGreaterThan", cursorColumn, cursor );
    } else {
      fs.addNamedFilter("EqualsLessThan", cursorColumn, cursor );
    }
    return fs;
  }

  public void setCursorColumn(String columnName) {
    this.cursorColumn = columnName;
  }
}
