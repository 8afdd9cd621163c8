/*
 * Handles a server reply for one of three callers and acts on the command it carries. Each branch
 * parses the envelope as a JSON array holding a result code, a message, a command and, at index 4,
 * a nested array. It shows a toast and stops on empty text, bad JSON or a nonzero code. The login
 * branch handles command 151 by saving the chosen user index and restarting at Advert. The other
 * two branches handle command 152 by warning that the account may be in use on another device.
 */
package elnorix;

import com.renrovel.speech.utilitis.ServerResponse;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import app.snackbar.MultiTaskHolder;

import com.renrovel.cztbkt.Advert;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.ganhuo.DownloadCallback;
import com.renrovel.cztbkt.columns.video.TaskRunnable;
import com.renrovel.speech.utilitis.BaseActivity;
import com.renrovel.speech.utilitis.ImageFragment;
import com.renrovel.speech.utilitis.LetterCallback;

import org.json.JSONArray;
import org.json.JSONException;

// type selects the caller: 0 login click listener, 1 activity, otherwise a fragment task
public final class ServerResponseHandler implements LetterCallback {

    /**
     * Cast per type in onLetter: to a LoginConfirmListener, to a BaseActivity, or to a
     * TaskRunnable whose payload is an ImageFragment.
     */
    public final Object target;
    public final int type;

    public ServerResponseHandler(int param, Object tar) {
        type = param;
        target = tar;
    }

    private void onLoginDone() {
    }

    private void onActivityDone() {
    }

    private void onFragmentDone() {
    }

    @Override
    public void onDone() {

    }

    @Override
    public void onLetter(ServerResponse le) {
        switch(type) {
            case 0:
                // The login caller is reached through its select dialog's activity, which every
                // toast in this branch uses.
                if(TextUtils.isEmpty(le.envelope)) {
                    Toast.makeText(((LoginConfirmListener)target).selectDialog.activity,
                            "服务器数据为空。", Toast.LENGTH_LONG).show();
                    return;
                }
                JSONArray resp;
                try {
                    resp = new JSONArray(le.envelope);
                } catch (JSONException e) {
                    Toast.makeText(((LoginConfirmListener)target).selectDialog.activity,
                            "解析数据错误。", Toast.LENGTH_LONG).show();
                    Log.e("SelectUserDialog", "SAVEUSERINFO ERROR");
                    return;
                }
                // With the default of -1, a missing or non-numeric code counts as failure, and the
                // message then falls back to an empty string.
                int result = resp.optInt(0, -1);
                String resMsg = resp.optString(1, "");
                if (result != 0) {
                    Toast.makeText(((LoginConfirmListener) target).selectDialog.activity, resMsg,
                            Toast.LENGTH_LONG).show();
                    return;
                }
                int cmd = resp.optInt(2, 0);
                // The reply message fills the letter's body only when the body is empty, so a body
                // that is already set is kept.
                if (le.body.isEmpty())
                    le.body = resMsg;
                JSONArray obj = resp.optJSONArray(4);
                // Only command 151 with a nested array goes on; for example,
                // [0,"ok",151,null,[42,3]] yields user 42 and index 3.
                if (!(cmd == 151 && obj != null)) return;
                int obj_userId = obj.optInt(0, 0);
                int obj_index = obj.optInt(1, 0);
                // A reply for a user other than the current one is ignored; a match stores the
                // index under UserIndex in the WSCZYYTBKTFiles preferences.
                if (obj_userId == MainApp.settings.userId) {
                    Context ctx = ((LoginConfirmListener) target).selectDialog.activity.getApplicationContext();
                    SharedPreferences share = ctx.getSharedPreferences("WSCZYYTBKTFiles",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = share.edit();
                    editor.putInt("UserIndex", obj_index);
                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background, so the started screen can read the new index straight away.
                    editor.apply();
                    // The old user's screens are closed before Advert starts, so the new screen
                    // starts the session of the chosen user.
                    MainApp.finishActivities();
                    Intent intent = new Intent(MainApp.instance, Advert.class);
                    intent.putExtra("hasadv", 0);
                    ((LoginConfirmListener) target).selectDialog.activity.startActivity(intent);
                }
                return;
            case 1:
                final BaseActivity activity = (BaseActivity)target;
                // A finishing or destroyed activity is not used for a toast or a dialog, so the
                // reply is dropped.
                if(activity.isFinishing() || activity.isDestroyed())
                    return;
                if(TextUtils.isEmpty(le.envelope)) {
                    Toast.makeText(activity, "服务器数据为空。", Toast.LENGTH_LONG).show();
                    return;
                }
                JSONArray response;
                try {
                    response = new JSONArray(le.envelope);
                } catch (JSONException e) {
                    Toast.makeText(activity, "解析数据错误。", Toast.LENGTH_LONG).show();
                    return;
                }
                int code = response.optInt(0, -1);
                String msg = response.optString(1, "");
                if(code != 0) {
                    Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                    return;
                }
                int cmdId = response.optInt(2, 0);
                if(le.body.isEmpty())
                    le.body = msg;
                JSONArray tempList = response.optJSONArray(4);
                // Here the command must be 152; with [0,"",152,null,[42,2]] and current user 42
                // the warning dialog opens, while a count of 1 or 3 returns quietly.
                if(!(cmdId == 152 && tempList != null))
                    return;
                int userId = tempList.optInt(0, 0);
                int count = tempList.optInt(1, 0);
                if((userId != MainApp.settings.userId) || (count != 2))
                    return;
                // The dialog's callback is a DownloadCallback with code 24 that holds this
                // handler; the fragment branch builds the same dialog with code 25.
                MultiTaskHolder msgMgr = new MultiTaskHolder(activity,
                        "系统检测到您的设备信息变化，可能您已从其他设备登录。您重新打开App后，可在个人中心选择“重新登录”，以取回您的账号。", true,
                        new DownloadCallback(24, this));
                msgMgr.showDialog();
                return;
            default:
                // The fragment comes from the task's payload; a null getActivity means it is
                // detached, so nothing is shown.
                final ImageFragment fragama = (ImageFragment) ((TaskRunnable)target).payload;
                if (fragama.getActivity() == null)
                    return;
                if(TextUtils.isEmpty(le.envelope)) {
                    Toast.makeText(fragama.getActivity(), "服务器数据为空。", Toast.LENGTH_LONG).show();
                    return;
                }
                JSONArray respArr;
                try {
                    respArr = new JSONArray(le.envelope);
                } catch (JSONException e) {
                    Toast.makeText(fragama.getActivity(), "解析数据错误。", Toast.LENGTH_LONG).show();
                    return;
                }
                int resultCode = respArr.optInt(0, -1);
                String resultMsg = respArr.optString(1, "");
                if(resultCode != 0) {
                    Toast.makeText(fragama.getActivity(), resultMsg, Toast.LENGTH_LONG).show();
                    return;
                }
                int command = respArr.optInt(2, 0);
                if(le.body.isEmpty())
                    le.body = resultMsg;
                JSONArray innerList = respArr.optJSONArray(4);
                if(!(command == 152 && innerList != null))
                    return;
                int userIdInner = innerList.optInt(0, 0);
                int countInner = innerList.optInt(1, 0);
                if((userIdInner != MainApp.settings.userId) || (countInner != 2))
                    return;
                MultiTaskHolder messageMgr = new MultiTaskHolder(fragama.getActivity(),
                        "系统检测到您的设备信息变化，可能您已从其他设备登录。您重新打开App后，可在个人中心选择“重新登录”，以取回您的账号。", true,
                        new DownloadCallback(25, this));
                messageMgr.showDialog();
        }
    }
}
