package com.app.lib.protocol.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One traffic report of the VPN service. Rates are bytes per second, totals bytes since the
 * connection came up; startTime is the SystemClock.elapsedRealtime() of that moment (0 when not
 * connected) and remainingTime the ms left of a limited session (Long.MAX_VALUE: no limit).
 * The getters below give the same values under the names that readers use.
 */
public class TrafficStats implements Parcelable {
    public long downloadRate;
    public long uploadRate;
    public long downloadTotal;
    public long uploadTotal;
    public long startTime;
    public long remainingTime;

    public TrafficStats() {
    }

    protected TrafficStats(Parcel in) {
        downloadRate = in.readLong();
        uploadRate = in.readLong();
        downloadTotal = in.readLong();
        uploadTotal = in.readLong();
        startTime = in.readLong();
        remainingTime = in.readLong();
    }

    public long getRxRate() {
        return downloadRate;
    }

    public long getTxRate() {
        return uploadRate;
    }

    public long getRxBytes() {
        return downloadTotal;
    }

    public long getTxBytes() {
        return uploadTotal;
    }

    public long getTotalRxBytes() {
        return downloadTotal;
    }

    public long getTotalTxBytes() {
        return uploadTotal;
    }

    public long getRx() {
        return downloadTotal;
    }

    public long getTx() {
        return uploadTotal;
    }

    public long getConnectedAt() {
        return startTime;
    }

    public long getLeftTime() {
        return remainingTime;
    }

    public long getVpnRemainingTime() {
        return remainingTime;
    }

    public void clear() {
        downloadRate = 0;
        uploadRate = 0;
        downloadTotal = 0;
        uploadTotal = 0;
        startTime = 0;
        remainingTime = 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(downloadRate);
        dest.writeLong(uploadRate);
        dest.writeLong(downloadTotal);
        dest.writeLong(uploadTotal);
        dest.writeLong(startTime);
        dest.writeLong(remainingTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "TrafficStats{down=" + downloadRate + "B/s up=" + uploadRate + "B/s downTotal=" + downloadTotal
                + " upTotal=" + uploadTotal + " start=" + startTime + " remaining=" + remainingTime + "}";
    }

    public static final Creator<TrafficStats> CREATOR = new Creator<TrafficStats>() {
        @Override
        public TrafficStats createFromParcel(Parcel in) {
            return new TrafficStats(in);
        }

        @Override
        public TrafficStats[] newArray(int size) {
            return new TrafficStats[size];
        }
    };
}
