/*
 * Shows a list of text items in checkable rows and marks the one row whose position equals the
 * index given at construction.
 */
package com.dornelio.mobile.locator;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

public class TextArrayAdapter extends ArrayAdapter<CharSequence>
{
    private int index = 0;

    public TextArrayAdapter(Context context, int textViewResourceId, CharSequence[] objects, int selected_index)
    {
        super(context, textViewResourceId, objects);
        this.index = selected_index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A new row is inflated on every call and convertView is never reused; the cast requires
        // the adapter's context to be an Activity.
        View view = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.textlistitem, parent, false);
        CheckedTextView check_text = (CheckedTextView) view.findViewById(R.id.check);

        check_text.setText(getItem(position));

        // Only the selected row is set checked; other rows keep the checked state the row layout
        // defines, and an out-of-range index checks none.
        if (position == index)
        {
            check_text.setChecked(true);
        }

        return view;
    }
}
