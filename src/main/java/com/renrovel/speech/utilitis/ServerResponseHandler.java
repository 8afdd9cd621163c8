/*
 * Handles a server reply on the splash screen by parsing letter.envelope as a JSON array laid out
 * as [status, message, code, _, [text, ...]]. An empty or unparsable reply, or a non-zero status,
 * ends with a toast. On success an empty body is filled from the message. When the code matches
 * the variant, an AgreementDialog opens with the first string of element 4. Variant 0 expects 102
 * and opens dialog type 0; any other variant expects 101 and opens type 1.
 */
package com.renrovel.speech.utilitis;

import android.text.TextUtils;
import android.widget.Toast;

import com.renrovel.cztbkt.SplashActivity;

import org.json.JSONArray;
import org.json.JSONException;

public final class ServerResponseHandler implements LetterCallback {
	public final int variant;
	public final PolicyLinkSpan owner;

	public ServerResponseHandler(PolicyLinkSpan this_, int i) {
		this.variant = i;
		this.owner = this_;
	}

	private void release() {
	}

	private void clearPending() {
	}

	@Override
	public final void onLetter(ServerResponse letter) {
		switch (this.variant) {
			case 0:
				if (TextUtils.isEmpty(letter.envelope)) {
					Toast.makeText((SplashActivity) this.owner.owner.activity, "服务器数据为空。", Toast.LENGTH_LONG).show();
					return;
				}
				try {
					JSONArray array = new JSONArray(letter.envelope);
					// A missing status defaults to -1, so it counts as failure. For example,
					// [0,"ok",102,null,["t"]] passes with variant 0 and opens the dialog with "t".
					int optInt = array.optInt(0, -1);
					String optString = array.optString(1, "");
					if (optInt != 0) {
						Toast.makeText((SplashActivity) this.owner.owner.activity, optString, Toast.LENGTH_LONG).show();
						return;
					}
					int optInt2 = array.optInt(2, 0);
					// letter.body must be non-null here, or equals throws.
					if (letter.body.equals("")) {
						letter.body = optString;
					}
					JSONArray optJSONArray = array.optJSONArray(4);
					if (optInt2 == 102 && optJSONArray != null) {
						new AgreementDialog(0, (SplashActivity) this.owner.owner.activity, optJSONArray.optString(0, "")).show();
						return;
					}
					return;
				} catch (JSONException e) {
					Toast.makeText((SplashActivity) this.owner.owner.activity, "解析数据错误。", Toast.LENGTH_LONG).show();
					e.printStackTrace();
					return;
				}
			default:
				if (TextUtils.isEmpty(letter.envelope)) {
					Toast.makeText((SplashActivity) this.owner.owner.activity, "服务器数据为空。", Toast.LENGTH_LONG).show();
					return;
				}
				try {
					JSONArray array2 = new JSONArray(letter.envelope);
					int optInt3 = array2.optInt(0, -1);
					String optString2 = array2.optString(1, "");
					if (optInt3 != 0) {
						Toast.makeText((SplashActivity) this.owner.owner.activity, optString2, Toast.LENGTH_LONG).show();
						return;
					}
					int optInt4 = array2.optInt(2, 0);
					if (letter.body.equals("")) {
						letter.body = optString2;
					}
					JSONArray optJSONArray2 = array2.optJSONArray(4);
					if (optInt4 == 101 && optJSONArray2 != null) {
						new AgreementDialog(1, (SplashActivity) this.owner.owner.activity, optJSONArray2.optString(0, "")).show();
						return;
					}
					return;
				} catch (JSONException e2) {
					Toast.makeText((SplashActivity) this.owner.owner.activity, "解析数据错误。", Toast.LENGTH_LONG).show();
					e2.printStackTrace();
					return;
				}
		}
	}

	@Override
	public final void onDone() {
		// The switch has no cases, so onDone does nothing for every variant.
		switch (this.variant) {
		}
	}
}
