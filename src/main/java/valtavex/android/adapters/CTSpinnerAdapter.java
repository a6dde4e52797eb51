/*
 * The category choices of the guide's spinner.
 */
package valtavex.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Supplies the spinner's strings, drawing the closed spinner with the platform's
 * simple_spinner_item layout and the open list with simple_spinner_dropdown_item, both through
 * bindView.
 */
public class CTSpinnerAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    /**
     * Kept by reference with no change notification, so edits to the caller's list are not
     * announced to the spinner.
     */
    private final ArrayList<String> mItems;

    public CTSpinnerAdapter(Context context, ArrayList<String> items) {
        this.mInflater = LayoutInflater.from(context);
        this.mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public String getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(android.R.layout.simple_spinner_item, position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindView(android.R.layout.simple_spinner_dropdown_item, position, convertView, parent);
    }

    private View bindView(int layout, int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is, and the layout is inflated only when none is given;
        // the cast relies on each layout's root being a TextView.
        TextView view = (TextView) (convertView != null ? convertView : mInflater.inflate(layout, parent, false));
        view.setText(getItem(position));
        return view;
    }
}
