/*
 * Stand-in for appcompat-v7's old android.support.v7.widget.ListViewCompat, which appcompat 28 no
 * longer has but rey5137 material 1.2.2's ListView (inside its DatePickerDialog) still extends.
 * Only the constructors that ListView calls; everything else is the platform ListView.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ListViewCompat extends ListView {

    public ListViewCompat(Context context) {
        super(context);
    }

    public ListViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
