/*
 * Feeds a ListView from one ArrayList, with the row layout and the element class chosen by the
 * integer viewType fixed at construction. getCount, getItem and getItemId each switch on viewType.
 * getView inflates the layout for that type only when no recycled view is passed in, and keeps the
 * child views in a holder stored as the view's tag. On a recycled row it reads the holder back and
 * rebinds only text, visibility and, for type 0, the cover image. That image is decoded from local
 * storage or handed to a background task when the file is absent or empty. The two- and
 * three-argument constructors supply the list and the inflater, and the one-argument constructor
 * leaves both unset.
 */
package com.renrovel.bookshop.columns;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.ganhuo.DownloadCallback;
import com.renrovel.cztbkt.columns.pattern.ScoreViewHolder;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.BitmapLoadTask;
import app.dispatch.TabHolder;
import app.model.ChapterRecord;
import app.model.ColumnInfo;
import app.model.ConfigState;
import app.model.ServerConfig;
import app.phonetic.listeners.PhoneticLabelHolder;
import app.player.ui.ListViewHolder;

import java.io.File;
import java.util.ArrayList;

public final class ColumnItemAdapter extends BaseAdapter {
    /**
     * Elements must be of the class that the viewType's branch casts to: 0 HistoryOrder, 1
     * ChapterRecord, 2 and default ColumnInfo, 3 ConfigState, 4 ServerConfig.
     */
    public ArrayList items;
    /**
     * getView uses this whenever the list passes no recycled view. The one-argument constructor
     * leaves it null, so an adapter built that way alone cannot inflate rows.
     */
    public LayoutInflater inflater;
    /**
     * Set once and never reassigned. The values 0 to 4 pick a branch in every switch, and any
     * other value, such as the 5 set by the activity constructor, takes the default branch.
     */
    public final int viewType;

    public ColumnItemAdapter(int viewType) {
        this.viewType = viewType;
    }

    @Override  // android.widget.Adapter
    public final int getCount() {
        // Only types 1 and 4 report zero rows for a null list. Types 0, 2, 3 and the default call
        // size directly, so items must be assigned before the list first asks for a count.
        switch (this.viewType) {
            case 0:
                return this.items.size();
            case 1:
                ArrayList arrayList = this.items;
                return arrayList != null ? arrayList.size() : 0;
            case 2:
                return this.items.size();
            case 3:
                return this.items.size();
            case 4:
                ArrayList arrayList3 = this.items;
                if (arrayList3 != null) {
                    return arrayList3.size();
                }
                return 0;
            default:
                return this.items.size();
        }
    }

    @Override  // android.widget.Adapter
    public final Object getItem(int i) {
        // Every branch returns the same element. A position outside 0 to size minus one throws
        // IndexOutOfBoundsException from ArrayList.
        switch (this.viewType) {
            case 0:
                return this.items.get(i);
            case 1:
                return this.items.get(i);
            case 2:
                return this.items.get(i);
            case 3:
                return this.items.get(i);
            case 4:
                return this.items.get(i);
            default:
                return this.items.get(i);
        }
    }

    @Override  // android.widget.Adapter
    public final long getItemId(int position) {
        // The position doubles as the id, so an id names a slot rather than an element and points
        // at a different element once the list is reordered.
        switch (this.viewType) {
            case 0:
                return position;
            case 1:
                return position;
            case 2:
                return position;
            case 3:
                return position;
            case 4:
                return position;
            default:
                return position;
        }
    }

