/*
 * Parcelable pairing of one program with its channel and a flag marking it as a previous program.
 */
package valtavex.android.models;

import android.os.Parcel;
import android.os.Parcelable;

public class EpgData implements Parcelable {
    public final Program mProgram;                  // Program of channel
    public final boolean isPrevious;   // Is this previous program
    /**
     * Unlike the other two fields, channel is not final and can be reassigned after construction.
     */
    public Channel channel;                              //Channel of program

    public EpgData(Channel channel, Program mProgram, boolean isPrevious) {
        this.mProgram = mProgram;
        this.isPrevious = isPrevious;
        this.channel = channel;
    }

    /**
     * Reads program, flag, channel in the order writeToParcel writes them; the boolean travels as
     * a byte, where any nonzero value means true.
     */
    protected EpgData(Parcel in) {
        mProgram = in.readParcelable(Program.class.getClassLoader());
        isPrevious = in.readByte() != 0;
        channel = in.readParcelable(Channel.class.getClassLoader());
    }

    public static final Creator<EpgData> CREATOR = new Creator<EpgData>() {
        @Override
        public EpgData createFromParcel(Parcel in) {
            return new EpgData(in);
        }

        @Override
        public EpgData[] newArray(int size) {
            return new EpgData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Program and Channel are written as nested parcelables and rebuilt with their own class
        // loaders, so both must stay Parcelable with a CREATOR.
        dest.writeParcelable(mProgram, flags);
        dest.writeByte((byte) (isPrevious ? 1 : 0));
        dest.writeParcelable(channel, flags);
    }
}
