package com.jalvenia.transportation.infra;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link CursorWrapper} which implements {@link android.widget.Filterable}.
 */

public class FilterableCursor extends CursorWrapper implements Filterable {

    /**
     * filteredPositions maps a filtered index to a row of the wrapped cursor. filterPosition
     * indexes that list, so getPosition reports the filtered index, not the underlying row.
     */
    private int filterPosition;
    private List<Integer> filteredPositions;
    private String columnName;
    protected String constraint;
    protected int filteredCount;
    protected CursorFilter cursorFilter = new CursorFilter();

    public FilterableCursor(Cursor cursor, String columnName) {
        super(cursor);
        this.columnName = columnName;
        // Before any filter runs, every row is visible: a wrapped cursor of 4 rows gives positions
        // [0, 1, 2, 3] and a count of 4.
        filteredCount = cursor.getCount();
        filteredPositions = new ArrayList<>();

        for (int i = 0; i < cursor.getCount(); i++) {
            filteredPositions.add(i);
        }
    }

    @Override
    public boolean moveToFirst() {
        boolean result = false;
        if (!filteredPositions.isEmpty()) {
            filterPosition = 0;
            getWrappedCursor().moveToPosition(filteredPositions.get(filterPosition));
            result = true;
        }
        return result;
    }

    @Override
    public boolean moveToNext() {
        boolean result = false;
        // Moving past the last filtered entry returns false and sets the position to -1.
        if (!filteredPositions.isEmpty() && filterPosition != filteredPositions.size() - 1) {
            filterPosition++;
            getWrappedCursor().moveToPosition(filteredPositions.get(filterPosition));
            result = true;
        } else {
            filterPosition = -1;
            result = false;
        }
        return result;
    }

    @Override
    public boolean moveToLast() {
        boolean result = false;
        if (!filteredPositions.isEmpty()) {
            filterPosition = filteredPositions.size() - 1;
            getWrappedCursor().moveToPosition(filteredPositions.get(filterPosition));
            result = true;
        }
        return result;
    }

    @Override
    public boolean moveToPosition(int position) {
        boolean result = false;
        if (!filteredPositions.isEmpty()) {
            // Positions count within the filtered list, and a value at or past its size throws.
            // When the list is empty, nothing moves and false is returned.
            if (position >= filteredPositions.size()) {
                throw new IndexOutOfBoundsException("postion is " + position + " but count is: "
                        + getCount());
            }
            filterPosition = position;
            result = getWrappedCursor().moveToPosition(filteredPositions.get(filterPosition));
        }
        return result;
    }

    @Override
    public int getPosition() {
        return filterPosition;
    }

    @Override
    public Filter getFilter() {
        return cursorFilter;
    }

    @Override
    public int getCount() {
        return filteredCount;
    }

    class CursorFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            int count = 0;
            List<Integer> positions = new ArrayList<>();
            Cursor cursor = getWrappedCursor();

            // This scan moves the wrapped cursor, and publishResults repositions it only when
            // something matched.
            cursor.moveToFirst();
            do {
                String value = cursor.getString(cursor.getColumnIndex(columnName)).toLowerCase();
                if (value.contains(constraint.toString().toLowerCase())) {
                    count++;
                    positions.add(cursor.getPosition());
                }
            } while (cursor.moveToNext());

            results.count = count;
            results.values = positions;
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
            // The list and the count are replaced together, so getCount always matches the list
            // size. When nothing matched, the position is left as it was.
            FilterableCursor.this.constraint = constraint.toString();
            filteredPositions = (List<Integer>) results.values;
            FilterableCursor.this.filteredCount = results.count;
            if (results.count > 0) {
                moveToFirst();
            }
        }
    }
}
