// Stand-in for com.payumoney.sdkui.ui.utils.ResultModel of the PayUmoney Plug-n-Play SDK: the
// error of a payment that did not succeed, which the real flow may hand back under "result" when it
// has no TransactionResponse. The stand-in flow always hands back a TransactionResponse.
package com.payumoney.sdkui.ui.utils;

import android.os.Parcel;
import android.os.Parcelable;

import com.payumoney.core.entity.PayumoneyError;

public class ResultModel implements Parcelable {
    private final PayumoneyError error;

    public ResultModel(PayumoneyError error) {
        this.error = error;
    }

    public PayumoneyError getError() {
        return error;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(error == null ? null : error.getTransactionResponse());
    }

    public static final Creator<ResultModel> CREATOR = new Creator<ResultModel>() {
        @Override
        public ResultModel createFromParcel(Parcel in) {
            String response = in.readString();
            return new ResultModel(response == null ? null : new PayumoneyError(response));
        }

        @Override
        public ResultModel[] newArray(int size) {
            return new ResultModel[size];
        }
    };
}
