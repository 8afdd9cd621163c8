/*
 * Supplies rows to an Android list, with the final mode field choosing one of five row layouts,
 * item types and owner types when the adapter is built. getView casts owner to the matching screen
 * or dialog to borrow its inflater, resources and activity. It casts each element of items to the
 * matching type and binds it into a view holder kept in the row's tag, so recycled rows skip
 * findViewById. Mode 0 draws pay-data rows from item_paydata. The other four modes share
 * item_video and the same binding steps: an indicator icon, a switch showing one or both texts,
 * five filled or empty shield icons and a score line. selectedIndex (mode 0) or selectedPosition
 * (other modes) is read at each bind to pick the highlighted background.
 */
package elnorix;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.renrovel.cztbkt.R;
import com.renrovel.cztbkt.application.MainApp;
import com.renrovel.cztbkt.columns.pattern.PatternResult;
import com.renrovel.cztbkt.columns.pattern.PatternItemHolder;
import com.renrovel.cztbkt.columns.pattern.patternFollow;
import com.renrovel.cztbkt.columns.rhyme.rhymeMain;
import com.renrovel.reading.columns.song.SectionViewHolder;
import com.renrovel.reading.columns.song.SongItem;
import com.renrovel.reading.columns.song.songMain;
import com.renrovel.cztbkt.columns.video.VideoItem;
import com.renrovel.cztbkt.columns.video.VideoItemHolder;
import com.renrovel.cztbkt.columns.video.videoMain;
import app.dispatch.RecordItem;

import java.util.ArrayList;

public final class ScoreListAdapter extends BaseAdapter {
    /**
     * Holds the caller's own list, since the constructor stores the reference it is given. Rows
     * the caller adds or removes show up in getCount and getView. Every element must be of the
     * type the mode expects, or the cast in getView fails.
     */
    public final ArrayList items;
    /**
     * Must be a SelectUserDialog for mode 0, patternFollow for 1, songMain for 2, videoMain for 3
     * and rhymeMain for any other value. getView casts it on every call to reach its inflater and,
     * for modes 1 and up, its mainActivity and getResources.
     */
    public final Object owner;
    /**
     * Highlighted row for every mode except 0. It starts at -1, which matches no position, so no
     * row is highlighted; mode 0 ignores it and reads selectedIndex instead.
     */
    public int selectedPosition = -1;
    /** The picked pay record of mode 0, set by the list's item click; -1 for none. */
    public int selectedIndex = -1;
    // 0: pay-data rows; 1: pattern; 2: song; 3: video; any other value: rhyme
    public final int mode;

    /**
     * Stores the three arguments without checking them, so a wrong owner or item type only
     * surfaces when getView first binds a row.
     */
    public ScoreListAdapter(Object owner, ArrayList items, int mode) {
        super();
        this.mode = mode;
        this.owner = owner;
        this.items = items;
    }

    @Override
    public final int getCount() {
        // Every branch returns the list size, so the row count does not depend on mode; an empty
        // list gives zero rows.
        switch (mode) {
            case 0: return this.items.size();
            case 1: return this.items.size();
            case 2: return this.items.size();
            case 3: return this.items.size();
            default: return this.items.size();
        }
    }

    @Override
    public final Object getItem(int i) {
        // Returns null in every mode, so a caller cannot get a row's object through the adapter
        // and has to index items directly.
        switch (mode) {
            case 0: return null;
            case 1: return null;
            case 2: return null;
            case 3: return null;
            default: return null;
        }
    }

