/*
 * One adapter serves three list screens, chosen by the kind given at construction. Kind 0 treats
 * the owner as a HomeFragment and shows its function rows, kind 1 treats it as a selectBook and
 * shows book covers with prices, and any other value treats it as a gameUnit and shows question
 * records. The owner must match the kind, or the casts throw ClassCastException. Each branch
 * inflates its own layout and reuses rows through a holder kept in the view's tag.
 */
package com.renrovel.bookshop.columns;

import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.columns.games.gameUnit;
import com.renrovel.speech.utilitis.ApiRequestTask;
import com.renrovel.speech.utilitis.AppUtils;
import com.renrovel.speech.utilitis.ImageFragment;
import com.renrovel.speech.utilitis.BitmapLoadTask;

import app.model.QuestionRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public final class ListItemAdapter extends BaseAdapter {
    /**
     * Fixed at construction, so getCount and getView always read the same owner list: 0 for home,
     * 1 for books, anything else for game units.
     */
    public final int kind;
    public final ImageFragment owner;

    public ListItemAdapter(ImageFragment imageFragment, int n) {
        super();
        this.kind = n;
        this.owner = imageFragment;
    }

    @Override
    public final int getCount() {
        // Reads the size of the owner's list on every call, so changes to that list show after
        // notifyDataSetChanged.
        switch (this.kind) {
            case 0: {
                return ((HomeFragment)this.owner).unitItems.size();
            }
            case 1: {
                return ((selectBook)this.owner).bookList.size();
            }
        }
        return ((gameUnit)this.owner).unitItems.size();
    }

    @Override
    public final Object getItem(int n) {
        // Every kind returns null, so callers that need row data must read the owner's list by
        // position instead.
        switch (this.kind) {
            case 0: {
                return null;
            }
            case 1: {
                return null;
            }
        }
        return null;
    }

    @Override
    public final long getItemId(int n) {
        switch (this.kind) {
            case 0: {
                return n;
            }
            case 1: {
                return n;
            }
        }
        return n;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        ImageFragment owner = this.owner;
        // One adapter only ever builds one kind of row, so a recycled view always carries the
        // holder type its branch expects.
        switch (this.kind) {
            case 0: {
                HomeFragment fragment = (HomeFragment)owner;
                TextViewHolder holder;
                if (view == null) {
                    view = fragment.inflater.inflate(R.layout.item_function, parent, false);
                    holder = new TextViewHolder();
                    holder.firstText = view.findViewById(R.id.tvTitle);
                    holder.thirdText = view.findViewById(R.id.tvSubtitle);
                    holder.secondText = view.findViewById(R.id.tvStudy);
                    ImageView icon = view.findViewById(R.id.ivIcon);
                    view.setTag(holder);
                } else {
                    holder = (TextViewHolder)view.getTag();
                }
                LinkInfo info = (LinkInfo)fragment.unitItems.get(position);
                holder.firstText.setText(info.packageName);
                holder.thirdText.setText(info.subtitle);
                holder.secondText.setText(info.title);
                // Banners cycle every 11 rows: position 13 uses bannerImageIds[2]. The array needs
                // at least 11 entries, or this index goes out of bounds.
                int bannerIndex = position % 11;
                holder.firstText.setBackgroundResource(HomeFragment.bannerImageIds[bannerIndex]);
                return view;
            }
            case 1: {
                selectBook book = (selectBook)owner;
                ItemViewHolder holder;
                if (view == null) {
                    view = book.inflater.inflate(R.layout.item_bookinfo, parent, false);
                    holder = new ItemViewHolder();
                    holder.iconImage = view.findViewById(R.id.ivBook);
                    holder.subtitleText = view.findViewById(R.id.tvBook);
                    holder.titleText = view.findViewById(R.id.tvPrice);
                    view.setTag(holder);
                } else {
                    holder = (ItemViewHolder)view.getTag();
                }
                // The cover's height is set to the owner's itemWidth.
                ViewGroup.LayoutParams layoutParams = holder.iconImage.getLayoutParams();
                layoutParams.height = book.itemWidth;
                holder.iconImage.setLayoutParams(layoutParams);
                // Setting both min and max lines to columnCount gives every book name the same
                // height, whatever its length.
                holder.subtitleText.setMaxLines(book.columnCount);
                holder.subtitleText.setMinLines(book.columnCount);
                BookItem item = (BookItem)book.bookList.get(position);
                String coverPath = book.cachePath + item.coverUrl;
                File coverFile = new File(coverPath);
                BitmapLoadTask.cancelPending(holder.iconImage);
                // The cached file is used only if it exists, is a regular file and is non-empty,
                // so a zero-length file is fetched again.
                if (coverFile.exists() && coverFile.isFile() && coverFile.length() > 0L) {
                    holder.iconImage.setImageBitmap(BitmapFactory.decodeFile(coverPath));
                } else {
                    // cover not cached yet: download it into the cache path
                    ImageView iconImage = holder.iconImage;
                    // Clearing the image stops a recycled row from showing the previous book's
                    // cover while the new one downloads.
                    iconImage.setImageDrawable(null);
                    BitmapLoadTask coverTask = new BitmapLoadTask(new ImageLoadCallback(iconImage, 0));
                    // The task is kept in the ImageView's tag, so the view holds a reference to
                    // its own in-flight load.
                    iconImage.setTag(coverTask);
                    // The task gets the source from item.description and writes the cover to
                    // coverPath, the same path checked above.
                    coverTask.executeOnExecutor(ApiRequestTask.cachedThreadPool, new String[]{item.description, coverPath});
                }
                holder.subtitleText.setText(item.bookName);
                // status holds the price in hundredths: 1250 shows as ￥12.50元. Zero or less hides
                // the price and clears its text, so a recycled row keeps no old price.
                if (item.status > 0) {
                    holder.titleText.setVisibility(View.VISIBLE);
                    holder.titleText.setText(String.format(Locale.CHINESE, "￥%.2f元",
                            Double.valueOf(item.status / 100.0)));
                } else {
                    holder.titleText.setVisibility(View.GONE);
                    holder.titleText.setText("");
                }
                return view;
            }
        }
        // Any kind other than 0 or 1 falls through to the game-unit rows.
        gameUnit unit = (gameUnit)owner;
        GameUnitViewHolder gameHolder;
        if (view == null) {
            view = unit.inflater.inflate(R.layout.item_gameunit, parent, false);
            gameHolder = new GameUnitViewHolder();
            gameHolder.valueView = view.findViewById(R.id.tvTitle);
            gameHolder.rateView = view.findViewById(R.id.tvRate);
            gameHolder.titleView = view.findViewById(R.id.tvTime);
            gameHolder.container = view.findViewById(R.id.flGameUnit);
            view.setTag(gameHolder);
        } else {
            gameHolder = (GameUnitViewHolder)view.getTag();
        }
        QuestionRecord record = (QuestionRecord)unit.unitItems.get(position);
        ArrayList parts = AppUtils.splitNameAndNumber(record.text);
        String name;
        String number;
        // A one-part split gives a name alone, and two or three parts use the first two. Any other
        // size, including zero, uses the whole record text as the name.
        if (parts.size() == 1) {
            name = (String)parts.get(0);
            number = "";
        } else if (parts.size() == 2 || parts.size() == 3) {
            name = (String)parts.get(0);
            number = (String)parts.get(1);
        } else {
            name = record.text;
            number = "";
        }
        String title;
        // Hyphens are stripped, so "1-2" becomes "12" and a title reads "Lesson 12". If no number
        // is left, the title is the first two space-separated words of the name: "Unit One Review"
        // shows as "Unit One".
        if ("".equals(number = number.replace("-", ""))) {
            // without a number, show at most the first two words of the name
            String[] words = name.split(" ");
            if (words.length > 1) {
                title = words[0] + " " + words[1];
            } else {
                title = words[0];
            }
        } else {
            title = name + " " + number;
        }
        gameHolder.valueView.setText(title);
        gameHolder.rateView.setText(record.rateText);
        gameHolder.titleView.setText(record.timeText);
        // A mode of zero or less adds the locked overlay. Otherwise the foreground is cleared
        // explicitly, because a recycled row may still carry the lock.
        if (record.mode <= 0) {
            gameHolder.container.setForeground(unit.getResources().getDrawable(R.drawable.ic_locked));
        } else {
            gameHolder.container.setForeground(null);
        }
        return view;
    }
}
