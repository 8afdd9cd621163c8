/*
 * Shows the purchase screen for the book held in MainApp.adConfig and turns each server response
 * into screen content or a payment step. onViewCreated looks up the views and sends a book-detail
 * request. onScoreResult then branches on the response code: 5 fills the prices, description and
 * content table; 6 and 8 pass a prepared order to the WeChat SDK; 10 and 11 start a background
 * payment runnable; 7 fills the order-history list. onResume re-applies the bought or not-bought
 * button layout from MainApp.adConfig.unlocked. Prices are handled as integers in hundredths.
 */
package com.renrovel.bookshop.columns;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.tabs.TabLayout;
import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.speech.utilitis.ImageFragment;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import alipay.ActionRunnable;
import app.click.ItemClickListener;
import app.main.BeforeMainDialog;
import app.pay.PayResultHandler;
import app.util.PayUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Purchase screen for the book in MainApp.adConfig. onScoreResult handles each server response by
 * its code. The buttons and price text follow MainApp.adConfig.unlocked.
 */
public class goBuy extends ImageFragment {

    public TextView bookDetailView;
    public ScrollView scrollView;
    public ListView orderListView;
    public TableLayout contentTable;
    public Button wxBuyButton, aliBuyButton, codePayButton;

    /**
     * Formatted struck-through price text, empty until case 5 of onScoreResult builds it; onResume
     * writes it back into oldPriceView when the book is not bought.
     */
    public TextView oldPriceView;
    public String originalPriceText;
    /**
     * Element 2 of the detail response, in hundredths, shown as the large current price.
     */
    public int originalPrice;

    /**
     * Replaced by a new instance on every code 10 or 11 response.
     */
    public PayResultHandler handler;

