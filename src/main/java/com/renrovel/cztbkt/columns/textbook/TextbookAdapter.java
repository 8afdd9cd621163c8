/*
 * Builds the rows of a list of textbook sentences: each PracticeConfig in the shared items list
 * becomes one inflated item_textbook view. Each row shows the sentence with highlighted phrases,
 * its translation, optional pattern, example and analysis blocks, and up to three word entries
 * with meanings, examples, mnemonics and word forms. TextbookMain supplies everything else:
 * getView reads its mainActivity, resources, audioBaseDir and getAudioPath, and sends taps back to
 * its three click listeners through view tags. Row views are recycled through an ItemViewHolder
 * kept in the view tag, so each bind sets visibility, backgrounds and image levels explicitly and
 * clears the dynamic containers before refilling them. Changes to selectedPosition or to an item's
 * flags appear only when getView runs again for that row.
 */
package com.renrovel.cztbkt.columns.textbook;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrovel.cztbkt.R;

import androidx.core.content.ContextCompat;

import app.model.PracticeConfig;

import java.io.File;
import java.util.ArrayList;

/**
 * ListView adapter whose getView does all the work. The item list is held by reference, so changes
 * the owner makes to it show on the next redraw.
 */
public final class TextbookAdapter extends BaseAdapter {

    /**
     * Owner of the list. getView takes its Activity, Resources, audio directory, audio-path lookup
     * and click listeners from here, so it must be fully set up before the first row is drawn.
     */
    public final TextbookMain textbook;
    /**
     * Raw list whose elements are cast to PracticeConfig in getView, so any other element type
     * throws ClassCastException when its row is drawn. Its size is the row count.
     */
    public final ArrayList items;
    public final LayoutInflater inflater;
    /**
     * Position of the row drawn with the selected background. -1 matches no row because ListView
     * positions start at 0.
     */
    public int selectedPosition = -1;

    /**
     * Keeps the given list rather than copying it, and builds the inflater once from the context
     * so getView need not.
     */
    public TextbookAdapter(TextbookMain textbook, Context context, ArrayList data) {
        this.textbook = textbook;
        this.items = data;
        this.inflater = LayoutInflater.from(context);
    }


    /**
     * Row count follows the list's current size, so items the owner adds or removes take effect on
     * the next layout pass.
     */
    @Override
    public final int getCount() {
        return this.items.size();
    }

    /**
     * Returns null for every position, so a caller that needs the item must read items directly.
     */
    @Override
    public final Object getItem(int position) {
        return null;
    }

    /**
     * The position itself serves as the id, so ids do not stay attached to an item when the list
     * changes.
     */
    @Override
    public final long getItemId(int position) {
        return position;
    }

    /**
     * Binds one row in a fixed order. It reuses or inflates the view, sets the selection
     * background, and fills the sentence, translation, pattern, example and analysis. It then
     * builds the nested word entries, and last decides whether the detail arrow and area appear,
     * based on whether any extra block was shown.
     */
    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        ItemViewHolder holder;
        View itemView;
        // A null view means ListView has nothing to recycle. Inflating with attachToRoot false
        // lets ListView add the row itself while the parent's layout params still apply. All view
        // lookups happen once here and are cached in the holder stored as the tag.
        if (view == null) {
            itemView = this.inflater.inflate(R.layout.item_textbook, parent, false);
            holder = new ItemViewHolder();
            holder.subtitleText = itemView.findViewById(R.id.tven);
            holder.titleText = itemView.findViewById(R.id.tvcn);
            holder.headerRow = itemView.findViewById(R.id.llPattern);
            holder.statusText = itemView.findViewById(R.id.tvPattern);
            holder.actionRow = itemView.findViewById(R.id.llSentanceExample);
            holder.nameText = itemView.findViewById(R.id.tvSentanceExample);
            holder.contentRow = itemView.findViewById(R.id.llAnalysis);
            holder.pageText = itemView.findViewById(R.id.tvAnalysis);
            holder.pathRow = itemView.findViewById(R.id.llDetail);
            holder.footerRow = itemView.findViewById(R.id.llWord);
            holder.indicatorRow = itemView.findViewById(R.id.llWord2);
            holder.sectionRow = itemView.findViewById(R.id.llWord3);
            holder.arrowIcon = itemView.findViewById(R.id.ivDetail);
            holder.timeText = itemView.findViewById(R.id.tvWorden1);
            holder.durationText = itemView.findViewById(R.id.tvPhonetic1);
            holder.playIcon = itemView.findViewById(R.id.ivAudio1);
            holder.marginRow = itemView.findViewById(R.id.llExplain1);
            holder.indexText = itemView.findViewById(R.id.tvWordDetail1);
            holder.listText = itemView.findViewById(R.id.tvWorden2);
            holder.scoreText = itemView.findViewById(R.id.tvPhonetic2);
            holder.lockIcon = itemView.findViewById(R.id.ivAudio2);
            holder.extraRow = itemView.findViewById(R.id.llExplain2);
            holder.trackText = itemView.findViewById(R.id.tvWordDetail2);
            holder.hintText = itemView.findViewById(R.id.tvWorden3);
            holder.levelText = itemView.findViewById(R.id.tvPhonetic3);
            holder.playingIcon = itemView.findViewById(R.id.ivAudio3);
            holder.stateRow = itemView.findViewById(R.id.llExplain3);
            holder.scoreLabelText = itemView.findViewById(R.id.tvWordDetail3);
            itemView.setTag(holder);
        } else {
            // A recycled view carries the holder set when it was inflated, so no lookup is
            // repeated. The view still shows the last item it was bound to, which is why
            // everything below sets state explicitly.
            holder = (ItemViewHolder) view.getTag();
            itemView = view;
        }

