/*
 * Shows a list of programs in a fixed three-column grid. newInstance packs the list into the
 * fragment arguments, onCreate reads it back into programs, and onCreateView sizes the grid from
 * the screen width and attaches a GridViewChannelAdapter to it. Because arguments survive
 * recreation, the list is restored from the bundle rather than passed to a constructor.
 */
package valtavex.android.fragments;

import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import valtavex.android.R;
import valtavex.android.adapters.GridViewChannelAdapter;
import valtavex.android.models.Program;

import java.util.ArrayList;
import java.util.List;

public class WalkthroughFragment extends Fragment{
    public List<Program> programs;
    public static WalkthroughFragment newInstance(List<Program> programs) {
        WalkthroughFragment walkthroughFragment = new WalkthroughFragment();
        Bundle arguments = new Bundle();
        // Bundle only accepts ArrayList for parcelable lists, so any List is copied into one;
        // Program must be Parcelable.
        arguments.putParcelableArrayList("_key_cable_tuner_programs_", new ArrayList<>(programs));
        walkthroughFragment.setArguments(arguments);
        return walkthroughFragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so programs is ready when the adapter is built.
        programs = getArguments().getParcelableArrayList("_key_cable_tuner_programs_");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_walk,container,false);
         gridView = view.findViewById(R.id.grid_view);

        // gridView must already be assigned because the layout setup writes straight to it.
        InitilizeGridLayout(); //Sets columns, column width, padding and spacing for the GridView
        adapter = new GridViewChannelAdapter(getActivity(), programs);
        gridView.setAdapter(adapter);
        return view;
    }
    GridViewChannelAdapter adapter;
    GridView gridView;

    private void InitilizeGridLayout() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;


        int cols = 3;


        gridView.setNumColumns(cols);
        // 200 matches two 50-pixel side paddings plus two 50-pixel gaps between three columns; a
        // 1080-pixel-wide screen gives (1080 - 200) / 3 = 293 pixels per column after truncation.
        gridView.setColumnWidth((int) ((width - 200.0F) / cols));
        // NO_STRETCH keeps the computed width instead of letting the grid widen columns to fill
        // leftover space.
        gridView.setStretchMode(GridView.NO_STRETCH);
        int spacing = 50;
        gridView.setPadding(spacing, spacing, spacing, spacing);
        gridView.setHorizontalSpacing(spacing);
        gridView.setVerticalSpacing(spacing);
    }


}
