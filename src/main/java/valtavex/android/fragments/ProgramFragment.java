/*
 * Shows a single program passed in the arguments under "_program_": its title, its formatted start
 * time, and a favourite icon that is red when set and gray otherwise. A tap flips the flag on the
 * in-memory program and recolours the icon at once. It then writes the new flag in an asynchronous
 * Realm transaction to the stored program with the same id.
 */
package valtavex.android.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import valtavex.android.R;
import valtavex.android.app.CTApplication;
import valtavex.android.databinding.CellProgramBinding;
import valtavex.android.models.Program;
import valtavex.android.utils.UtilsMethods;

import io.realm.Realm;

public class ProgramFragment extends Fragment {
    private Realm mRealm;
    private Program program;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRealm = ((CTApplication) getContext().getApplicationContext()).getRealm();
        // getArguments returns null when no arguments were set, so this fragment must be created
        // with a bundle holding the program.
        program = getArguments().getParcelable("_program_");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cell_program, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CellProgramBinding mBinding = CellProgramBinding.bind(view);
        mBinding.programTitle.setText(program.getTitle());
        String startDate = UtilsMethods.getDateString(program.getStartDate());
        mBinding.programStartTime.setText(startDate);
        if (program.isFavourite())
            mBinding.favoriteIc.setColorFilter(Color.RED);
        else
            mBinding.favoriteIc.setColorFilter(Color.GRAY);

        mBinding.favoriteIc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state comes from the in-memory flag, which is updated on each tap, so
                // repeated taps alternate between red and gray.
                boolean favourite = !program.isFavourite();
                mBinding.favoriteIc.setColorFilter(favourite ? Color.RED : Color.GRAY);
                program.setFavourite(favourite);
                // The parcelled program is a separate object from the stored row, so the
                // transaction looks the row up by id on Realm's background thread and sets the
                // flag there.
                mRealm.executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(@NonNull Realm realm) {
                        Program storedProgram = realm.where(Program.class)
                                .equalTo("id", program.getId())
                                .findFirst();
                        storedProgram.setFavourite(favourite);
                    }
                });
            }
        });
    }
}