    /**
     * imageTag is set before fragment_gobuy is inflated, and the inflated view is not attached to
     * container here.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        imageTag = "GoBuy";
        return inflater.inflate(R.layout.fragment_gobuy, container, false);
    }

    /**
     * Dismisses any open popup when the view goes away and clears the reference, so a later null
     * check finds none.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }

    /**
     * Sends the book-detail request first, then looks up views, labels the tabs, loads the cover
     * and attaches click listeners; the price text stays empty until a response fills it.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mainActivity.setTitles(MainApp.adConfig.bookName, "激活使用");
        // The parameters, requestMode and URL are all set before executeOnExecutor, which runs the
        // task on ApiRequestTask.cachedThreadPool with no positional arguments.
        ApiRequestTask task1 = new ApiRequestTask(mainActivity);
        HashMap<String, String> map1 = PayUtils.singletonMap("funcid", String.valueOf(5));
        map1.put("bookid", String.valueOf(MainApp.adConfig.bookId));
        task1.addCommonParams(map1);
        task1.requestMode = 1;
        task1.url = "https://bookstore.example/v3/bookdata/bookdetail";
        task1.executeOnExecutor(ApiRequestTask.cachedThreadPool, new String[]{});

        contentTable = rootView.findViewById(R.id.tbContentlist);

        bookDetailView = rootView.findViewById(R.id.tvBookDetail);

        scrollView = rootView.findViewById(R.id.svBuy);

        orderListView = rootView.findViewById(R.id.lvOrderlist);
        // The history list starts hidden, so only the purchase content shows on first display.
        orderListView.setVisibility(View.GONE);

        TabLayout tabs = rootView.findViewById(R.id.tbLayout);
        TabLayout.Tab tab1 = tabs.getTabAt(0);
        TabLayout.Tab tab2 = tabs.getTabAt(1);
        if (tab1 != null) {
            tab1.setText("付费购买");
        }
        if (tab2 != null) {
            tab2.setText("历史订单");
        }

        tabs.addOnTabSelectedListener(new TabSelectListener(2, this));
        TabLayout.Tab tab = tabs.getTabAt(0);
        if (tab != null) {
            tab.select();
        }

        // The cover is loaded only when a file name is set; decodeFile returns null for a missing
        // or unreadable file, which leaves the ImageView with no bitmap.
        if (MainApp.adConfig.fileName.length() > 0) {
            String filename = MainApp.filesDirPath + "/app/" + MainApp.adConfig.fileName;
            Bitmap bitmap = BitmapFactory.decodeFile(filename);
            ImageView imageView = rootView.findViewById(R.id.ivBookface);
            imageView.setImageBitmap(bitmap);
        }

        TextView textView = rootView.findViewById(R.id.tvBuybook);
        textView.setText(MainApp.adConfig.bookName);
        textView = rootView.findViewById(R.id.tvBuybooksub);
        textView.setText(MainApp.adConfig.subTitle);

        // Reset here so that onResume shows an empty old price until case 5 builds the text.
        originalPriceText = "";
        oldPriceView = rootView.findViewById(R.id.tvOldprice);
        // Strike-through is added by OR-ing the flag into the current paint flags, which keeps the
        // other flags.
        oldPriceView.getPaint().setFlags(oldPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        wxBuyButton = rootView.findViewById(R.id.btWXBuy);
        aliBuyButton = rootView.findViewById(R.id.btAliBuy);
        codePayButton = rootView.findViewById(R.id.btCodePay);

        wxBuyButton.setText("微信支付");
        // The WeChat button gets its own listener; the Alipay and scan-code buttons both use
        // BuyClickListener, one created with the extra argument 1 and the other without it.
        wxBuyButton.setOnClickListener(new PurchaseClickListener(this));
        aliBuyButton.setText("支付宝支付");
        aliBuyButton.setOnClickListener(new BuyClickListener(this, 1));
        codePayButton.setText("扫码支付");
        codePayButton.setOnClickListener(new BuyClickListener(this));
    }

    /**
     * Runs each time the screen becomes visible, so a change to MainApp.adConfig.unlocked made
     * elsewhere shows up when the user returns.
     */
    @Override
    public final void onResume() {
        super.onResume();

        // Bought: strike-through is cleared with AND-NOT, both pay buttons become INVISIBLE so
        // they keep their space, and the scan-code button is reused with the text "打分支持".
        if (MainApp.adConfig.unlocked) {
            oldPriceView.setPaintFlags(oldPriceView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            oldPriceView.setText("本书您已购买");
            wxBuyButton.setVisibility(View.INVISIBLE);
            aliBuyButton.setVisibility(View.INVISIBLE);
            codePayButton.setVisibility(View.VISIBLE);
            codePayButton.setText("打分支持");
        } else {
            // Not bought: restore the strike-through, the stored original price text, all three
            // buttons and the scan-code label.
            oldPriceView.getPaint().setFlags(oldPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            oldPriceView.setText(originalPriceText);
            wxBuyButton.setVisibility(View.VISIBLE);
            aliBuyButton.setVisibility(View.VISIBLE);
            codePayButton.setVisibility(View.VISIBLE);
            codePayButton.setText("扫码支付");
        }

        // Text shrinking is posted to run later on the UI thread, after the texts and visibilities
        // set above; indexes 0, 1 and 2 select the three buttons.
        wxBuyButton.post(new PostButtonRunnable(this, 0));
        aliBuyButton.post(new PostButtonRunnable(this, 1));
        codePayButton.post(new PostButtonRunnable(this, 2));
    }

    /**
     * code selects the branch and data carries positional elements; result and books are not read,
     * and codes without a case do nothing.
     */
    @Override
    public final void onScoreResult(int code, String result, JSONArray data, String books) {
        TextView textView;

        switch (code) {
            case 5:
                // A null body shows an error toast and navigates home, leaving the rest of the
                // screen unfilled.
                if (data == null) {
                    Toast.makeText(mainActivity.getApplicationContext(), "获取书本信息出错。", Toast.LENGTH_LONG).show();
                    mainActivity.navController.navigate(R.id.id_home);
                    break;
                }

                // A missing or zero element 0 shows BeforeMainDialog and returns home without
                // touching the price views.
                int purchased = data.optInt(0, 0);
                if (purchased == 0) {
                    new BeforeMainDialog(mainActivity).show();
                    mainActivity.navController.navigate(R.id.id_home);
                } else {
                    // Missing price elements default to 9999, which formats as 99.99.
                    int price = data.optInt(1, 9999);
                    originalPrice = data.optInt(2, 9999);
                    String bookDetail = data.optString(3, "");
                    String contentList = data.optString(4, "");
                    int fee = data.optInt(5, -1);
                    String payTime = data.optString(6, "");
                    String paidTime = data.optString(7, "");
                    bookDetailView.setText(Html.fromHtml(bookDetail));
                    // Prices are in hundredths: 1990 gives "1990", which is split before its last
                    // two digits into "原价：19.90". Below 100 the value is offset by 100 so two
                    // digits always exist: 5 becomes "105", whose "05" gives "原价：0.05".
                    if (price >= 100) {
                        originalPriceText = String.valueOf(price);
                        originalPriceText = "原价：" + originalPriceText.substring(0, originalPriceText.length() - 2) + "."
                                + originalPriceText.substring(originalPriceText.length() - 2);
                    } else {
                        originalPriceText = String.valueOf(price + 100);
                        originalPriceText = "原价：0." + originalPriceText.substring(originalPriceText.length() - 2);
                    }

                    textView = rootView.findViewById(R.id.tvNewprice);
                    String[] contents;
                    // Decided by MainApp.adConfig.unlocked, not by element 0 of the response.
                    if (MainApp.adConfig.unlocked) {
                        String feeText;
                        oldPriceView.setPaintFlags(oldPriceView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                        oldPriceView.setText("本书您已购买");
                        textView.setVisibility(View.INVISIBLE);
                        // Same hundredths formatting as above; a negative fee, including the
                        // default -1 used when element 5 is missing, shows "￥0.00".
                        if (fee >= 100) {
                            feeText = String.valueOf(fee);
                            feeText = "￥" + feeText.substring(0, feeText.length() - 2) + "."
                                    + feeText.substring(feeText.length() - 2);
                        } else if (fee >= 0) {
                            feeText = String.valueOf(fee + 100);
                            feeText = "￥0." + feeText.substring(feeText.length()-2);
                        } else {
                            feeText = "￥0.00";
                        }
                        contents = new String[]{
                                PayUtils.concatTwo("支付金额：", feeText),
                                PayUtils.concatTwo("支付时间：", payTime),
                                PayUtils.concatTwo("有效日期：", paidTime)
                        };
                    } else {
                        // The struck-through text comes from element 1 and the large price from
                        // element 2; the old price shows only when element 1 exceeds element 2 by
                        // more than 50, e.g. 1990 against 990, and is otherwise removed with GONE.
                        if (price > (originalPrice + 50)) {
                            oldPriceView.getPaint().setFlags(oldPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            oldPriceView.setText(originalPriceText);
                            oldPriceView.setVisibility(View.VISIBLE);
                        } else {
                            oldPriceView.setVisibility(View.GONE);
                        }
                        textView.setVisibility(View.VISIBLE);
                        String priceText;
                        if (originalPrice >= 100) {
                            priceText = String.valueOf(originalPrice);
                            priceText = "￥" + priceText.substring(0, priceText.length() - 2) + "."
                                    + priceText.substring(priceText.length() - 2);
                        } else {
                            priceText = String.valueOf(originalPrice + 100);
                            priceText = "￥0." + priceText.substring(priceText.length()-2);
                        }
                        textView.setText(priceText);
                        // Element 4 holds content lines separated by CRLF; empty pieces left by
                        // consecutive separators are skipped in the loop below.
                        contents = contentList.split("\r\n");
                    }
                    // Each non-empty line becomes one row with a single TextView and a 28dp
                    // indicator icon on its start side; rows are appended to contentTable without
                    // removing earlier ones.
                    for (String content : contents) {
                        if (content.length() > 0) {
                            TableRow row = new TableRow(mainActivity);
                            TextView column = new TextView(mainActivity);
                            column.setLineSpacing(0, 1.2f);
                            column.setPadding(getResources().getDimensionPixelSize(R.dimen.App_size_dp4),
                                    getResources().getDimensionPixelSize(R.dimen.App_size_dp8), 0,
                                    getResources().getDimensionPixelSize(R.dimen.App_size_dp8));
                            column.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                            column.setText(content);
                            column.setTextColor(getResources().getColor(R.color.colorAndroidText));
                            Drawable iconI = getResources().getDrawable(R.drawable.ic_icon_indicator);
                            iconI.setBounds(0, 0,
                                    getResources().getDimensionPixelSize(R.dimen.App_size_dp28),
                                    getResources().getDimensionPixelSize(R.dimen.App_size_dp28));
                            column.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.App_size_dp8));
                            column.setCompoundDrawables(iconI, null, null, null);
                            row.addView(column);
                            contentTable.addView(row);
                        }
                    }
                }
                break;

            case 6:
            case 8:
                // Element 0 must be 0 and element 1 exactly "success"; any other pair ends the
                // case with no message to the user.
                int errCode = data.optInt(0, -1);
                String errMsg = data.optString(1, "");
                if ((errCode==0) && errMsg.equals("success")) {
                    String locations = data.optString(2, "");
                    // Element 2 is stored as the current trade number in MainApp.settings before
                    // any SDK call, even when element 3 is absent.
                    MainApp.settings.tradeNo = locations;
                    JSONObject jsonObject = data.optJSONObject(3);
                    if (jsonObject != null) {
                        // return_code and result_code default to SUCCESS, so a missing key counts
                        // as success; only an explicit other value shows the err_code_des or
                        // return_msg text.
                        String resultCode = jsonObject.optString("return_code", "SUCCESS");
                        if (resultCode.equals("SUCCESS")) {
                            resultCode = jsonObject.optString("result_code", "SUCCESS");
                            if (!resultCode.equals("SUCCESS")) {
                                errMsg = jsonObject.optString("err_code_des", "微信支付失败。");
                                Toast.makeText(mainActivity, errMsg, Toast.LENGTH_LONG).show();
                            } else {
                                final String appId = jsonObject.optString("appid");
                                final String nonceStr = jsonObject.optString("noncestr");
                                final String packageInfo = jsonObject.optString("package");
                                final String partnerId = jsonObject.optString("partnerid");
                                final String prepayId = jsonObject.optString("prepayid");
                                final String timestamp = jsonObject.optString("timestamp");
                                final String sign = jsonObject.optString("sign");

                                // The SDK object is created and registered with the appid from the
                                // response, and every PayReq field is then copied from the same
                                // JSON object.
                                IWXAPI wechatAPI = WXAPIFactory.createWXAPI(mainActivity, appId);
                                wechatAPI.registerApp(appId);
                                // If AppUtils.isWeChatReady returns false, the request is dropped
                                // without a toast.
                                if (AppUtils.isWeChatReady(wechatAPI)) {
                                    PayReq request = new PayReq();
                                    request.appId = appId;
                                    request.nonceStr = nonceStr;
                                    request.packageValue = packageInfo;
                                    request.partnerId = partnerId;
                                    request.prepayId = prepayId;
                                    request.timeStamp = timestamp;
                                    request.sign = sign;
                                    wechatAPI.sendReq(request);
                                }
                            }
                        } else {
                            errMsg = jsonObject.optString("return_msg", "微信支付调用返回错误。");
                            Toast.makeText(mainActivity, errMsg, Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;

            case 10:
            case 11:
                // The handler is set before any thread is started for this response.
                handler = new PayResultHandler(this);
                String orderInfo = data.optString(0, "");
                String orderStep = data.optString(1, "FAIL");

                // Element 1 defaults to FAIL when missing; only another value stores element 0 as
                // the trade number and starts the payment.
                if (!orderStep.equals("FAIL")) {
                    MainApp.settings.tradeNo = orderInfo;

                    // ActionRunnable runs on a new plain Thread, so its work stays off the UI
                    // thread.
                    Runnable payRunnable = new ActionRunnable(this, orderStep, 4);
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                }
                break;

            case 7:
                try {
                    ArrayList<HistoryOrder> histories = new ArrayList<>();
                    if (data != null) {
                        // Each element must itself be a JSONArray; getJSONArray throws otherwise,
                        // which jumps to the catch and drops every row parsed so far, because the
                        // adapter is set only after the loop.
                        for (int i = 0; i < data.length(); i++) {
                            JSONArray row = data.getJSONArray(i);
                            String order1 = row.optString(0, "");
                            String order2 = row.optString(1, "");
                            String orderNo = row.optString(2, "");
                            String orderId = row.optString(3, "");
                            String outTradeNo = row.optString(4, "");
                            String transId = row.optString(5, "");
                            row.optInt(6, -1);
                            row.optInt(7, 0);
                            int payType = row.optInt(8, 0);
                            int status = row.optInt(9, 0);
                            String createTime = row.optString(10, "");
                            // Element 9 is both the stored status and part of the per-status
                            // directory filesDir/book<status>/face/; status 2 gives a path ending
                            // in book2/face/.
                            String facePath = MainApp.filesDirPath + File.separator + "book"
                                    + status + File.separator + "face" + File.separator;
                            File faceDir = new File(facePath);
                            if (!faceDir.exists()) {
                                // A row whose directory neither exists nor can be created is left
                                // out of the list.
                                if (!faceDir.mkdirs()) {
                                    continue;
                                }
                            }
                            HistoryOrder history = new HistoryOrder();
                            history.payAmount = order1 + " " + order2;
                            history.faceName = orderNo;
                            history.orderId = orderId;
                            history.note = outTradeNo;
                            history.payMethod = transId;
                            // payType is mapped to a display label stored in payUrl; any value
                            // other than 0 to 3, 99 and 101 shows "未知".
                            if (payType == 0) {
                                history.payUrl = "微信支付";
                            } else if (payType == 1) {
                                history.payUrl = "支付宝支付";
                            } else if (payType == 2) {
                                history.payUrl = "微信扫码";
                            } else if (payType == 3) {
                                history.payUrl = "支付宝扫码";
                            } else if (payType == 99) {
                                history.payUrl = "客服手动生成";
                            } else if (payType == 101) {
                                history.payUrl = "验证码";
                            } else {
                                history.payUrl = "未知";
                            }
                            history.status = status;
                            history.createTime = createTime;
                            histories.add(history);
                        }
                    }

                    // The list gets a new adapter only when at least one row was kept; otherwise a
                    // toast reports no orders and the list keeps whatever adapter it had.
                    if (histories.size() > 0) {
                        ColumnItemAdapter adapter = new ColumnItemAdapter(0);
                        adapter.items = histories;
                        adapter.inflater = LayoutInflater.from(getActivity());
                        orderListView.setAdapter(adapter);
                        orderListView.setOnItemClickListener(new ItemClickListener(11, this));
                    } else {
                        Toast.makeText(mainActivity, "您没有任何历史订单。", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The popup is dismissed after parsing, whether parsing finished or threw.
                if (popup != null) {
                    popup.dismiss();
                    popup = null;
                }
                break;
        }
    }
}
