/*
 * Carries a speech result between processes as a Parcelable. It holds a result string, an event
 * type, two integer arguments and an info string, and is flattened by writeToParcel and rebuilt
 * through CREATOR.
 */
package com.obrilio.mercury.ipc.speech;

import android.os.Parcel;
import android.os.Parcelable;

public class SpeechResult implements Parcelable {
    public String nlpResult;
    public int eventType;
    public int arg1;
    public int arg2;
    public String info;


    public static final Creator<SpeechResult> CREATOR = new Creator<SpeechResult>() {
        @Override
        public SpeechResult createFromParcel(Parcel in) {
            return new SpeechResult(in);
        }

        @Override
        public SpeechResult[] newArray(int size) {
            return new SpeechResult[size];
        }
    };

    /**
     * Leaves eventType, arg1 and arg2 at 0 and info null.
     */
    public SpeechResult(String nlpResult) {
        this.nlpResult = nlpResult;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: a string, three ints, then
     * a string. Changing one side without the other shifts every later field.
     */
    public SpeechResult(Parcel in) {
        nlpResult = in.readString();
        eventType = in.readInt();
        arg1 = in.readInt();
        arg2 = in.readInt();
        info = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nlpResult);
        dest.writeInt(eventType);
        dest.writeInt(arg1);
        dest.writeInt(arg2);
        dest.writeString(info);
    }
}