    @Override
    public final long getItemId(int i) {
        // The id is the position itself in every mode. For example, row 4 has id 4, and that id
        // moves to another item when a row is inserted or removed before it.
        switch (mode) {
            case 0: return i;
            case 1: return i;
            case 2: return i;
            case 3: return i;
            default: return i;
        }
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        // Because mode is final, one adapter only ever tags rows with one holder type, which keeps
        // the getTag casts below consistent for recycled views.
        switch (mode) {
            // Pay-data rows: the inflater comes from the owner cast to SelectUserDialog, and
            // highlighting follows selectedIndex rather than selectedPosition.
            case 0: {
                View convertView = view;
                ItemViewHolder holder;
                // A null view means there is no row to recycle. The code then inflates with
                // attachToRoot false so the list itself adds the row, looks up each child once,
                // and stores the holder in the tag for later reuse.
                if (convertView == null) {
                    convertView = ((SelectUserDialog) this.owner).inflater.inflate(R.layout.item_paydata, viewGroup, false);
                    holder = new ItemViewHolder();
                    holder.selectRadio = convertView.findViewById(R.id.rbSelect);
                    holder.titleView = convertView.findViewById(R.id.tvBookName);
                    holder.priceView = convertView.findViewById(R.id.tvDay);
                    holder.detailView = convertView.findViewById(R.id.tvGrade);
                    holder.summaryView = convertView.findViewById(R.id.tvUserID);
                    convertView.setTag(holder);
                } else {
                    holder = (ItemViewHolder) convertView.getTag();
                }
                // Both branches set a background because a recycled row may still carry the
                // highlight of the position it showed before; resource 0 clears it.
                if (this.selectedIndex == i) {
                    convertView.setBackgroundResource(R.drawable.shape_wordquestion);
                } else {
                    convertView.setBackgroundResource(0);
                }
                // Row i must be a DialogConfig, since the cast fails for any other element type.
                DialogConfig item = (DialogConfig) this.items.get(i);

                // Checked state comes straight from selected, so checking a radio here changes
                // nothing in the item.
                holder.selectRadio.setChecked(item.selected);
                // The radio is disabled only when deviceCount is 2 or more and deviceId differs from the
                // device id; in every other case enabled is left as the row already had it.
                if (item.deviceCount >= 2 && false == MainApp.getDeviceUuid().equals(item.deviceId)) {
                    holder.selectRadio.setEnabled(false);
                }

                // userId is shown as its decimal string.
                holder.summaryView.setText(String.valueOf(item.userId));
                // Field names and view ids do not line up: title goes to the grade view,
                // expireDate to the day view and positiveText to the book-name view.
                holder.detailView.setText(item.title);
                holder.priceView.setText(item.expireDate);
                holder.titleView.setText(item.positiveText);
                return convertView;
            }
            // The four item_video branches run the same steps in the same order and differ only in
            // owner type, holder type and item field names, so they stay parallel only if they are
            // edited together.
            case 1: {
                patternFollow pattern = (patternFollow) this.owner;
                PatternItemHolder holder;
                if (view == null) {
                    view = pattern.inflater.inflate(R.layout.item_video, viewGroup, false);
                    holder = new PatternItemHolder();
                    holder.container = view.findViewById(R.id.llScore);
                    holder.subtitleText = view.findViewById(R.id.tven);
                    holder.titleText = view.findViewById(R.id.tvcn);
                    holder.checkIcon = view.findViewById(R.id.ivShield1);
                    holder.followIcon = view.findViewById(R.id.ivShield2);
                    holder.lockIcon = view.findViewById(R.id.ivShield3);
                    holder.playIcon = view.findViewById(R.id.ivShield4);
                    holder.recordIcon = view.findViewById(R.id.ivShield5);
                    holder.durationText = view.findViewById(R.id.tvScore);
                    view.setTag(holder);
                } else {
                    holder = (PatternItemHolder) view.getTag();
                }
                if (this.selectedPosition == i) {
                    view.setBackgroundResource(R.drawable.shape_wordquestion);
                } else {
                    view.setBackgroundResource(0);
                }
                // name feeds the upper text (tven) and text feeds the lower one (tvcn). Both pass
                // through Html.fromHtml, so markup in them renders as styling and entities are
                // decoded.
                PatternResult score = (PatternResult) this.items.get(i);
                holder.subtitleText.setText(Html.fromHtml(score.name));
                // highlighted picks the _d variant of the indicator, otherwise the plain one. If
                // getDrawable returns null, the text keeps whatever compound drawable the recycled
                // row already had.
                Drawable drawable = score.highlighted ? ContextCompat.getDrawable(pattern.mainActivity, R.drawable.ic_icon_indicator_d) : ContextCompat.getDrawable(pattern.mainActivity, R.drawable.ic_icon_indicator);
                if (drawable != null) {
                    // setCompoundDrawables draws with the drawable's own bounds, so a square of
                    // the dp24 pixel size is set first; without it the icon has no size. The dp2
                    // padding separates the icon from the text.
                    drawable.setBounds(0, 0, pattern.getResources().getDimensionPixelSize(R.dimen.App_size_dp24), pattern.getResources().getDimensionPixelSize(R.dimen.App_size_dp24));
                    holder.subtitleText.setCompoundDrawables(drawable, null, null, null);
                    holder.subtitleText.setCompoundDrawablePadding(pattern.getResources().getDimensionPixelSize(R.dimen.App_size_dp2));
                }
                holder.titleText.setText(Html.fromHtml(score.text));
                // level picks which texts show: 1 keeps only the upper text, 2 only the lower one,
                // and any other value shows both. GONE removes a view from the layout, so the
                // remaining text takes its space.
                int wordCount = score.level;
                if (wordCount == 1) {
                    holder.subtitleText.setVisibility(View.VISIBLE);
                    holder.titleText.setVisibility(View.GONE);
                } else if (wordCount == 2) {
                    holder.subtitleText.setVisibility(View.GONE);
                    holder.titleText.setVisibility(View.VISIBLE);
                } else {
                    holder.subtitleText.setVisibility(View.VISIBLE);
                    holder.titleText.setVisibility(View.VISIBLE);
                }

                // A negative index hides the whole score strip with INVISIBLE, which keeps its
                // space so rows keep the same height; 0 or more shows it.
                if (score.index >= 0) {
                    // The five shields fill from the left: shield k uses the _d image when index
                    // is at least k and the _u image otherwise. With index 3 the first three are
                    // _d and the last two _u; index 0 leaves all five _u, and any value from 5 up
                    // fills all five.
                    if (score.index >= 1) {
                        holder.checkIcon.setImageResource(R.drawable.ic_shield_full_d);
                    } else {
                        holder.checkIcon.setImageResource(R.drawable.ic_shield_full_u);
                    }
                    if (score.index >= 2) {
                        holder.followIcon.setImageResource(R.drawable.ic_shield_full_d);
                    } else {
                        holder.followIcon.setImageResource(R.drawable.ic_shield_full_u);
                    }
                    if (score.index >= 3) {
                        holder.lockIcon.setImageResource(R.drawable.ic_shield_full_d);
                    } else {
                        holder.lockIcon.setImageResource(R.drawable.ic_shield_full_u);
                    }
                    if (score.index >= 4) {
                        holder.playIcon.setImageResource(R.drawable.ic_shield_full_d);
                    } else {
                        holder.playIcon.setImageResource(R.drawable.ic_shield_full_u);
                    }
                    if (score.index >= 5) {
                        holder.recordIcon.setImageResource(R.drawable.ic_shield_full_d);
                    } else {
                        holder.recordIcon.setImageResource(R.drawable.ic_shield_full_u);
                    }

                    // String.concat throws NullPointerException on null, so any row whose strip is
                    // shown needs a non-null title.
                    holder.durationText.setText("得分：".concat(score.title));
                    holder.container.setVisibility(View.VISIBLE);
                } else {
                    holder.container.setVisibility(View.INVISIBLE);
                }

                return view;
            }
            // Same steps as mode 1, with a songMain owner and SongItem rows: marketId and coverUrl
            // fill the two texts, unitId picks their visibility, index drives the shields and
            // title follows the score label.
            case 2: {
                songMain song = (songMain) this.owner;
                SectionViewHolder holder;
                if (view == null) {
                    view = song.inflater.inflate(R.layout.item_video, viewGroup, false);
                    holder = new SectionViewHolder();
                    holder.container = view.findViewById(R.id.llScore);
                    holder.subtitleView = view.findViewById(R.id.tven);
                    holder.titleView = view.findViewById(R.id.tvcn);
                    holder.arrowIcon = view.findViewById(R.id.ivShield1);
                    holder.replayIcon = view.findViewById(R.id.ivShield2);
                    holder.recordIcon = view.findViewById(R.id.ivShield3);
                    holder.statusIcon = view.findViewById(R.id.ivShield4);
                    holder.playIcon = view.findViewById(R.id.ivShield5);
                    holder.durationView = view.findViewById(R.id.tvScore);
                    view.setTag(holder);
                } else {
                    holder = (SectionViewHolder) view.getTag();
                }
                if (this.selectedPosition == i) {
                    view.setBackgroundResource(R.drawable.shape_wordquestion);
                } else {
                    view.setBackgroundResource(0);
                }
                SongItem section = (SongItem) this.items.get(i);
                holder.subtitleView.setText(Html.fromHtml(section.marketId));
                Drawable drawable = section.highlighted ? ContextCompat.getDrawable(song.mainActivity, R.drawable.ic_icon_indicator_d) : ContextCompat.getDrawable(song.mainActivity, R.drawable.ic_icon_indicator);
                if (drawable != null) {
                    drawable.setBounds(0, 0, song.getResources().getDimensionPixelSize(R.dimen.App_size_dp24), song.getResources().getDimensionPixelSize(R.dimen.App_size_dp24));
                    holder.subtitleView.setCompoundDrawables(drawable, null, null, null);
                    holder.subtitleView.setCompoundDrawablePadding(song.getResources().getDimensionPixelSize(R.dimen.App_size_dp2));
                }
                holder.titleView.setText(Html.fromHtml(section.coverUrl));
                int wordCount = section.unitId;
                if (wordCount == 1) {
                    holder.subtitleView.setVisibility(View.VISIBLE);
                    holder.titleView.setVisibility(View.GONE);
                } else if (wordCount == 2) {
                    holder.subtitleView.setVisibility(View.GONE);
                    holder.titleView.setVisibility(View.VISIBLE);
                } else {
                    holder.subtitleView.setVisibility(View.VISIBLE);
                    holder.titleView.setVisibility(View.VISIBLE);
                }

                // As in mode 1, a negative index makes the strip INVISIBLE. For example, index 2
                // fills the first two shields and leaves three empty.
                if (section.index >= 0) {
                    if (section.index >= 1) {
                        holder.arrowIcon.setImageResource(R.drawable.ic_shield_full_d);
                    } else {
                        holder.arrowIcon.setImageResource(R.drawable.ic_shield_full_u);
                    }
                    if (section.index >= 2) {
                        holder.replayIcon.setImageResource(R.drawable.ic_shield_full_d);
                    } else {
                        holder.replayIcon.setImageResource(R.drawable.ic_shield_full_u);
                    }
                    if (section.index >= 3) {
                        holder.recordIcon.setImageResource(R.drawable.ic_shield_full_d);
                    } else {
                        holder.recordIcon.setImageResource(R.drawable.ic_shield_full_u);
                    }
                    if (section.index >= 4) {
                        holder.statusIcon.setImageResource(R.drawable.ic_shield_full_d);
                    } else {
                        holder.statusIcon.setImageResource(R.drawable.ic_shield_full_u);
                    }
                    if (section.index >= 5) {
                        holder.playIcon.setImageResource(R.drawable.ic_shield_full_d);
                    } else {
                        holder.playIcon.setImageResource(R.drawable.ic_shield_full_u);
                    }

                    // section.title must be non-null, for the same concat reason as in mode 1.
                    holder.durationView.setText("得分：".concat(section.title));
                    holder.container.setVisibility(View.VISIBLE);
                } else {
                    holder.container.setVisibility(View.INVISIBLE);
                }

                return view;
            }
            // Same steps with a videoMain owner and VideoItem rows, but userType drives the
            // shields here and videoName fills the score line. fileUrl and script fill the texts,
            // and mediaType picks their visibility.
            case 3: {
                videoMain video = (videoMain) this.owner;
                VideoItemHolder holder;
                if (view == null) {
                    view = video.inflater.inflate(R.layout.item_video, viewGroup, false);
                    holder = new VideoItemHolder();
                    holder.rootLayout = view.findViewById(R.id.llScore);
                    holder.subtitleText = view.findViewById(R.id.tven);
                    holder.titleText = view.findViewById(R.id.tvcn);
                    holder.recoverIcon = view.findViewById(R.id.ivShield1);
                    holder.deleteIcon = view.findViewById(R.id.ivShield2);
                    holder.settingsIcon = view.findViewById(R.id.ivShield3);
                    holder.playIcon = view.findViewById(R.id.ivShield4);
                    holder.recordIcon = view.findViewById(R.id.ivShield5);
                    holder.tipText = view.findViewById(R.id.tvScore);
                    view.setTag(holder);
                } else {
                    holder = (VideoItemHolder) view.getTag();
                }
                if (this.selectedPosition == i) {
                    view.setBackgroundResource(R.drawable.shape_wordquestion);
                } else {
                    view.setBackgroundResource(0);
                }
                VideoItem video2 = (VideoItem) this.items.get(i);
                holder.subtitleText.setText(Html.fromHtml(video2.fileUrl));
                Drawable drawable = video2.highlighted ? ContextCompat.getDrawable(video.mainActivity, R.drawable.ic_icon_indicator_d) : ContextCompat.getDrawable(video.mainActivity, R.drawable.ic_icon_indicator);
                if (drawable != null) {
                    drawable.setBounds(0, 0, video.getResources().getDimensionPixelSize(R.dimen.App_size_dp24), video.getResources().getDimensionPixelSize(R.dimen.App_size_dp24));
                    holder.subtitleText.setCompoundDrawables(drawable, null, null, null);
                    holder.subtitleText.setCompoundDrawablePadding(video.getResources().getDimensionPixelSize(R.dimen.App_size_dp2));
                }
                holder.titleText.setText(Html.fromHtml(video2.script));
                int wordCount = video2.mediaType;
                if (wordCount == 1) {
                    holder.subtitleText.setVisibility(View.VISIBLE);
                    holder.titleText.setVisibility(View.GONE);
                } else if (wordCount == 2) {
                    holder.subtitleText.setVisibility(View.GONE);
                    holder.titleText.setVisibility(View.VISIBLE);
                } else {
                    holder.subtitleText.setVisibility(View.VISIBLE);
                    holder.titleText.setVisibility(View.VISIBLE);
                }

                // A userType below 0 hides the strip. For example, userType 4 gives four _d
                // shields and one _u.
                if (video2.userType >= 0) {
                    if (video2.userType >= 1) {
                        holder.recoverIcon.setImageResource(R.drawable.ic_shield_full_d);
                    } else {
                        holder.recoverIcon.setImageResource(R.drawable.ic_shield_full_u);
                    }
                    if (video2.userType >= 2) {
                        holder.deleteIcon.setImageResource(R.drawable.ic_shield_full_d);
                    } else {
                        holder.deleteIcon.setImageResource(R.drawable.ic_shield_full_u);
                    }
                    if (video2.userType >= 3) {
                        holder.settingsIcon.setImageResource(R.drawable.ic_shield_full_d);
                    } else {
                        holder.settingsIcon.setImageResource(R.drawable.ic_shield_full_u);
                    }
                    if (video2.userType >= 4) {
                        holder.playIcon.setImageResource(R.drawable.ic_shield_full_d);
                    } else {
                        holder.playIcon.setImageResource(R.drawable.ic_shield_full_u);
                    }
                    if (video2.userType >= 5) {
                        holder.recordIcon.setImageResource(R.drawable.ic_shield_full_d);
                    } else {
                        holder.recordIcon.setImageResource(R.drawable.ic_shield_full_u);
                    }

                    // videoName must be non-null, because concat rejects null.
                    holder.tipText.setText("得分：".concat(video2.videoName));
                    holder.rootLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.rootLayout.setVisibility(View.INVISIBLE);
                }

                return view;
            }
            // Every mode value outside 0 to 3 lands here, so the owner must be a rhymeMain and the
            // items RecordItem. The holder here is app.dispatch.ItemViewHolder, not the
            // unqualified ItemViewHolder that mode 0 uses.
            default: {
                rhymeMain rhyme = (rhymeMain) this.owner;
                app.dispatch.ItemViewHolder holder;
                if (view == null) {
                    view = rhyme.inflater.inflate(R.layout.item_video, viewGroup, false);
                    holder = new app.dispatch.ItemViewHolder();
                    holder.rowLayout = view.findViewById(R.id.llScore);
                    holder.subtitleView = view.findViewById(R.id.tven);
                    holder.titleView = view.findViewById(R.id.tvcn);
                    holder.editIcon = view.findViewById(R.id.ivShield1);
                    holder.shareIcon = view.findViewById(R.id.ivShield2);
                    holder.moreIcon = view.findViewById(R.id.ivShield3);
                    holder.playIcon = view.findViewById(R.id.ivShield4);
                    holder.deleteIcon = view.findViewById(R.id.ivShield5);
                    holder.durationView = view.findViewById(R.id.tvScore);
                    view.setTag(holder);
                } else {
                    holder = (app.dispatch.ItemViewHolder) view.getTag();
                }
                if (this.selectedPosition == i) {
                    view.setBackgroundResource(R.drawable.shape_wordquestion);
                } else {
                    view.setBackgroundResource(0);
                }
                RecordItem item = (RecordItem) this.items.get(i);
                holder.subtitleView.setText(Html.fromHtml(item.date));
                Drawable drawable = item.highlighted ? ContextCompat.getDrawable(rhyme.mainActivity, R.drawable.ic_icon_indicator_d) : ContextCompat.getDrawable(rhyme.mainActivity, R.drawable.ic_icon_indicator);
                if (drawable != null) {
                    drawable.setBounds(0, 0, rhyme.getResources().getDimensionPixelSize(R.dimen.App_size_dp24), rhyme.getResources().getDimensionPixelSize(R.dimen.App_size_dp24));
                    holder.subtitleView.setCompoundDrawables(drawable, null, null, null);
                    holder.subtitleView.setCompoundDrawablePadding(rhyme.getResources().getDimensionPixelSize(R.dimen.App_size_dp2));
                }
                holder.titleView.setText(Html.fromHtml(item.type));
                // number is the visibility selector in this branch, with the same 1, 2 and other
                // cases; date and type above are the two texts it controls.
                int wordCount = item.number;
                if (wordCount == 1) {
                    holder.subtitleView.setVisibility(View.VISIBLE);
                    holder.titleView.setVisibility(View.GONE);
                } else if (wordCount == 2) {
                    holder.subtitleView.setVisibility(View.GONE);
                    holder.titleView.setVisibility(View.VISIBLE);
                } else {
                    holder.subtitleView.setVisibility(View.VISIBLE);
                    holder.titleView.setVisibility(View.VISIBLE);
                }

                // index drives the shields as in the other item_video modes. For example, a value
                // of 5 or more fills all five, and -1 hides the strip.
                if (item.index >= 0) {
                    if (item.index >= 1) {
                        holder.editIcon.setImageResource(R.drawable.ic_shield_full_d);
                    } else {
                        holder.editIcon.setImageResource(R.drawable.ic_shield_full_u);
                    }
                    if (item.index >= 2) {
                        holder.shareIcon.setImageResource(R.drawable.ic_shield_full_d);
                    } else {
                        holder.shareIcon.setImageResource(R.drawable.ic_shield_full_u);
                    }
                    if (item.index >= 3) {
                        holder.moreIcon.setImageResource(R.drawable.ic_shield_full_d);
                    } else {
                        holder.moreIcon.setImageResource(R.drawable.ic_shield_full_u);
                    }
                    if (item.index >= 4) {
                        holder.playIcon.setImageResource(R.drawable.ic_shield_full_d);
                    } else {
                        holder.playIcon.setImageResource(R.drawable.ic_shield_full_u);
                    }
                    if (item.index >= 5) {
                        holder.deleteIcon.setImageResource(R.drawable.ic_shield_full_d);
                    } else {
                        holder.deleteIcon.setImageResource(R.drawable.ic_shield_full_u);
                    }

                    // name must be non-null, because concat rejects null.
                    holder.durationView.setText("得分：".concat(item.name));
                    holder.rowLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.rowLayout.setVisibility(View.INVISIBLE);
                }

                // The returned view is either the one just inflated or the recycled one that was
                // passed in, now rebound to row i.
                return view;
            }
        }
    }
}