        // Resource id 0 clears the background, so a recycled row that was selected before loses
        // its highlight.
        if (this.selectedPosition == position) {
            itemView.setBackgroundResource(R.drawable.shape_wordquestion);
        } else {
            itemView.setBackgroundResource(0);
        }

        PracticeConfig item = (PracticeConfig) this.items.get(position);
        String sentence = item.sentence;
        if (item.highlight1.trim().length() > 0) {
            sentence = sentence.replace(item.highlight1, "<u><font color=\"#FF6702\">" + item.highlight1 + "</font></u>");
            if (item.highlight2.trim().length() > 0) {
                sentence = sentence.replace(item.highlight2, "<u><font color=\"#FF6702\">" + item.highlight2 + "</font></u>");
                if (item.highlight3.trim().length() > 0) {
                    sentence = sentence.replace(item.highlight3, "<u><font color=\"#FF6702\">" + item.highlight3 + "</font></u>");
                }
            }
        }

        // Html.fromHtml turns the inserted tags into spans. The sentence text itself is parsed as
        // HTML as well, so any markup or entities already in it are interpreted.
        holder.subtitleText.setText(Html.fromHtml(sentence));

        // The sentence audio path comes from TextbookMain.getAudioPath. The word audio paths below
        // are instead built from audioBaseDir.
        String audioPath = this.textbook.getAudioPath(item);
        File audioFile = new File(audioPath);
        Drawable drawable;
        // The audio icon is only used when the path names an existing, regular, non-empty file.
        // item.isPlaying picks the _d variant. Only then is the path stored as the tag.
        if (audioFile.exists() && audioFile.isFile() && audioFile.length() > 0L) {
            if (item.isPlaying) {
                drawable = ContextCompat.getDrawable(this.textbook.mainActivity, R.drawable.ic_icon_indicator_d);
            } else {
                drawable = ContextCompat.getDrawable(this.textbook.mainActivity, R.drawable.ic_icon_indicator);
            }
            holder.subtitleText.setTag(audioPath);
        } else {
            drawable = ContextCompat.getDrawable(this.textbook.mainActivity, R.drawable.shape_none);
        }

        // ContextCompat.getDrawable can return null, and in that case the row keeps whatever
        // compound drawable it had. setCompoundDrawables, unlike its WithIntrinsicBounds variant,
        // uses the drawable's bounds as set, so the 24dp square is set first or the icon would
        // have no size.
        if (drawable != null) {
            drawable.setBounds(0, 0, this.textbook.getResources().getDimensionPixelSize(R.dimen.App_size_dp24), this.textbook.getResources().getDimensionPixelSize(R.dimen.App_size_dp24));
            holder.subtitleText.setCompoundDrawables(drawable, null, null, null);
            holder.subtitleText.setCompoundDrawablePadding(this.textbook.getResources().getDimensionPixelSize(R.dimen.App_size_dp2));
        }

        // The translation is always set, even when the mode below hides it.
        holder.titleText.setText(Html.fromHtml(item.translation));
        // textDisplayMode 1 shows only the sentence, 2 shows only the translation, and any other
        // value shows both.
        int translationMode = item.textDisplayMode;
        if (translationMode == 1) {
            holder.subtitleText.setVisibility(View.VISIBLE);
            holder.titleText.setVisibility(View.GONE);
        } else if (translationMode == 2) {
            holder.subtitleText.setVisibility(View.GONE);
            holder.titleText.setVisibility(View.VISIBLE);
        } else {
            holder.subtitleText.setVisibility(View.VISIBLE);
            holder.titleText.setVisibility(View.VISIBLE);
        }

