package com.renrovel.bookshop.columns;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.renrovel.cztbkt.qcode.Qcodepay;

/**
 * Chooses its action by the current label text of the pay button, not by a stored flag.
 */
public final class BuyClickListener implements View.OnClickListener {

    public final goBuy buy;

    public BuyClickListener(goBuy buy) {
        this.buy = buy;
    }

    @Override
    public void onClick(View v) {
        goBuy b = buy;
        // Only an exact match of this label opens the scan-to-pay screen.
        if ("扫码支付".equals(b.codePayButton.getText().toString())) {
            Intent intent = new Intent(b.context, Qcodepay.class);
            // The price is passed as a string, so the receiver must read a string extra.
            intent.putExtra("saleprice", String.valueOf(b.originalPrice));
            b.startActivity(intent);
        } else {
            // Any other label sends the user to the store page instead.
            try {
                Uri uri = Uri.parse("market://details?id=com.renrovel.cztbkt");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                b.startActivity(it);
            } catch (Exception e) {
                Toast.makeText(b.context, "您的手机没有安装Android应用市场", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }
}
