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
     * indexes that list, so getPosition reports the filtered index, not the underlying row. It
     * starts at -1, before the first row. columnValues holds each row's filtered column value.
     */
    private int filterPosition = -1;
    private List<Integer> filteredPositions;
    private List<String> columnValues;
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
        columnValues = new ArrayList<>();

        for (int i = 0; i < cursor.getCount(); i++) {
            filteredPositions.add(i);
            cursor.moveToPosition(i);
            columnValues.add(cursor.getString(cursor.getColumnIndex(columnName)));
        }
        cursor.moveToPosition(-1);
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
            // A negative value places the cursor before the first row and returns false. When the
            // list is empty, nothing moves and false is returned.
            if (position >= filteredPositions.size()) {
                throw new IndexOutOfBoundsException("postion is " + position + " but count is: "
                        + getCount());
            }
            filterPosition = position < 0 ? -1 : position;
            result = getWrappedCursor().moveToPosition(position < 0 ? -1 : filteredPositions.get(filterPosition));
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

            // This scan reads the values copied when the cursor was made, so it never moves the
            // wrapped cursor that other threads read rows from.
            for (int i = 0; i < columnValues.size(); i++) {
                String value = columnValues.get(i).toLowerCase();
                if (value.contains(constraint.toString().toLowerCase())) {
                    count++;
                    positions.add(i);
                }
            }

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