        // Records whether any expandable block (pattern, example, analysis or word entries) is
        // shown, which decides the detail arrow at the end. The pattern branch assigns it in both
        // cases, giving it a defined value, and later blocks can only set it to true.
        boolean hasExtra;

        // 句式
        if (item.pattern.trim().length() > 0) {
            holder.headerRow.setVisibility(View.VISIBLE);
            // Only text containing '<' goes through Html.fromHtml. Text without it is shown
            // verbatim, so entities such as "&amp;" in it are not decoded.
            if (item.pattern.contains("<")) {
                holder.statusText.setText(Html.fromHtml(item.pattern));
            } else {
                holder.statusText.setText(item.pattern);
            }
            hasExtra = true;
        } else {
            // Hidden when blank, so a recycled row does not keep the previous item's pattern.
            holder.headerRow.setVisibility(View.GONE);
            hasExtra = false;
        }

        // 例句
        if (item.sentanceExample.trim().length() > 0) {
            // The same '<' test as for the pattern decides whether the example is parsed as HTML.
            holder.actionRow.setVisibility(View.VISIBLE);
            if (item.sentanceExample.contains("<")) {
                holder.nameText.setText(Html.fromHtml(item.sentanceExample));
            } else {
                holder.nameText.setText(item.sentanceExample);
            }
            hasExtra = true;
        } else {
            holder.actionRow.setVisibility(View.GONE);
        }

        // 分析
        if (item.analysis.trim().length() > 0) {
            // The analysis follows the same rule. When pattern, example and analysis are all blank
            // and word1 is blank too, hasExtra stays false and the detail arrow is hidden.
            holder.contentRow.setVisibility(View.VISIBLE);
            if (item.analysis.contains("<")) {
                holder.pageText.setText(Html.fromHtml(item.analysis));
            } else {
                holder.pageText.setText(item.analysis);
            }
            hasExtra = true;
        } else {
            holder.contentRow.setVisibility(View.GONE);
        }