    @Override  // android.widget.Adapter
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Declared before the switch but used only by the type 4 branch.
        TextViewHolder wordListHolder;
        switch (this.viewType) {
            case 1:
                ScoreViewHolder scoreViewHolder;
                // The findViewById lookups run once per inflated row. A view this adapter inflated
                // for its own viewType carries the holder class that the else path casts to.
                if (convertView == null) {
                    convertView = this.inflater.inflate(R.layout.item_pattern, parent, false);
                    scoreViewHolder = new ScoreViewHolder();
                    scoreViewHolder.hintText = convertView.findViewById(R.id.tvShowen);
                    scoreViewHolder.scoreText = convertView.findViewById(R.id.tvTxtcn);
                    convertView.setTag(scoreViewHolder);
                } else {
                    scoreViewHolder = (ScoreViewHolder) convertView.getTag();
                }
                // Only english and chinese are bound, into hintText and scoreText in that order.
                ChapterRecord chapterRecord = (ChapterRecord) this.items.get(position);
                scoreViewHolder.hintText.setText(chapterRecord.english);
                scoreViewHolder.scoreText.setText(chapterRecord.chinese);
                return convertView;
            case 2:
                TabHolder scnHolder;
                if (convertView == null) {
                    // Type 2 and the default branch inflate the same layout but use different
                    // holder classes and read different fields: name with userType here, title
                    // with state there.
                    convertView = this.inflater.inflate(R.layout.item_simpleunit, parent, false);
                    scnHolder = new TabHolder();
                    scnHolder.label = convertView.findViewById(R.id.tvUnitName);
                    scnHolder.layout = convertView.findViewById(R.id.llLock);
                    convertView.setTag(scnHolder);
                } else {
                    scnHolder = (TabHolder) convertView.getTag();
                }
                ColumnInfo columnInfo = (ColumnInfo) this.items.get(position);
                scnHolder.label.setText(columnInfo.name);
                // A userType of zero or less shows the llLock container, and any positive value
                // hides it. Both states are set every time because the row may be recycled.
                if (columnInfo.userType <= 0) {
                    scnHolder.layout.setVisibility(View.VISIBLE);
                } else {
                    scnHolder.layout.setVisibility(View.GONE);
                }
                return convertView;
            case 3:
                PhoneticLabelHolder phoneticLabelHolder;
                if (convertView == null) {
                    convertView = this.inflater.inflate(R.layout.item_sayfast, parent, false);
                    phoneticLabelHolder = new PhoneticLabelHolder();
                    phoneticLabelHolder.label = convertView.findViewById(R.id.tv);
                    ImageView imageView = convertView.findViewById(R.id.play_iv);
                    convertView.setTag(phoneticLabelHolder);
                } else {
                    phoneticLabelHolder = (PhoneticLabelHolder) convertView.getTag();
                }
                ConfigState configState = (ConfigState) this.items.get(position);
                // Only the label text is rebound, since this holder keeps no other view.
                phoneticLabelHolder.label.setText(configState.text);
                return convertView;
            case 4:
                if (convertView == null) {
                    convertView = this.inflater.inflate(R.layout.item_wordlist_simple, parent, false);
                    wordListHolder = new TextViewHolder();
                    wordListHolder.firstText = convertView.findViewById(R.id.tv);
                    wordListHolder.secondText = convertView.findViewById(R.id.tv2);
                    wordListHolder.thirdText = convertView.findViewById(R.id.tv3);
                    convertView.setTag(wordListHolder);
                } else {
                    wordListHolder = (TextViewHolder) convertView.getTag();
                }
                ServerConfig serverConfig = (ServerConfig) this.items.get(position);
                // word, phonetic and meaning fill the first, second and third text views in that
                // order.
                wordListHolder.firstText.setText(serverConfig.word);
                wordListHolder.secondText.setText(serverConfig.phonetic);
                wordListHolder.thirdText.setText(serverConfig.meaning);
                return convertView;
            case 0:
                ItemHolder itemHolder;
                if (convertView == null) {
                    convertView = this.inflater.inflate(R.layout.item_orderlist, parent, false);
                    itemHolder = new ItemHolder();
                    itemHolder.iconView = convertView.findViewById(R.id.imgBook);
                    itemHolder.titleText = convertView.findViewById(R.id.tvBookname);
                    itemHolder.countText = convertView.findViewById(R.id.tvPaydate);
                    itemHolder.tagText = convertView.findViewById(R.id.tvValiddate);
                    itemHolder.statusText = convertView.findViewById(R.id.tvTradeno);
                    itemHolder.descriptionText = convertView.findViewById(R.id.tvUsertype);
                    convertView.setTag(itemHolder);
                } else {
                    itemHolder = (ItemHolder) convertView.getTag();
                }
                HistoryOrder orderInfo = (HistoryOrder) this.items.get(position);
                // For example, status 3 and faceName cover.jpg give filesDirPath followed by
                // /book3/face/cover.jpg. That one string serves the existence check, the decode
                // and the background task.
                String str = MainApp.filesDirPath + "/book" + orderInfo.status + "/face/" + orderInfo.faceName;
                File file = new File(str);
                // A missing path, a non-file or a zero-length file goes to BitmapLoadTask on the
                // shared cached pool. The task gets createTime, the same path, and the holder
                // wrapped in DownloadCallback.
                if (file.exists() && file.isFile() && file.length() > 0) {
                    // Decoded on the calling thread every time the row is bound, because nothing
                    // keeps the bitmap between calls.
                    itemHolder.iconView.setImageBitmap(BitmapFactory.decodeFile(str));
                } else {
                    new BitmapLoadTask(new DownloadCallback(2, itemHolder)).executeOnExecutor(ApiRequestTask.cachedThreadPool, orderInfo.createTime, str);
                }
                // Each remaining line writes one field and puts a fixed label before all but the
                // first. String concatenation turns a null field into the text null after its
                // label.
                itemHolder.titleText.setText(orderInfo.payAmount);
                itemHolder.countText.setText("付款时间：" + orderInfo.note);
                itemHolder.tagText.setText("有效期：" + orderInfo.payMethod);
                itemHolder.statusText.setText("单号：" + orderInfo.orderId);
                itemHolder.descriptionText.setText("支付方式：" + orderInfo.payUrl);
                return convertView;
            default:
                ListViewHolder listViewHolder;
                if (convertView == null) {
                    convertView = this.inflater.inflate(R.layout.item_simpleunit, parent, false);
                    listViewHolder = new ListViewHolder();
                    listViewHolder.label = convertView.findViewById(R.id.tvUnitName);
                    listViewHolder.layout = convertView.findViewById(R.id.llLock);
                    convertView.setTag(listViewHolder);
                } else {
                    listViewHolder = (ListViewHolder) convertView.getTag();
                }
                ColumnInfo unitInfo = (ColumnInfo) this.items.get(position);
                listViewHolder.label.setText(unitInfo.title);
                // The same rule as type 2 applies to state: zero or less shows llLock, and a
                // positive value hides it.
                if (unitInfo.state <= 0) {
                    listViewHolder.layout.setVisibility(View.VISIBLE);
                } else {
                    listViewHolder.layout.setVisibility(View.GONE);
                }
                return convertView;
        }
    }

    public ColumnItemAdapter(Context context, ArrayList arrayList, int i) {
        // this(i) sets viewType first. Both switch branches then store the same list reference and
        // build an inflater from the context, so the outcome is the same for every i.
        this(i);
        switch (i) {
            case 4:
                this.items = arrayList;
                this.inflater = LayoutInflater.from(context);
                break;
            default:
                this.items = arrayList;
                this.inflater = LayoutInflater.from(context);
                break;
        }
    }

    public ColumnItemAdapter(FragmentActivity activity, ArrayList arrayList) {
        // Type 5 matches no case, so rows take the default branch and the elements must be
        // ColumnInfo, shown through title and state.
        this(5);
        this.items = arrayList;
        this.inflater = LayoutInflater.from(activity);
    }
}
