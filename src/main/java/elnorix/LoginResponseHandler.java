/*
 * Parses a server reply sent as a JSON array and reacts in the UI of owner.dialog.context. An
 * empty envelope or unparsable JSON gives an error toast, and a nonzero result code shows the
 * server message. A zero code may open an AgreementDialog. The two switch branches differ only in
 * the trigger: mode 0 opens AgreementDialog type 0 when element 2 equals 102, and any other mode
 * opens type 1 when it equals 101. onDone does nothing in any mode.
 */
package elnorix;

import com.renrovel.speech.utilitis.ServerResponse;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.renrovel.speech.utilitis.AgreementDialog;
import com.renrovel.speech.utilitis.LetterCallback;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 服务器响应回调
 */
public final class LoginResponseHandler implements LetterCallback {

    /**
     * Only its dialog.context is used, as the Context for every toast and agreement dialog.
     */
    public final AgreementSpan owner;
    /**
     * Picks the branch in onLetter: 0 takes the first case, and every other value takes the
     * default.
     */
    public final int mode;

    public LoginResponseHandler(AgreementSpan downloadCallback,int mode) {

        this.mode=mode;
        this.owner=downloadCallback;
    }

    @Override
    public final void onLetter(ServerResponse letter) {
        int resultsCodeVal;
        String msgStr;
        int netErrorID;

        switch (this.mode) {
            case 0:

                if(TextUtils.isEmpty(letter.envelope)){
                    Toast.makeText((Context) this.owner.dialog.context,"服务器数据为空。", Toast.LENGTH_LONG).show();
                }else {
                    JSONArray data;
                    try {
                        data = new JSONArray(letter.envelope);
                        // A missing or non-numeric element 0 yields -1, so it is handled as a
                        // failure and element 1 is shown.
                        resultsCodeVal = data.optInt(0, -1);
                        msgStr = data.optString(1, "");

                        if (resultsCodeVal != 0) {
                            Toast.makeText((Context)this.owner.dialog.context, msgStr, Toast.LENGTH_LONG).show();
                        } else {
                            netErrorID=data.optInt(2, 0);

                            // Fills an empty body with the message from element 1 and leaves a
                            // non-empty body untouched.
                            if (letter.body.equals("")) letter.body = msgStr;
                            JSONArray dataArr = data.optJSONArray(4);
                            // Example: envelope [0,"ok",102,null,["terms"]] in mode 0 shows an
                            // AgreementDialog with "terms". If element 4 is missing or not an
                            // array, nothing opens.
                            if (netErrorID == 102 && dataArr!=null) {
                                String clauseInfo=dataArr.optString(0, "");
                                AgreementDialog agreementDialog = new AgreementDialog(0, (Context) this.owner.dialog.context, clauseInfo);
                                agreementDialog.show();
                            }
                        }
                    } catch (JSONException e) {
                        Toast.makeText((Context)this.owner.dialog.context, "解析数据错误。", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }
                break;
            default:

                if(TextUtils.isEmpty(letter.envelope)){
                    Toast.makeText((Context) this.owner.dialog.context,"服务器数据为空。", Toast.LENGTH_LONG).show();
                }else {
                    JSONArray data;
                    try {
                        data = new JSONArray(letter.envelope);
                        resultsCodeVal = data.optInt(0, -1);
                        msgStr = data.optString(1, "");

                        if (resultsCodeVal != 0) {
                            Toast.makeText((Context) this.owner.dialog.context, msgStr, Toast.LENGTH_LONG).show();
                        } else {
                            netErrorID = data.optInt(2, 0);

                            if (letter.body.equals("")) letter.body = msgStr;
                            JSONArray dataArr = data.optJSONArray(4);
                            // Same rule as the mode 0 branch but keyed on 101 and opening type 1.
                            // A 102 here, or a 101 in mode 0, opens nothing.
                            if (netErrorID == 101&& dataArr!=null) {
                                String clauseInfo=dataArr.optString(0, "");
                                AgreementDialog agreementDialog = new AgreementDialog(1, (Context) this.owner.dialog.context, clauseInfo);
                                agreementDialog.show();
                            }
                        }
                    } catch (JSONException e) {
                        Toast.makeText((Context)this.owner.dialog.context, "解析数据错误。", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public final void onDone() {

        switch (this.mode) {
            case 0:
            case 1:
                break;
        }
    }

}