        // Up to three word entries are drawn, each only if the one before it exists: word2 is
        // checked only inside this branch, and word3 only inside word2's branch. Any non-blank
        // word1 also makes hasExtra true.
        if (item.word1.trim().length() > 0) {
            holder.footerRow.setVisibility(View.VISIBLE);
            holder.timeText.setText(item.word1);
            holder.durationText.setText(item.phonetic1);
            holder.durationText.setTextColor(textbook.getResources().getColor(R.color.colorAndroidText));
            // Joined by plain concatenation, so audioBaseDir is expected to end with a separator.
            // Otherwise the joined path names a different file and the icon below is disabled.
            String path = this.textbook.audioBaseDir + item.audio1;

            File audioFile1 = new File(path);
            // The icon is playable only for an existing, non-empty regular file: image level 1,
            // enabled, and a tag that gives pageListener the path. Otherwise it gets level 0 and
            // is disabled, and a disabled view does not fire its click listener, so a listener
            // left over from a recycled row does not run.
            if (audioFile1.exists() && audioFile1.isFile() && audioFile1.length() > 0L) {
                holder.playIcon.setTag(path);
                holder.playIcon.setImageLevel(1);
                holder.playIcon.setOnClickListener(textbook.pageListener);
                holder.playIcon.setEnabled(true);
            } else {
                holder.playIcon.setImageLevel(0);
                holder.playIcon.setEnabled(false);
            }

            // MATCH_PARENT width and WRAP_CONTENT height with a 2dp top margin. This one object is
            // shared by every label TextView (释义, 助记, 词形) of all three entries.
            ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(-1, -2);
            params.setMargins(0, this.textbook.getResources().getDimensionPixelSize(R.dimen.App_size_dp2), 0, 0);
            TextView tv;

            LinearLayout.LayoutParams params1;
            View line;
            LinearLayout.LayoutParams params2;
            // Cleared first because this container is rebuilt on every bind. Without this, a
            // recycled row would stack the new item's views after the old ones.
            holder.marginRow.removeAllViews();
            // 释义、例句
            if (item.explain1.trim().length() > 0) {

                // Label that heads the list of meanings, drawn at 14sp.
                tv = new TextView(textbook.mainActivity);
                tv.setLayoutParams(params);
                tv.setTextColor(textbook.getResources().getColor(R.color.colorLightBlack));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F);
                tv.setText("【释义】");
                holder.marginRow.addView(tv);

                // Meanings and examples are parallel lists, split on '|' and paired by index.
                // String.split drops trailing empty strings, so examples can be shorter than
                // explains, which the i < examples.length check covers. For example, explain1 "n.
                // apple|v. eat" with examples1 "An apple.|\\" gives two meanings, and the second
                // example is a single backslash, treated as no example.
                String[] explains = item.explain1.split("\\|");
                String[] examples = item.examples1.split("\\|");

                // For each meaning the loop adds the meaning text, then up to three example lines
                // each optionally followed by a note, then a divider unless it is the last
                // meaning.
                for (int i = 0; i < explains.length; i++) {
                    String explain = explains[i];
                    // An empty segment, such as the middle one in "a||b", adds no text, but the
                    // divider check below still runs for it.
                    if (explain.length() > 0) {
                        tv = new TextView(textbook.mainActivity);
                        params1 = new LinearLayout.LayoutParams(-2, -2);
                        // A fresh params1 is made for each meaning with an 8dp start margin. The
                        // example and note TextViews after it reuse this same object.
                        params1.setMarginStart(textbook.getResources().getDimensionPixelSize(R.dimen.App_size_dp8));
                        tv.setLayoutParams(params1);
                        tv.setText(Html.fromHtml(explain));
                        tv.setTextColor(textbook.getResources().getColor(R.color.colorLightBlack));
                        holder.marginRow.addView(tv);
                        if (i < examples.length) {
                            String example = examples[i].trim();
                            // A lone backslash marks a meaning that has no example, and so does an
                            // empty segment.
                            if (example.length() > 0 && !example.equals("\\")) {
                                // Example lines are separated only by CRLF, so text that uses a
                                // bare LF stays one line.
                                String[] exampleLines = example.split("\r\n");
                                // at most three example lines per meaning
                                for (int j = 0; j < exampleLines.length && j <= 2; j++) {
                                    String exampleLine = exampleLines[j];
                                    if (exampleLine.length() > 0) {
                                        // the part after "##" is shown as a small note under the example
                                        int indexOf = exampleLine.indexOf("##");
                                        String exampleNote;
                                        // The test is indexOf > 0 rather than >= 0, so a line that
                                        // starts with "##" is not split and is shown whole. For
                                        // "He runs.##a note", the example becomes "He runs." and
                                        // the note becomes "a note".
                                        if (indexOf > 0) {
                                            String head = exampleLine.substring(0, indexOf);
                                            exampleNote = exampleLine.substring(indexOf + 2);
                                            exampleLine = head;
                                        } else {
                                            exampleNote = "";
                                        }
                                        // Underline tags already in the example get the same
                                        // orange font as the sentence highlights.
                                        String exampleHtml = exampleLine.replace("<u>", "<u><font color=\"#FF6702\">")
                                                .replace("</u>", "</font></u>");
                                        if (exampleHtml.length() > 0) {
                                            tv = new TextView(textbook.mainActivity);
                                            new LinearLayout.LayoutParams(-2, -2)
                                                    .setMarginStart(textbook.getResources().getDimensionPixelSize(R.dimen.App_size_dp8));
                                            // Uses the meaning's params1, so the example is
                                            // indented by the same 8dp as its meaning.
                                            tv.setLayoutParams(params1);
                                            tv.setText(Html.fromHtml(exampleHtml));
                                            tv.setTextColor(textbook.getResources().getColor(R.color.colorLightBlack));
                                            holder.marginRow.addView(tv);
                                        }
                                        if (exampleNote.length() > 0) {
                                            tv = new TextView(textbook.mainActivity);
                                            new LinearLayout.LayoutParams(-2, -2)
                                                    .setMarginStart(textbook.getResources().getDimensionPixelSize(R.dimen.App_size_dp8));
                                            tv.setLayoutParams(params1);
                                            // The note is drawn smaller, at 10sp, and in the
                                            // phonetic color, under its example.
                                            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10F);
                                            tv.setText(Html.fromHtml(exampleNote));
                                            tv.setTextColor(textbook.getResources().getColor(R.color.colorAndroidText));
                                            holder.marginRow.addView(tv);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // A 1dp colorSplitGray divider with 8dp side margins follows each meaning
                    // except the last, whether or not that meaning had text.
                    if (i < explains.length - 1) {
                        line = new View(textbook.mainActivity);
                        params2 = new LinearLayout.LayoutParams(-1,
                                textbook.getResources().getDimensionPixelSize(R.dimen.App_size_dp1));
                        params2.setMargins(textbook.getResources().getDimensionPixelSize(R.dimen.App_size_dp8), 0,
                                textbook.getResources().getDimensionPixelSize(R.dimen.App_size_dp8), 0);
                        line.setLayoutParams(params2);
                        line.setBackgroundColor(textbook.getResources().getColor(R.color.colorSplitGray));
                        holder.marginRow.addView(line);
                    }
                }
            }

            // TextUtils.isEmpty treats null and "" as empty. Unlike the trim checks elsewhere, it
            // lets whitespace-only text through, so such text still gets the 助记 label.
            if (!TextUtils.isEmpty(item.mnemonic1)) {
                tv = new TextView(textbook.mainActivity);
                tv.setLayoutParams(params);
                tv.setTextColor(textbook.getResources().getColor(R.color.colorLightBlack));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F);
                tv.setText("【助记】");
                holder.marginRow.addView(tv);

                tv = new TextView(textbook.mainActivity);
                params1 = new LinearLayout.LayoutParams(-2, -2);
                params1.setMarginStart(textbook.getResources().getDimensionPixelSize(R.dimen.App_size_dp8));
                tv.setLayoutParams(params1);
                tv.setTextColor(textbook.getResources().getColor(R.color.colorLightBlack));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F);
                tv.setText(Html.fromHtml(item.mnemonic1));
                holder.marginRow.addView(tv);
            }

            // Word forms use the same layout as the mnemonic: a label, then the content indented
            // 8dp.
            if (!TextUtils.isEmpty(item.wordForm1)) {
                tv = new TextView(textbook.mainActivity);
                tv.setLayoutParams(params);
                tv.setTextColor(textbook.getResources().getColor(R.color.colorLightBlack));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F);
                tv.setText("【词形】");
                holder.marginRow.addView(tv);

                tv = new TextView(textbook.mainActivity);
                params1 = new LinearLayout.LayoutParams(-2, -2);
                params1.setMarginStart(textbook.getResources().getDimensionPixelSize(R.dimen.App_size_dp8));
                tv.setLayoutParams(params1);
                tv.setTextColor(textbook.getResources().getColor(R.color.colorLightBlack));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F);
                tv.setText(Html.fromHtml(item.wordForm1));
                holder.marginRow.addView(tv);
            }
            // The word index travels in the tag to progressListener, which all rows share, so the
            // tag is what ties a click to this entry.
            holder.indexText.setTag(item.index1);
            holder.indexText.setOnClickListener(textbook.progressListener);


            // The second entry mirrors the first with its own views and fields. It is reached only
            // when word1 is non-blank.
            if (item.word2.trim().length() > 0) {
                holder.indicatorRow.setVisibility(View.VISIBLE);
                holder.listText.setText(item.word2);
                holder.scoreText.setText(item.phonetic2);
                holder.scoreText.setTextColor(textbook.getResources().getColor(R.color.colorAndroidText));
                // path is reused from the first entry, and the same file checks decide whether the
                // second icon is playable.
                path = this.textbook.audioBaseDir + item.audio2;

                File audioFile2 = new File(path);
                if (audioFile2.exists() && audioFile2.isFile() && audioFile2.length() > 0L) {
                    holder.lockIcon.setTag(path);
                    holder.lockIcon.setImageLevel(1);
                    holder.lockIcon.setOnClickListener(textbook.pageListener);
                    holder.lockIcon.setEnabled(true);
                } else {
                    holder.lockIcon.setImageLevel(0);
                    holder.lockIcon.setEnabled(false);
                }

                // Cleared for the same recycling reason as marginRow.
                holder.extraRow.removeAllViews();
                // 释义、例句
                if (item.explain2.trim().length() > 0) {

                    tv = new TextView(textbook.mainActivity);
                    tv.setLayoutParams(params);
                    tv.setTextColor(textbook.getResources().getColor(R.color.colorLightBlack));
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F);
                    tv.setText("【释义】");
                    holder.extraRow.addView(tv);

                    // Same '|' pairing of meanings and examples as in the first entry, with the
                    // same CRLF, three-line and "##" rules.
                    String[] explains = item.explain2.split("\\|");
                    String[] examples = item.examples2.split("\\|");

                    for (int i = 0; i < explains.length; i++) {
                        String explain = explains[i];
                        if (explain.length() > 0) {
                            tv = new TextView(textbook.mainActivity);
                            params1 = new LinearLayout.LayoutParams(-2, -2);
                            params1.setMarginStart(textbook.getResources().getDimensionPixelSize(R.dimen.App_size_dp8));
                            tv.setLayoutParams(params1);
                            tv.setText(Html.fromHtml(explain));
                            tv.setTextColor(textbook.getResources().getColor(R.color.colorLightBlack));
                            holder.extraRow.addView(tv);
                            if (i < examples.length) {
                                String example = examples[i].trim();
                                if (example.length() > 0 && !example.equals("\\")) {
                                    String[] exampleLines = example.split("\r\n");
                                    // at most three example lines per meaning
                                    for (int j = 0; j < exampleLines.length && j <= 2; j++) {
                                        String exampleLine = exampleLines[j];
                                        if (exampleLine.length() > 0) {
                                            // the part after "##" is shown as a small note under the example
                                            int indexOf = exampleLine.indexOf("##");
                                            String exampleNote;
                                            if (indexOf > 0) {
                                                String head = exampleLine.substring(0, indexOf);
                                                exampleNote = exampleLine.substring(indexOf + 2);
                                                exampleLine = head;
                                            } else {
                                                exampleNote = "";
                                            }
                                            String exampleHtml = exampleLine.replace("<u>", "<u><font color=\"#FF6702\">")
                                                    .replace("</u>", "</font></u>");
                                            if (exampleHtml.length() > 0) {
                                                tv = new TextView(textbook.mainActivity);
                                                new LinearLayout.LayoutParams(-2, -2)
                                                        .setMarginStart(textbook.getResources().getDimensionPixelSize(R.dimen.App_size_dp8));
                                                tv.setLayoutParams(params1);
                                                tv.setText(Html.fromHtml(exampleHtml));
                                                tv.setTextColor(textbook.getResources().getColor(R.color.colorLightBlack));
                                                holder.extraRow.addView(tv);
                                            }
                                            if (exampleNote.length() > 0) {
                                                tv = new TextView(textbook.mainActivity);
                                                new LinearLayout.LayoutParams(-2, -2)
                                                        .setMarginStart(textbook.getResources().getDimensionPixelSize(R.dimen.App_size_dp8));
                                                tv.setLayoutParams(params1);
                                                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10F);
                                                tv.setText(Html.fromHtml(exampleNote));
                                                tv.setTextColor(textbook.getResources().getColor(R.color.colorAndroidText));
                                                holder.extraRow.addView(tv);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (i < explains.length - 1) {
                            line = new View(textbook.mainActivity);
                            params2 = new LinearLayout.LayoutParams(-1,
                                    textbook.getResources().getDimensionPixelSize(R.dimen.App_size_dp1));
                            params2.setMargins(textbook.getResources().getDimensionPixelSize(R.dimen.App_size_dp8), 0,
                                    textbook.getResources().getDimensionPixelSize(R.dimen.App_size_dp8), 0);
                            line.setLayoutParams(params2);
                            line.setBackgroundColor(textbook.getResources().getColor(R.color.colorSplitGray));
                            holder.extraRow.addView(line);
                        }
                    }
                }

                if (!TextUtils.isEmpty(item.mnemonic2)) {
                    tv = new TextView(textbook.mainActivity);
                    tv.setLayoutParams(params);
                    tv.setTextColor(textbook.getResources().getColor(R.color.colorLightBlack));
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F);
                    tv.setText("【助记】");
                    holder.extraRow.addView(tv);

                    tv = new TextView(textbook.mainActivity);
                    params1 = new LinearLayout.LayoutParams(-2, -2);
                    params1.setMarginStart(textbook.getResources().getDimensionPixelSize(R.dimen.App_size_dp8));
                    tv.setLayoutParams(params1);
                    tv.setTextColor(textbook.getResources().getColor(R.color.colorLightBlack));
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F);
                    tv.setText(Html.fromHtml(item.mnemonic2));
                    holder.extraRow.addView(tv);
                }

                if (!TextUtils.isEmpty(item.wordForm2)) {
                    tv = new TextView(textbook.mainActivity);
                    tv.setLayoutParams(params);
                    tv.setTextColor(textbook.getResources().getColor(R.color.colorLightBlack));
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F);
                    tv.setText("【词形】");
                    holder.extraRow.addView(tv);

                    tv = new TextView(textbook.mainActivity);
                    params1 = new LinearLayout.LayoutParams(-2, -2);
                    params1.setMarginStart(textbook.getResources().getDimensionPixelSize(R.dimen.App_size_dp8));
                    tv.setLayoutParams(params1);
                    tv.setTextColor(textbook.getResources().getColor(R.color.colorLightBlack));
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F);
                    tv.setText(Html.fromHtml(item.wordForm2));
                    holder.extraRow.addView(tv);
                }
                // The second word's index goes to the shared progressListener through the tag, as
                // for the first entry.
                holder.trackText.setTag(item.index2);
                holder.trackText.setOnClickListener(textbook.progressListener);


                // The third entry is reached only when both word1 and word2 are non-blank.
                if (item.word3.trim().length() > 0) {
                    holder.sectionRow.setVisibility(View.VISIBLE);
                    holder.hintText.setText(item.word3);
                    holder.levelText.setText(item.phonetic3);
                    holder.levelText.setTextColor(textbook.getResources().getColor(R.color.colorAndroidText));
                    path = this.textbook.audioBaseDir + item.audio3;

                    File audioFile3 = new File(path);
                    // Same rule as the other entries: the tag and listener are set only when the
                    // audio file qualifies.
                    if (audioFile3.exists() && audioFile3.isFile() && audioFile3.length() > 0L) {
                        holder.playingIcon.setTag(path);
                        holder.playingIcon.setImageLevel(1);
                        holder.playingIcon.setOnClickListener(textbook.pageListener);
                        holder.playingIcon.setEnabled(true);
                    } else {
                        holder.playingIcon.setImageLevel(0);
                        holder.playingIcon.setEnabled(false);
                    }

                    // Cleared for the same recycling reason as the other two containers.
                    holder.stateRow.removeAllViews();
                    // 释义、例句
                    if (item.explain3.trim().length() > 0) {

                        tv = new TextView(textbook.mainActivity);
                        tv.setLayoutParams(params);
                        tv.setTextColor(textbook.getResources().getColor(R.color.colorLightBlack));
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F);
                        tv.setText("【释义】");
                        holder.stateRow.addView(tv);

                        // Same pairing of meanings and examples by index as the first two entries.
                        String[] explains = item.explain3.split("\\|");
                        String[] examples = item.examples3.split("\\|");

                        for (int i = 0; i < explains.length; i++) {
                            String explain = explains[i];
                            if (explain.length() > 0) {
                                tv = new TextView(textbook.mainActivity);
                                params1 = new LinearLayout.LayoutParams(-2, -2);
                                params1.setMarginStart(textbook.getResources().getDimensionPixelSize(R.dimen.App_size_dp8));
                                tv.setLayoutParams(params1);
                                tv.setText(Html.fromHtml(explain));
                                tv.setTextColor(textbook.getResources().getColor(R.color.colorLightBlack));
                                holder.stateRow.addView(tv);
                                if (i < examples.length) {
                                    String example = examples[i].trim();
                                    if (example.length() > 0 && !example.equals("\\")) {
                                        String[] exampleLines = example.split("\r\n");
                                        // at most three example lines per meaning
                                        for (int j = 0; j < exampleLines.length && j <= 2; j++) {
                                            String exampleLine = exampleLines[j];
                                            if (exampleLine.length() > 0) {
                                                // the part after "##" is shown as a small note under the example
                                                int indexOf = exampleLine.indexOf("##");
                                                String exampleNote;
                                                if (indexOf > 0) {
                                                    String head = exampleLine.substring(0, indexOf);
                                                    exampleNote = exampleLine.substring(indexOf + 2);
                                                    exampleLine = head;
                                                } else {
                                                    exampleNote = "";
                                                }
                                                String exampleHtml = exampleLine.replace("<u>", "<u><font color=\"#FF6702\">")
                                                        .replace("</u>", "</font></u>");
                                                if (exampleHtml.length() > 0) {
                                                    tv = new TextView(textbook.mainActivity);
                                                    new LinearLayout.LayoutParams(-2, -2)
                                                            .setMarginStart(textbook.getResources().getDimensionPixelSize(R.dimen.App_size_dp8));
                                                    tv.setLayoutParams(params1);
                                                    tv.setText(Html.fromHtml(exampleHtml));
                                                    tv.setTextColor(textbook.getResources().getColor(R.color.colorLightBlack));
                                                    holder.stateRow.addView(tv);
                                                }
                                                if (exampleNote.length() > 0) {
                                                    tv = new TextView(textbook.mainActivity);
                                                    new LinearLayout.LayoutParams(-2, -2)
                                                            .setMarginStart(textbook.getResources().getDimensionPixelSize(R.dimen.App_size_dp8));
                                                    tv.setLayoutParams(params1);
                                                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10F);
                                                    tv.setText(Html.fromHtml(exampleNote));
                                                    tv.setTextColor(textbook.getResources().getColor(R.color.colorAndroidText));
                                                    holder.stateRow.addView(tv);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            if (i < explains.length - 1) {
                                line = new View(textbook.mainActivity);
                                params2 = new LinearLayout.LayoutParams(-1,
                                        textbook.getResources().getDimensionPixelSize(R.dimen.App_size_dp1));
                                params2.setMargins(textbook.getResources().getDimensionPixelSize(R.dimen.App_size_dp8), 0,
                                        textbook.getResources().getDimensionPixelSize(R.dimen.App_size_dp8), 0);
                                line.setLayoutParams(params2);
                                line.setBackgroundColor(textbook.getResources().getColor(R.color.colorSplitGray));
                                holder.stateRow.addView(line);
                            }
                        }
                    }

                    if (!TextUtils.isEmpty(item.mnemonic3)) {
                        tv = new TextView(textbook.mainActivity);
                        tv.setLayoutParams(params);
                        tv.setTextColor(textbook.getResources().getColor(R.color.colorLightBlack));
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F);
                        tv.setText("【助记】");
                        holder.stateRow.addView(tv);

                        tv = new TextView(textbook.mainActivity);
                        params1 = new LinearLayout.LayoutParams(-2, -2);
                        params1.setMarginStart(textbook.getResources().getDimensionPixelSize(R.dimen.App_size_dp8));
                        tv.setLayoutParams(params1);
                        tv.setTextColor(textbook.getResources().getColor(R.color.colorLightBlack));
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F);
                        tv.setText(Html.fromHtml(item.mnemonic3));
                        holder.stateRow.addView(tv);
                    }

                    if (!TextUtils.isEmpty(item.wordForm3)) {
                        tv = new TextView(textbook.mainActivity);
                        tv.setLayoutParams(params);
                        tv.setTextColor(textbook.getResources().getColor(R.color.colorLightBlack));
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F);
                        tv.setText("【词形】");
                        holder.stateRow.addView(tv);

                        tv = new TextView(textbook.mainActivity);
                        params1 = new LinearLayout.LayoutParams(-2, -2);
                        params1.setMarginStart(textbook.getResources().getDimensionPixelSize(R.dimen.App_size_dp8));
                        tv.setLayoutParams(params1);
                        tv.setTextColor(textbook.getResources().getColor(R.color.colorLightBlack));
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F);
                        tv.setText(Html.fromHtml(item.wordForm3));
                        holder.stateRow.addView(tv);
                    }
                    // The third word's index reaches the shared progressListener through the tag.
                    holder.scoreLabelText.setTag(item.index3);
                    holder.scoreLabelText.setOnClickListener(textbook.progressListener);
                } else {
                    // word3 is blank, so only the third entry is hidden and the first two stay.
                    holder.sectionRow.setVisibility(View.GONE);
                }
            } else {
                // With word2 blank, both the second and third entries are hidden, since word3 is
                // never checked in that case.
                holder.indicatorRow.setVisibility(View.GONE);
                holder.sectionRow.setVisibility(View.GONE);
            }
            // Set after the whole word block, so a non-blank word1 alone is enough to show the
            // detail arrow.
            hasExtra = true;
        } else {
            // With word1 blank, footerRow is hidden, no entry is built, and hasExtra keeps the
            // value set by the blocks above.
            holder.footerRow.setVisibility(View.GONE);
        }

        // The detail area follows item.showDetail only when there is something to show. Otherwise
        // both the arrow and the detail area stay hidden.
        if (hasExtra) {
            // showDetail picks the arrow direction and the detail visibility: arrow up and area
            // shown when true, arrow down and area hidden when false.
            if (item.showDetail) {
                holder.arrowIcon.setImageResource(R.drawable.ic_arrow_up);
                holder.pathRow.setVisibility(View.VISIBLE);
            } else {
                holder.arrowIcon.setImageResource(R.drawable.ic_arrow_down);
                holder.pathRow.setVisibility(View.GONE);
            }

            holder.arrowIcon.setVisibility(View.VISIBLE);
            // The tag carries the row position to audioHelper, the arrow's click listener, which
            // is how a tap is tied to this row.
            holder.arrowIcon.setTag(position);
            holder.arrowIcon.setOnClickListener(textbook.audioHelper);
        } else {
            holder.arrowIcon.setVisibility(View.GONE);
            holder.pathRow.setVisibility(View.GONE);
        }

        // The returned view carries its holder in the tag, and ListView may hand it back later as
        // the view to recycle.
        return itemView;
    }
}
